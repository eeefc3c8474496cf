package app.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import co.caldeto.photogallery.R;

/**
 * A popup list shown below its anchor. Subclasses add their rows to container and pass it to
 * setContentView; the popup is as wide as measureMaxWidth reports, plus the paddings.
 */
public class BasePopup {
	View anchor;
	protected LayoutInflater inflater;
	protected LinearLayout container;
	protected PopupWindow popupWindow;
	protected boolean tintEnabled;

	public BasePopup(View anchor) {
		this.anchor = anchor;
		Context context = anchor.getContext();
		inflater = LayoutInflater.from(context);
		container = (LinearLayout) inflater.inflate(R.layout.popup_container, null);
		popupWindow = new PopupWindow(context);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void setContentView(View view) {
		popupWindow.setContentView(view);
	}

	/**
	 * The width of the widest row's content. Subclasses measure their own rows.
	 */
	public int measureMaxWidth(LinearLayout container) {
		container.measure(0, 0);
		return container.getMeasuredWidth();
	}

	/**
	 * Shows the popup. Subclasses with icons override this to tint them first.
	 */
	public void tintIcons() {
		display();
	}

	/**
	 * A popup made with tinting enabled shows its icons tinted.
	 */
	public void show() {
		if (tintEnabled) {
			tintIcons();
		} else {
			display();
		}
	}

	private void display() {
		if (popupWindow.isShowing()) {
			return;
		}
		int width = measureMaxWidth(container);
		// measureMaxWidth may replace the rows' layout params, so every row is given full width
		// again; the row paddings are added to the measured content.
		int rowPadding = 0;
		for (int i = 0; i < container.getChildCount(); i++) {
			View child = container.getChildAt(i);
			child.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			rowPadding = Math.max(rowPadding, child.getPaddingLeft() + child.getPaddingRight());
		}
		width += rowPadding + container.getPaddingLeft() + container.getPaddingRight();
		popupWindow.setWidth(Math.min(width, anchor.getResources().getDisplayMetrics().widthPixels));
		popupWindow.showAsDropDown(anchor);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	public boolean isShowing() {
		return popupWindow.isShowing();
	}
}
