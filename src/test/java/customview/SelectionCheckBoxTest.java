/*
 * Inflates the grid cell layout with settings loaded and a test profile, disables its check box,
 * and expects the box's current drawable to carry an SRC_ATOP filter in R.color.disabled.
 */
package customview;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.LayoutInflater;
import android.widget.CheckBox;

import app.database.TestStore;
import co.caldeto.photogallery.R;
import settings.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J7 selecting items: the grid cell's check box shows its state in colour. */
@RunWith(RobolectricTestRunner.class)
public class SelectionCheckBoxTest {

    /** A disabled, unchecked box takes the disabled colour, not the unchecked one. */
    @Test
    public void disabledCheckBoxShowsTheDisabledColour() {
        Application app = RuntimeEnvironment.getApplication();
        AppSettings.load(app);
        AppSettings.setProfile(TestStore.open(app));
        // Inflated with a null root, so the cell stands alone and only its check box is used.
        CheckBox box = LayoutInflater.from(app).inflate(R.layout.photo_grid_item, null).findViewById(R.id.check_box);

        box.setEnabled(false);

        // PorterDuffColorFilter compares by colour and mode, so a freshly made equal filter
        // matches the one applied.
        assertEquals(new PorterDuffColorFilter(app.getColor(R.color.disabled), PorterDuff.Mode.SRC_ATOP),
                box.getButtonDrawable().getCurrent().getColorFilter());
    }
}
