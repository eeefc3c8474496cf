/*
 * Gives each gallery screen its common setup: it applies the stored theme, window colors and
 * status bar style on creation, runs the ad consent step, and then picks ads according to the
 * concrete screen class. Ads move from consent (requestConsent) to SDK start (initAds) to a short
 * delayed check (scheduleAdsCheck, showAdsForScreen). That check fills ad queues, shows banners
 * through refreshBanner or a native ad through showBannerIfAllowed, and loads interstitials that
 * finishOrShowInterstitial later shows. The overflow menu built by showPopupMenu routes its items
 * to settings, trash, share, rating, premium and backup. Backup and restore go through system
 * pickers whose results arrive in onActivityResult, with the heavy work on a background executor
 * and UI steps posted back through handler.
 */
package co.caldeto.photogallery.activity;

import co.caldeto.photogallery.R;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.window.OnBackAnimationCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;

import callbacks.StringCallback;
import callbacks.Task;

import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import debug.DebugActivity;

import app.dialogs.IconListPopup;
import app.dialogs.ListDialog;

import model.AdConfig;
import model.AdPlacement;
import model.AdType;
import model.AdCategory;
import enums.ConnectionType;
import enums.DialogType;
import enums.PlanType;
import theme.ThemeColor;
import theme.ThemeMode;

import errors.AppException;

import app.files.ops.GalleryViewHolder;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Executors;

import menu.PopupItem;
import menu.PopupMenu;

import model.AdRecord;
import settings.AppSettings;
import model.BannerAd;
import model.CachedAd;

import rating.AppRater;


import strings.StringDecoder;

import app.backup.crypto.AppUtils;
import app.backup.crypto.MediaHelper;
import app.backup.crypto.StatusBarStyler;
import androidx.documentfile.provider.DocumentFile;
import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Subclasses supply initViews, which setupScreenWithOptions calls right after setContentView when
 * a layout id is given. Most ad behaviour branches on instanceof checks against concrete screen
 * classes. A new screen class therefore gets nothing from showAdsForScreen, and gets ads from
 * showBannerIfAllowed only when forceRefresh is set, until it is added to those lists.
 */
