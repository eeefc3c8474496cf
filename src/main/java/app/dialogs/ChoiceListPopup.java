/*
 * Builds a popup that shows each element of a list as a text row, puts dividers between rows, and
 * reports the chosen element through a StringCallback. Each row gets its own ChoiceClickListener
 * that holds the row's index. measureMaxWidth reports the widest row text.
 */
package app.dialogs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import callbacks.StringCallback;

import co.caldeto.photogallery.R;

import java.util.List;

public class ChoiceListPopup extends BasePopup {

	public ChoiceListPopup(View anchor, final List items, final StringCallback callback) {
		super(anchor);

		for (int i = 0; i < items.size(); i++) {
			View itemView = inflater.inflate(R.layout.popup_text_item, null);
			TextView text = (TextView) itemView.findViewById(R.id.text);
			// The row label is the element's toString().
			text.setText(items.get(i).toString());

			itemView.setOnClickListener(new ChoiceClickListener(this, callback, items, i));
			container.addView(itemView);

			// Dividers go only between rows, so n items give 2n-1 children. For example, 3 items
			// give row, divider, row, divider, row.
			if (i < items.size() - 1) {
				View divider = inflater.inflate(R.layout.popup_divider, null);
				container.addView(divider);
			}
		}

		this.setContentView(container);
	}

	// Returns the width of the widest item text.
	@Override
	public int measureMaxWidth(LinearLayout container) {
		int width = 0;
		Context context = container.getContext();
		final int count = container.getChildCount();

		for (int i = 0; i < count; i++) {
			View child = container.getChildAt(i);

			// Each child gets zero-sized layout params before measuring. measure(0, 0) passes the
			// UNSPECIFIED spec, so the text reports its natural width.
			ViewGroup.LayoutParams laparams = new ViewGroup.LayoutParams(0, 0);
			laparams.width = 0;
			laparams.height = 0;
			child.setLayoutParams(laparams);

			View view = child.findViewById(R.id.text);

			// Children without an R.id.text view are skipped and do not count toward the width.
			if (view == null)
				continue;

			view.measure(0, 0);
			int viewWidth = view.getMeasuredWidth();

			if (viewWidth > width)
				width = viewWidth;
		}

		return width;
	}

}
