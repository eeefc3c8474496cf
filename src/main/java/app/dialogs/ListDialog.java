package app.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import co.caldeto.photogallery.R;

import java.util.ArrayList;

/**
 * A titled list that shows itself from the constructor. Tapping a row closes the dialog and passes
 * the row's index in labels to the picker.
 */
public class ListDialog extends BaseDialog {
	ArrayList<String> labels;
	DialogInterface.OnClickListener picker;
	String title;
	TextView titleView;
	ListView listView;

	public ListDialog(ArrayList<String> labels, DialogInterface.OnClickListener picker, String title, Activity owner) {
		super(owner);
		this.labels = labels;
		this.picker = picker;
		this.title = title;
		show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.inflateLayout(savedInstanceState, R.layout.dialog_list);

		titleView.setText(title);
		listView.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.dialog_list_item, R.id.text, labels));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				picker.onClick(ListDialog.this, position);
			}
		});
	}

	@Override
	protected void bindViews() {
		titleView = (TextView) findViewById(R.id.title);
		listView = (ListView) findViewById(R.id.list);
	}
}
