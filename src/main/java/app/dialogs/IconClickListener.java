/*
 * Handles a tap on one row of an IconListPopup by running an IconSelectAction through
 * AppUtils.runSafely. position is an index into the popup's keys list.
 */
package app.dialogs;

import android.view.View;

import app.backup.crypto.AppUtils;
import callbacks.StringCallback;

class IconClickListener implements View.OnClickListener {
	final IconListPopup popup;
	final StringCallback callback;
	final int position;

	IconClickListener(IconListPopup popup, StringCallback callback, int position) {
		this.popup = popup;
		this.callback = callback;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		AppUtils.runSafely(new IconSelectAction(this));
	}
}
