package com.com.isc.data;

import java.util.ArrayList;
import java.util.List;

public class Purchase {

    private String merchant;
    private String category;
    private String amount;
    private String date;
    private String city;
    private String description;
    private String cardNumber;
    private List<String> items = new ArrayList<>();

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

    public String getCategory() {
        return category;
    }

    public void setMerchant(String merchant) {
        this.merchant = merchant;
    }

    public String getCity() {
        return city;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getAmount() {
        return amount;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDate() {
        return date;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDescription() {
        return description;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<String> getItems() {
        return items;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
