/*
 * Holds fixed numbers only, each in the unit its name gives. donationIntervalMs works out to
 * 7*24*3600*1000 = 604,800,000 ms and donationRetrySeconds to 604,800 s, both one week.
 * adIntervalMs works out to 86,400,000 ms, one day. The L suffix makes each product a long.
 */
package model;

/**
 * Intervals and thresholds of the scheduled sync, the ads and the prompts.
 */
public final class AdConfig {

    /** Minutes between two scheduled syncs. */
    public static final int syncIntervalMinutes = 60;

    /** Milliseconds between two banner refreshes. */
    public static final long BANNER_REFRESH_INTERVAL = 60000L;

    /** Days after the install before the review prompt. */
    public static final int reviewPromptDays = 3;

    /** Milliseconds after the install before the donation prompt. */
    public static final long donationIntervalMs = 7L * 24 * 3600 * 1000;

    /** Seconds before the donation prompt is shown again. */
    public static final long donationRetrySeconds = 7L * 24 * 3600;

    /** Launches before grid ads are shown. */
    public static final int gridMinLaunches = 3;

    /** Milliseconds after the install before ads are shown. */
    public static final long adIntervalMs = 24L * 3600 * 1000;

    /** Days between two premium promotions. */
    public static final int promoDays = 3;

    /** Days after the install before the promotion on the main screen. */
    public static final int minInstallDays = 3;

    /** Days between two promotions on the main screen. */
    public static final int promoIntervalDays = 7;

    /**
     * Private, so the class is never instantiated.
     */
    private AdConfig() {
    }
}
