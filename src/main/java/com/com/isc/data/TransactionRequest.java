package com.com.isc.data;

import java.io.Serializable;

public class TransactionRequest implements Serializable {
    private Integer id;
    private String reference;
    private String account;
    private String destination;

    private int amount;
    private int fee;

    public TransactionRequest(String reference, String account, String destination, int amount) {
        this.reference = reference;
        this.account = account;
        this.destination = destination;
        this.amount = amount;

        this.fee = 0;
    }

    public TransactionRequest(String reference, String account, String destination, int amount, int fee) {
        this.reference = reference;
        this.account = account;
        this.destination = destination;
        this.amount = amount;

        this.fee = fee;
    }

    public Integer getId() {
        return id;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getReference() {
        return reference;
    }

    public void setFee(int fee) {
        this.fee = fee;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getAccount() {
        return account;
    }

    public String getDestination() {
        return destination;
    }

    public int getAmount() {
        return amount;
    }

    public int getFee() {
        return fee;
    }

    public enum TransactionType {SHEBA, CARD, ACCOUNT, OWN_CARD, TASHILAT, GHABZ}
}
