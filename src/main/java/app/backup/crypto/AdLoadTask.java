package app.backup.crypto;

import android.view.View;

import model.AdPlacement;

/**
 * Loads ads for a placement off the caller's thread; the callback runs once they are in.
 */
class AdLoadTask implements Runnable {
	final int number;
	final AdPlacement placement;
	final View view;
	final Runnable callback;

	AdLoadTask(int number, AdPlacement placement, View view, Runnable callback) {
		this.number = number;
		this.placement = placement;
		this.view = view;
		this.callback = callback;
	}

	@Override
	public void run() {
		MediaHelper.loadAds(number, placement, callback, view);
	}
}
