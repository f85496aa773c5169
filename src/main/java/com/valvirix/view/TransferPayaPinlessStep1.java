/*
 * Supplies service codes "ps1" and "ps2" to the inherited Transfer_Paya flow.
 */
package com.valvirix.view;

public class TransferPayaPinlessStep1 extends Transfer_Paya {

    @Override
    public String getTokenlessServiceCode() {
        return "ps1";
    }

    @Override
    public String getPinServiceCode() {
        return "ps2";
    }

}
