/*
 * Shows details for one media record, whose id is passed in the launch intent: name, folder,
 * dimensions with megapixels, size and last-modified date. The record is loaded through EntryDao
 * with four columns. The file is built with fileName as the folder and sourceUrl as the file name.
 * Dimensions come from intent extras and are read from the file only when both are absent. Size
 * and date come from the File itself.
 */
package co.caldeto.photogallery.activity;

import co.caldeto.photogallery.R;
import enums.PhotoInfoField;

import app.database.EntryDao;
import app.storage.records.DownloadTask;
import app.storage.records.DownloadTaskDao;
import queries.PhotoQuery;
import strings.StringDecoder;
import app.backup.crypto.AppUtils;

import image.ImageCodec.ImageDecoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

public class PhotoInfoActivity extends OptionsActivity {

    View closeButton;
    TextView nameView;
    TextView pathView;
    TextView dimensionsView;
    TextView sizeView;
    TextView dateView;

    /**
     * This is the record loaded in onCreate; only its id, sourceUrl, fileName and mimeType columns
     * are requested.
     */
    DownloadTask photo;

    String photoName;
    String photoPath;
    File photoFile;

    int imageWidth;
    int imageHeight;

    long fileSize;

    Date modifiedDate;

    DateFormat dateFormat;

    @Override
    void initViews() {
        closeButton = findViewById(R.id.actionButton);

        nameView = findViewById(PhotoInfoField.NAME.getViewId()).findViewById(R.id.fieldValue);
        pathView = findViewById(PhotoInfoField.PATH.getViewId()).findViewById(R.id.fieldValue);
        dimensionsView = findViewById(PhotoInfoField.DIMENSIONS.getViewId()).findViewById(R.id.fieldValue);
        sizeView = findViewById(PhotoInfoField.SIZE.getViewId()).findViewById(R.id.fieldValue);
        dateView = findViewById(PhotoInfoField.DATE.getViewId()).findViewById(R.id.fieldValue);
        adContainer = (ViewGroup) findViewById(R.id.contentContainer);
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void onBackPressed() {
        close();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Rows are set up from every PhotoInfoField value, and initViews relies on each field's
        // view id existing.
        super.setUpRows(savedInstanceState, R.layout.photoInfo, PhotoInfoField.values());

        setBackIcon();

        // A missing id extra yields -1.
        long photoId = getIntent().getLongExtra(StringDecoder.decode(-6475518068238L), -1);

        PhotoQuery photoQuery = new PhotoQuery();
        photoQuery.id = photoId;

        photoQuery.columns = new ArrayList();
        photoQuery.columns.add(DownloadTaskDao.DownloadTaskProperties.idProperty.columnName);
        photoQuery.columns.add(DownloadTaskDao.DownloadTaskProperties.sourceUrlProperty.columnName);
        photoQuery.columns.add(DownloadTaskDao.DownloadTaskProperties.fileNameProperty.columnName);
        photoQuery.columns.add(DownloadTaskDao.DownloadTaskProperties.mimeTypeProperty.columnName);

        EntryDao entryDao = EntryDao.getInstance();
        Iterator photos = entryDao.query(photoQuery).iterator();
        // The first result of the query is used.
        photo = (DownloadTask) photos.next();

        photoFile = new File(photo.fileName + File.separator + photo.sourceUrl);

        // The date pattern follows the device's 24-hour setting.
        if (AppUtils.is24HourFormat()) {
            dateFormat = new SimpleDateFormat(StringDecoder.decode(-6488402970126L));
        } else {
            dateFormat = new SimpleDateFormat(StringDecoder.decode(-6600072119822L));
        }

        photoName = photo.sourceUrl;
        photoPath = photo.fileName;
        imageWidth = getIntent().getIntExtra(StringDecoder.decode(-6720331204110L), -1);
        imageHeight = getIntent().getIntExtra(StringDecoder.decode(-6741806040590L), -1);

        // Read the dimensions from the file when the caller did not pass them
        if (imageWidth == -1 && imageHeight == -1) {
            File file = new File(photo.fileName + File.separator + photo.sourceUrl);

            if (photo.mimeType.contains(StringDecoder.decode(-6763280877070L))) {
                FileInputStream inputStream = null;
                try {
                    inputStream = new FileInputStream(file);
                    ImageDecoder decoder = new ImageDecoder();
                    decoder.setInput(inputStream);
                    // Only the returned bitmap's size is reported, and the bitmap is recycled
                    // right away because its pixels are not needed.
                    Bitmap bitmap = decoder.decodeScaled(decoder.getWidth() / 2);
                    imageWidth = bitmap.getWidth();
                    imageHeight = bitmap.getHeight();
                    bitmap.recycle();
                } catch (Exception e) {
                    BaseActivity.ErrorLog.error(StringDecoder.decode(-6780460746254L), e);
                } finally {
                    AppUtils.closeInputQuietly(inputStream);
                }
            } else if (photo.mimeType.startsWith(StringDecoder.decode(-6784755713550L))) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Bounds-only decoding reads the header without allocating pixels. On a failed
                // decode, Android sets outWidth and outHeight to -1.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                imageWidth = options.outWidth;
                imageHeight = options.outHeight;
            } else {
                // For other MIME types, the dimensions row and the emptyState view are hidden.
                findViewById(PhotoInfoField.DIMENSIONS.getViewId()).setVisibility(View.GONE);
                findViewById(R.id.emptyState).setVisibility(View.GONE);
            }
        }

        // File.length and lastModified return 0 for a missing file, giving a size of 0 and the
        // epoch as the date.
        fileSize = photoFile.length();
        modifiedDate = new Date(photoFile.lastModified());

        nameView.setText(photoName);
        pathView.setText(photoPath);
        // The cast makes the product a double, so large images cannot overflow int. For example,
        // 4000 × 3000 gives 12.0 megapixels.
        dimensionsView.setText(String.format(StringDecoder.decode(-6814820484622L), imageWidth + StringDecoder.decode(-6870655059470L) + imageHeight, (double) imageWidth * imageHeight / 1000000));

        // From 1048576 bytes the size is shown in MiB, above 1024 in KiB, and otherwise in bytes.
        // For example, 1572864 gives 1.5 and 2048 gives 2.0, while exactly 1024 stays in bytes.
        // Locale.ENGLISH keeps the decimal separator a dot.
        if (fileSize >= 1048576) {
            sizeView.setText(String.format(Locale.ENGLISH, StringDecoder.decode(-6879244994062L), ((double) fileSize / 1048576)));
        } else if (fileSize > 1024) {
            sizeView.setText(String.format(Locale.ENGLISH, StringDecoder.decode(-6913604732430L), ((double) fileSize / 1024)));
        } else {
            sizeView.setText(String.format(Locale.ENGLISH, StringDecoder.decode(-6947964470798L), fileSize));
        }

        dateView.setText(dateFormat.format(modifiedDate));

        applyThemeChanges();

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                close();
            }
        });
    }
}
