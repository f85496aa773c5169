/*
 * Builds the request for confirming a transfer to others, reusing the card confirmation screen. It
 * looks up the token map key whose value matches the chosen token text, then picks service code
 * "tq2" with a mobile number field or "tn2" without one.
 */
package com.valvirix.view;

import java.util.Map;

public class TransferToOthersConfirmation extends TransferToCardConfirmation {

    @Override
    protected void buildRequest() {
        String encryptedTokenKey = "";
        // Reverse lookup by value, case-insensitive, stopping at the first match; e.g. {"k1" to
        // "Token A"} with "token a" selected gives "k1". With no match or no selection the key
        // stays "".
        for (Map.Entry<String, String> entry: tokenMap.entrySet()) {
            String key = entry.getKey();
            if (tokenSpinner.getSelectedItem() != null && entry.getValue().equalsIgnoreCase(tokenSpinner.getSelectedItem().toString())) {
                encryptedTokenKey = key;
                break;
            }
        }
        if(destMobileNo != null) {
            serviceCode = "tq2";
            requestParams = new String[] {serviceCode, password, accountKey, destinationAccountNo, amount, settleId, destMobileNo, encryptedTokenKey};  //tq2;pass;srcNo,dsetNo;amount;settelid;mobileNo;token,
        } else {
            serviceCode = "tn2";
            requestParams = new String[] {serviceCode, password, accountKey, destinationAccountNo, amount, settleId, encryptedTokenKey};  //tn2;pass;srcNo,dsetNo;amount;settelid;token,
        }
    }
}
