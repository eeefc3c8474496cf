/*
 * Handles a tap on one row of a ChoiceListPopup by passing a ChoiceSelectAction, which reads this
 * listener's fields, to AppUtils.runSafely.
 */
package app.dialogs;

import android.view.View;

import app.backup.crypto.AppUtils;
import callbacks.StringCallback;

import java.util.List;

class ChoiceClickListener implements View.OnClickListener {
	final ChoiceListPopup popup;
	final StringCallback callback;
	/**
	 * The list the popup rendered; position is an index into it.
	 */
	final List items;
	final int position;

	ChoiceClickListener(ChoiceListPopup popup, StringCallback callback, List items, int position) {
		this.popup = popup;
		this.callback = callback;
		this.items = items;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		AppUtils.runSafely(new ChoiceSelectAction(this));
	}
}
