/*
 * Holds one transaction's account, branch, amount, timing, tracking, party and status details as
 * strings. Each value is set and read on its own through getters and setters. Being Serializable,
 * it can be passed whole wherever Java serialization is used.
 */
package com.com.isc.data;

import java.io.Serializable;

public class TransactionRecord implements Serializable {

    private String accountNumber;
    private String branchCode;
    /**
     * Amount, date and time are stored as text, so no numeric or calendar format is checked here.
     */
    private String amount;
    private String date;
    private String time;
    private String trackingCode;
    private String payerName;
    private String payeeName;
    /**
     * Status is free text, and no set of allowed values is enforced here.
     */
    private String status;

    public TransactionRecord() {
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getBranchCode() {
        return branchCode;
    }

    public void setBranchCode(String branch) {
        this.branchCode = branch;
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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTrackingCode() {
        return trackingCode;
    }

    public void setTrackingCode(String trackingCode) {
        this.trackingCode = trackingCode;
    }

    public String getPayerName() {
        return payerName;
    }

    public void setPayerName(String payerName) {
        this.payerName = payerName;
    }

    public String getPayeeName() {
        return payeeName;
    }

    public void setPayeeName(String payeeName) {
        this.payeeName = payeeName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
