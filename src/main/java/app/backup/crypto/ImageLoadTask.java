/*
 * Fetches one banner ad for a placement and caches it. It posts a JSON request holding the SIM
 * country and a stored impression count, joins the response lines and parses them into a BannerAd,
 * downloads its image and offers a CachedAd to the placement's queue in AppSettings. It then posts
 * the optional callback to the view's thread. Every outcome lowers retries by one: at zero it
 * clears the placement's loading flag in MediaHelper, otherwise it posts one of three retry
 * runnables that call MediaHelper.loadAds again. A thrown error also raises a failure counter kept
 * in secure preferences.
 */
package app.backup.crypto;

import android.graphics.BitmapFactory;
import android.view.View;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import org.json.JSONObject;

import settings.AppSettings;
import model.BannerAd;
import model.CachedAd;
import strings.StringDecoder;
import model.AdPlacement;

/**
 * The Class ImageLoadTask.
 */
class ImageLoadTask implements Runnable {

    /** The retries. */
    final int retries;

    /** The placement. */
    final AdPlacement placement;

    /** The view. */
    final View view;

    /** The callback. */
    final Runnable callback;

    /**
     * retries counts the attempts left, including this one; view is only used to post work to its
     * thread, and callback may be null.
     */
    ImageLoadTask(final int retries, final AdPlacement placement, final View view, final Runnable callback) {
        super();

        this.retries = retries;
        this.placement = placement;
        this.view = view;
        this.callback = callback;
    }

    /** {@inheritDoc} */
    @Override
    public void run() {
        InputStream inputStream = null;
        BufferedReader in = null;
        try {
            // Defaults to 0 when never stored; the same value is sent in the request and is
            // written back plus one once an ad is cached or skipped.
            final int impressions = MediaHelper.getSecurePreferences().getInt(StringDecoder.decode(-79769134974478L), 0);
            final JSONObject jsonAdRequestParam = new JSONObject();
            jsonAdRequestParam.put(StringDecoder.decode(-79790609810958L), AppUtils.getSimCountry());
            jsonAdRequestParam.put(StringDecoder.decode(-79824969549326L), impressions);
            HttpURLConnection urlConnection;
            // Debug builds call one fixed URL; other builds format a template with a single
            // argument.
            if (AppSettings.isDebug()) {
                final URL url = new URL(StringDecoder.decode(-79850739353102L));
                urlConnection = (HttpURLConnection) url.openConnection();

            } else {

                final String serviceUrl = String.format(Locale.ENGLISH, StringDecoder.decode(-79996768241166L),
                        StringDecoder.decode(-80056897783310L));
                final URL url = new URL(serviceUrl);
                urlConnection = (HttpURLConnection) url.openConnection();
            }
            // A read or connect timeout throws, so it is handled by the catch block as a counted
            // failure followed by a later retry.
            urlConnection.setReadTimeout(9999);
            urlConnection.setConnectTimeout(18000);
            urlConnection.setRequestMethod(StringDecoder.decode(-80159976998414L));
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setRequestProperty(StringDecoder.decode(-80181451834894L),
                    StringDecoder.decode(-80237286409742L));
            urlConnection.setRequestProperty(StringDecoder.decode(-80310300853774L),
                    StringDecoder.decode(-80340365624846L));
            // The body must be written and closed before the response is read, because reading the
            // response commits the request.
            OutputStream os = urlConnection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, StringDecoder.decode(-80413380068878L)));
            writer.write(jsonAdRequestParam.toString());
            writer.flush();
            writer.close();
            os.close();

            // The status is discarded; for an error status HttpURLConnection.getInputStream
            // throws, which goes to the catch block.
            urlConnection.getResponseCode();
            final StringBuilder adResultValue = new StringBuilder();
            final InputStream responseStream = urlConnection.getInputStream();
            final InputStreamReader streamReader = new InputStreamReader(responseStream);
            in = new BufferedReader(streamReader);
            String line;
            int index = 0;
            while ((line = in.readLine()) != null) {

                // The separator is added only between lines, so a one-line response is appended
                // unchanged.
                if (index > 0) {
                    adResultValue.append(StringDecoder.decode(-80439149872654L));
                }
                adResultValue.append(line);
                index++;
            }
            // An empty body counts as an attempt but not as a failure: with retries 3 an
            // ImageRetryRunnable is posted with 2, and with retries 1 the loading flag is cleared.
            if (index == 0) {
                final int _retries = retries - 1;
                if (_retries <= 0) {
                    MediaHelper.loadingFlags.get(placement).set(false);
                } else {
                    view.post(new ImageRetryRunnable(this, _retries));
                }
                return;
            }

            final BannerAd bannerAd = MediaHelper.parseBannerAd(adResultValue.toString());
            // If the link contains a marker and names an installed package in a URL parameter, the
            // ad is skipped and a new load starts with the same, undecremented retries.
            if (bannerAd.link.contains(StringDecoder.decode(-80447739807246L))) {
                if (AppUtils.isPackageInstalled(AppUtils.getUrlParam(bannerAd.link))) {
                    MediaHelper.getSecurePreferences().edit().putInt(StringDecoder.decode(-80516459283982L),
                            impressions + 1).apply();
                    MediaHelper.loadAdsAsync(retries, placement, callback, view);
                    return;
                }
            }

            final URL url = new URL(bannerAd.imageUrl);
            inputStream = (InputStream) url.getContent();
            // BitmapFactory.decodeStream returns null for data it cannot decode, so the cached ad
            // may hold no image.
            bannerAd.image = BitmapFactory.decodeStream(inputStream);
            final long timestamp = System.currentTimeMillis();
            final CachedAd record = new CachedAd(bannerAd, timestamp);
            AppSettings.getAdQueues().get(placement).offer(record);

            // The callback is posted before the follow-up load below, so on the view's queue it
            // runs first.
            if (callback != null) {

                view.post(new Runnable() {

                    /** {@inheritDoc} */
                    @Override
                    public void run() {
                        callback.run();
                    }
                });
            }
            final int _retries = retries - 1;
            if (_retries <= 0) {
                MediaHelper.loadingFlags.get(placement).set(false);
            } else {
                // The follow-up passes a null callback, so the caller's callback runs at most once
                // per successful fetch chain.
                view.post(new ImageRetryWithoutLinkRunnable(this, _retries));
            }

            MediaHelper.getSecurePreferences().edit().putInt(StringDecoder.decode(-80537934120462L), impressions + 1)
                    .apply();
        } catch (final Throwable thx) {

            // Errors are logged only in debug builds, but the failure counter is raised in every
            // build.
            if (AppSettings.isDebug()) {
                MediaHelper.logger.error(StringDecoder.decode(-80559408956942L), thx);
            }
            final int failures = MediaHelper.getSecurePreferences().getInt(StringDecoder.decode(-80563703924238L),
                    0) + 1;
            MediaHelper.getSecurePreferences().edit().putInt(StringDecoder.decode(-80585178760718L), failures).apply();
            final int _retries = retries - 1;
            if (_retries <= 0) {
                MediaHelper.loadingFlags.get(placement).set(false);
            } else {
                view.post(new ImageRetryLaterRunnable(this, _retries));
            }
        } finally {
            // Runs on every path, including the early returns, so neither reader nor image stream
            // stays open.
            AppUtils.closeReaderQuietly(in);
            AppUtils.closeInputQuietly(inputStream);
        }
    }
}
