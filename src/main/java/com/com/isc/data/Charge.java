package com.com.isc.data;

import java.util.ArrayList;
import java.util.List;

public class Charge {

    private String chargeId;
    private String title;
    private String amount;
    private String date;
    private String status;
    private String channel;
    private String memo;
    private List<String> items = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setChargeId(String chargeId) {
        this.chargeId = chargeId;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

    public String getAmount() {
        return amount;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getStatus() {
        return status;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getChannel() {
        return channel;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMemo() {
        return memo;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public List<String> getItems() {
        return items;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }
}
