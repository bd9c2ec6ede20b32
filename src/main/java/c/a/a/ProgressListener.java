/*
 * Base callback class whose start, progress, finish, stop and wait hooks do nothing, so subclasses
 * override only the events they care about.
 */
package c.a.a;

public class ProgressListener {

    public void onStart(int id, long totalBytes, long current, int progress) {
    }

    public void onProgress(int id, long speedPerSecond, long current, long totalBytes, int progress) {
    }

    public void onFinish(int id, String path) {
    }

    public void onStop(int id, long totalBytes, long current, int progress) {

    }

    public void onWait(int id) {

    }

}
