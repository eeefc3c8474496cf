/*
 * Carries out a chosen row's selection: it passes the popup's key at the listener's position to
 * the callback, then dismisses the popup window.
 */
package app.dialogs;

import callbacks.Task;

class IconSelectAction implements Task {
	final IconClickListener clickListener;

	IconSelectAction(IconClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void run() {
		clickListener.callback.onResult(clickListener.popup.keys.get(clickListener.position));
		clickListener.popup.popupWindow.dismiss();
	}
}
