/*
 * Shows a dialog whose button starts an activity for result with a tree URI extra, then dismisses
 * itself. The constructor calls show(), so building an instance displays it. When isReady is
 * false, the message and image change, and the URI is a fixed string instead of one built from the
 * file's name.
 */
package app.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.backup.crypto.AppUtils;
import strings.StringDecoder;

import co.caldeto.photogallery.R;

import java.io.File;
import androidx.documentfile.provider.DocumentFile;

public class ShareFileDialog extends BaseDialog {
	Button shareButton;
	Activity owner;
	TextView messageView;
	ImageView imageView;
	boolean isReady;
	File file;

	public ShareFileDialog(File file, boolean isReady, Activity owner) {
		super(owner);
		// file is replaced by the storage root returned for the given file, and only its name is
		// used later.
		this.file = new File(AppUtils.getStorageRoot(file));
		this.isReady = isReady;
		this.owner = owner;
		show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.inflateLayout(savedInstanceState, R.layout.dialog_share_file);

		if (!isReady) {
			messageView.setText(R.string.share_not_ready);
			imageView.setImageResource(R.drawable.share_not_ready);
		}

		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri uri = null;

				if (isReady) {
					// The URI is built as a decoded prefix, the file name and a decoded suffix.
					uri = Uri.parse(StringDecoder.decode(-93946822018574L) + file.getName() + StringDecoder.decode(-94178750252558L));
				}
				else {
					uri = Uri.parse(StringDecoder.decode(-94195930121742L));
				}

				final Intent intent = new Intent(StringDecoder.decode(-94470808028686L));
				intent.putExtra(StringDecoder.decode(-94646901687822L), true);
				// DocumentFile.fromTreeUri builds a tree document from the URI, and its getUri()
				// is passed as the extra.
				intent.putExtra(StringDecoder.decode(-94801520510478L), DocumentFile.fromTreeUri(owner, uri).getUri());
				// The result goes to the owner activity under request code 31111000, not to this
				// dialog.
				owner.startActivityForResult(intent, 31111000);
				ShareFileDialog.this.dismiss();
			}
		});
	}

	@Override
	protected void bindViews() {
		messageView = (TextView) findViewById(R.id.message);
		imageView = (ImageView) findViewById(R.id.image);
		shareButton = (Button) findViewById(R.id.ok_button);
	}
}
