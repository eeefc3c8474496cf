/*
 * Carries out a chosen row's selection: it passes the element at the listener's position to the
 * callback, then dismisses the popup window.
 */
package app.dialogs;

import callbacks.Task;

class ChoiceSelectAction implements Task {
	final ChoiceClickListener clickListener;

	ChoiceSelectAction(ChoiceClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void run() {
		clickListener.callback.onResult(clickListener.items.get(clickListener.position));
		clickListener.popup.popupWindow.dismiss();
	}
}
