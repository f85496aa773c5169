package com.com.isc.model;

import android.content.Context;

import com.com.isc.repository.AccountRepository;

public class TransactionInfo {

    public static String MARKER_ONE = "^^^^^?*^^^";
    public static String MARKER_TWO = "^^^^^?*^^*";
    public static String EMPTY = "";
    String reference;
    public String typeCode;
    public int status;

    public String getReference() {
        return reference;
    }

    public String formatFor(Context context) {
        return AccountRepository.getAccountLabel(context, this);
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public int getStatus() {
        return status;
    }

    public int getTypeNumber() {
        return Integer.parseInt(typeCode.substring(0, 2));
    }

    public String describe() {
        return AccountRepository.getAccountDisplayKey(this);
    }
}
