package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.backup.crypto.AppUtils;

/**
 * Base of the app's dialogs. A subclass sets its content in onCreate through inflateLayout, which
 * binds the views before it returns, so they can be used right after the call.
 */
public abstract class BaseDialog extends Dialog {
	static Logger logger = LoggerFactory.getLogger(BaseDialog.class);

	public BaseDialog(Context context) {
		super(context);
	}

	/**
	 * Looks up the views of the layout set by inflateLayout.
	 */
	protected abstract void bindViews();

	protected void inflateLayout(Bundle savedInstanceState, int layoutRes) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layoutRes);
		bindViews();
	}

	/**
	 * The error is shown as a toast and the dialog stays open.
	 */
	protected void showError(int messageRes) {
		AppUtils.showErrorToast(messageRes);
	}
}
