/*
 * Static helpers shared across the app: they turn XMLTV timestamps and saved EPG shift strings
 * into millisecond values, build Retrofit clients from server URLs saved in SharedPreferences, and
 * launch the matching player activity with its intent extras. They also handle locale, date, time
 * and layout-width formatting. getEpgShift reads the saved shift and parseEpgShift converts it.
 * isNowInRange then compares a programme window, such as one built by parseXmltvTime, against
 * device time plus that shift. The only state is one static field, which getEpgShift overwrites on
 * every call.
 */
package com.qualerex.sinesmarterplayer.utility;

import okhttp3.OkHttpClient;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import retrofit2.Retrofit;

import com.qualerex.sinesmarterplayer.SharedPrefs;
import com.qualerex.sinesmarterplayer.ijkplayer.activities.MxPlayerLiveStreamsActivity;
import com.qualerex.sinesmarterplayer.ijkplayer.activities.NSTIJKPlayerEPGActivity;
import com.qualerex.sinesmarterplayer.ijkplayer.activities.NSTIJKPlayerSeriesActivity;
import com.qualerex.sinesmarterplayer.ijkplayer.activities.NSTIJKPlayerVODActivity;
import com.qualerex.sinesmarterplayer.ijkplayer.activities.VLCPlayerLiveStreamsActivity;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.joda.time.LocalDateTime;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

public class AppUtils {
    /**
     * Holds the preferences object last loaded by getEpgShift; each call reassigns it before
     * reading, so no value carries over between calls.
     */
    private static SharedPreferences preferences;

    /**
     * Decodes with Android Base64 default flags and reads the bytes as UTF-8; on API levels below
     * 19 it returns an empty string without using the decoded bytes. Malformed input makes
     * Base64.decode throw IllegalArgumentException, which is not caught here.
     */
    public static String decodeBase64(String str) {
        byte[] data = Base64.decode(str, 0);
        return Build.VERSION.SDK_INT >= 19 ? new String(data, StandardCharsets.UTF_8) : "";
    }

    // XMLTV time "yyyyMMddHHmmss +HHMM", returned as UTC millis
    public static long parseXmltvTime(String time) {
        // A null time gives 0, the same value returned when parsing fails, so callers cannot tell
        // the two apart.
        if (time == null) {
            return 0;
        }

        try {
            int offsetMin = 0;
            // Offset hours come from the characters up to index 17. A '+' at index 15 is skipped,
            // while a '-' stays in the substring so parseInt yields a negative hour count. For a
            // suffix of +0200, "02" gives 120 minutes; for -0530, "-05" gives -300.
            if (time.length() >= 18) {
                offsetMin = Integer.parseInt(time.substring(time.charAt(15) == '+' ? 16 : 15, 18)) * 60;
            }
            // Everything from index 18 is read as offset minutes and given the sign found at index
            // 15, so -0530 adds -30 for a total of -330 minutes.
            if (time.length() >= 19) {
                int minutes = Integer.parseInt(time.substring(18));
                offsetMin += time.charAt(15) == '-' ? -minutes : minutes;
            }

            // The first 14 characters are read as if they were UTC, then the offset is subtracted
            // to get true UTC millis: a clock part of 12:00:00 with +0200 becomes 10:00:00 UTC. A
            // new formatter is built on each call rather than sharing a SimpleDateFormat, which is
            // not thread-safe.
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            long result = format.parse(time.substring(0, 14)).getTime();
            result -= offsetMin * 60 * 1000;
            return result;
        } catch (Throwable ex) {
            // Any failure, including a string too short for the date or a non-numeric offset, is
            // logged and falls through to return 0.
            Log.e("XMLTVReader", "Exception", ex);
        }

        return 0;
    }

    /**
     * Inclusive check that the current time plus the saved EPG shift lies between startTime and
     * endTime in millis; a null context always yields false.
     */
    public static boolean isNowInRange(long startTime, long endTime, Context context) {
        if (context != null) {
            // The user's shift is added to the current epoch millis rather than subtracted from
            // the programme times.
            long now = LocalDateTime.now().toDateTime().getMillis() + AppUtils.getEpgShift(context);
            if (startTime <= now && endTime >= now) {
                return true;
            }
        }

        return false;
    }

