/*
 * Shows saved payees in a list, one row per TransactionRequest. Its type label, a formatted number
 * and, where one can be chosen, a bank icon are worked out from the type name in getAccount and
 * the number in getReference. AppConfig decides whether the full payee list or the number-type
 * list is loaded. notifyDataSetChanged reloads that list before the redraw. getView relies on
 * resolveBankIcon to turn the type and number into a drawable name, which is then looked up at
 * runtime.
 */
package com.com.isc.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.com.isc.menu.AppConfig;
import com.com.isc.repository.PayeeRepository;
import com.com.isc.data.TransactionRequest;
import com.com.isc.data.TransactionRequest.TransactionType;
import com.com.isc.util.PersianTextUtils;
import com.valvirix.bts.R;

import java.util.ArrayList;

public class CardAccountListAdapter extends BaseAdapter {

	private ArrayList<TransactionRequest> entries;
	/**
	 * The field is static, so every constructor call overwrites it and all instances share the
	 * context of the newest adapter. getView casts it to Activity, so it must be one.
	 */
	private static Context appContext;

	public CardAccountListAdapter(Context context) {
		this.appContext = context;
		entries = loadEntries();
	}

	private ArrayList<TransactionRequest> loadEntries() {
		ArrayList<TransactionRequest> payeesType = null;
		// The same flag is checked again on every reload, so a change to it takes effect at the
		// next notifyDataSetChanged.
		if (AppConfig.isFullPayeeListEnabled()) {
			payeesType = PayeeRepository.loadPayees(appContext);
		} else {
			payeesType = PayeeRepository.loadPayeeNumberTypes(appContext);
		}

		// Copies the repository's entries into a new list that this adapter owns.
		ArrayList<TransactionRequest> nonConstAccountList = new ArrayList<TransactionRequest>();
		nonConstAccountList.addAll(payeesType);
		return nonConstAccountList;
	}

	@Override
	public int getCount() {
		return entries.size();
	}

	@Override
	public Object getItem(int position) {
		return entries.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// falls back to the recycled view if inflating fails
		View vi = convertView;

		// getAccount holds the entry type name, such as CARD or SHEBA, rather than an account
		// number.
		String cardOrAccount = entries.get(position).getAccount();
		try {
			// A new row is inflated on every call and convertView is never reused. If anything
			// after the inflate throws, the partly filled new view is still returned.
			LayoutInflater inflater = ((Activity) appContext).getLayoutInflater();
			vi = inflater
					.inflate(R.layout.frequently_used_number_list_item, parent, false);
			TextView cardOrAccountNumber = (TextView) vi
					.findViewById(R.id.frequentlyNumber);
			TextView cardOrAccountName = (TextView) vi
					.findViewById(R.id.frequentlyNumberName);

			TextView cardOrAccount_TypeidView = (TextView) vi
					.findViewById(R.id.numberTypeId);

			String cardOrAccount_TypeText = "";

			// Compares with exact case against ACCOUNT, CARD, SHEBA and TASHILAT, unlike the
			// ignore-case tests below. Any other value, such as GHABZ, falls through to the bill
			// label.
			cardOrAccount_TypeText = cardOrAccount
					.equals(TransactionType.ACCOUNT.name()) ? appContext
					.getString(R.string.account) : cardOrAccount
					.equals(TransactionType.CARD.name()) ? appContext
					.getString(R.string.card) : cardOrAccount
					.equals(TransactionType.SHEBA.name()) ? appContext
					.getString(R.string.shaba) : cardOrAccount
					.equals(TransactionType.TASHILAT.name()) ? appContext
					.getString(R.string.installment) : appContext
					.getString(R.string.bill);

			cardOrAccount_TypeidView.setText(cardOrAccount_TypeText);

			cardOrAccountName.setText(entries.get(position).getDestination());

			// getReference holds the number that is shown and later used to pick the icon.
			String accountBalance = entries.get(position).getReference();

			// Only the shown text gets the IR prefix. resolveBankIcon below still receives the raw
			// reference.
			if (cardOrAccount.equalsIgnoreCase(TransactionType.SHEBA
					.toString())) {
				accountBalance = "IR" + accountBalance;
			}

			// Card and SHEBA numbers are split into groups of four by insertDashEvery4.
			if (cardOrAccount
					.equalsIgnoreCase(TransactionType.CARD.toString())
					|| cardOrAccount.equalsIgnoreCase(TransactionType.SHEBA
							.toString())) {
				accountBalance = PersianTextUtils
						.insertDashEvery4(accountBalance);

				// A trailing dash is trimmed: if the grouped text were "1234-5678-", the row would
				// show "1234-5678".
				if (accountBalance.endsWith("-")) {
					accountBalance = accountBalance.substring(0,
							accountBalance.length() - 1);
				}
			}

			cardOrAccountNumber.setText(accountBalance);

			// An empty name means no icon is set. In that case the ImageView keeps whatever the
			// layout gives it.
			String bankName = resolveBankIcon(cardOrAccount, entries.get(
					position).getReference());

			if (!bankName.equals("")) {

				ImageView bankImage = (ImageView) vi
						.findViewById(R.id.list_image);

				// getIdentifier looks up a drawable by its name at runtime and returns 0 when no
				// drawable has that name, which can happen with the built name for an unlisted
				// card prefix.
				int bankResourceId = appContext.getResources().getIdentifier(
						bankName, "drawable", appContext.getPackageName());

				bankImage.setImageResource(bankResourceId);

			}

		} catch (Exception e) {
			// The exception is only printed. The row is still returned and the list keeps drawing.
			e.printStackTrace();
		}

		return vi;
	}

