/*
 * Shows a spinner of bank account codes read through KdmDatabaseHelper and, depending on a
 * constructor flag, a password or token PIN field with its label. Once the activity is created,
 * setupViews fills the spinner and then sets the visibility of those fields. The host reads the
 * user's input back through getSelectedAccount and getPassword. Every view is found through the
 * activity, so these lookups only work once the fragment's layout is part of the activity's view
 * hierarchy.
 */
package com.valvirix.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.com.isc.model.TransactionInfo;
import com.com.isc.util.KdmDatabaseHelper;
import com.valvirix.bts.R;

import java.util.ArrayList;

/**
 * The lint check is suppressed because the only constructor takes an argument instead of being a
 * public no-argument one.
 */
@SuppressLint("ValidFragment")
public class AccountInfoFragment extends android.support.v4.app.Fragment {
	
	private Spinner           accountSpinner = null;
	
	private KdmDatabaseHelper accountManager = null;	
	private EditText	      passwordInput;
	private EditText	      tokenPinInput;
	private boolean           showPasswordFields;	
	/**
	 * When showPasswordFields is true, this picks the token PIN pair over the password pair; the
	 * constructor sets it to false and nothing else in this class changes it.
	 */
	private boolean           tokenMode;
		
	@SuppressLint("ValidFragment")
	public AccountInfoFragment(boolean showPasswordFields) {
		this.showPasswordFields = showPasswordFields;
		tokenMode = false;
	}
	
	private void setupViews(){
		loadAccountSpinner();
		toggleFieldVisibility();
	}
	
	private void loadAccountSpinner(){
		accountManager = new KdmDatabaseHelper(getActivity().getApplicationContext());
		// Each TransactionInfo contributes its getTypeCode() value in list order, so spinner
		// position n matches entry n of getBankAccounts(); an empty list gives an empty spinner.
		final ArrayList<TransactionInfo> accountList = accountManager.getBankAccounts();				
		final String[] accountNumbers = new String[accountList.size()];
		int index = 0;
		for(TransactionInfo conf : accountList){
			accountNumbers[index++] = conf.getTypeCode();
		}
		accountSpinner = (Spinner) getActivity().findViewById(R.id.accountNumber);		
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, accountNumbers);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		accountSpinner.setAdapter(dataAdapter);	
	}		
	
	private void toggleFieldVisibility(){
		final TextView passwordLabel = (TextView) getActivity().findViewById(R.id.accountPassLabel);
		passwordInput = (EditText) getActivity().findViewById(R.id.accountPassword);	
		
		final TextView tokenPinLabel = (TextView) getActivity().findViewById(R.id.tokenPinLabel);
		tokenPinInput = (EditText) getActivity().findViewById(R.id.tokenPin);			
		if(showPasswordFields){
			if(tokenMode){
				tokenPinInput.setVisibility(View.VISIBLE);
				tokenPinLabel.setVisibility(View.VISIBLE);
				passwordInput.setVisibility(View.GONE);
				passwordLabel.setVisibility(View.GONE);
			}else{
				tokenPinInput.setVisibility(View.GONE);
				tokenPinLabel.setVisibility(View.GONE);
				passwordInput.setVisibility(View.VISIBLE);
				passwordLabel.setVisibility(View.VISIBLE);
			}
		}else{
			passwordLabel.setVisibility(View.GONE);
			passwordInput.setVisibility(View.GONE);
			tokenPinLabel.setVisibility(View.GONE);
			tokenPinInput.setVisibility(View.GONE);			
		}
	}	
		
	/**
	 * Needs setupViews to have run and an item to be selected; with no accounts the spinner has
	 * nothing selected.
	 */
	public String getSelectedAccount(){
		return accountSpinner.getSelectedItem().toString();
	}
	
	/**
	 * An empty field gives an empty string; passwordInput is only assigned in
	 * toggleFieldVisibility, so call this after onActivityCreated.
	 */
	public String getPassword(){
		if(passwordInput.getText().length() == 0)
			return "";
		return passwordInput.getText().toString();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.account_info_fragment, container, false);
		return view;
	}

	/**
	 * Setup waits until the layout from onCreateView exists, because every lookup goes through
	 * getActivity().findViewById.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		 super.onActivityCreated(savedInstanceState);
		 setupViews();
	}

}
