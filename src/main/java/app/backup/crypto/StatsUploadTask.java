/*
 * Uploads a batch of AdRecord entries as one JSON array, adding the stored consent string, the SIM
 * country, a day value and the package name to each entry. If preferences hold neither a consent
 * string nor a flag marking consent as not required, it starts a consent prompt and returns.
 * StatsConsentCallback then hands the same records to MediaHelper.processInBackground. Otherwise
 * it posts the array and runs onUploaded only on a 2xx status. Any exception ends the attempt
 * quietly, so onUploaded is not run.
 */
package app.backup.crypto;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import app.consent.ConsentManager;
import model.AdRecord;
import settings.AppSettings;
import strings.StringDecoder;

/**
 * <p>Utility, runnable class that uploads the given ad records, together
 * with consent data, to the remote server.
 */
class StatsUploadTask implements Runnable {

    /** The data. */
    final Collection<AdRecord> records;

    /** The on uploaded. */
    final Runnable onUploaded;

    /**
     * records is iterated once per upload; onUploaded runs on this thread only after the server
     * responds with a success status.
     */
    StatsUploadTask(final Collection<AdRecord> records, final Runnable onUploaded) {
        super();

        this.records = records;
        this.onUploaded = onUploaded;
    }

    /** {@inheritDoc} */
    @Override
    public void run() {
        try {

            // These same default preferences are handed to StatsConsentCallback, which writes its
            // consent flags into them.
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AppSettings.getContext());
            final String consentString = prefs.getString(StringDecoder.decode(-91133618439694L), null);
            boolean isNotRequired = prefs.getBoolean(StringDecoder.decode(-91155093276174L), false);
            // The prompt is needed only when both values are missing; either one is enough to
            // upload directly.
            if (consentString == null && !isNotRequired) {

                final ConsentManager consentManager;
                consentManager = ConsentManager.from(AppSettings.getContext()).build();
                consentManager.requestConsent(new StatsConsentCallback(this, consentManager, prefs));
                return;
            }

            final String requestLocation = AppUtils.getSimCountry();
            // Defaults to -1 when no date is stored. The formatted date must consist of digits
            // only, or Long.valueOf throws NumberFormatException and the upload is abandoned in
            // the catch block.
            final long prevDate = prefs.getLong(StringDecoder.decode(-91189453014542L), -1);
            final Long dayMilli = Long.valueOf(new SimpleDateFormat(StringDecoder.decode(-91215222818318L)).format(new Date(prevDate)));
            final String pkgName = AppSettings.getContext().getPackageName();
            final JSONArray jsonArray = new JSONArray();
            int index = 0;
            // An empty collection still posts an empty array; extra and the consent string are
            // added only when non-null.
            for (final AdRecord record : records) {

                final JSONObject jsonObject = new JSONObject();

                jsonObject.put(StringDecoder.decode(-91253877523982L), record.id);
                if (record.extra != null) {
                    jsonObject.put(StringDecoder.decode(-91283942295054L), record.extra);
                }
                if (consentString != null) {

                    jsonObject.put(StringDecoder.decode(-91326891968014L), consentString);
                }
                jsonObject.put(StringDecoder.decode(-91365546673678L), requestLocation);
                jsonObject.put(StringDecoder.decode(-91399906412046L), dayMilli);
                jsonObject.put(StringDecoder.decode(-91485805757966L), pkgName);
                jsonObject.put(StringDecoder.decode(-91537345365518L), record.kind);
                jsonObject.put(StringDecoder.decode(-91623244711438L), record.timestamp);

                // index follows insertion order, so put(index, …) behaves like an append.
                jsonArray.put(index, jsonObject);
                index++;
            }

            final String url = String.format(Locale.ENGLISH, StringDecoder.decode(-91687669220878L),
                    StringDecoder.decode(-91756388697614L));
            final URL serverUrl = new URL(url);
            final HttpURLConnection urlConnection = (HttpURLConnection) serverUrl.openConnection();
            urlConnection.setReadTimeout(9999);
            urlConnection.setConnectTimeout(18000);
            urlConnection.setRequestMethod(StringDecoder.decode(-91859467912718L));
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setRequestProperty(StringDecoder.decode(-91880942749198L),
                    StringDecoder.decode(-91936777324046L));
            urlConnection.setRequestProperty(StringDecoder.decode(-92009791768078L),
                    StringDecoder.decode(-92039856539150L));
            // The body is written and closed before the status is requested, because asking for
            // the status sends the request.
            OutputStream os = urlConnection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, StringDecoder.decode(-92112870983182L)));
            writer.write(jsonArray.toString());
            writer.flush();
            writer.close();
            os.close();

            // onUploaded runs only for a success status, so records that the server rejects are
            // not treated as uploaded.
            if (urlConnection.getResponseCode() / 100 == 2) {
                // Integer division makes any status from 200 to 299 qualify, e.g. 204 gives 2
                // while 302 gives 3 and is skipped.
                onUploaded.run();
            }
        } catch (final Exception e) {
            // Failures are logged only in debug builds, and onUploaded is not run.
            if (AppSettings.isDebug()) {

                MediaHelper.logger.warn(StringDecoder.decode(-92138640786958L), e);
            }
        }
    }
}
