/*
 * Holds one receipt's bank name, account number, amount and date as plain strings, read and
 * written through getters and setters. Being Serializable, it can be passed whole wherever Java
 * serialization is used.
 */
package com.com.isc.data;

import java.io.Serializable;

public class ReceiptRecord implements Serializable {

    private String bankName;
    private String accountNumber;
    /**
     * The amount is kept as text, so no numeric format or range is checked here.
     */
    private String amount;
    private String date;

    public ReceiptRecord() {
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

}
