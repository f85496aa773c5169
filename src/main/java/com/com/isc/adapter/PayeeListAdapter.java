/*
 * Lists the saved ACCOUNT payees, each with a delete icon. The constructor loads them from
 * PayeeRepository. Each row's delete icon opens a CustomDialog, and its OK button removes that
 * payee by reference. notifyDataSetChanged then reloads from the repository, so the list reflects
 * the deletion.
 */
package com.com.isc.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.com.isc.repository.PayeeRepository;
import com.com.isc.data.TransactionRequest;
import com.com.isc.data.TransactionRequest.TransactionType;
import com.valvirix.bts.R;
import com.valvirix.view.CustomDialog;

import java.util.ArrayList;

import widget.TextView;

public class PayeeListAdapter extends BaseAdapter {

    private ArrayList<TransactionRequest> payees;
    /**
     * The field is static and overwritten by each new adapter, so all instances use the latest
     * context. It is cast to Activity for inflating rows.
     */
    private static Context context;

    public PayeeListAdapter(Context context) {
        this.context = context;
        payees = loadPayees();
    }

    /**
     * Copies the ACCOUNT-type payees into a new list owned by this adapter.
     */
    private ArrayList<TransactionRequest> loadPayees() {
        ArrayList<TransactionRequest> payeesType = null;
        payeesType = PayeeRepository.loadPayeesByType(context,
                TransactionType.ACCOUNT);

        ArrayList<TransactionRequest> nonConstAccountList = new ArrayList<TransactionRequest>();
        nonConstAccountList.addAll(payeesType);
        return nonConstAccountList;
    }

    @Override
    public int getCount() {
        return payees.size();
    }

    @Override
    public Object getItem(int position) {
        return payees.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A fresh row is inflated on every call and convertView is ignored.
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        final View v = inflater.inflate(R.layout.component_payee_list_item, parent,
                false);

        TextView accountNumber = (TextView) v
                .findViewById(R.id.payeeNumber);
        accountNumber.setText(payees.get(position).getReference());

        TextView payeeName = (TextView) v.findViewById(R.id.payeeName);

        payees.get(position).getAccount().equals("OWN_CARD");

        payeeName.setText(payees.get(position).getDestination());

        ImageView remove = (ImageView) v.findViewById(R.id.delete);

        remove.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                final CustomDialog myDialog = new CustomDialog(context,
                        context.getString(R.string.accountremoved),
                        context.getString(R.string.confirmToDeleteAccount));

                myDialog.setOkButtonListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Reads the payee at the position captured when the row was built. The
                        // lookup happens when OK is pressed, not when the row was drawn.
                        String payeeNumber = payees.get(position)
                                .getReference();

                        // The payee is deleted by its reference number, the same value shown in
                        // the row.
                        PayeeRepository.deletePayee(context,
                                payeeNumber);
                        myDialog.dismiss();

                        // The overridden notifyDataSetChanged reloads the payees, so the deleted
                        // row disappears.
                        notifyDataSetChanged();
                    }
                });

                myDialog.show();
            }
        });
        return v;
    }

    @Override
    public void notifyDataSetChanged() {
        payees = loadPayees();
        super.notifyDataSetChanged();
    }
}
