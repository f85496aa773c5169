/*
 * Pairs an integer code with a title and description. The three-argument constructor fills all
 * three at once, while the empty one leaves code at 0 and both strings null until the setters run.
 */
package com.com.isc.data;

public class TransactionInfo {

    private String title;
    private String description;
    private int code;

    public TransactionInfo() {
    }

    public TransactionInfo(int code, String title, String description) {
        this.code = code;
        this.title = title;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return this.title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return this.description;
    }
}
