package app.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import callbacks.Task;

import co.caldeto.photogallery.R;

/**
 * Confirmation dialog that shows itself from the constructor. The title is optional. The positive
 * button runs onPositive and the negative one runs onNegative when given; both close the dialog.
 */
public class ActionDialog extends BaseDialog {
	Integer titleRes;
	int messageRes;
	Task onPositive;
	Task onNegative;
	TextView titleView;
	TextView messageView;
	Button positiveButton;
	Button negativeButton;

	public ActionDialog(Integer titleRes, int messageRes, Task onPositive, Task onNegative, Context context) {
		super(context);
		this.titleRes = titleRes;
		this.messageRes = messageRes;
		this.onPositive = onPositive;
		this.onNegative = onNegative;
		show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.inflateLayout(savedInstanceState, R.layout.dialog_action);

		if (titleRes != null) {
			titleView.setText(titleRes);
		} else {
			titleView.setVisibility(View.GONE);
		}
		messageView.setText(messageRes);

		positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				runTask(onPositive);
			}
		});
		negativeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				runTask(onNegative);
			}
		});
	}

	private void runTask(Task task) {
		if (task == null) {
			return;
		}
		try {
			task.run();
		} catch (Exception e) {
			logger.error("Dialog action failed", e);
		}
	}

	@Override
	protected void bindViews() {
		titleView = (TextView) findViewById(R.id.title);
		messageView = (TextView) findViewById(R.id.message);
		positiveButton = (Button) findViewById(R.id.positive_button);
		negativeButton = (Button) findViewById(R.id.negative_button);
	}
}
