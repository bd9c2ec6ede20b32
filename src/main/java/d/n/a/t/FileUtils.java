package d.n.a.t;

import android.net.Uri;

import com.evlara.tiku.ui.App;

import java.io.File;

/** File locations of the download engine. */
public final class FileUtils {

    /** The file a url downloads to: its last path segment, in the app's external cache dir. */
    public static String toLocalPath(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        if (name == null || name.isEmpty()) name = "download_" + Integer.toHexString(url.hashCode());
        File dir = App.ctx.getExternalCacheDir();
        if (dir == null) dir = App.ctx.getCacheDir();
        return new File(dir, name).getAbsolutePath();
    }
}
