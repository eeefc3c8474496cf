/*
 * Asks for a password twice and returns it as the activity result only when it is not blank and
 * both entries match. On either failure an error toast is shown and the screen stays open for
 * another try. Autofill is switched off for the whole window on Android 8.0 and later.
 */
package co.caldeto.photogallery.activity;

import co.caldeto.photogallery.R;

import strings.StringDecoder;

import app.backup.crypto.AppUtils;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

public class LockActivity extends BaseActivity {
    EditText passwordField;
    EditText confirmField;
    View okButton;
    View cancelButton;

    /**
     * Validates the entered password and returns it to the caller
     */
    private void submitPassword() {
        String password = passwordField.getText().toString();
        String confirmPassword = confirmField.getText().toString();
        // Blank or whitespace-only input is rejected, but the returned password is not trimmed: "
        // ab " passes and is returned with its spaces.
        if (password == null || password.trim().isEmpty()) {
            AppUtils.showErrorToast(R.string.password_empty);
            return;
        }
        // The two fields must match exactly, including case.
        if (!password.equals(confirmPassword)) {
            AppUtils.showErrorToast(R.string.password_mismatch);
            return;
        }
        Intent resultIntent = new Intent();
        // Only a password that passed both checks reaches the result, returned with RESULT_OK
        // under a single extra.
        resultIntent.putExtra(StringDecoder.decode(-2464018613774L), password);
        setResult(RESULT_OK, resultIntent);
        finishOrShowInterstitial();
    }

    /**
     * Locates views
     */
    @Override
    void initViews() {
        okButton = findViewById(R.id.ok_button);
        cancelButton = findViewById(R.id.cancel_button);
        passwordField = findViewById(R.id.enter_password);
        confirmField = findViewById(R.id.confirm_password);

        rootView = findViewById(R.id.root_layout);
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void onBackPressed() {
        finishOrShowInterstitial();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 (Android 8.0), the window's decor view and all its descendants are
            // excluded from autofill, which covers both password fields.
            getWindow().getDecorView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }

        setContentView(R.layout.enter_password_prompt);
        initViews();
        setBackIcon();

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitPassword();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel, like back, leaves without setting a result.
                finishOrShowInterstitial();
            }
        });
    }
}
