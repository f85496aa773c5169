/*
 * Reuses the transfer to others screen, reporting transaction code "pl1".
 */
package com.valvirix.view;

public class TransferToOthersPinlessStep1 extends Transfer_to_Others{

    @Override
    public String getTransactionCode() {
        return "pl1";
    }

}