    /**
     * Reads selectedEPGShift from the loginPrefs file and converts it with parseEpgShift; a
     * missing key reads as "" and yields 0, as does a null context.
     */
    public static long getEpgShift(Context activity) {
        if (activity != null) {
            preferences = activity.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
            if (preferences != null) {
                String loginEpgShift = preferences.getString("selectedEPGShift", "");
                return AppUtils.parseEpgShift(loginEpgShift);
            }
        }

        return 0;
    }

    // shift such as "+2" or "-3" hours, in milliseconds
    public static int parseEpgShift(String epgShiftString) {
        int result = 0;
        // Null or empty input yields 0. The sign is found with contains, and the segment after the
        // first sign is parsed. "+2" splits into "" and "2", giving 7,200,000 ms; "-3" gives
        // -10,800,000 ms; "2" with no sign gives 0. A non-numeric segment throws
        // NumberFormatException.
        if ((epgShiftString != null) && (!epgShiftString.isEmpty())) {
            if (epgShiftString.contains("+")) {
                result = Integer.parseInt(epgShiftString.split("\\+")[1]);
            } else if (epgShiftString.contains("-")) {
                result = -Integer.parseInt(epgShiftString.split("\\-")[1]);
            } else {
                return 0;
            }
            result = result * 60 * 60 * 1000;
        }

        return result;
    }

    /**
     * Builds a Gson-backed Retrofit for the saved login server URL, with 60-second timeouts and no
     * retry on connection failure. Any exception during building returns null, as does a null
     * context. No call adapter is added, so only interface methods that return Call work with this
     * instance.
     */
    public static Retrofit createRetrofit(Context context) {
        if (context != null) {
            try {
                String url = SharedPrefs.getLoginServerUrl(context).toLowerCase();
                Log.e("URl from Back", ">>>>>>>>" + url);

                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    url = "http://" + url;
                }
                if (!url.endsWith("/")) {
                    url += "/";
                }
                // The normalised URL is stored in AppFlags.serverUrl before the client is built,
                // so it is set even if building then fails.
                AppFlags.serverUrl = url;
                OkHttpClient client;
                client = new OkHttpClient.Builder()
                        .connectTimeout(60L, TimeUnit.SECONDS)
                        .writeTimeout(60L, TimeUnit.SECONDS)
                        .readTimeout(60L, TimeUnit.SECONDS)
                        .retryOnConnectionFailure(false).build();
                return new Retrofit.Builder()
                        .baseUrl(url)
                        .client(client)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
            } catch (Exception ex) {
                return null;
            }
        }

