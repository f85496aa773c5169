/*
 * Callbacks the service selector fires when the card or account service becomes selected.
 */
package com.valvirix.view;

public interface ServiceSelectionListener {
	public void onCardSelected();
	public void onAccountSelected();
}
