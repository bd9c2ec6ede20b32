/*
 * Unrelated static helpers share this class, and only the keep-screen-on pair holds state: a weak
 * reference to the activity whose window flag is set. uriToFile turns a picked document into a
 * local file that readKnowledgeFromCSV can read, where each line becomes one card item. Date text
 * uses the default locale and time zone.
 */
package com.evlara.tiku.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.WindowManager;

import androidx.core.content.FileProvider;

import com.evlara.tiku.model.WordCard;
import com.evlara.tiku.model.WordItem;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Static helpers: screen sizes, package info, dates, files, CSV card import, installer.
 */
public class Utils {

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    // The activity whose window is kept on (keep-screen-on while an exam is shown).
    private static WeakReference<Activity> wakeActivity;

    public static int getScreenWidth(Context ctx) {
        return ctx.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dp2px(Context ctx, float dp) {
        // Adding 0.5 before truncating rounds to nearest: 6 dp at density 2.75 is 16.5, giving 17
        // px.
        return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void deleteDir(String path) {
        delete(new File(path));
    }

    /**
     * Children go first because a folder must be empty to delete; listFiles is null for plain
     * files and missing paths, which ends the recursion.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) delete(child);
        }
        file.delete();
    }

    private static PackageInfo packageInfo(Context ctx) {
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
        } catch (Exception e) {
            // Any lookup failure becomes null, which the callers turn into 0 or "".
            return null;
        }
    }

    /** Installed versionCode, 0 when unknown. */
    @SuppressWarnings("deprecation")
    public static int packageCode(Context ctx) {
        PackageInfo info = packageInfo(ctx);
        return info == null ? 0 : info.versionCode;
    }

    /** Installed version name (shown as 当前版本), "" when unknown. */
    public static String versionName(Context ctx) {
        PackageInfo info = packageInfo(ctx);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text.trim()).matches();
    }

    /**
     * A file Uri is returned as its file; any other Uri is copied into the cache dir under its
     * display name.
     */
    public static File uriToFile(Context ctx, Uri uri) {
        // file Uris are used in place without copying.
        if ("file".equals(uri.getScheme()) && uri.getPath() != null) {
            return new File(uri.getPath());
        }
        String name = null;
        try (Cursor cursor = ctx.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) name = cursor.getString(0);
        } catch (Exception ignored) {
        }
        // Falls back to the Uri's last segment, then to "file", when the provider gives no name.
        if (name == null || name.isEmpty()) name = uri.getLastPathSegment();
        if (name == null || name.isEmpty()) name = "file";
        // A fresh folder per copy keeps the picked file's own name (a CSV's name is its card set's title).
        File dir = new File(ctx.getCacheDir(), String.valueOf(System.currentTimeMillis()));
        dir.mkdirs();
        // Slashes become underscores so the name stays one file inside dir, e.g. a/b.csv becomes
        // a_b.csv.
        File out = new File(dir, name.replaceAll("[/\\\\]", "_"));
        try (InputStream in = ctx.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            int n;
            while (in != null && (n = in.read(buf)) > 0) os.write(buf, 0, n);
        } catch (Exception e) {
            // A failed copy is only logged; out is still returned and may be empty or partial.
            e.printStackTrace();
        }
        return out;
    }

    /** Keeps the screen on while the activity's window is shown. */
    public static void acquireWakeLock(Activity activity) {
        // Clears the flag on the previous activity, so one window at a time stays on.
        releaseWakeLock();
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        wakeActivity = new WeakReference<>(activity);
    }

    public static void releaseWakeLock() {
        Activity activity = wakeActivity == null ? null : wakeActivity.get();
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        wakeActivity = null;
    }

    /** 刚刚 / N分钟前 / N小时前 / N天前 (under a week) / the date. Seconds are taken as well as ms. */
    public static String getNewChatTime(long time) {
        // Values below 100,000,000,000 count as seconds: 1,700,000,000 becomes 1,700,000,000,000
        // ms.
        if (time > 0 && time < 100000000000L) time *= 1000;
        // A future time gives diff 0 and so 刚刚.
        long diff = Math.max(0, System.currentTimeMillis() - time);
        long minute = 60 * 1000L, hour = 60 * minute, day = 24 * hour;
        if (diff < minute) return "刚刚";
        if (diff < hour) return diff / minute + "分钟前";
        if (diff < day) return diff / hour + "小时前";
        // Integer division floors: 90 minutes gives 1小时前, 6.9 days gives 6天前, and 7 days or more
        // gives the date.
        if (diff < 7 * day) return diff / day + "天前";
        return fmtYMD(time);
    }

    public static String fmtYMDNow() {
        return fmtYMD(System.currentTimeMillis());
    }

    public static String fmtYMD(long time) {
        // A new formatter per call, so no SimpleDateFormat is shared between threads.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(time));
    }

    /** Day key such as 20240315, the same as TimeMemory.getYYMMDD(). */
    public static String generateYYMMDD() {
        return generateYYMMDD(System.currentTimeMillis());
    }

    public static String generateYYMMDD(long time) {
        return new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date(time));
    }

    /**
     * Every non-empty line of the file becomes one card item; null when the file can't be read or
     * has no line.
     */
    public static WordCard readKnowledgeFromCSV(File file) {
        List<WordItem> items = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Strips a byte order mark, which a UTF-8 file may carry on its first line, before
                // trimming.
                line = line.replace("\uFEFF", "").trim();
                if (line.isEmpty()) continue;
                WordItem item = new WordItem(UUID.randomUUID().toString(), line);
                // Blank lines are skipped before indexing, so lines a, blank, b give indexes 0 and
                // 1.
                item.index = items.size();
                items.add(item);
            }
        } catch (Exception e) {
            // Any read error discards the lines gathered so far.
            return null;
        }
        if (items.isEmpty()) return null;
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        long now = System.currentTimeMillis();
        WordCard card = new WordCard();
        // Appending the ms time gives the same file, imported twice, two different uuids.
        card.uuid = name + "_" + now;
        // Drops only the last extension: words.v2.csv gives words.v2, while .csv, with its dot at
        // 0, stays whole.
        card.title = dot > 0 ? name.substring(0, dot) : name;
        card.createdAt = now;
        card.updateAt = now;
        card.total = items.size();
        card.content = items;
        card.json = new Gson().toJson(items);
        return card;
    }

    /** Hands the downloaded package to the system installer. */
    public static void installApk(Context ctx, String path) {
        if (ctx == null || path == null) return;
        File file = new File(path);
        Uri uri;
        try {
            // getUriForFile throws IllegalArgumentException for a file outside the provider's
            // configured paths; the plain file Uri is then the fallback.
            uri = FileProvider.getUriForFile(ctx, "com.evlara.tiku.fileprovider", file);
        } catch (IllegalArgumentException e) {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open a content Uri; NEW_TASK allows starting from a
        // non-Activity context.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }
}
