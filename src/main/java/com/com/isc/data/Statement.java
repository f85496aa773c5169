package com.com.isc.data;

public class Statement {

    private String date;
    private String time;
    private String amount;
    private String currency;
    private String reference;
    private String description;
    private String status;
    private String channel;
    private String sourceAccount;
    private String destinationAccount;
    private String fee;
    private String balanceAfter;
    private String branch;
    private String terminal;
    private String note;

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

    public String getAmount() {
        return amount;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCurrency() {
        return currency;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getFee() {
        return fee;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getSourceAccount() {
        return sourceAccount;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getDestinationAccount() {
        return destinationAccount;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getBalanceAfter() {
        return balanceAfter;
    }

    public void setSourceAccount(String sourceAccount) {
        this.sourceAccount = sourceAccount;
    }

    public String getBranch() {
        return branch;
    }

    public void setDestinationAccount(String destinationAccount) {
        this.destinationAccount = destinationAccount;
    }

    public String getNote() {
        return note;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    public void setBalanceAfter(String balanceAfter) {
        this.balanceAfter = balanceAfter;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
