/*
 * Presents labels as radio rows in a RecyclerView and tracks the selected label itself. A tap
 * stores the label, rebinds every row so that only it is checked, and then reports it to the
 * callback. Text is white in the dark theme and black otherwise.
 */
package app.files.ops;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import callbacks.StringCallback;
import theme.ThemeMode;

import co.caldeto.photogallery.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A single-choice list of labels, in the collection's order, with the selected label checked.
 * Tapping a row checks it and hands its label to the callback.
 */
public class ViewTypeAdapter extends RecyclerView.Adapter<ViewTypeAdapter.OptionHolder> {
	final List<String> labels;
	final StringCallback callback;
	String selected;
	final ThemeMode themeMode;
	final LayoutInflater inflater;

	/**
	 * The collection is copied in its iteration order, and its elements must be Strings or
	 * onBindViewHolder fails with ClassCastException. A null selected, or one not in the list,
	 * leaves no row checked.
	 */
	public ViewTypeAdapter(Collection labels, StringCallback callback, String selected, ThemeMode themeMode, Context context) {
		this.labels = new ArrayList<String>(labels);
		this.callback = callback;
		this.selected = selected;
		this.themeMode = themeMode;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public OptionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new OptionHolder(inflater.inflate(R.layout.view_type_item, parent, false));
	}

	@Override
	public void onBindViewHolder(final OptionHolder holder, int position) {
		final String label = labels.get(position);
		holder.radio.setText(label);
		holder.radio.setTextColor(ThemeMode.DARK.equals(themeMode) ? Color.WHITE : Color.BLACK);
		// Checking by equality means identical labels would all be checked together.
		holder.radio.setChecked(label.equals(selected));
		// The listener is replaced on every bind because a recycled holder still carries the
		// previous row's listener.
		holder.radio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selected = label;
				// selected is updated before the rebind, so the previously checked row is
				// unchecked by it.
				notifyDataSetChanged();
				callback.onResult(label);
			}
		});
	}

	@Override
	public int getItemCount() {
		return labels.size();
	}

	static class OptionHolder extends RecyclerView.ViewHolder {
		final RadioButton radio;

		OptionHolder(View view) {
			super(view);
			radio = (RadioButton) view.findViewById(R.id.radio);
		}
	}
}
