package com.com.isc.data;

import java.util.ArrayList;
import java.util.List;

public class Deposit {

    private String account;
    private String amount;
    private String type;
    private String date;
    private String branch;
    private String note;
    private String receiptNumber;
    private List<String> items = new ArrayList<>();

    public String getReceiptNumber() {
        return receiptNumber;
    }

    public void setReceiptNumber(String receiptNumber) {
        this.receiptNumber = receiptNumber;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

    public String getType() {
        return type;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getBranch() {
        return branch;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAmount() {
        return amount;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public String getDate() {
        return date;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getNote() {
        return note;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<String> getItems() {
        return items;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
