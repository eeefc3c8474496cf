/*
 * Runs the print, password prompt, photo info and themed-background jobs with a plain Activity
 * from setUp as context. Printing is observed through RecordingPrintManager. The @Config above the
 * class binds this Robolectric shadow to PrintManager, and it keeps the job name and adapter that
 * AppUtils.printBitmap passes. The two info tests write a real PNG with png(). One drives showInfo
 * on a PhotoViewerActivity that was never run, holding a BitmapView page, and reads the Intent it
 * starts. The other hands the file straight to ImageDecoder.
 */
package co.caldeto.photogallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import app.backup.crypto.AppUtils;
import app.database.TestStore;
import app.dialogs.PasswordDialog;
import app.storage.records.DownloadTask;
import co.caldeto.photogallery.R;
import customview.ListItemLayout;
import customview.PopupMenuLayout;
import image.ImageCodec.ImageDecoder;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import settings.AppSettings;
import strings.StringDecoder;
import theme.ThemeColor;
import theme.ThemeMode;
import views.BitmapView;

/**
 * The viewers' jobs that run here: print a photo (J32), the password prompt of a locked item (J15)
 * and the size that photo information (J14) shows.
 * The viewer screens themselves cannot start (hidden SQL and service names), so their parts are called
 * directly, with the settings that MediaHelper.initialize would have set.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ViewerJobsTest.RecordingPrintManager.class)
public class ViewerJobsTest {

    /** The device's print service: records the job that the app hands it. */
    @Implements(PrintManager.class)
    public static class RecordingPrintManager {
        /**
         * Static, so a test can read the last call's arguments without a handle on the shadow
         * instance Robolectric creates.
         */
        static String jobName;
        static PrintDocumentAdapter adapter;

        @Implementation
        protected PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
            jobName = printJobName;
            adapter = documentAdapter;
            // No PrintJob object exists in this shadow, so null goes back to the caller.
            return null;
        }
    }

    private Activity activity;

    @Before
    public void setUp() {
        // setup() takes this Activity through create, start and resume, unlike the viewer in the
        // info test, which is only built.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppSettings.load(activity.getApplicationContext());
        AppSettings.setProfile(TestStore.open(activity));
        AppSettings.setThemeMode(ThemeMode.LIGHT);
        AppSettings.setThemeColor(ThemeColor.DEFAULT);
    }

    @Test
    public void printPhotoSendsItToThePrintServiceUnderItsName() {
        // A 40 by 30 blank bitmap; only the name matters to the check.
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);

        AppUtils.printBitmap(photo, "beach.jpg", activity);

        assertEquals("beach.jpg", RecordingPrintManager.jobName);
        // Non-null shows an adapter was handed over; its output is never rendered here.
        assertTrue(RecordingPrintManager.adapter != null);
    }

    @Test
    public void lockedItemPromptRejectsABlankPasswordAndStaysOpen() {
        DownloadTask item = new DownloadTask();
        // fileName is the folder and sourceUrl the file name, as in the other viewer tests; no
        // file is written.
        item.fileName = activity.getCacheDir().getAbsolutePath();
        item.sourceUrl = "beach.jpg";
        item.mimeType = "image/jpeg";
        item.retryable = true;
        final AtomicBoolean opened = new AtomicBoolean();
        // The Runnable stands for opening the item; opened records whether the dialog ever ran it.
        PasswordDialog dialog = new PasswordDialog(item, new Runnable() {
            @Override
            public void run() {
                opened.set(true);
            }
        }, activity);
        // Shown before the lookups below, so the dialog's content, with its password field and
        // button, exists to be found.
        dialog.show();

        ((TextView) dialog.findViewById(R.id.password)).setText("   ");
        dialog.findViewById(R.id.ok_button).performClick();

        // The toast carries a custom view, so its text is read from that view's first child.
        TextView message = (TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0);
        assertEquals(activity.getString(R.string.password_empty), message.getText().toString());
        assertTrue(dialog.isShowing());
        assertFalse(opened.get());
    }

    /** Info on an animated image's page hands on the size of the frame that the page shows. */
    @Test
    public void infoOnAnAnimatedImagePageSendsItsSize() throws Exception {
        // PNG bytes under a .gif name; the mimeType set below, ending in gif, is what the viewer
        // is told about the type.
        File file = png(new File(activity.getCacheDir(), "wave.gif"), 40, 30);
        DownloadTask item = new DownloadTask();
        item.fileName = file.getParent();
        item.sourceUrl = file.getName();
        item.mimeType = StringDecoder.decode(-9585074390542L) + "gif"; // the viewer's image prefix
        PhotoViewerActivity viewer = Robolectric.buildActivity(PhotoViewerActivity.class).get();
        viewer.items = new ArrayList<>(Collections.singletonList(item));
        // The page decodes the same file, so the frame it shows is 40 by 30.
        BitmapView page = new BitmapView(viewer);
        page.setSource(new FileInputStream(file));
        viewer.pageViews = new View[] {page};
        viewer.config = ThemeMode.LIGHT;

        // The viewer records the Intent it starts rather than launching it, so the next line can
        // read it.
        AlbumEditTest.call(viewer, "showInfo");

        Intent info = shadowOf(viewer).getNextStartedActivity();
        // Both extras, under keys given by StringDecoder, must carry 40 and 30 from the page's
        // frame.
        assertEquals(40, info.getIntExtra(StringDecoder.decode(-8790505440782L), 0));
        assertEquals(30, info.getIntExtra(StringDecoder.decode(-8811980277262L), 0));
    }

    /** Photo information reads an animated image's size as PhotoInfoActivity decodes it: whole. */
    @Test
    public void infoDecodeOfAnAnimatedImageGivesItsFullSize() throws Exception {
        File file = png(new File(activity.getCacheDir(), "wave.gif"), 400, 300);
        // The decoder reads the 400 by 300 file directly, with no viewer page involved.
        ImageDecoder decoder = new ImageDecoder();
        decoder.setInput(new FileInputStream(file));

        // Asks for half the width, 400 / 2 = 200. The result below is still 400 by 300, so this
        // argument does not shrink the decode here.
        Bitmap bitmap = decoder.decodeScaled(decoder.getWidth() / 2);

        assertEquals(400, bitmap.getWidth());
        assertEquals(300, bitmap.getHeight());
    }

    /** In the viewers' own theme mode, a list row and a popup menu still get their background. */
    @Test
    public void listRowAndPopupMenuGetABackgroundInTheViewersThemeMode() {
        // Replaces the LIGHT mode set in setUp before either view is built.
        AppSettings.setThemeMode(ThemeMode.STANDARD);

        // Built with a null AttributeSet, so any background comes from the class itself, not from
        // XML attributes.
        assertTrue(new ListItemLayout(activity, null).getBackground() != null);
        assertTrue(new PopupMenuLayout(activity, null).getBackground() != null);
    }

    static File png(File file, int width, int height) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect; the width and height decide
            // what the decoders report.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
