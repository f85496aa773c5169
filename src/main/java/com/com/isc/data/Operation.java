package com.com.isc.data;

import com.com.isc.util.BankMessages;

public class Operation {

    private String serviceCode;
    private String title;
    private String subtitle;
    private String direction;
    private String note;

    public Operation(String serviceCode, String title, String subtitle, String direction) {
        this.serviceCode = serviceCode;
        this.title = title;
        this.subtitle = subtitle;
        this.direction = direction;
        this.note = "";
    }

    public Operation(String serviceCode, String title, String subtitle, String direction, String note) {
        this.serviceCode = serviceCode;
        this.title = title;
        this.subtitle = subtitle;
        this.direction = direction;
        this.note = note;
    }

    public boolean hasNote() {
        return this.note != null && !this.note.equals("");
    }

    public String getNote() {
        return this.hasNote() ? this.note : "";
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String resolveLabel() {
        String caption = BankMessages.getMessage("31t" + serviceCode);
        if (caption == null || caption.equals("") || caption.equals(BankMessages.getMessage(new String("noservice"))))
            caption = BankMessages.getMessage(direction.equals("-") ? "withdrawal" : "deposit");
        return caption;
    }

    public String resolveLabelOrDefault() {
        String caption = BankMessages.getMessage(serviceCode);
        if (caption == null || caption.equals("") || caption.equals(BankMessages.getMessage(new String("noservice"))))
            caption = BankMessages.getMessage("31t" + serviceCode);
        if (caption == null || caption.equals("") || caption.equals(BankMessages.getMessage(new String("noservice"))))
            caption = BankMessages.getMessage(direction.equals("-") ? "withdrawal" : "deposit");
        return caption;
    }
}