public abstract class BaseActivity extends
        ThemedActivity {

    /**
     * Static logger shared by all screens, named from a decoded string. The catch blocks in
     * scheduleAdsCheck, applyThemeChanges, showPopupMenu, runWithProgress and scanFolders write
     * here. The last two pass a message but not the exception.
     */
    static Logger ErrorLog = LoggerFactory
            .getLogger(
                    StringDecoder.decode(-6041726371342L));

    /**
     * This field is static, so every screen in the process shares it. initAds sets it,
     * and after that the consent callback no longer starts ads a second time.
     */
    private static boolean isSessionStarted =
            false;

    /**
     * Static, so it spans screens. It turns true only inside the consent-update success callback.
     * A failed or still-pending update leaves it false, so the next screen's requestConsent asks
     * again.
     */
    private static boolean consentRequested =
            false;

    /**
     * Records whether the keyboard watcher last saw the IME taller than its threshold. It gates
     * the hide and restore steps so that each runs once per keyboard opening.
     */
    boolean keyboardVisible = false;
    /**
     * Set only when the keyboard watcher itself hid a visible ad container. Closing the keyboard
     * therefore restores a container that was visible before, and leaves one that was already
     * hidden alone.
     */
    boolean adHiddenByKeyboard = false;

    /**
     * Holds the banner or native ad views. Nothing in this class assigns it, so a subclass has to
     * set it before ads arrive. scheduleBannerRefresh, refreshBanner and showMenuPopup (as the
     * popup anchor) use it without a null check. showBannerIfAllowed, onConfigurationChanged and
     * the keyboard watcher skip their container steps when it is null.
     */
    public ViewGroup adContainer;

    /**
     * The screen's root view, set by initViews. Background tasks post their UI work through it.
     */
    public View rootView;

    /**
     * Title string id read by onContentChanged. setupScreenWithOptions stores it before calling
     * setContentView, which is what lets onContentChanged see it during that call. A null value
     * skips the title lookup.
     */
    private Integer titleResId;

    /**
     * Icon drawable id, handled like titleResId; a null value skips the icon lookup.
     */
    private Integer iconResId;

    /**
     * Built lazily by showPopupMenu on the first menu key press and reused afterwards. A
     * successful premium result sets it back to null, so the next press builds the item list
     * again.
     */
    PopupMenu popupMenu;

    /**
     * Backup and restore popup created by showMenuPopup; the field keeps the last one made.
     */
    IconListPopup iconPopup;

    /**
     * Default shared preferences, assigned during creation before the consent and ad steps run.
     * RestoreTask also writes through this field from a background thread.
     */
    SharedPreferences prefs;

    /**
     * StatusBarStyler and applyWindowTheme run only after these flags are taken. Below R, writing
     * them back therefore also drops a light status bar flag that an earlier applyWindowTheme call
     * added.
     */
    int systemUiVisibility;

    /**
     * Created with the no-argument Handler constructor during creation, so it is bound to the
     * looper of the thread running onCreate. Background work in runWithProgress, scanFolders,
     * launchFolderPicker and RestoreTask posts its UI steps through it.
     */
    Handler handler;

    /**
     * Work to run after the screen started with request code 31111000 returns RESULT_OK.
     * onActivityResult runs it through runSafely and skips it when null. Nothing in this class
     * sets it.
     */
    public Runnable pendingAction;

    /**
     * adSlotInitialized becomes true on the first refreshBanner call and makes onResume refresh
     * the banner. adShown is set by refreshBanner and showBannerIfAllowed. It stops
     * showBannerIfAllowed from filling the container twice, and lets onConfigurationChanged show
     * the container again when leaving landscape.
     */
    boolean adSlotInitialized, adShown;

    /**
     * Time of the last banner swap in milliseconds. It starts at 0, so the first interval check in
     * refreshBanner measures from epoch zero and passes.
     */
    long lastAdTime;

    /**
     * True between onResume and onPause. refreshBanner takes a new ad only while it is true, so a
     * paused screen leaves its queue untouched.
     */
    boolean resumed;

    /**
     * Last interstitial that finished loading. While it is still null, finishOrShowInterstitial
     * closes the screen directly.
     */
    InterstitialAd interstitial;

    /* ========== View initialization ========== */

    abstract void initViews();

    /**
     * Passes a null layout, so neither setContentView nor initViews runs here. The subclass sets
     * its own content afterwards, and the cached title and icon ids are applied when it does.
     */
    protected void setupScreen(Bundle savedState,
                               Integer titleRes,
                               Integer iconRes) {
        setupScreenWithOptions(savedState,
                null,
                titleRes,
                iconRes);
    }
    /**
     * Runs the whole creation sequence itself, including super.onCreate, which reaches the parent
     * class's onCreate and not the override in this class. Unlike that override, it does not check
     * all-files access before applying themes and consent.
     */
    protected void setupScreenWithOptions(Bundle savedState,
                                          Integer layoutRes,
                                          Integer titleRes,
                                          Integer iconRes) {

        // Any screen other than MainActivity marks the app as having a secondary screen open.
        if (!(this instanceof MainActivity)) {
            AppSettings.setSecondaryActivity(true);
        }

        MediaHelper.initialize(this);
        prefs = PreferenceManager
                .getDefaultSharedPreferences(this);
        handler = new Handler();

        // The theme has to be set before super.onCreate so that the window and views created there
        // use it. The resource comes from the stored theme mode.
        setTheme(
                AppSettings
                        .getThemeMode()
                        .getThemeRes());

        super.onCreate(savedState);

        // These flags are captured once, so applyWindowTheme can restore them for colors outside
        // the light list.
        systemUiVisibility = getWindow()
                .getDecorView()
                .getSystemUiVisibility();

        StatusBarStyler.applyStatusBarStyle(this);

        applyWindowThemeFromSettings();
        applyThemeFromSettings();
        requestConsent();

        // Cache resources
        titleResId = titleRes;
        iconResId = iconRes;

        // Set content
        if (layoutRes != null) {

            // setContentView triggers onContentChanged, which reads the title and icon ids cached
            // just above, so they must be stored first. initViews then runs with the layout
            // already in place.
            setContentView(layoutRes);
            initViews();
        }
        // From API level 36 the system back gesture is routed through onBackPressed, so the
        // popup-menu dismissal there also applies to gesture back.
        if (Build.VERSION.SDK_INT >=
                36) { // Build.VERSION_CODES.BAKLAVA, newer than the SDK built against
            getOnBackInvokedDispatcher()
                    .registerOnBackInvokedCallback(
                            OnBackInvokedDispatcher.PRIORITY_DEFAULT,
                            new OnBackAnimationCallback() {
                                @Override
                                public void onBackInvoked() {
                                    onBackPressed();
                                }
                            });
        }
    }

    /**
     * Decides how ads get started. Below M nothing happens. Otherwise a rating prompt may open
     * when AppUtils reports the install is not from the store, and no ads start when
     * MediaHelper.shouldShowPromo is false. A stored long below 9 starts ads without any consent
     * step. From 9 up, the consent SDK is asked first, and ads start once canRequestAds reports
     * true.
     */
    private void requestConsent() {
        if (Build.VERSION.SDK_INT <
                Build.VERSION_CODES.M) {
            return;
        }

        if (!AppUtils.isFromGooglePlay()) {

            AppRater.showRatingPrompt(
                    this);
        }

        if (!MediaHelper
                .shouldShowPromo()) {
            return;
        }

        // A missing value reads as 0 and also takes the direct path. For example, a stored 8 calls
        // initAds at once, while a stored 9 goes through consent.
        if (PreferenceManager
                .getDefaultSharedPreferences(this)
                .getLong(
                        StringDecoder
                                .decode(-5199912781326L),
                        0L) < 9L) {
            initAds();
            return;
        }

        // Requests are not tagged as coming from a user under the age of consent.
        ConsentRequestParameters request =
                new ConsentRequestParameters.Builder()
                        .setTagForUnderAgeOfConsent(
                                false)
                        .build();
        ConsentInformation consentInfo =
                UserMessagingPlatform
                        .getConsentInformation(
                                this);

        // Once an update has succeeded in this process, later screens skip the request and rely
        // only on the canRequestAds check below.
        if (!consentRequested) {

            consentInfo.requestConsentInfoUpdate(
                    this,
                    request,
                    new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                        @Override
                        public void onConsentInfoUpdateSuccess() {
                            consentRequested =
                                    true;
                            UserMessagingPlatform
                                    .loadAndShowConsentFormIfRequired(
                                            BaseActivity.this,
                                            new ConsentForm.OnConsentFormDismissedListener() {
                                                @Override
                                                public void onConsentFormDismissed(
                                                        FormError error) {
                                                    proceedIfConsentReady();
                                                }
                                            });
                            // The check also runs right away, without waiting for the inner
                            // callback. Whichever path sees canRequestAds() true first starts the
                            // ads.
                            proceedIfConsentReady();
                        }

                        // Shared by the form-dismiss callback and the direct call. The
                        // isSessionStarted guard keeps a second caller from starting ads again.
                        void proceedIfConsentReady() {
                            if (consentInfo
                                    .canRequestAds()) {
                                if (!isSessionStarted) {
                                    initAds();
                                }
                            }
                        }
                    }, new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                        @Override
                        public void onConsentInfoUpdateFailure(
                                FormError error) {
                        }
                    });
        }
        // canRequestAds also reflects consent kept from earlier sessions, so this check can start
        // ads before the update request returns.
        if (consentInfo.canRequestAds()) {

            initAds();
        }
    }

    /**
     * In test mode, the test device ids are registered with both ad SDKs before
     * MobileAds.initialize. The
     * screen's ads are scheduled only from the completion callback.
     */
    void initAds() {

        // Marked at once, so the consent callbacks that run before the ad check starts ads no
        // second time.
        isSessionStarted = true;
        if (AppSettings.isTestMode()) {

            // The raw List holds a single decoded id; the other SDK gets a separately decoded id
            // below.
            List deviceIds =
                    Arrays.asList(new String[]{StringDecoder
                            .decode(-5225682585102L)});
            MobileAds.setRequestConfiguration(
                    new RequestConfiguration
                            .Builder()
                            .setTestDeviceIds(
                                    deviceIds)
                            .build());
            AdSettings
                    .addTestDevice(
                            StringDecoder.decode(-5367416505870L));
        }
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus status) {

                scheduleAdsCheck();
            }
        });
    }

    /**
     * Picks ads by the concrete screen class. MainActivity may load an interstitial, then fills
     * either the two grid queues or the banner queue, depending on its view types and stored
     * flags. The chooser, lock, info and rename screens get a single banner when stored flags
     * allow. Viewer, sort, column, view-type, new-album, settings and trash screens load an
     * interstitial. Other classes get nothing. Setting isSessionStarted here also makes later
     * consent callbacks skip initAds.
     */
    private void showAdsForScreen() {

        isSessionStarted = true;

        if (this instanceof MainActivity) {

            // The interstitial loads only when the stored long is 7 or more; a missing value reads
            // as 0 and skips it. Loading does not show the ad; finishOrShowInterstitial does that
            // when the screen closes.
            if (prefs.getLong(
                    StringDecoder.decode(-5526330295822L),
                    0L) >= 7L) {

                showInterstitial();
            }

            // This branch needs both the main and album view types to equal the LIST value, plus a
            // stored flag that defaults to false. It refills the photo and album grid queues
            // instead of the banner. Each queue's callback clears MainActivity's photosAdapter
            // pending items only at the matching depth: PHOTO_GRID when the album stack is deeper
            // than one, ALBUM_GRID when it is exactly one.
            if (ConnectionType.LIST
                    .value()
                    .equals(AppSettings
                            .getProfile().mainViewType) &&
                    ConnectionType.LIST
                            .value()
                            .equals(AppSettings
                                    .getProfile().albumViewType) &&
                    prefs.getBoolean(StringDecoder
                                    .decode(-5552100099598L),
                            false)) {

                MediaHelper.refillAdQueue(
                        AdPlacement.PHOTO_GRID,
                        new Runnable() {
                            @Override
                            public void run() {

                                if (BaseActivity.this instanceof MainActivity) {

                                    MainActivity activity = (MainActivity) BaseActivity.this;

                                    if (activity.albumStack.size() > 1) {

                                        activity.photosAdapter.clearPending();
                                    }

                                } else if (BaseActivity.this instanceof TrashActivity) {

                                    TrashActivity activity = (TrashActivity) BaseActivity.this;

                                    if (activity.folderStack.size() > 1) {

                                        activity.adapter.clearPending();
                                    }
                                }
                            }
                        }, adContainer);

                MediaHelper.refillAdQueue(
                        AdPlacement.ALBUM_GRID,
                        new Runnable() {
                            @Override
                            public void run() {

                                if (BaseActivity.this instanceof MainActivity) {

                                    MainActivity activity = (MainActivity) BaseActivity.this;

                                    if (activity.albumStack.size() == 1) {

                                        activity.photosAdapter.clearPending();
                                    }

                                } else if (BaseActivity.this instanceof TrashActivity) {

                                    TrashActivity activity = (TrashActivity) BaseActivity.this;

                                    if (activity.folderStack.size() == 1) {

                                        activity.adapter.clearPending();
                                    }
                                }
                            }
                        }, adContainer);

            } else if (ConnectionType.GRID
                    .value()
                    .equals(AppSettings
                            .getProfile().mainViewType) ||
                    ConnectionType.GRID
                            .value()
                            .equals(AppSettings
                                    .getProfile().albumViewType) ||
                    prefs.getBoolean(StringDecoder
                                    .decode(-5569279968782L),
                            true)) {

                // Reached when either view type is GRID or the second flag is true. Since that
                // flag defaults to true, a missing preference also lands here. After the banner
                // queue is filled, the first banner shows and the repeating refresh chain starts.
                MediaHelper.refillAdQueue(
                        AdPlacement.BANNER,
                        new Runnable() {
                            @Override
                            public void run() {

                                showBannerAd();
                                scheduleBannerRefresh();
                            }
                        }, adContainer);
            }

        } else if (this instanceof ChooseAlbumActivity ||
                this instanceof ChoosePhotoActivity ||
                this instanceof ColorChooserActivity ||
                this instanceof LockActivity ||
                this instanceof PhotoInfoActivity ||
                this instanceof RenameActivity) {

            // These screens need the first flag false (its default) and either the second flag
            // true or the third, which defaults to true. With no stored values, the banner is
            // shown. They get one banner and no refresh chain.
            if (!prefs.getBoolean(
                            StringDecoder.decode(-5590754805262L),
                            false) &&
                    (prefs.getBoolean(
                            StringDecoder.decode(-5616524609038L),
                            false) ||
                            prefs.getBoolean(
                                    StringDecoder.decode(-5633704478222L),
                                    true))) {

                MediaHelper.refillAdQueue(
                        AdPlacement.BANNER,
                        new Runnable() {
                            @Override
                            public void run() {

                                showBannerAd();
                            }
                        }, adContainer);
            }
        } else if (this instanceof PhotoViewerActivity ||
                this instanceof VideoViewerActivity ||

                this instanceof SortActivity ||
                this instanceof ColumnCountActivity ||
                this instanceof ViewTypeActivity ||
                this instanceof NewAlbumActivity ||
                this instanceof SettingsActivity ||
                this instanceof TrashActivity) {

            // These screens only load an interstitial on entry; it can be shown later through
            // finishOrShowInterstitial.
            showInterstitial();
        }
    }

    /**
     * Each run shows a banner and posts the next run, so one call keeps a repeating chain on
     * adContainer's message queue. refreshBanner still decides on each run whether a new ad is
     * actually taken.
     */
    public void scheduleBannerRefresh() {

        adContainer.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        showBannerAd();
                        scheduleBannerRefresh();
                    }
                }, AdConfig.BANNER_REFRESH_INTERVAL);
    }

    /**
     * Fallback used when the native ad fails to load. The server's result is cast to BannerAd and
     * stored as the current ad with its arrival time. showBannerIfAllowed is then posted onto the
     * content root view, so it runs on the UI thread whichever thread the callback used.
     */
    private void syncServerAds() {

        MediaHelper.syncWithServer(
                new StringCallback() {
                    @Override
                    public void onResult(Object result) {
                        storeAd(
                                (BannerAd) result);
                    }

                    public void storeAd(BannerAd result) {
                        AppSettings.setCurrentAd(
                                new CachedAd(
                                        result,
                                        System.currentTimeMillis()));

                        ((ViewGroup)
                                findViewById(
                                        android.R.id.content))
                                .getChildAt(0)
                                .post(new Runnable() {
                                    @Override
                                    public void run() {

                                        showBannerIfAllowed(
                                                true,
                                                false);
                                    }
                                });
                    }
                }, null);
    }

    /**
     * Waits 90 ms before choosing ads, using a Handler on the calling thread's looper. Any
     * exception from showAdsForScreen is logged and dropped, so a failure in ad selection does not
     * propagate out of the posted task.
     */
    void scheduleAdsCheck() {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try { showAdsForScreen();

                } catch (Exception e) {

                    ErrorLog.error(StringDecoder.decode(-6252179768846L),
                            e);
                }
            }
        }, 90L);
    }

    /**
     * Loads an interstitial under the default decoded ad unit id.
     */
    public void showInterstitial() {

        showInterstitial(StringDecoder.decode(
                -5655179314702L));
    }

    /**
     * Only loads; nothing is shown here. When ads are disabled it returns before any request is
     * made. A failed load leaves the interstitial field as it was.
     */
    public void showInterstitial(
            String adId) {

        if (MediaHelper.isAdsDisabled()) {

            return;
        }
        InterstitialAd
                .load(this, adId,
                        new AdRequest
                                .Builder()
                                .build(),
                        new InterstitialAdLoadCallback() {

                            @Override
                            public void onAdFailedToLoad(
                                    LoadAdError error) {
            }

            // onAdLoaded receives the loaded ad. Load errors go to onAdFailedToLoad, which ignores
            // them.
            @Override
            public void onAdLoaded(InterstitialAd result) {

                setInterstitial(
                        result);
            }

            // Attaches the full-screen callback before storing the ad, so the callback is in place
            // by the time finishOrShowInterstitial shows it.
            public void setInterstitial(
                    InterstitialAd result) {

                // onAdShowedFullScreenContent creates the record that onAdImpression counts, so
                // onAdImpression assumes it has already run. onAdDismissedFullScreenContent closes
                // the screen.
                result.setFullScreenContentCallback(
                        new FullScreenContentCallback() {

                            AdRecord record;

                            @Override
                            public void onAdImpression() {

                                this.record.impressions++;
                            }

                            // MainActivity waits 360 ms, posted on the content view, before
                            // closing; other screens close at once.
                            @Override
                            public void onAdDismissedFullScreenContent() {

                                if (BaseActivity.this instanceof MainActivity) {

                                    getWindow()
                                            .getDecorView()
                                            .findViewById(
                                                    android.R.id.content)
                                            .postDelayed(
                                                    new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            close();
                                                        }
                                                    }, 360L);
                                } else {

                                    close();
                                }
                            }

                            // A failed show also closes the screen, so leaving the screen does not
                            // depend on the ad working.
                            @Override
                            public void onAdFailedToShowFullScreenContent(
                                    AdError error) {

                                super.onAdFailedToShowFullScreenContent(error);
                                close();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {

                                AdType currentType = AdType.NATIVE;
                                // Each call adds one new record to the shared list. Nothing
                                // in this class removes them.
                                this.record = new AdRecord();
                                // Category, type and priority are fixed: the INTERSTITIAL
                                // category, the NATIVE type value and priority 1.
                                this.record.category =
                                        AdCategory.INTERSTITIAL
                                                .value();
                                this.record.adType =
                                        currentType.value();
                                this.record.priority = 1;
                                AppSettings
                                        .getAdRecords()
                                        .add(this.record);
                            }
                        });
                interstitial = result;
            }
        });
    }

    /**
     * With a loaded interstitial and ads enabled, this shows the ad and records the time instead
     * of closing. The screen then closes through the ad's dismiss callback. Otherwise it closes at
     * once.
     */
    void finishOrShowInterstitial() {

        if (interstitial != null &&
                !MediaHelper
                        .isAdsDisabled()) {
            interstitial.show(this);
            prefs.edit()
                    .putLong(StringDecoder
                            .decode(-5990186763790L),
                    System.currentTimeMillis())
                    .apply();
        } else {

            close();
        }
    }

    /**
     * Skips everything when MediaHelper.shouldShowAdsInGrid says no. With no cached ad it loads a
     * native one, whose callback shows it. With one cached, it shows it now. showBannerIfAllowed
     * calls back here after using the cached ad, so the next ad starts loading before it is
     * needed.
     */
    public void showAdIfReady() {

        if (!MediaHelper
                .shouldShowAdsInGrid(this)) {
            return;
        }
        if (AppSettings
                .getCurrentAd() == null) {

            loadNativeAd();
        } else {

            showBannerIfAllowed(
                    true, false);
        }
    }

    /**
     * Requests one native ad under a decoded unit id. Success caches it as the current ad with its
     * load time and tries to show it. Failure falls back to syncServerAds for a server-supplied
     * ad. The AdChoices marker goes top-left (0) for right-to-left layouts and top-right (1)
     * otherwise.
     */
    void loadNativeAd() {

        new AdLoader.Builder(
                this,
                StringDecoder
                        .decode(-5822683039246L))
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd ad) {

                        AppSettings
                                .setCurrentAd(
                                        new CachedAd(
                                                ad,
                                                System.currentTimeMillis()));
                        showBannerIfAllowed(
                                true, false);
                    }
                })
                .withAdListener(new AdListener() {

                    @Override
                    public void onAdFailedToLoad(
                            LoadAdError error) {

                        syncServerAds();
                    }

                    @Override
                    public void onAdImpression() {

                        AdType currentType = AdType.NATIVE;
                        AdRecord match = null;
                        // Impressions go to the first record whose type and category are both
                        // NATIVE. With no such record, the impression is not counted.
                        for (Object item : AppSettings.getAdRecords()) {
                            AdRecord record = (AdRecord) item;
                            if (currentType.value().equals(record.adType) &&
                                    AdCategory.NATIVE.value().equals(record.category)) {
                                match = record;
                                break;
                            }
                        }
                        if (match != null) {

                            match.impressions++;
                        }
                    }
                })
                .withNativeAdOptions(
                        new NativeAdOptions.Builder()
                                .setAdChoicesPlacement(
                                        AppUtils.isRtlLayout() ?
                                                0x0 : 0x1)
                                .build())
                .build()
                .loadAd(
                        new AdRequest
                                .Builder()
                                .build());
    }

    /**
     * Forces showBannerIfAllowed past its screen-class check; adShown and the other conditions
     * still apply.
     */
    void refreshAds() {

        showBannerIfAllowed(
                true, true);
    }

    /**
     * Fills adContainer with the current ad once per screen. Only the listed screens qualify
     * unless forceRefresh is set. attachKeyboardWatcher only decides whether the keyboard watcher
     * is attached.
     */
    void showBannerIfAllowed(
            boolean attachKeyboardWatcher,
            boolean forceRefresh) {

        // forceRefresh bypasses only this class list; the adShown, shouldShowAdsInGrid and
        // cached-ad checks below still apply.
        if (this instanceof ChooseAlbumActivity ||
                this instanceof ChoosePhotoActivity ||
                this instanceof ColorChooserActivity ||
                this instanceof ColumnCountActivity ||
                this instanceof LockActivity ||
                this instanceof PhotoInfoActivity ||
                this instanceof RenameActivity ||
                this instanceof SortActivity ||
                forceRefresh) {

            if (!adShown &&
                    MediaHelper
                            .shouldShowAdsInGrid(this) &&

                    (AppSettings
                            .getCurrentAd() != null)) {

                if (adContainer != null) {

                    adContainer.setVisibility(
                            View.VISIBLE);

                    int width =
                            AppUtils.getScreenMetrics().widthPixels;
                    int height =
                            AppUtils.getScreenMetrics().heightPixels;

                    // Outside landscape, the container height becomes three quarters of the screen
                    // width, truncated to int: a 1080-pixel width gives 810. In landscape, the
                    // existing height is kept.
                    if (getResources()
                            .getConfiguration()
                            .orientation !=
                            Configuration.ORIENTATION_LANDSCAPE) {

                        ViewGroup.LayoutParams layoutParams =
                                adContainer.getLayoutParams();

                        layoutParams.height =
                                (int) (width * 0.75f);
                    }

                    // A native ad is preferred over a server BannerAd. With neither set, nothing
                    // is bound, but the container still counts as shown.
                    if (AppSettings.getCurrentAd()
                            .nativeAd != null) {

                        AppUtils.bindNativeAdInGroup(
                                AppSettings
                                        .getCurrentAd()
                                        .nativeAd,
                                adContainer);
                    } else if (AppSettings.getCurrentAd()
                            .bannerAd != null) {

                        AppUtils.bindVideoCard(AppSettings
                                        .getCurrentAd()
                                        .bannerAd,
                                adContainer);
                    }
                    // Clearing the cached ad before showAdIfReady makes that call load a fresh
                    // one. A cached ad is therefore bound once, and the next one is fetched ahead
                    // of time.
                    AppSettings
                            .setCurrentAd(null);
                    showAdIfReady();

                    if (attachKeyboardWatcher) {

                        watchKeyboard();
                    }

                    // Set last, so any later call on this screen returns early even if a new ad is
                    // cached.
                    adShown = true;
                }
            }
        }
    }

    /**
     * Chooses the link format from the AppUtils install-source and file-manager checks, in that
     * order, and formats it with the package name. Any exception while building or starting the
     * view intent ends in an error toast instead.
     */
    public static void openRating(
            Activity activity) {

        try {
            String packageName =
                    activity
                            .getPackageName();

            String url;
            if (AppUtils.isFromGooglePlay()) {

                url = String.format(StringDecoder.decode(-4697401607694L),
                        packageName);
            } else if (AppUtils.isFromAmazonStore()) {

                url = String.format(StringDecoder.decode(-4804775790094L),
                        packageName);
            } else {

                url = AppUtils
                        .isFileManagerInstalled()
                        ?
                        String.format(StringDecoder.decode(-4985164416526L),
                                packageName)
                        : null;
            }
            activity.startActivity(
                    new Intent(
                            StringDecoder
                                    .decode(-5083948664334L),
                            Uri.parse(url)));
        } catch (Exception ignored) {

            showErrorToast(
                    R.string.error);
        }
    }

    /**
     * Builds a share intent from a decoded action, MIME type and extra keys. It carries the
     * subject and a body embedding a download link, which is formatted with the package name under
     * the English locale. The intent opens through a chooser titled share_via.
     */
    static void shareApp(Activity activity) {

        String subject =
                activity.getString(
                        R.string.share_subject);
        String downloadUrl = String.format(Locale.ENGLISH, StringDecoder.decode(-3920012527118L),
                activity.getPackageName());

        String bodyText =
                activity.getString(
                        R.string.share_text,
                        downloadUrl);
        Intent intent =
                new Intent(
                        StringDecoder.decode(-4242135074318L));
        intent.setType(
                StringDecoder
                        .decode(-4358099191310L));
        intent.putExtra(
                StringDecoder
                        .decode(-4405343831566L),
                subject);
        intent.putExtra(
                StringDecoder
                        .decode(-4529897883150L),
                bodyText);
        activity.startActivity(
                Intent.createChooser(
                        intent,
                        activity.getString(
                                R.string.share_via)));
    }

    /**
     * Offers backup and restore in an icon list anchored on adContainer; LinkedHashMap keeps
     * backup above restore. The callback compares the chosen label with the same string resources.
     * Backup opens the folder picker, restore starts scanFolders, and any other text does nothing.
     */
    private void showMenuPopup() {

        LinkedHashMap<String, Drawable> rows =
                new LinkedHashMap<>();
        rows.put(
                getString(
                        R.string.backup),
                getResources()
                        .getDrawable(
                                R.drawable.ic_backup));
        rows.put(
                getString(
                        R.string.restore),
                getResources()
                        .getDrawable(
                                R.drawable.ic_restore));
        iconPopup =
                new IconListPopup(
                        adContainer,
                        rows,
                        new StringCallback() {

                            @Override
                            public void onResult(
                                    Object result) {

                                handleMenuSelection(
                                        (String) result);
                            }

                            public void handleMenuSelection(
                                    String result) {

                                if (result
                                        .equals(
                                                getString(
                                                        R.string.backup))) {
                                    openFolderPicker();
                                }

                                if (result
                                        .equals(
                                                getString(
                                                        R.string.restore))) {

                                    scanFolders();
                                }
                            }
                        },
                        true);
        iconPopup.tintIcons();
    }

    /**
     * Starts MoreAppsActivity without a request code, so no result returns here.
     */
    static void openMoreApps(
            Activity activity) {

        Intent moreAppsScreen =
                new Intent(
                        activity,
                        MoreAppsActivity.class);
        activity.startActivity(
                moreAppsScreen);
    }

    /**
     * Stores the current time under a decoded key only when a network is connected and more than
     * 291600000 ms (81 hours) have passed since AppSettings.getLastPromoTime. The premium screen
     * opens either way, with the MONTHLY plan value and request code 784332. onActivityResult
     * handles a RESULT_OK for that code by dropping the cached menu.
     */
    public static void openPremium(
            Activity activity) {

        if (AppUtils
                .isNetworkConnected() &&
                System.currentTimeMillis() -
                        AppSettings.getLastPromoTime() >
                        291600000L) {

            PreferenceManager
                    .getDefaultSharedPreferences(activity)
                    .edit()
                    .putLong(
                            StringDecoder
                                    .decode(-4641567032846L),
                            System.currentTimeMillis())
                    .apply();
        }
        Intent premiumScreen =
                new Intent(
                        activity,
                        PremiumActivity.class);
        premiumScreen.putExtra(
                StringDecoder
                        .decode(-4680221738510L),
                PlanType.MONTHLY
                        .value());
        activity
                .startActivityForResult(
                        premiumScreen,
                        784332);
    }

    /**
     * These static wrappers forward to AppUtils, so screens, callbacks and static helpers such as
     * openRating can use them without an instance.
     */
    public static void showAlertDialog(
            int messageId,
            Task runnable,
            Context context) {

        AppUtils.showDialog(
                messageId,
                runnable,
                context);
    }

    public static void showInfoToast(int messageId) {

        AppUtils.showInfoToast(
                messageId);
    }

    public static void showErrorToast(int messageId) {

        AppUtils.showErrorToast(
                messageId);
    }

    public static void runSafely(Task runnable) {

        AppUtils.runSafely(
                runnable);
    }

    /**
     * Runs the task on the main thread, later, whatever thread calls this.
     */
    public static void runOnMainThread(final Task task) {

        new Handler(Looper.getMainLooper())
                .post(new Runnable() {
                    @Override
                    public void run() {
                        runSafely(task);
                    }
                });
    }

    /**
     * Lets other classes read the process-wide flag that initAds and showAdsForScreen set.
     */
    public static boolean isSessionStarted() {

        return isSessionStarted;
    }

    /* ========== UI & Theme logic ========== */

    @Override
    protected void onPostCreate(
            Bundle savedState) {
        // Runs after onCreate and the subclass's view setup, so theme colors and the typeface
        // reach the views that exist by then. The typeface walk starts at the decor root and
        // descends through nested ViewGroups.
        super.onPostCreate(
                savedState);
        applyThemeChanges();

        if (AppSettings
                .getTypeface() != null) {

            applyTypeface(
                    ((ViewGroup)
                            getWindow()
                                    .getDecorView()
                                    .getRootView()),
                    AppSettings
                            .getTypeface());
        }
    }

    /**
     * This runs during setContentView. A layout used with a title id must contain R.id.title, and
     * one used with an icon id must contain R.id.icon.
     */
    @Override
    public void onContentChanged() {

        super.onContentChanged();

        if (titleResId != null) {

            TextView titleView =
                    (TextView)
                            findViewById(
                                    R.id.title);
            titleView.setText(
                    titleResId);
        }

        if (iconResId != null) {

            ImageView iconView =
                    (ImageView)
                            findViewById(
                                    R.id.icon);
            iconView.setImageDrawable(
                    getResources()
                            .getDrawable(
                                    iconResId));
        }
    }

    /**
     * Applies the stored theme mode to the navigation bar through the inherited
     * applyNavigationBarTheme.
     */
    public void applyThemeFromSettings() {

        applyNavigationBarTheme(
                AppSettings
                        .getThemeMode());
    }

    /**
     * Uses the custom theme color when one is set and the default color otherwise.
     * getToolbarIconColor, applyThemeColors and applyThemeChanges make the same choice.
     */
    void applyWindowThemeFromSettings() {

        applyWindowTheme(
                AppSettings
                                .getCustomThemeColor() !=
                        null ?
                        AppSettings
                                .getCustomThemeColor() :
                        AppSettings.getDefaultThemeColor());
    }

    /**
     * Colors in the light list get icon_dark and all others get icon_light. applyThemeColorsFor
     * follows the same rule.
     */
    protected int getToolbarIconColor() {

        ThemeColor activeColor =
                AppSettings
                                .getCustomThemeColor() !=
                        null ?
                        AppSettings
                                .getCustomThemeColor() :
                        AppSettings.getDefaultThemeColor();

        if (AppSettings
                .getLightColors()
                .contains(
                        activeColor)) {

            return ContextCompat
                    .getColor(
                            this,
                            R.color.icon_dark);

        } else {

            return ContextCompat
                    .getColor(
                            this,
                            R.color.icon_light);
        }
    }

    /**
     * Tints top-bar icons and labels for the active color, custom first and default otherwise.
     */
    protected void applyThemeColors() {

        applyThemeColorsFor(
                AppSettings
                                .getCustomThemeColor() !=
                        null ?
                        AppSettings
                                .getCustomThemeColor() :
                        AppSettings.getDefaultThemeColor());
    }

    protected void applyThemeColorsFor(ThemeColor color) {

        if (AppSettings
                .getLightColors()
                .contains(
                        color)) {

            applyIconTint(
                    ContextCompat
                            .getColor(
                                    this,
                                    R.color.icon_dark));

        } else {

            applyIconTint(
                    ContextCompat
                            .getColor(
                                    this,
                                    R.color.icon_light));
        }
    }

    /**
     * Recolors the top bar in steps: applyThemeColors sets icon and label tint, applyPanelTheme
     * fills the button backgrounds, then AppUtils.tintIcons receives the raw color. A failure in
     * that last step is logged, and the earlier steps stay applied.
     */
    protected void applyThemeChanges() {

        ThemeColor activeColor =
                AppSettings
                                .getCustomThemeColor() !=
                        null ?
                        AppSettings
                                .getCustomThemeColor() :
                        AppSettings.getDefaultThemeColor();
        applyThemeColors();
        applyPanelTheme(
                activeColor);

        try {
            AppUtils.tintIcons(
                    activeColor.getColor());

        } catch (Exception e) {

            ErrorLog.error(StringDecoder.decode(-2537033057806L),
                    e);
        }
    }

    /**
     * Picks the button background color. Black in dark mode becomes dark gray, and white in light
     * mode becomes light gray. Any other pair uses the theme color with saturation cut to 70% and
     * brightness raised by 20%.
     */
    void applyPanelTheme(
            ThemeColor color) {

        if (ThemeMode.DARK
                .equals(
                        AppSettings
                                .getThemeMode()) &&
                ThemeColor.BLACK
                        .equals(
                                color)) {

            applyPanelColor(
                    ThemeColor.DARK_GRAY
                            .getColor());

        } else if (ThemeMode.LIGHT
                .equals(
                        AppSettings
                                .getThemeMode()) &&
                ThemeColor.WHITE
                        .equals(
                                color)) {

            applyPanelColor(
                    ThemeColor.LIGHT_GRAY
                            .getColor());

        } else {

            float[] hsv =
                    AppUtils
                            .colorToHsvArray(
                                    color.getColor());
            // Worked example: HSV (200, 0.8, 0.5) becomes (200, 0.56, 0.6). A brightness above
            // about 0.83 goes past 1.0 after the multiply and is passed to Color.HSVToColor
            // unchanged.
            hsv[1] *= 0.7f;
            hsv[2] *= 1.2f;
            applyPanelColor(
                    Color.HSVToColor(
                            hsv));
        }
    }

    /**
     * Looks up the top_bar panel. For each RelativeLayout child with a StateListDrawable
     * background, it recolors the first layer, which must be a GradientDrawable for the cast to
     * succeed. Children of other types, other backgrounds, and screens without top_bar keep their
     * colors.
     */
    protected void applyPanelColor(
            int color) {

        ViewGroup panel =
                (RelativeLayout)
                        findViewById(
                                R.id.top_bar);

        if (panel != null) {

            for (int index = 0;
                 index <
                         panel.getChildCount();
                 index++) {

                View child =
                        panel.getChildAt(
                                index);

                if (child instanceof RelativeLayout) {

                    if (child.getBackground() instanceof StateListDrawable) {

                        StateListDrawable shape =
                                (StateListDrawable)
                                        child.getBackground();
                        GradientDrawable drawable =
                                (GradientDrawable)
                                        MediaHelper.getChildDrawable(shape,
                                                0);
                        drawable.setColor(
                                color);
                    }
                }
            }
        }
    }

    /**
     * Below M nothing changes. From M on, translucent status is cleared and system bar backgrounds
     * are enabled, so that setStatusBarColor takes effect.
     */
    public void applyWindowTheme(
            ThemeColor color) {

        if (Build.VERSION.SDK_INT >=
                Build.VERSION_CODES.M) {

            Window window =
                    getWindow();
            window.clearFlags(
                    WindowManager.LayoutParams
                            .FLAG_TRANSLUCENT_STATUS);
            window.addFlags(
                    WindowManager.LayoutParams
                            .FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(
                    color.getColor());

            // Colors in the light list turn on the light status bar appearance. Other colors turn
            // it off from R on; below R they restore the flags saved at creation.
            if (AppSettings
                    .getLightColors()
                    .contains(color)) {

                if (Build.VERSION.SDK_INT >=
                        Build.VERSION_CODES.R) {
                    WindowCompat
                            .getInsetsController(
                                    getWindow(),
                                    getWindow()
                                            .getDecorView())
                            .setAppearanceLightStatusBars(
                                    true);

                } else {
                    View decorView =
                            getWindow()
                                    .getDecorView();
                    decorView.setSystemUiVisibility(
                            decorView
                                    .getSystemUiVisibility() |
                                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            } else {
                if (Build.VERSION.SDK_INT >=
                        Build.VERSION_CODES.R) {
                    WindowCompat
                            .getInsetsController(
                                    getWindow(),
                                    getWindow()
                                            .getDecorView())
                            .setAppearanceLightStatusBars(
                                    false);
                } else {
                    getWindow()
                            .getDecorView()
                            .setSystemUiVisibility(
                                    systemUiVisibility);
                }
            }
        }
    }

    /**
     * Walks the direct children of top_bar. A RelativeLayout child has its first child tinted when
     * that child is an ImageView. A TextView child that is not an EditText gets the text color.
     * Other views are skipped. The color filter is set on the drawable object the ImageView
     * currently holds.
     */
    void applyIconTint(int color) {

        View panelView =
                findViewById(R.id.top_bar);

        if (panelView != null) {

            RelativeLayout panel =
                    (RelativeLayout) panelView;
            for (int index = 0;
                 index <
                         panel.getChildCount();
                 index++) {

                View child =
                        panel.getChildAt(
                                index);

                if (child instanceof RelativeLayout) {

                    RelativeLayout container =
                            (RelativeLayout) child;
                    View grandChild =
                            container.getChildAt(0);

                    if (grandChild != null &&
                            grandChild instanceof ImageView) {

                        ImageView icon =
                                (ImageView)
                                        grandChild;
                        icon
                                .getDrawable()
                                .setColorFilter(
                                        color,
                                        PorterDuff.Mode.SRC_ATOP);
                    }
                } else if (child instanceof TextView &&
                        !(child instanceof EditText)) {

                    TextView label =
                            (TextView) child;
                    label.setTextColor(
                            color);
                }
            }
        }
    }

    /**
     * Only when AppUtils.isSecureSettingTwo returns true does this replace the back button's image
     * with ic_back, tinted by getToolbarIconColor, and wire clicks to onBackPressed. mutate gives
     * this drawable its own state, so the color filter does not reach other users of the same
     * resource.
     */
    void setBackIcon() {

        if (AppUtils.isSecureSettingTwo()) {

            ViewGroup header =
                    (ViewGroup) findViewById(
                            R.id.back_button);

            if (header != null &&
                    header.getChildCount() != 0 &&
                    header.getChildAt(0) instanceof ImageView) {

                ImageView icon =
                        (ImageView)
                                header.getChildAt(0);
                Drawable icon2 =
                        ContextCompat
                                .getDrawable(
                                        this,
                                        R.drawable.ic_back);
                icon2.mutate();
                icon2.setColorFilter(
                        getToolbarIconColor(),
                        PorterDuff.Mode.SRC_ATOP);
                icon.setImageDrawable(
                        icon2);
                header.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(
                                    View v) {

                                onBackPressed();
                            }
                        });
            }
        }
    }

    /**
     * Recursively sets the font on every TextView under parent, EditText included; child groups
     * are walked depth first.
     */
    public static void applyTypeface(
            ViewGroup parent,
            Typeface font) {

        for (int index = 0;
             index <
                     parent.getChildCount();
             index++) {

            View child =
                    parent.getChildAt(
                            index);

            if (child instanceof EditText) {

                EditText input =
                        (EditText) child;
                input.setTypeface(
                        font);

            } else if (child instanceof TextView) {

                TextView label =
                        (TextView) child;
                label.setTypeface(
                        font);

            } else if (child instanceof ViewGroup) {

                applyTypeface(
                        (ViewGroup) child,
                        font);
            }
        }
    }

    // Item ids are the ones given to the menu entries in showPopupMenu
    public boolean onPopupItemSelected(
            int itemId,
            Activity activity) {

        AppUtils.runSafely(new Task() {

            @Override
            public void run() {

                switch (itemId) {

                    case 4779:

                        Intent debugScreen =
                                new Intent(
                                        activity,
                                        DebugActivity.class);
                        activity.startActivityForResult(
                                debugScreen,
                                0);
                        break;

                    case 56565:

                        openPremium(
                                activity);
                        return;

                    case 3133557:

                        Intent trashScreen =
                                new Intent(
                                        activity,
                                        TrashActivity.class);
                        activity.startActivityForResult(
                                trashScreen,
                                7000000);
                        break;

                    case 7522000:

                        shareApp(
                                activity);
                        break;

                    case 33688677:

                        openRating(
                                activity);
                        break;

                    case 43643322:

                        openMoreApps(
                                activity);
                        break;

                    case 330507090:

                        Intent settingsScreen =
                                new Intent(
                                        activity,
                                        SettingsActivity.class);
                        activity
                                .startActivityForResult(
                                        settingsScreen,
                                        436436734);
                        break;

                    case 334035036:

                        showMenuPopup();
                        return;

                    default:

                        break;
                }

                // Every other choice, including an unknown id, finishes the calling activity unless
                // it is MainActivity. Premium and backup stay, as their result or popup needs it.
                if (!(activity instanceof MainActivity)) {

                    activity.finish();
                }
            }
        });
        // Returns true for every id, and whether or not the task inside failed.
        return true;
    }

    /**
     * Builds the menu only when none is passed in, then toggles it: an open menu is dismissed, and
     * a closed one is shown. The caller must keep the returned menu and pass it back next time, as
     * onKeyDown does through the popupMenu field.
     */
    public PopupMenu showPopupMenu(
            PopupMenu popupMenu,
            Activity activity) {

        if (popupMenu == null) {

            PopupMenu.PopupMenuListener listener =
                    new PopupMenu.PopupMenuListener() {
                        @Override
                        public void onItemSelected(
                                PopupItem item) {

                            onPopupItemSelected(
                                    item.getId(),
                                    activity);
                        }
                    };
            LayoutInflater inflater = activity.getLayoutInflater();
            PopupMenu menu =
                    new PopupMenu(
                            activity,
                            listener,
                            inflater);

            menu.setIconsVisible(true);

            // Settings and trash are added unconditionally. The rest depend on profile, test mode,
            // install source and preference checks, so the menu's contents stay fixed from the
            // first build until popupMenu is reset.
            ArrayList<PopupItem> items =
                    new ArrayList<>();

            PopupItem item1 =
                    new PopupItem();
            item1.setTitle(
                    activity
                            .getString(
                                    R.string.settings));
            item1.setIcon(
                    R.drawable.ic_settings);
            item1.setId(
                    330507090);
            items.add(
                    item1);

            PopupItem item2 =
                    new PopupItem();
            item2
                    .setTitle(
                            activity
                                    .getString(
                                            R.string.trash));
            item2.setIcon(
                    R.drawable.ic_trash);
            item2.setId(
                    3133557);
            items.add(
                    item2);

            // Backup and restore appears when the profile's showInterstitials flag is on, or in
            // test mode.
            if (AppSettings
                            .getProfile()
                            .showInterstitials ||
                    AppSettings
                            .isTestMode()) {

                PopupItem item5 =
                        new PopupItem();
                item5
                        .setTitle(
                                activity
                                        .getString(
                                                R.string.backup_restore));
                item5.setIcon(
                        R.drawable.ic_backup);
                item5.setId(
                        334035036);
                items.add(
                        item5);
            }
            // The debug entry needs both AppUtils.isFileManagerInstalled and test mode.
            if (AppUtils.isFileManagerInstalled() &&
                    AppSettings
                            .isTestMode()) {

                PopupItem item6 =
                        new PopupItem();
                item6
                        .setTitle(
                                activity
                                        .getString(
                                                R.string.debug));
                item6.setIcon(
                        R.drawable.ic_debug);
                item6.setId(
                        4779);
                items.add(
                        item6);
            }
            // Premium appears only when isFileManagerInstalled and shouldShowPromo both hold,
            // neither install-source check is true, and the user is not premium.
            if (AppUtils.isFileManagerInstalled() &&
                    !AppUtils
                            .isFromGooglePlay() &&
                    !AppUtils
                            .isFromAmazonStore() &&
                    !MediaHelper
                            .isPremiumUser() &&
                    MediaHelper
                            .shouldShowPromo()) {

                PopupItem item7 =
                        new PopupItem();
                item7
                        .setTitle(
                                activity
                                        .getString(
                                                R.string.premium));
                item7.setIcon(
                        R.drawable.ic_premium);
                item7.setId(
                        56565);
                items.add(
                        item7);
            }
            // More apps needs both install-source checks false and a stored long above 0; a
            // missing value reads as 0 and hides it.
            if (!AppUtils
                            .isFromGooglePlay() &&
            !AppUtils
                    .isFromAmazonStore() &&

                    prefs
                            .getLong(
                                    StringDecoder.decode(-2781846193678L),
                                    0L) > 0L) {

                PopupItem item8 =
                        new PopupItem();
                item8.setTitle(
                        activity
                                .getString(
                                        R.string.more_apps));
                item8.setIcon(
                        R.drawable.ic_more_apps);
                item8.setId(
                        43643322);
                items.add(
                        item8);
            }
            // Rate appears when any of these three checks holds.
            if (AppUtils
                    .isFileManagerInstalled() ||
            AppUtils
                    .isFromGooglePlay() ||
            AppSettings
                    .isTestMode()) {

                PopupItem item9 =
                        new PopupItem();
                item9.setTitle(
                        activity
                                .getString(
                                        R.string.rate));
                item9.setIcon(
                        R.drawable.ic_rate);
                item9.setId(
                        33688677);

                items.add(
                        item9);
            }
            // A failure in setItems is logged, and the menu is still stored and toggled below.
            try {
                menu.setItems(
                        items);

            } catch (Exception e) {

                ErrorLog.error(StringDecoder.decode(-2811910964750L),
                        e);
            }
            popupMenu = menu;
        }
        if (popupMenu.isShowing()) {

            popupMenu.dismiss();

        } else {
            // The anchor is the first child of the content view, the same view
            // onConfigurationChanged uses when re-showing the menu.
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            ViewGroup anchor = (ViewGroup) content.getChildAt(0);
            popupMenu.show(
                    anchor);
        }
        return popupMenu;
    }

    /**
     * The hardware menu key toggles the popup and consumes the event; other keys go to the parent.
     */
    @Override
    public boolean onKeyDown(int keyCode,
                             KeyEvent event) {

        if (keyCode ==
                KeyEvent.KEYCODE_MENU) {

            popupMenu =
                    showPopupMenu(
                            popupMenu,
                            this);
            return true;
        }
        return super.onKeyDown(
                keyCode,
                event);
    }

    /**
     * The interstitial's dismiss callback and finishOrShowInterstitial both end the screen through
     * this
     * method.
     */
    public void close() {
        finish();
    }

    /**
     * Back first closes an open popup menu and consumes the press. Normal back handling runs only
     * when no menu is open.
     */
    @Override
    public void onBackPressed() {
        if (popupMenu != null &&
                popupMenu.isShowing()) {
            popupMenu.dismiss();
            return;
        }
        super.onBackPressed();
    }

    /**
     * An open popup is dismissed and shown again, so that it anchors to the new layout. In
     * landscape the ad container is hidden. In any other orientation it reappears only if an ad
     * was shown on this screen.
     */
    @Override
    public void onConfigurationChanged(
            Configuration config) {
        super.onConfigurationChanged(
                config);

        if (popupMenu != null &&
                popupMenu.isShowing()) {

            popupMenu.dismiss();
            ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
            ViewGroup anchor = (ViewGroup) content.getChildAt(0);
            popupMenu.show(
                    anchor);
        }
        if (getResources()
                .getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE) {

            if (adContainer != null) {

                adContainer.setVisibility(
                        View.GONE);
            }
        } else if (adShown &&
                adContainer != null) {

            adContainer.setVisibility(
                    View.VISIBLE);
        }
    }

    @Override
    public void onWindowFocusChanged(
            boolean hasFocus) {

        super.onWindowFocusChanged(
                hasFocus);
    }

    /**
     * Once a banner slot exists, returning to the screen swaps in a fresh banner without waiting
     * for the refresh interval.
     */
    @Override
    protected void onResume() {

        super.onResume();
        resumed = true;

        if (adSlotInitialized) {

            refreshBanner(true);
        }
    }

    @Override
    protected void onPause() {

        // Cleared before super.onPause, so refresh-chain runs after this point skip taking a new
        // ad.
        resumed = false;
        super.onPause();
    }

    /**
     * Refresh that respects the interval, used by the queue callbacks and the repeating chain.
     */
    private void showBannerAd() {

        refreshBanner(false);
    }

    /**
     * adContainer must be set. The first call starts the keyboard watcher. A new ad is taken only
     * when the screen is resumed and either the refresh interval has passed or ignoreInterval is
     * true.
     */
    void refreshBanner(
            boolean ignoreInterval) {

        // On every call the container is resized to the pixel value AppUtils.dpToPx returns for
        // 67. This replaces any height showBannerIfAllowed set.
        int configuredHeight =
                (int)
                        AppUtils
                                .dpToPx(
                                        67f,
                                        this);
        ViewGroup.LayoutParams containerParams =
                adContainer
                        .getLayoutParams();
        containerParams.height = configuredHeight;

        if (!adSlotInitialized) {

            watchKeyboard();
        }
        adShown = true;
        adSlotInitialized = true;

        // Ad queues are a raw Map keyed by AdPlacement. This uses the BANNER queue, first passing
        // it to MediaHelper.removeExpiredAds.
        Map
                adSources =
                AppSettings
                        .getAdQueues();
        AdPlacement adType =
                AdPlacement.BANNER;
        Queue queue =
                (Queue) adSources.get(
                        adType);
        MediaHelper
                .removeExpiredAds(
                        queue,
                        this);

        // A new ad is taken only while resumed, and when the interval has passed or ignoreInterval
        // is set. A chain run that comes sooner than the interval after the last swap does
        // nothing, while onResume's call with ignoreInterval true still swaps.
        if (resumed &&
                (System.currentTimeMillis() -
                        lastAdTime >=
                        AdConfig.BANNER_REFRESH_INTERVAL ||
                ignoreInterval)) {
            CachedAd cachedAd =
                    (CachedAd) queue.poll();

            if (cachedAd != null) {

                lastAdTime =
                        System.currentTimeMillis();

                // The container is made visible only in portrait. In landscape the new ad is bound
                // while the container keeps the visibility onConfigurationChanged gave it.
                if (getResources()
                        .getConfiguration()
                        .orientation ==
                        Configuration.ORIENTATION_PORTRAIT) {

                    adContainer.setVisibility(
                            View.VISIBLE);
                }
                adContainer.removeAllViews();
                // Inflated without a parent, then added at full width with wrapping height,
                // replacing whatever the container held.
                View adLayout =
                        this
                                .getLayoutInflater()
                                .inflate(
                                        adType.getLayoutRes(),
                                        null);

                adContainer.addView(
                        adLayout,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                GalleryViewHolder holder =
                        new GalleryViewHolder(
                                adContainer);

                if (cachedAd.nativeAd != null) {

                    AppUtils.bindNativeAd(
                            cachedAd.nativeAd,
                            holder);

                } else if (cachedAd.bannerAd != null) {

                    AppUtils.bindAppCard(
                            cachedAd.bannerAd,
                            holder);
                }
                // When fewer than 4 ads remain after this poll, more are requested. For example, a
                // queue of 4 drops to 3 here and triggers fillAds.
                if (AppSettings
                                .getAdQueues()
                                .get(
                                        adType)
                        .size() < 4) {

                    MediaHelper
                            .fillAds(
                                    adType,
                                    adContainer);
                }
            } else {

                // An empty queue is refilled, and this method is retried with the same flag from
                // the refill callback. lastAdTime changes only when an ad is actually bound.
                MediaHelper.refillAdQueue(
                        adType,
                        new Runnable() {
                            @Override
                            public void run() {
                                refreshBanner(
                                        ignoreInterval);
                            }
                        }, adContainer);
            }
        }
    }

    /**
     * Handles results from screens started here: 784332 from openPremium, 42100000 and 42210000
     * from launchFolderPicker, 12400000 from scanFolders, and 31111000 for pendingAction. Each
     * branch needs RESULT_OK; other results and codes only reach the parent.
     */
    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode,
                                    Intent intent) {
        super.onActivityResult(
                requestCode,
                resultCode,
                intent);

        if (requestCode ==
                784332 && resultCode ==
                Activity.RESULT_OK) {

            // Dropping the cached menu makes the next menu press rebuild it; MainActivity also
            // reloads its grid.
            popupMenu = null;

            if (this instanceof MainActivity) {

                ((MainActivity) this)
                        .reloadPhotoGrid();
            }
        }
        if ((requestCode ==
                42100000 || requestCode ==
                42210000) && resultCode ==
                Activity.RESULT_OK) {

            Uri uri =
                    intent.getData();
            // Mode 3 combines the platform's read (1) and write (2) grant flags, keeping access to
            // the chosen tree across restarts.
            getContentResolver()
                    .takePersistableUriPermission(uri,
                            3);
            // The set returned by SharedPreferences must not be modified in place
            Set<String> storedIds =
                    new HashSet<>(
                            prefs.getStringSet(
                                    StringDecoder.decode(
                                            -2700241815054L),
                                    new HashSet<>()));
            // The chosen uri is stored as a single string under one decoded key and added to a
            // copied set under another, so earlier choices remain in the set. The two edits are
            // applied separately.
            prefs.edit()
                    .putString(
                            StringDecoder
                                    .decode(-2721716651534L),
                            uri.toString())
                    .apply();
            storedIds.add(
                    uri.toString());
            prefs.edit()
                    .putStringSet(
                            StringDecoder
                                    .decode(-2738896520718L),
                            storedIds)
                    .apply();
            // RestoreTask runs on the IO executor behind a progress dialog and receives the
            // request code, which later decides whether the follow-up prompt appears.
            runWithProgress(
                    new RestoreTask(
                            this,
                            uri,
                            requestCode));
        }

        if (requestCode ==
                12400000 && resultCode ==
                Activity.RESULT_OK) {

            Uri uri =
                    intent.getData();
            String filename =
                    AppUtils
                            .getFileName(
                                    uri);

            // The picked document's name must end with the decoded backup suffix; otherwise an
            // invalid_backup toast ends the step before any confirmation.
            if (!filename.endsWith(
                    StringDecoder.decode(
                            -2760371357198L))) {

                AppUtils.showErrorToast(
                        R.string
                                .invalid_backup);
                return;
            }

            // After confirmation, the database is restored from the picked stream and MainActivity
            // is started. finishAffinity then closes this screen and those below it in the task
            // that share its affinity.
            AppUtils.showDialogWithIcon(
                    R.string.restore,
                    R.string
                            .restore_confirm,
                    new Task() {

                        @Override
                        public void run()
                                throws FileNotFoundException {

                            // openInputStream throws FileNotFoundException when the document
                            // cannot be opened, which the Task signature lets through to the
                            // dialog helper.
                            MediaHelper
                                    .restoreDatabaseStream(
                                            AppSettings
                                                    .getContext()
                                                    .getContentResolver()
                                                    .openInputStream(
                                                            uri));
                            AppUtils
                                    .showInfoToast(
                                            R.string.restore_done);
                            Intent mainIntent =
                                    new Intent(
                                            BaseActivity.this,
                                            MainActivity.class);
                            startActivity(
                                    mainIntent);
                            ActivityCompat
                                    .finishAffinity(
                                            BaseActivity.this);
                        }
                    }, this);
        }
        if (requestCode ==
                31111000 && resultCode ==
                Activity.RESULT_OK) {

            if (intent != null) {

                Uri treeUri =
                        intent.getData();
                // The tree uri is granted to this app's own package and then made persistent with
                // read and write flags (3). With a null intent, both steps are skipped, but
                // pendingAction still runs below through runSafely.
                grantUriPermission(
                        getPackageName(),
                        treeUri,
                        3);
                getContentResolver()
                        .takePersistableUriPermission(treeUri,
                                3);
            }
            runSafely(
                    new Task() {
                        @Override
                        public void run() {

                            if (pendingAction !=
                                    null) {

                                pendingAction
                                        .run();
                            }
                        }
                    });
        }
    }

    /**
     * From LOLLIPOP on, it starts an intent with a decoded action and a boolean extra set to true,
     * passing a saved tree uri as a second extra when one is stored. The request code records
     * afterRateReminder: 42210000 when true, 42100000 when false. Older versions skip the picker
     * and run MediaHelper.backupDatabase on the IO executor instead.
     */
    void launchFolderPicker(
            boolean afterRateReminder) {

        if (Build.VERSION.SDK_INT >=
                Build.VERSION_CODES.LOLLIPOP) {

            Intent intent =
                    new Intent(
                            StringDecoder.decode(
                                    -2816205932046L));
            intent.putExtra(
                    StringDecoder
                            .decode(-2992299591182L),
                    true);
            String encoded =
                    prefs.getString(
                            StringDecoder.decode(
                                    -3146918413838L),
                            null);

            if (encoded != null) {

                Uri uri =
                        Uri.parse(
                                encoded);
                DocumentFile dir =
                        DocumentFile
                                .fromTreeUri(
                                        this,
                                        uri);

                intent.putExtra(
                        StringDecoder
                                .decode(-3164098283022L),
                        dir.getUri());
            }
            if (afterRateReminder) {

                startActivityForResult(
                        intent,
                        42210000);
            } else {

                startActivityForResult(
                        intent,
                        42100000);
            }
        } else {
            runWithProgress(
                    new Runnable() {
                        @Override
                        public void run() {
                            MediaHelper
                                    .backupDatabase(
                                            new StringCallback() {
                                                @Override
                                                public void onResult(
                                                        Object result) {
                                                    handleBackupFile(
                                                            (File) result);
                                                }

                                                public void handleBackupFile(
                                                        File file) {
                                                    // The toast with the saved file's absolute path is
                                                    // posted through handler, so it runs on the thread
                                                    // that created handler.
                                                    handler.post(
                                                            new Runnable() {
                                                                @Override
                                                                public void run() {

                                                                    AppUtils
                                                                            .showInfoToastWithArgs(
                                                                                    R.string.backup_saved,
                                                                                    file
                                                                                            .getAbsolutePath());
                                                                }
                                                            });
                                                }
                                            });
                        }
                    });
        }
    }

    void openFolderPicker() {

        openFolderPickerAfterPrompt(false);
    }

    /**
     * When AppUtils.getPromptIfNotShown returns a dialog, the picker waits until that dialog is
     * dismissed. With null, the picker opens at once.
     */
    void openFolderPickerAfterPrompt(
            final boolean afterRateReminder) {

        Dialog dialog =
                AppUtils.getPromptIfNotShown(
                        DialogType.BACKUP_FOLDER,
                        Boolean.FALSE,
                        this);

        if (dialog != null) {

            dialog.setOnDismissListener(
                    new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(
                                DialogInterface dialog) {

                            launchFolderPicker(
                                    afterRateReminder);
                        }
                    });

        } else {

            launchFolderPicker(
                    afterRateReminder);
        }
    }

    /**
     * Follows the setupScreenWithOptions sequence without content setup, plus an all-files check.
     * When access is missing, the app is marked for restart, and the method returns before themes,
     * consent and the back callback, because this screen is already finishing.
     */
    @Override
    protected void onCreate(
            Bundle savedState) {

        if (!(this instanceof MainActivity)) {
            AppSettings.setSecondaryActivity(true);
        }

        MediaHelper.initialize(this);
        prefs = PreferenceManager
                .getDefaultSharedPreferences(this);
        handler = new Handler();

        setTheme(
                AppSettings
                        .getThemeMode()
                        .getThemeRes());

        super.onCreate(savedState);

        systemUiVisibility = getWindow()
                .getDecorView()
                .getSystemUiVisibility();

        StatusBarStyler.applyStatusBarStyle(this);

        if (needsAllFilesAccess()) {
            AppSettings.setRestartPending(true);
            return;
        }

        applyWindowThemeFromSettings();
        applyThemeFromSettings();
        requestConsent();

        if (Build.VERSION.SDK_INT >=
                36) { // Build.VERSION_CODES.BAKLAVA
            getOnBackInvokedDispatcher()
                    .registerOnBackInvokedCallback(
                            OnBackInvokedDispatcher.PRIORITY_DEFAULT,
                            new OnBackAnimationCallback() {
                                @Override
                                public void onBackInvoked() {
                                    onBackPressed();
                                }
                            });
        }
    }

    /**
     * From R on, missing all-files access opens the permissions screen and finishes this one
     * before returning true, so the check has side effects. Below R it returns false.
     */
    private boolean needsAllFilesAccess() {

        if (Build.VERSION.SDK_INT <
                Build.VERSION_CODES.R) {
            return false;
        }
        if (!Environment.isExternalStorageManager()) {

            openPermissionsScreen();
            return true;
        }
        return false;
    }

    /**
     * Passes this screen's class name under a decoded extra key, then finishes the current screen.
     */
    void openPermissionsScreen() {

        Intent permissionsScreen =
                new Intent(
                        this,
                        PermissionsScreenActivity.class);
        permissionsScreen.putExtra(
                StringDecoder
                        .decode(-6020251534862L),
                getClass().getName());
        startActivity(
                permissionsScreen);
        finish();
    }

    /**
     * Shows a non-cancelable wait dialog, runs the task on MediaHelper's IO executor, and
     * dismisses the dialog in finally whether or not the task throws. An AppException shows its
     * own message through handler. Any other Exception is logged without the exception object and
     * shows the generic error.
     */
    void runWithProgress(Runnable runnable) {

        ProgressDialog progressDialog =
                new ProgressDialog(
                        this);
        progressDialog.setMessage(
                getString(
                        R.string.please_wait));
        progressDialog.setCancelable(
                false);
        progressDialog.show();
        MediaHelper
                .getIoExecutor()
                .execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            runnable.run();
                        } catch (AppException e) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    AppUtils.showErrorToast(e.getMessageRes());
                                }
                            });
                        } catch (Exception e) {
                            ErrorLog.error(
                                    StringDecoder.decode(-6978029241870L));
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    AppUtils.showErrorToast(
                                            R.string.error);
                                }
                            });
                        } finally {
                            progressDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * From LOLLIPOP on, opens a picker with a decoded action, MIME type and boolean extra,
     * starting at the saved location if one is stored; the result arrives with code 12400000. On
     * older versions it asks for confirmation, then searches storage for backup files itself.
     */
    void scanFolders() {

        if (Build.VERSION.SDK_INT >=
                Build.VERSION_CODES.LOLLIPOP) {

            Intent intent =
                    new Intent(
                            StringDecoder.decode(
                                    -3314422138382L));
            intent.setType(
                    StringDecoder
                            .decode(-3469040961038L));
            intent.putExtra(
                    StringDecoder
                            .decode(-3576415143438L),
                    true);
            String encoded =
                    prefs.getString(
                            StringDecoder.decode(
                                    -3731033966094L),
                            null);
            if (encoded != null) {

                Uri uri = Uri.parse(
                        encoded);
                DocumentFile targetDir =
                        DocumentFile.fromTreeUri(
                                this,
                                uri);
                intent.putExtra(
                        StringDecoder
                                .decode(-3748213835278L),
                        targetDir.getUri());
            }
            startActivityForResult(
                    intent,
                    12400000);
        } else {

            BaseActivity.showAlertDialog(R.string.restore_confirm,
                    new Task() {

                        @Override
                        public void run() {
                            final ProgressDialog dialog =
                                    new ProgressDialog(
                            BaseActivity.this);
                            dialog.setCancelable(
                            false);
                            dialog.show();
                            // A new single-thread executor is created for each search, separate
                            // from MediaHelper's IO executor.
                            Executors.newSingleThreadExecutor()
                                    .execute(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Candidate roots are the primary external storage when it
                                        // is emulated, followed by the directories
                                        // AppUtils.getExternalStorageDirs returns.
                                        ArrayList<File> foundDirs = new ArrayList<>();
                                        if (Environment
                                                .isExternalStorageEmulated()) {
                                            foundDirs.add(
                                                    Environment.getExternalStorageDirectory());
                                        }
                                        foundDirs.addAll(
                                                AppUtils.getExternalStorageDirs(
                                                        BaseActivity.this));
                                        ListIterator<File>
                                                iterator =
                                                foundDirs
                                                        .listIterator();
                                        // Null, missing or unreadable roots are removed through
                                        // the iterator, which allows removal while looping.
                                        while (iterator.hasNext()) {
                                            File entry =
                                                            iterator.next();

                                            if (entry == null ||
                                                    !entry.exists() ||
                                                    !entry.canRead()) {
                                                iterator.remove();
                                            }
                                        }
                                        // With no usable root, the AppException carries
                                        // no_storage, which the catch below shows as a toast.
                                        if (foundDirs.isEmpty()) {

                                            throw new AppException(
                                                    R.string.no_storage);

                                        }
                                        // Orders files newest first by last-modified time. Ties
                                        // return 1 instead of 0, so two files with the same time
                                        // are both kept rather than merged as duplicates.
                                        TreeSet<File>
                                                orderedFiles =
                                                new TreeSet<>(new Comparator() {

                                                    public int compareByModified(File left, File right) {

                                                        long leftTime = left
                                                                .lastModified();
                                                        long rightTime = right
                                                                .lastModified();

                                                        if (rightTime < leftTime) {
                                                            return -1;
                                                        }else {

                                                            return 1;
                                                        }
                                                    }

                                                    @Override
                                                    public int compare(Object o1, Object o2) {

                                                        return compareByModified((File) o1, (File) o2);
                                                    }
                                                });

                                        for (File dir :
                                                foundDirs) {

                                            collectFiles(dir,
                                                    orderedFiles);
                                        }
                                        // Finding no matching file ends with no_backups.
                                        if (orderedFiles.isEmpty()) {

                                            throw new AppException(
                                                    R.string.no_backups);

                                        }
                                        // The list copies the sorted set, so the index the dialog
                                        // passes back to picker selects the same file as the label
                                        // at that position.
                                        final ArrayList<File>
                                                fileList =
                                                new ArrayList<>(
                                                        orderedFiles);
                                        ArrayList<String>
                                                labels =
                                                new ArrayList<>();
                                        for (File file : fileList) {

                                            labels.add(
                                                    file.getName());
                                        }
                                        DialogInterface.OnClickListener picker =
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int selectedIndex) {
                                                        // Restores from the chosen file, shows restore_done,
                                                        // finishes the screens below sharing this affinity,
                                                        // then starts MainActivity.
                                                        MediaHelper
                                                        .restoreDatabaseFrom(
                                                                fileList
                                                                        .get(
                                                                                selectedIndex));
                                                        AppUtils
                                                                .showInfoToast(
                                                                        R.string.restore_done);
                                                        ActivityCompat
                                                                .finishAffinity(
                                                                        BaseActivity.this);
                                                        Intent mainIntent =
                                                                new Intent(
                                                                        BaseActivity.this,
                                                                        MainActivity.class);
                                                        startActivity(
                                                                mainIntent);
                                                    }
                                                };
                                        // This code runs on the executor thread, so dismissing the
                                        // progress dialog and building the choice dialog are
                                        // posted to handler.
                                        handler.post(
                                                new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        dialog.dismiss();
                                                        new ListDialog(
                                                                labels,
                                                                picker,
                                                                getString(
                                                                        R.string.choose_backup),
                                                                BaseActivity.this);
                                                    }
                                                });
                                    } catch (AppException e) {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                AppUtils.showErrorToast(e.getMessageRes());
                                            }
                                        });
                                    } catch (Exception e) {
                                        ErrorLog.error(
                                                StringDecoder.decode(
                                                        -2240680314382L));
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                AppUtils.showErrorToast(
                                                        R.string.error);
                                            }
                                        });
                                    } finally {
                                        dialog.dismiss();
                                    }
                                }
                            });
                        }
                    }, this);
        }
    }

    /**
     * Recursively adds files whose names end with the decoded backup suffix. Readable directories
     * are descended. Unreadable ones are not descended and fall through to the same name check.
     */
    private static void collectFiles(
            File dir,
            Collection files) {

        for (File element :
                dir.listFiles()) {

            if (element.isDirectory() &&
                    element.canRead()) {

                collectFiles(element,
                        files);
            } else if (element.getName().endsWith(
                    StringDecoder.decode(-3898537690638L))) {

                files.add(element);
            }
        }
    }

    // Hides the ad container while the keyboard takes a large part of the screen
    void watchKeyboard() {

        // A later call replaces the listener on the content view rather than adding a second one.
        View content = getWindow().getDecorView().findViewById(android.R.id.content);

        ViewCompat.setOnApplyWindowInsetsListener(
                content,
                new OnApplyWindowInsetsListener() {
                    @Override
                    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {

                        // Example: a 2000-pixel root gives a 540-pixel threshold, so a 700-pixel
                        // IME inset counts as open and a 0 inset as closed.
                        float threshold = 0.27f;
                        float keyboardOpenThreshold =
                                content.getRootView()
                                        .getHeight() *
                                        threshold;
                        int imeHeight =
                                insets
                                        .getInsets(
                                                WindowInsetsCompat.Type.ime())
                                        .bottom;

                        if (imeHeight > keyboardOpenThreshold) {

                            // Hides only a container that is visible at the moment the keyboard
                            // opens.
                            if (!keyboardVisible &&
                                    adContainer != null &&
                                    adContainer.getVisibility() ==
                                            View.VISIBLE) {
                                adHiddenByKeyboard = true;
                                adContainer.setVisibility(
                                        View.GONE);
                            }
                            keyboardVisible = true;

                        } else if (keyboardVisible) {

                            // Restores only what the watcher hid, and only in portrait. In
                            // landscape the container stays hidden, and adHiddenByKeyboard stays
                            // true. The restore is posted 180 ms later on the container's queue.
                            if (adHiddenByKeyboard &&
                                    getResources()
                                            .getConfiguration()
                                            .orientation ==
                                            Configuration.ORIENTATION_PORTRAIT &&
                                    adContainer != null) {

                                adHiddenByKeyboard = false;
                                adContainer.postDelayed(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                adContainer.setVisibility(
                                                        View.VISIBLE);
                                            }
                                        }, 180L);
                            }
                            keyboardVisible = false;
                        }
                        // Insets are returned unchanged, so the listener does not consume them.
                        return insets;
                    }
                });
    }
}
