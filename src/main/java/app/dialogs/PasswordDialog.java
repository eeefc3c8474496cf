/*
 * Asks for a password to open a protected download and, on success, stores the result on the
 * DownloadTask and runs onSuccess. The constructor chooses by MIME type prefix: one kind is read
 * fully into memory as bytes, the other is kept as a file reference, and for any other type
 * neither is set. submit checks the input, calls AppUtils with whichever source is set, and turns
 * failures into error messages while the dialog stays open.
 */
package app.dialogs;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.backup.crypto.AppUtils;
import app.backup.crypto.MediaHelper;
import errors.AppException;
import exceptions.WrongPasswordException;
import app.storage.records.DownloadTask;
import strings.StringDecoder;

import co.caldeto.photogallery.R;

import java.io.File;

public class PasswordDialog extends BaseDialog {
	Button okButton;
	Button cancelButton;
	EditText passwordField;
	byte[] encryptedData;
	File encryptedFile;
	Runnable onSuccess;
	DownloadTask target;

	public PasswordDialog(DownloadTask task, Runnable onSuccess, Context context) {
		super(context);
		this.target = task;
		this.onSuccess = onSuccess;

		// The bytes are read here in the constructor, before any password is entered.
		if (task.mimeType.startsWith(StringDecoder.decode(-95231017240078L))) {
			encryptedData = AppUtils.readFileBytes(resolveFile(task));
		}
		else if (task.mimeType.startsWith(StringDecoder.decode(-95261082011150L))) {
			encryptedFile = resolveFile(task);
		}
	}

	private File resolveFile(DownloadTask task) {
		// A failed task is read from its cache file. Otherwise the path is fileName and sourceUrl
		// joined by the separator.
		if (task.failed)
			return MediaHelper.getCacheFile(task);
		else
			return new File(task.fileName + File.separator + task.sourceUrl);
	}

	private boolean submit() {
		try {
			String pass = passwordField.getText().toString();

			// Whitespace-only input counts as empty and is reported through the AppException's
			// message resource.
			if (pass == null || pass.trim().isEmpty())
				throw new AppException(R.string.password_empty);

			// When neither source was set, nothing is transformed, but onSuccess still runs.
			if (encryptedData != null) {
				target.previewBytes = AppUtils.transformBytes(encryptedData, pass);
			}
			else if (encryptedFile != null) {
				target.targetFile = AppUtils.resolveChildFile(encryptedFile, pass);
			}

			// onSuccess runs before dismiss and only after the transform succeeds. Any exception
			// skips both and leaves the dialog open.
			onSuccess.run();
			this.dismiss();
			return true;
		}
		catch (AppException e) {
			showError(e.getMessageRes());
		}
		catch (WrongPasswordException e) {
			showError(R.string.password_wrong);
		}
		catch (Exception e) {
			logger.error(StringDecoder.decode(-95291146782222L), e);
			showError(R.string.unexpected_error);
		}

		return false;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.inflateLayout(savedInstanceState, R.layout.dialog_password);

		// Autofill exists from API 26. Excluding the decor view and its descendants keeps autofill
		// away from the password field.
		if (Build.VERSION.SDK_INT >= 26) {
			getWindow().getDecorView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
		}

		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PasswordDialog.this.dismiss();
			}
		});

		// Simulate a tap on the field so that the keyboard opens
		passwordField.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Sends a DOWN then UP pair at (0,0), 160 ms after onCreate posts it.
				passwordField.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
						SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
				passwordField.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
						SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
			}
		}, 160);

		passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Enter or IME Done submits. Returning !submit() consumes the action only when
				// submission failed, so a success leaves the event to default handling.
				if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
						|| (actionId == EditorInfo.IME_ACTION_DONE)) {
					return !submit();
				}

				return false;
			}
		});
	}

	@Override
	protected void bindViews() {
		passwordField = (EditText) findViewById(R.id.password);
		okButton = (Button) findViewById(R.id.ok_button);
		cancelButton = (Button) findViewById(R.id.cancel_button);
	}
}
