package com.com.isc.model;

public class UiState {
    private boolean busy = false;
    private boolean visible = false;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    private boolean enabled = false;
    private String title = null;
    private String message = null;
    private String footer = null;

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getTitle() {
        return title;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isBusy() {
        return busy;
    }
}
