/*
 * Keeps process-wide state in static volatile fields, so a write on one thread is seen by reads on
 * any other, and in collections built once at class load. Most methods are plain getters and
 * setters of one field. The theme color getters fall back from a set color to the color stored in
 * the profile, then to DEFAULT. Nothing here writes to storage; getLastPromoTime only reads the
 * default preferences.
 */
package settings;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.graphics.ColorUtils;

import app.storage.records.ProfileRecord;
import callbacks.Task;
import model.AdPlacement;
import model.AdRecord;
import model.CachedAd;
import theme.ThemeColor;
import theme.ThemeMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The app's process-wide state, used statically. MediaHelper.initialize fills it: the application
 * context, the one cached profile row, the current theme mode and color, the install time and
 * the typeface. Callers change the profile returned by getProfile and then save that same object.
 */
public final class AppSettings {

    /**
     * Null until load runs; getContext and getLastPromoTime depend on it, while isDebug checks it
     * for null.
     */
    private static volatile Context context;
    private static volatile boolean initialized;
    private static volatile boolean secondaryActivity;
    private static volatile boolean restartPending;
    private static volatile Task pendingCallback;
    private static volatile long installTime;
    private static volatile Typeface typeface;
    private static volatile ProfileRecord profile;
    private static volatile ThemeMode themeMode;
    private static volatile ThemeColor themeColor;
    private static volatile CachedAd currentAd;
    private static volatile String password;

    /**
     * The EnumMap itself is not synchronized, but the static block gives every placement a
     * ConcurrentLinkedQueue, and those queues can be used from several threads.
     */
    private static final Map<AdPlacement, Queue<CachedAd>> adQueues = new EnumMap<>(AdPlacement.class);
    /**
     * Single calls on the synchronized list are atomic, but iterating it needs a synchronized
     * block on the list, as Collections.synchronizedList requires.
     */
    private static final List<AdRecord> adRecords = Collections.synchronizedList(new ArrayList<AdRecord>());
    /**
     * A concurrent set: threads may add and remove at once, and add returns false for a folder
     * already present.
     */
    private static final Set<String> scanningFolders = ConcurrentHashMap.newKeySet();
    /**
     * Every ThemeColor lands in exactly one of the two sets. Luminance is linear, so mid grey
     * 0x808080, at about 0.22, counts as dark, as does anything dimmer.
     */
    private static final Set<ThemeColor> darkColors = new HashSet<>();
    private static final Set<ThemeColor> lightColors = new HashSet<>();

    static {
        // Class initialisation fills these queues and color sets before any method of this class
        // can run.
        for (AdPlacement placement : AdPlacement.values()) {
            adQueues.put(placement, new ConcurrentLinkedQueue<CachedAd>());
        }
        // A color with a luminance below one half counts as dark.
        for (ThemeColor color : ThemeColor.values()) {
            (ColorUtils.calculateLuminance(color.getColor()) < 0.5 ? darkColors : lightColors).add(color);
        }
    }

    private AppSettings() {
    }

    /**
     * Keeps the given context for the life of the process; until this runs, getContext returns
     * null and getLastPromoTime fails.
     */
    public static void load(Context appContext) {
        context = appContext;
    }