	/**
	 * Returns a drawable name for the entry type and number, or "" when no rule applies. For CARD
	 * and SHEBA the number must be at least 6 and 5 characters long; a shorter one makes substring
	 * throw, and getView's catch then leaves the row without an icon.
	 */
	public String resolveBankIcon(String cardOrAccount, String cardOrAccountNumber) {
		// adding bank icon by checking the card number to define which bank
		// belongs too
		String image = "";

		// Both sides of each comparison are literals, so only the "Elm" branch can match and every
		// ACCOUNT row gets a627648_bank.
		if (cardOrAccount
				.equalsIgnoreCase(TransactionType.ACCOUNT.name())) {
			// the bank flavour of this build is compared as a fixed string
			if ("Elm".equalsIgnoreCase("Alder")) {
				image = "a603799_bank";
			} else if ("Elm".equalsIgnoreCase("Birch")) {
				image = "a603769_bank";
			} else if ("Elm".equalsIgnoreCase("Cedar")) {
				image = "a636214_bank";
			} else if ("Elm".equalsIgnoreCase("Elm")) {
				image = "a627648_bank";
			} else if ("Elm".equalsIgnoreCase("Fir")) {
				image = "a627961_bank";
			} else if ("Elm".equalsIgnoreCase("Hazel")) {
				image = "a507677_bank";
			}

		}else if (cardOrAccount
				.equalsIgnoreCase(TransactionType.CARD.name())) {
			// Compares the first six characters of the card number against a fixed table.
			if (cardOrAccountNumber.substring(0, 6).equals("502910")) {
				image = "a627488_bank";
			} else if (cardOrAccountNumber.substring(0, 6).equals("639217")) {
				image = "a603770_bank";
			} else if (cardOrAccountNumber.substring(0, 6).equals("604932")) {
				image = "a589210_bank";
			} else if (cardOrAccountNumber.substring(0, 6).equals("585983")) {
				image = "a627353_bank";
			} else if (cardOrAccountNumber.substring(0, 6).equals("639347")) {
				image = "a502229_bank";
			} else if (cardOrAccountNumber.substring(0, 6).equals("504706")) {
				image = "a502806_bank";
			} else {
				// An unlisted prefix builds the name from the prefix itself. For example, a number
				// starting 123456 gives "a123456_bank", which only shows an icon if a drawable of
				// that name exists.
				image = "a" + cardOrAccountNumber.substring(0, 6) + "_bank";
			}
		}else if (cardOrAccount
				.equalsIgnoreCase(TransactionType.SHEBA.name())) {
			// Takes the three characters at index 2 to 4 of the raw reference, without the IR
			// prefix. A code missing from the table leaves the name "".
			String bankSheba = cardOrAccountNumber.substring(2, 5);
			if (bankSheba.equals("057")) {
				image = "a502229_bank";
			} else if (bankSheba.equals("066")) {
				image = "a502938_bank";
			} else if (bankSheba.equals("070")) {
				image = "a504172_bank";
			} else if (bankSheba.equals("061")) {
				image = "a502806_bank";
			} else if (bankSheba.equals("064")) {
				image = "a505416_bank";
			} else if (bankSheba.equals("069")) {
				image = "a505785_bank";
			} else if (bankSheba.equals("015")) {
				image = "a589210_bank";
			} else if (bankSheba.equals("013")) {
				image = "a589463_bank";
			} else if (bankSheba.equals("019")) {
				image = "a603769_bank";
			} else if (bankSheba.equals("016")) {
				image = "a603770_bank";
			} else if (bankSheba.equals("017")) {
				image = "a603799_bank";
			} else if (bankSheba.equals("060")) {
				image = "a606373_bank";
			} else if (bankSheba.equals("012")) {
				image = "a610433_bank";
			} else if (bankSheba.equals("056")) {
				image = "a621986_bank";
			} else if (bankSheba.equals("054")) {
				image = "a622106_bank";
			} else if (bankSheba.equals("018")) {
				image = "a627353_bank";
			} else if (bankSheba.equals("063")) {
				image = "a627381_bank";
			} else if (bankSheba.equals("055")) {
				image = "a627412_bank";
			} else if (bankSheba.equals("053")) {
				image = "a627488_bank";
			} else if (bankSheba.equals("020")) {
				image = "a627648_bank";
			} else if (bankSheba.equals("021")) {
				image = "a627760_bank";
			} else if (bankSheba.equals("011")) {
				image = "a627961_bank";
			} else if (bankSheba.equals("014")) {
				image = "a628023_bank";
			} else if (bankSheba.equals("062")) {
				image = "a636214_bank";
			} else if (bankSheba.equals("059")) {
				image = "a639346_bank";
			} else if (bankSheba.equals("052")) {
				image = "a639599_bank";
			} else if (bankSheba.equals("058")) {
				image = "a639607_bank";
			} else if (bankSheba.equals("022")) {
				image = "a502908_bank";
			} else if (bankSheba.equals("065")) {
				image = "a636949_bank";
			} else if (bankSheba.equals("010")) {
				image = "a636795_bank";
			} else if (bankSheba.equals("095")) {
				image = "a581874_bank";
			}else if (bankSheba.equals("080")) {
				image = "a507677_bank";
			}
		}else if(cardOrAccount.equalsIgnoreCase(TransactionType.GHABZ.name())){
			image = "bill";
		}

		return image;

	}

	@Override
	public void notifyDataSetChanged() {
		// Loads the list again before calling super, so the redraw sees additions and removals
		// made by PayeeRepository.
		entries = loadEntries();
		super.notifyDataSetChanged();
	}
}
