/*
 * Each download gets its own new thread that streams the response body with OkHttp into the target
 * file in 8 KB chunks. Listener calls go through post to the main looper, so they arrive in the
 * order the worker posted them, and a null listener silences them all. The id from a shared
 * counter tags every event and is returned before any byte arrives.
 */
package b.v;

import android.os.Handler;
import android.os.Looper;

import c.a.a.ListenerAdapter;
import c.a.a.ProgressListener;

import d.n.a.t.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a url to a file on a background thread; the listener hears onStart, onProgress and
 * onFinish on the main thread, and a failure through ListenerAdapter's stop callback.
 */
public final class Downloader {

    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static final AtomicInteger ids = new AtomicInteger();

    /** Starts the download to path (null = FileUtils.toLocalPath(url)) and returns its id. */
    public static int download(final String url, String path, final ProgressListener listener) {
        // Atomic, so two threads never get the same id; the first id is 1.
        final int id = ids.incrementAndGet();
        final String target = path != null ? path : FileUtils.toLocalPath(url);
        new Thread(() -> {
            long current = 0, total = 0;
            try (Response resp = client.newCall(new Request.Builder().url(url).build()).execute()) {
                ResponseBody body = resp.body();
                if (!resp.isSuccessful() || body == null) throw new IOException("HTTP " + resp.code());
                // An unknown length of -1 becomes 0, which keeps progress at 0.
                total = Math.max(body.contentLength(), 0);
                final long size = total;
                post(listener, l -> l.onStart(id, size, 0, 0));
                File file = new File(target);
                if (file.getParentFile() != null) file.getParentFile().mkdirs();
                long begin = System.currentTimeMillis();
                int last = -1;
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) != -1; ) {
                        out.write(buf, 0, n);
                        current += n;
                        final int progress = size > 0 ? (int) (current * 100 / size) : 0;
                        // Posts only when the whole percent changes; last starts at -1, so a first
                        // chunk of 8,192 of 1,000,000 bytes still posts 0.
                        if (progress == last) continue;
                        last = progress;
                        final long done = current;
                        // Bytes per second, e.g. 500,000 bytes after 2,000 ms gives 250,000;
                        // elapsed time is held to at least 1 ms.
                        final long speed = done * 1000 / Math.max(1, System.currentTimeMillis() - begin);
                        post(listener, l -> l.onProgress(id, speed, done, size, progress));
                    }
                }
                post(listener, l -> l.onFinish(id, target));
            } catch (IOException | RuntimeException e) {
                // Removes whatever is at target, a partly written file included.
                new File(target).delete();
                final long done = current, size = total;
                // Passes id, bytes reached and size to an adapter wrapped around the listener.
                post(listener, l -> new ListenerAdapter(l).b(id, done, size));
            }
        }, "download-" + id).start();
        return id;
    }

    private interface Event {
        void run(ProgressListener l);
    }

    private static void post(ProgressListener listener, Event call) {
        if (listener != null) main.post(() -> call.run(listener));
    }
}
