/*
 * Fragment with a card-number field that inserts dashes as the user types, a button that lists
 * saved card payees so the user can pick one, and an optional second-password field. Its option
 * flags are set only through the constructors. They decide which payee list is loaded and whether
 * the second-password views are shown. Views are looked up in the host activity, so setup runs
 * from onActivityCreated; getCardNumber and getSecondPass read the fields afterwards.
 */
package com.valvirix.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.com.isc.data.TransactionRequest;
import com.com.isc.repository.PayeeRepository;
import com.com.isc.util.PersianTextUtils;
import com.valvirix.bts.R;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class CardInfoFragment extends android.support.v4.app.Fragment {

    /**
     * Becomes true once 16 characters have been grouped; while it is true, further typing is not
     * reformatted until a deletion clears it.
     */
    private boolean cardComplete = false;
    /**
     * Text seen on the previous change; a shorter current text counts as a deletion.
     */
    private String previousCardText = "";
    private EditText cardEditText;
    private EditText secondPassEditText;
    private AlertDialog payeeDialog;
    private boolean showSecondPass;
    private boolean showAllPayees = false;
    private boolean showMinePayees;

    /**
     * Only the second-password visibility is configurable here. Both payee flags stay false, so
     * the plain card payee list is loaded.
     */
    @SuppressLint("ValidFragment")
    public CardInfoFragment(boolean showSecondPass) {
        this.showSecondPass = showSecondPass;

        showMinePayees = false;
    }

    public CardInfoFragment(boolean showSecondPass, boolean showMinePayees, boolean showAllPayees) {
        this.showSecondPass = showSecondPass;
        this.showMinePayees = showMinePayees;
        this.showAllPayees = showAllPayees;
    }

    private void setupViews() {
        setupCardField();
        setupPayeeButton();
        setupSecondPassField();
    }

    private void setupCardField() {
        cardEditText = (EditText) getActivity().findViewById(R.id.cardEditText);
        cardEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // An empty field returns before previousCardText is updated.
                if (cardEditText.getText().length() == 0) {
                    return;
                }
                String text = cardEditText.getText().toString();
                boolean isDeleting = text.length() < previousCardText.length();

                boolean invalidInput = false;
                // Any deletion clears cardComplete. If fewer than 16 characters remain, the text
                // is left as typed.
                if (isDeleting) {
                    invalidInput = text.length() < 16;
                    cardComplete = false;
                }
                previousCardText = text;
                // Ends the re-entrant call caused by setText below, whose new text ends with the
                // dash just added.
                if (text.substring(text.length() - 1).equals("-"))
                    return;
                if (cardComplete)
                    return;
                if (invalidInput)
                    ;
                else {
                    // Insert a dash after every group of four characters.
                    text = text.replace("-", "");
                    StringBuffer buffer = new StringBuffer();
                    // Reformats only when the dash-free length is a multiple of four. For example,
                    // "12345" returns untouched, while "1234" becomes "1234-".
                    if (text.length() % 4 != 0)
                        return;
                    int j = 0;
                    // j ends equal to the dash-free length. A dash follows every fourth character,
                    // but only if that character is a digit.
                    for (int i = 0; i < text.length(); i++) {
                        j++;
                        buffer.append(text.substring(i, i + 1));
                        if (j % 4 == 0 && PersianTextUtils.isDigitsOnly(text.substring(i, i + 1)))
                            buffer.append("-");
                    }
                    // For example, "1234567890123456" becomes "1234-5678-9012-3456-", and
                    // cardComplete then stops later formatting.
                    if (j == 16) {
                        cardComplete = true;
                    } else {
                        cardComplete = false;
                    }

                    // setText fires onTextChanged again; setSelection then puts the cursor back at
                    // the end.
                    cardEditText.setText(buffer.toString());
                    cardEditText.setSelection(cardEditText.getText().length());
                }
            }

        });
    }

    private void setupPayeeButton() {
        final Button selectPayeeBtn = (Button) getActivity().findViewById(R.id.selectPayee);
        selectPayeeBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                ArrayList<TransactionRequest> payees = new ArrayList<>();
                if (showAllPayees && showMinePayees)
                    payees = PayeeRepository.loadValidPayeesWithOnePayment(getActivity().getApplicationContext(), TransactionRequest.TransactionType.CARD);
                else if (showAllPayees)
                    payees = PayeeRepository.loadValidPayeesByType(getActivity().getApplicationContext(), TransactionRequest.TransactionType.CARD);
                else if (showMinePayees)
                    payees = PayeeRepository.loadFrequentPayees(getActivity().getApplicationContext(), TransactionRequest.TransactionType.CARD);
                else
                    payees = PayeeRepository.loadPayeesByType(getActivity().getApplicationContext(), TransactionRequest.TransactionType.CARD);

                // With no payees, a title-less dialog with a transparent background shows a
                // no-payee message, chosen by showMinePayees.
                if (payees.size() == 0) {
                    final Dialog myDialog = new Dialog(getActivity());
                    myDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                    myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    myDialog.setContentView(R.layout.nopayee_dialog);
                    ((TextView) myDialog.findViewById(R.id.noPayeeTextView)).setText(showMinePayees ? R.string.no_mine_payee_card : R.string.no_card_payee);
                    myDialog.show();
                    return;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                final LayoutInflater inflater = LayoutInflater.from(getActivity());
                final ScrollView scrollView = (ScrollView) inflater.inflate(R.layout.component_chooser_dialog, null);
                builder.setView(scrollView);

                // The first row is a header whose click listener does nothing.
                View child = inflater.inflate(R.layout.component_chooser_dialog_child_payees, null);
                TextView t = (TextView) child.findViewById(R.id.text);
                t.setText(R.string.choose_payee);
                t.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {

                    }
                });
                ((LinearLayout) scrollView.getChildAt(0)).addView(child);

                for (int i = 0; i < payees.size(); i++) {
                    child = inflater.inflate(R.layout.component_chooser_dialog_child, null);
                    t = (TextView) child.findViewById(R.id.text);

                    // Each row captures its own reference. Tapping the row writes that reference
                    // into the card field, which runs the dash formatting, and closes the list.
                    final String reference = payees.get(i).getReference();
                    t.setText(payees.get(i).getReference() + " " + payees.get(i).getDestination());
                    t.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {

                            cardEditText.setText(reference);

                            payeeDialog.dismiss();
                        }
                    });
                    ((LinearLayout) scrollView.getChildAt(0)).addView(child);
                }
                // payeeDialog is assigned before show, so the row listeners can dismiss it.
                payeeDialog = builder.create();
                payeeDialog.show();
            }
        });
    }

    private void setupSecondPassField() {
        TextView secondPassLabel = (TextView) getActivity().findViewById(R.id.secondPassLabel);
        secondPassEditText = (EditText) getActivity().findViewById(R.id.secondPass);

        // GONE rather than INVISIBLE, so the hidden fields take no space.
        int visibility = showSecondPass ? View.VISIBLE : View.GONE;
        secondPassLabel.setVisibility(visibility);
        secondPassEditText.setVisibility(visibility);
    }

    /**
     * Returns the text as displayed, dashes included, or "" when the field is empty.
     */
    public String getCardNumber() {
        if (cardEditText.getText().length() == 0)
            return "";
        return cardEditText.getText().toString();
    }

    public String getSecondPass() {
        if (secondPassEditText.getText().length() == 0)
            return "";
        return secondPassEditText.getText().toString();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.card_info_fragment, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setupViews finds its views through getActivity(), so it can run only once the view from
        // onCreateView is part of the activity's hierarchy.
        setupViews();
    }
}
