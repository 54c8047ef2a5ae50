/*
 * Closes the popup's progress dialog when one is held and clears the field, so a new dialog can be
 * created later.
 */
package com.weldano.tad.sdk.activity;

class PopupDismissDialogTask implements Runnable {
	final PopupWebviewActivity popup;

	PopupDismissDialogTask(PopupWebviewActivity popup) {
		this.popup = popup;
	}

	@Override
	public void run() {
		if (popup.dialog != null) {
			popup.dialog.dismiss();
			popup.dialog = null;
		}
	}
}