        return null;
    }

    /**
     * Normalises the URL the same way as createRetrofit, but reads serverUrlMAG from the
     * loginPrefsserverurl file and keeps the URL's case. It uses 600-second timeouts and parses
     * responses with the Simple XML converter instead of Gson.
     */
    public static Retrofit createMagRetrofit(Context context) {
        if (context != null) {
            try {
                SharedPreferences preferences = context.getSharedPreferences("loginPrefsserverurl", Context.MODE_PRIVATE);
                String magUrl = preferences.getString("serverUrlMAG", "");
                if (!magUrl.startsWith("http://") && !magUrl.startsWith("https://")) {
                    magUrl = "http://" + magUrl;
                }
                if (!magUrl.endsWith("/")) {
                    magUrl += "/";
                }
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(600L, TimeUnit.SECONDS)
                        .writeTimeout(600L, TimeUnit.SECONDS)
                        .readTimeout(600L, TimeUnit.SECONDS)
                        .build();
                return new Retrofit.Builder()
                        .baseUrl(magUrl)
                        .client(client)
                        .addConverterFactory(SimpleXmlConverterFactory.create())
                        .build();
            } catch (Exception ex) {
                return null;
            }
        }

        return null;
    }

    /**
     * Shows a short toast only for a non-null context and a non-empty message.
     */
    public static void showToast(Context context, String message) {
        if (context != null && message != "" && !message.isEmpty())
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Picks the live player from playerPlaySettings. "vlcplayer" and "mxplayer" select their own
     * activities. Any other value opens NSTIJKPlayerEPGActivity with a fuller set of extras and
     * returns early. A null playerPlaySettings throws NullPointerException.
     */
    public static void openLiveStream(Context activity, String playerPlaySettings, int streamId, String streamType, String pos, String mediaTitle, String epgChannelId, String epgChannelLogo, int categoryId) {
        if (activity != null) {
            Intent playerIntent;

            if (playerPlaySettings.equals("vlcplayer")) {
                playerIntent = new Intent(activity, VLCPlayerLiveStreamsActivity.class);
            } else if (playerPlaySettings.equals("mxplayer")) {
                playerIntent = new Intent(activity, MxPlayerLiveStreamsActivity.class);
            } else {
                playerIntent = new Intent(activity, NSTIJKPlayerEPGActivity.class);

                playerIntent.putExtra("OPENED_STREAM_ID", streamId);
                playerIntent.putExtra("STREAM_TYPE", streamType);
                // An empty pos maps to VIDEO_NUM -1, and any other non-numeric value throws
                // NumberFormatException. A null title, channel id or logo is sent as an empty
                // string, so these extras are never null.
                playerIntent.putExtra("VIDEO_NUM", (!pos.equals("") ? Integer.parseInt(pos) : -1));
                if (mediaTitle != null)
                    playerIntent.putExtra("VIDEO_TITLE", mediaTitle);
                else playerIntent.putExtra("VIDEO_TITLE", "");
                if (epgChannelId != null)
                    playerIntent.putExtra("EPG_CHANNEL_ID", epgChannelId);
                else playerIntent.putExtra("EPG_CHANNEL_ID", "");
                if (epgChannelLogo != null)
                    playerIntent.putExtra("EPG_CHANNEL_LOGO", epgChannelLogo);
                else playerIntent.putExtra("EPG_CHANNEL_LOGO", "");
                playerIntent.putExtra("OPENED_CAT_ID", categoryId);
                activity.startActivity(playerIntent);
                return;
            }

            // Only the VLC and MX branches reach here; they get blank start and stop times and no
            // position, title or category.
            playerIntent.putExtra("OPENED_STREAM_ID", streamId);
            playerIntent.putExtra("STREAM_START_TIME", "");
            playerIntent.putExtra("STREAM_STOP_TIME", "");
            playerIntent.putExtra("STREAM_TYPE", streamType);
            activity.startActivity(playerIntent);
        }
    }

    /**
     * Opens the VOD player after stripping double quotes from streamId; pos must parse as an int
     * or NumberFormatException is thrown. FLAG_ACTIVITY_NEW_TASK lets the activity start from a
     * non-Activity context such as the application context.
     */
    public static void openVod(Context activity, String streamId, String streamType, String extension, String pos, String title, String categoryId) {
        if (activity != null) {
            Intent playerIntent;
            playerIntent = new Intent(activity, NSTIJKPlayerVODActivity.class);
            playerIntent.putExtra("OPENED_STREAM_ID", streamId.replace("\"", ""));
            playerIntent.putExtra("STREAM_TYPE", streamType);
            playerIntent.putExtra("VIDEO_NUM", Integer.parseInt(pos));
            playerIntent.putExtra("VIDEO_TITLE", title);
            playerIntent.putExtra("CONTAINER_EXTENSION", extension);
            playerIntent.putExtra("OPENED_CAT_ID", categoryId);
            playerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(playerIntent);
        }
    }

    /**
     * Same as openVod but targets the series player and sends no category id.
     */
    public static void openSeries(Context activity, String streamId, String streamType, String extension, String pos, String title) {
        if (activity != null) {
            Intent playerIntent;
            playerIntent = new Intent(activity, NSTIJKPlayerSeriesActivity.class);
            playerIntent.putExtra("OPENED_STREAM_ID", streamId.replace("\"", ""));
            playerIntent.putExtra("STREAM_TYPE", streamType);
            playerIntent.putExtra("VIDEO_NUM", Integer.parseInt(pos));
            playerIntent.putExtra("VIDEO_TITLE", title);
            playerIntent.putExtra("CONTAINER_EXTENSION", extension);
            playerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(playerIntent);
        }
    }

    /**
     * Formats the current local time as the full weekday name and 24-hour time, such as "Monday,
     * 14:05", using US English names.
     */
    public static String getCurrentDayTime() {
        Date today = Calendar.getInstance().getTime();
        SimpleDateFormat formatter = new SimpleDateFormat("EEEE, HH:mm", Locale.US);
        return formatter.format(today);
    }

    /**
     * Returns -1 for null or non-numeric text, since Integer.parseInt throws NumberFormatException
     * for both.
     */
    public static int parseIntOrMinusOne(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException ignored) {
            return -1;
        }
    }

    /**
     * Same as parseIntOrMinusOne but falls back to 0.
     */
    public static int parseIntOrZero(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException ignored) {
            return 0;
        }
    }

    /**
     * Maps a language display name to its two-letter code, with any unmatched name falling back to
     * "en". A null newLocale throws before the context is checked.
     */
    public static void setLocale(Context activity, String newLocale) {
        if (newLocale.equals("English")) {
            newLocale = "en";
        } else if (newLocale.equals("French")) {
            newLocale = "fr";
        } else if (newLocale.equals("Arabic")) {
            newLocale = "ar";
        } else if (newLocale.equals("Spanish")) {
            newLocale = "es";
        } else if (newLocale.equals("Croatian")) {
            newLocale = "hr";
        } else if (newLocale.equals("Turkish")) {
            newLocale = "tr";
        } else if (newLocale.equals("Portuguese")) {
            newLocale = "pt";
        } else if (newLocale.equals("Polish")) {
            newLocale = "pl";
        } else if (newLocale.equals("German")) {
            newLocale = "de";
        } else {
            newLocale = "en";
        }
        // The locale becomes the process default and is pushed into both the given context's
        // resources and the application's resources, so strings loaded through either use the new
        // language.
        if (activity != null) {
            Resources res = activity.getResources();
            Resources resApp = activity.getApplicationContext().getResources();
            Locale locale = new Locale(newLocale);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            res.updateConfiguration(config, res.getDisplayMetrics());
            resApp.updateConfiguration(config, res.getDisplayMetrics());
            Configuration configuration = res.getConfiguration();
            configuration.setLocale(locale);
            activity.getApplicationContext().createConfigurationContext(configuration);
            activity.createConfigurationContext(configuration);
        }
    }

    /**
     * Counts grid columns at 180 dp each. Width in pixels over density gives the dp width: 1080 px
     * at density 3 is 360 dp, which gives 2 columns. Widths under 180 dp give 0.
     */
    public static int getColumnCount(Context activity) {
        Resources resources = activity.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float ratio = metrics.widthPixels / metrics.density;
        return (int) (ratio / 180f);
    }

    /**
     * Reparses text in the "EEE MMM dd HH:mm:ss z yyyy" form with US names. It outputs the full
     * month name, day and year with a leading space and no space after the comma, in the default
     * locale. Unparseable text returns "".
     */
    public static String formatDate(String inputDateString) {
        SimpleDateFormat inputDateFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.US);
        Date date;
        try {
            date = inputDateFormat.parse(inputDateString);
            SimpleDateFormat outputDateFormat = new SimpleDateFormat(" MMMM dd,yyyy");
            return outputDateFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static int getDaysInWeek() {
        return 7;
    }

    /**
     * Formats the current time with the pattern saved under timeFormat, defaulting to "HH:mm". A
     * null context, or an invalid saved pattern that makes SimpleDateFormat throw, returns "".
     */
    public static String formatCurrentTime(Context context) {
        if (context != null) {
            try {
                SharedPreferences sharedPreferences = context.getSharedPreferences("timeFormat", Context.MODE_PRIVATE);

                String timeFormat = sharedPreferences.getString("timeFormat", "HH:mm");
                return new SimpleDateFormat(timeFormat, Locale.US).format(new Date());
            } catch (Exception ex) {
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * Replaces only spaces with %20; other reserved characters pass through unchanged.
     */
    public static String encodeSpaces(String name) {
        return name.replaceAll(" ", "%20");
    }

    /**
     * Re-applies the language name saved under selected_language and does nothing when none is
     * saved; context must be non-null.
     */
    public static void applySavedLanguage(Context context) {

        String lngName=context.getSharedPreferences("selected_language", Context.MODE_PRIVATE).getString("selected_language", "");
        if(!lngName.equals("")) {
            AppUtils.setLocale(context, lngName);
        }
    }
}
