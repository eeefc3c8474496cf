/*
 * Checks the premium gate and the ad timing through MediaHelper. BillingUtils.init asks the test
 * store, whose list is set by setStoreForTest, and the answer arrives on the main looper, so each
 * test idles the looper before asserting. An owned purchase turns ads off and stops the next ad
 * from being due, an empty store clears an old flag, and isNextAdDue turns true only once the
 * install time is more than AdConfig.adIntervalMs ago.
 */
package app.backup.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import co.caldeto.photogallery.R;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import customview.ColoredButton;
import java.util.Collections;
import model.AdConfig;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import settings.AppSettings;
import strings.StringDecoder;
import theme.ThemeMode;

/**
 * Premium (J24) and ads (J36). The purchase screen cannot start (hidden SQL; its entry first needs
 * a hidden service name), so this checks the gate that every start runs: the store's answer decides
 * the flag that turns the ads off; an owned premium purchase sets it, and a store that holds no
 * purchase leaves the app unpaid. Ad
 * placement first needs a hidden service name too; its timing rule is checked on its own.
 */
@RunWith(RobolectricTestRunner.class)
public class PremiumAndAdsTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The key store must be in place before getSecurePreferences first runs; clearing the
        // preferences then drops any flag that a previous test left.
        TestKeyStore.install();
        AppSettings.load(app);
        MediaHelper.getSecurePreferences().edit().clear().commit();
    }

    @After
    public void emptyTheStore() {
        // Resets the store to no purchases, so one test's purchase does not reach the next.
        BillingClient.setStoreForTest(Collections.<Purchase>emptyList());
    }

    @Test
    public void startUpCheckTurnsPremiumOnForAnOwnedPurchase() throws Exception {
        // Bought on the store: the premium product (its id is a hidden string), purchased.
        String premium = StringDecoder.decode(-1927147701774L);
        BillingClient.setStoreForTest(Collections.singletonList(
                new Purchase("{\"productIds\": [\"" + premium + "\"], \"purchaseState\": 1}", "")));
        // An install time a minute past the interval makes an ad due first, so the later false
        // shows that premium switched it off.
        AppSettings.setInstallTime(System.currentTimeMillis() - AdConfig.adIntervalMs - 60000);
        assertTrue(MediaHelper.isNextAdDue());

        BillingUtils.init(app);
        ShadowLooper.idleMainLooper();

        assertTrue(MediaHelper.isAdsDisabled());
        assertFalse(MediaHelper.isNextAdDue());
    }

    @Test
    public void startUpCheckClearsPremiumWhenTheStoreHoldsNoPurchase() {
        // A flag left from before, e.g. a refunded purchase.
        MediaHelper.getSecurePreferences().edit().putBoolean(StringDecoder.decode(-83346842732046L), true).commit();
        assertTrue(MediaHelper.isAdsDisabled());

        BillingUtils.init(app);
        ShadowLooper.idleMainLooper();

        assertFalse(MediaHelper.isAdsDisabled());
    }

    @Test
    public void adsBecomeDueOnlyOnceTheInstallIsADayOld() {
        // A minute on each side of the interval: an install younger than adIntervalMs gives no ad,
        // and an older one gives one.
        AppSettings.setInstallTime(System.currentTimeMillis() - AdConfig.adIntervalMs + 60000);
        assertFalse(MediaHelper.isNextAdDue());

        AppSettings.setInstallTime(System.currentTimeMillis() - AdConfig.adIntervalMs - 60000);
        assertTrue(MediaHelper.isNextAdDue());
    }

    /** The purchase button, enabled and disabled again at once, shows the disabled text colour. */
    @Test
    public void purchaseButtonDisabledRightAfterEnablingShowsTheDisabledColour() {
        AppSettings.setThemeMode(ThemeMode.LIGHT);
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        screen.setContentView(R.layout.activity_premium);
        ColoredButton button = screen.findViewById(R.id.purchaseButton);

        button.setEnabled(true);
        button.setEnabled(false);
        // Idles the main looper so any colour change posted by setEnabled runs before the text
        // colour is read.
        ShadowLooper.idleMainLooper();

        assertEquals(app.getColor(R.color.disabledTextLight), button.getCurrentTextColor());
    }
}
