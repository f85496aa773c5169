package com.com.isc.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TransferData implements Parcelable {
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public TransferData parseParcel(Parcel data) {
            return new TransferData(data);
        }

        public TransferData[] newTransferArray(int size) {
            return new TransferData[size];
        }

        @Override
        public Object createFromParcel(Parcel source) {
            return parseParcel(source);
        }

        @Override
        public Object[] newArray(int size) {
            return newTransferArray(size);
        }
    };
    String reference;
    String account;
    String description;
    int type;
    int status;
    String title;
    String subtitle;
    // Chart entry values (ShowChartActivity); they are not written to the parcel.
    int balance;
    String month;
    String time;
    String branch;

    public TransferData() {
    }

    public TransferData(Parcel data) {
        String[] stringData = new String[3];
        int[] intData = new int[2];

        data.readStringArray(stringData);
        data.readIntArray(intData);

        reference = stringData[0];
        account = stringData[1];
        description = stringData[2];

        type = intData[0];
        status = intData[1];
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public int getStatus() {
        return status;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getReference() {
        return reference;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAccount() {
        return account;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public int getBalance() {
        return balance;
    }

    /**
     * The entry's amount as text: the same figure setBalance stored.
     */
    public String getAmount() {
        return String.valueOf(balance);
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getMonth() {
        return month;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTime() {
        return time;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public String getBranchCode() {
        return branch;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        String[] stringData = new String[]{reference, account, description};
        int[] intData = new int[]{type, status};

        dest.writeStringArray(stringData);
        dest.writeIntArray(intData);
    }
}