    public static Context getContext() {
        return context;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setInitialized(boolean value) {
        initialized = value;
    }

    public static void setSecondaryActivity(boolean value) {
        secondaryActivity = value;
    }

    /**
     * Set while the all-files permission screen is required; isBlocked reads it.
     */
    public static void setRestartPending(boolean value) {
        restartPending = value;
    }

    /**
     * Reads the same flag that setRestartPending writes; no other condition blocks.
     */
    public static boolean isBlocked() {
        return restartPending;
    }

    public static void setPendingCallback(Task callback) {
        pendingCallback = callback;
    }

    public static long getInstallTime() {
        // 0 until setInstallTime runs.
        return installTime;
    }

    public static void setInstallTime(long time) {
        installTime = time;
    }

    /**
     * The time the last promotion was recorded in the default preferences, 0 when never.
     */
    public static long getLastPromoTime() {
        return android.preference.PreferenceManager.getDefaultSharedPreferences(context)
                .getLong(strings.StringDecoder.decode(-4641567032846L), 0L);
    }

    /**
     * True in debuggable builds of the app.
     */
    public static boolean isDebug() {
        // Reads the FLAG_DEBUGGABLE bit of the app's own ApplicationInfo; before load it answers
        // false instead of failing.
        return context != null
                && (context.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Test ad devices and the debug menu entries are offered in debug builds.
     */
    public static boolean isTestMode() {
        // Same answer as isDebug, and isQueryLoggingEnabled answers the same way.
        return isDebug();
    }

    public static boolean isQueryLoggingEnabled() {
        return isDebug();
    }

    public static Typeface getTypeface() {
        return typeface;
    }

    public static void setTypeface(Typeface value) {
        typeface = value;
    }

    public static ProfileRecord getProfile() {
        // Returns the field itself, so every caller works on the one shared ProfileRecord;
        // setProfile replaces it for all callers at once.
        return profile;
    }

    public static void setProfile(ProfileRecord value) {
        profile = value;
    }

    public static ThemeMode getThemeMode() {
        return themeMode;
    }

    public static void setThemeMode(ThemeMode mode) {
        themeMode = mode;
    }

    /**
     * null gives screens the default color back.
     */
    public static void setThemeColor(ThemeColor color) {
        themeColor = color;
    }

    /**
     * The color set by setThemeColor, or null when none is set.
     */
    public static ThemeColor getCustomThemeColor() {
        return themeColor;
    }

    /**
     * The color stored in the profile, or DEFAULT when none is stored or it is unknown.
     */
    public static ThemeColor getDefaultThemeColor() {
        // Compares the profile's email field with each color's value(), and the first match wins;
        // a null profile, a null email or no match gives DEFAULT.
        if (profile != null) {
            for (ThemeColor color : ThemeColor.values()) {
                if (color.value().equals(profile.email)) {
                    return color;
                }
            }
        }
        return ThemeColor.DEFAULT;
    }

    /**
     * The current color, never null.
     */
    public static ThemeColor getThemeColor() {
        // Reads the field once into a local, so a concurrent setThemeColor(null) between the check
        // and the return cannot make this return null.
        ThemeColor color = themeColor;
        return color != null ? color : getDefaultThemeColor();
    }

    /**
     * Dark colors, which take light text.
     */
    public static Set<ThemeColor> getDarkThemeColors() {
        return darkColors;
    }

    /**
     * Light colors, which take dark icons, including dark status bar icons.
     */
    public static Set<ThemeColor> getLightColors() {
        return lightColors;
    }

    /**
     * Light colors, which use the accent check color in dark mode.
     */
    public static Set<ThemeColor> getSelectedColors() {
        // The very same set object as getLightColors and getHighlightColors, so a change made
        // through one shows through all three.
        return lightColors;
    }

    /**
     * Light colors, whose popup icons use the highlight color.
     */
    public static Set<ThemeColor> getHighlightColors() {
        return lightColors;
    }

    /**
     * One queue of loaded ads for every placement.
     */
    public static Map<AdPlacement, Queue<CachedAd>> getAdQueues() {
        return adQueues;
    }

    public static List<AdRecord> getAdRecords() {
        return adRecords;
    }

    public static CachedAd getCurrentAd() {
        return currentAd;
    }

    /**
     * One shared slot; setting it replaces the previous ad and leaves the ad queues untouched.
     */
    public static void setCurrentAd(CachedAd ad) {
        currentAd = ad;
    }

    /**
     * Folders whose scan is running.
     */
    public static Set<String> getScanningFolders() {
        return scanningFolders;
    }

    /**
     * The app password, or null when none is set.
     */
    public static String getPassword() {
        return password;
    }
}
