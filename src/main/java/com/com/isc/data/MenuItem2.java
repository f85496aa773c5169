package com.com.isc.data;

import android.view.View;

public class MenuItem2 {

    private String title;
    private int iconId;
    private View.OnClickListener listener;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void configure(String title, int iconId, View.OnClickListener listener) {
        this.title = title;
        this.iconId = iconId;
        this.listener = listener;
    }

    public int getIconId() {
        return iconId;
    }

    public View.OnClickListener getListener() {
        return listener;
    }
}
