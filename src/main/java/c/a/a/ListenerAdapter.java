/*
 * Turns a raw byte count into a whole percentage and passes it to a ProgressListener; startTime
 * records when the adapter was built.
 */
package c.a.a;

import d.n.a.k_2;

public class ListenerAdapter extends k_2 {

    public ProgressListener listener;
    public long startTime;

    public ListenerAdapter(ProgressListener listener) {
        this.listener = listener;
        this.startTime = System.currentTimeMillis();
    }

    public void b(int id, long current, long totalBytes) {
        // The percentage is truncated, so 50 of 200 bytes gives 25; a zero total gives 0 instead
        // of dividing by zero.
        int progress = totalBytes != 0 ? (int) (((float) current / totalBytes) * 100) : 0;
        if (listener != null) {
            // The event goes out through onStop, with totalBytes placed before current, the
            // reverse of the order this method receives them in.
            listener.onStop(id, totalBytes, current, progress);
        }
    }

}
