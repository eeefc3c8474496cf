package app.consent;

import android.content.Context;

/**
 * Stand-in for the store-side service behind the app's consent step (its client has the shape of
 * the Play Install Referrer client). There is no store here, so every request answers 1, "service
 * unavailable", and no advertising info can be read.
 */
public class ConsentManager {
	public static final int SERVICE_UNAVAILABLE = 1;

	boolean released;

	public static Builder from(Context context) {
		return new Builder();
	}

	public static class Builder {
		public ConsentManager build() {
			return new ConsentManager();
		}
	}

	public interface Info {
		String getAdvertisingId();
	}

	/**
	 * Calls back at once on the calling thread, before returning, with SERVICE_UNAVAILABLE; after
	 * release it throws.
	 */
	public void requestConsent(ConsentCallback callback) {
		if (released) {
			throw new IllegalStateException("released");
		}
		callback.onConsentResult(SERVICE_UNAVAILABLE);
	}

	/**
	 * Only a connected service has info; this one never connects.
	 */
	public Info getInfo() {
		throw new IllegalStateException("service unavailable");
	}

	public void release() {
		released = true;
	}
}
