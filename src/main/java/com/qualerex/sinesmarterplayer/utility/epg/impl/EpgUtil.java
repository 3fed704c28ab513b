/*
 * Static helpers for the guide: day labels and clock times formatted with Joda-Time, spaces
 * escaped in logo URLs, and channel logos loaded through one Picasso instance. formatTime reads
 * its pattern from shared preferences on every call and overwrites the static context, preferences
 * and formatter each time. loadLogo builds Picasso on first use and reuses it after that.
 */
package com.qualerex.sinesmarterplayer.utility.epg.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.Target;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;
import com.qualerex.sinesmarterplayer.R;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class EpgUtil {

    private static Context appContext;
    private static SharedPreferences prefs;
    private static DateTimeFormatter timeFormatter;
    private static Picasso picasso;

    public static String formatDayLabel(long date) {
        LocalDate dateTime = new LocalDate(date);
        // Short weekday, then day/month with no zero padding, for example "Mon 5/3" for 5 March in
        // an English locale.
        return dateTime.dayOfWeek().getAsShortText() + " " + dateTime.getDayOfMonth() + "/" + dateTime.getMonthOfYear();
    }

    public static String formatTime(Context context, long time) {
        appContext = context;
        prefs = appContext.getSharedPreferences("timeFormat", Context.MODE_PRIVATE);
        // Falls back to the 24-hour pattern HH:mm when no timeFormat preference is stored.
        String timeFormat = prefs.getString("timeFormat", "HH:mm");
        timeFormatter = DateTimeFormat.forPattern(timeFormat);
        return timeFormatter.print(time);
    }

    public static String encodeSpaces(String replaceUrl) {
        // Only strings that contain a space are rebuilt, and they are trimmed first, so " a b"
        // becomes "a%20b" and the outer spaces are dropped rather than encoded.
        if (!replaceUrl.contains(" ")){
            return replaceUrl;
        }else {
            StringBuilder urlBuilder = new StringBuilder();
            char[] chars = replaceUrl.trim().toCharArray();
            for (char ch : chars) {
                if (ch == ' ') {
                    urlBuilder.append("%20");
                } else {
                    urlBuilder.append(ch);
                }
            }
            return urlBuilder.toString();
        }

    }

    private static void initPicasso(Context context) {
        // Built once, so only the context of the first call is used.
        if (picasso == null) {
            picasso = new Picasso.Builder(context)
                    .downloader(new OkHttpDownloader(new OkHttpClient()))
                    .listener(new Picasso.Listener() {
                        @Override
                        public void onImageLoadFailed(Picasso picasso, Uri picassoUri, Exception e) {
                            Log.e("EPGUtil", String.valueOf(e.getMessage()));
                        }
                    })
                    .build();
        }
    }

    public static void loadLogo(Context context, String logoUrl, int width, int height, Target target) {
        initPicasso(context);
        (logoUrl != null && !logoUrl.equals("")
                ? picasso.load(encodeSpaces(logoUrl)).resize(width, height).placeholder(R.drawable.ic_nologo_image)
                : picasso.load(R.drawable.ic_nologo_image)).into(target);

    }
}
