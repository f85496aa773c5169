/*
 * Shows a radio choice between card and account services and reports each change to the listener
 * given at construction. Once the activity is created, it opens a database session, hooks up the
 * radio group and then selects the card service. Choosing the account service only sticks when the
 * session reports bank accounts; otherwise an error dialog appears and the selection falls back to
 * card.
 */
package com.valvirix.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.com.isc.util.KdmDatabaseHelper;
import com.valvirix.bts.R;

@SuppressLint("ValidFragment")
public class ServiceSelectorFragment extends android.support.v4.app.Fragment {

    private ServiceSelectionListener selectionListener;
    private RadioGroup serviceSelector;
    private View fragmentView;
	/**
	 * Mirrors the last choice passed to the listener, and stays true when an account choice is
	 * refused.
	 */
	private boolean cardSelected = true;
	private KdmDatabaseHelper session = null;
	private String headerText = null;
	private TextView selectorText;

	@SuppressLint("ValidFragment")
	public ServiceSelectorFragment(ServiceSelectionListener selectionListener) {
		this.selectionListener = selectionListener;
	}

	private void initialize() {
		bindServiceSelector();
		selectCardService();
	}

	private void bindServiceSelector() {
		// headerText is read only here, so setHeaderText takes effect only if it is called before
		// onActivityCreated runs.
		if(headerText != null){
			selectorText.setText(headerText);
		}

		// The group is looked up through the activity, so this can run only once the activity's
		// views, including this fragment's, exist.
		serviceSelector = (RadioGroup) getActivity().findViewById(R.id.service_selector);
		serviceSelector.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton checkedButton = (RadioButton) group.findViewById(checkedId);


				if ((checkedId == R.id.card_service) && checkedButton.isChecked()) {
					cardSelected = true;
					selectionListener.onCardSelected();
				} else if ((checkedId == R.id.account_service) && checkedButton.isChecked()) {

					if (session.hasBankAccounts()) {
						cardSelected = false;
						selectionListener.onAccountSelected();
					} else {
						ErrorDialog mydialog = new ErrorDialog(
								getActivity(),
								getActivity().getString(R.string.error),
								getActivity().getString(R.string.noaccount));
						mydialog.setOkDismiss();
						mydialog.show();
						// Checking card again re-enters this listener with card_service, which
						// sets cardSelected and calls onCardSelected.
						serviceSelector.check(R.id.card_service);
					}
				}
			}
		});
	}

	private void selectCardService() {
		// check fires the change listener only when card was not already checked, so the direct
		// call below makes sure the listener is told either way.
		serviceSelector.check(R.id.card_service);
		cardSelected = true;
		selectionListener.onCardSelected();
	}

	public boolean isCardSelected() {
		return cardSelected;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		fragmentView = inflater.inflate(R.layout.service_selector_fragment, container, false);

		return fragmentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Set here so that bindServiceSelector, which runs later from onActivityCreated, can write
		// the header text into it.
		selectorText = (TextView) fragmentView.findViewById(R.id.serviceSelectorTxt);
	}

	public void setHeaderText(String headerText) {
		this.headerText = headerText;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		session = new KdmDatabaseHelper(getActivity().getApplicationContext());
		initialize();
	}
}
