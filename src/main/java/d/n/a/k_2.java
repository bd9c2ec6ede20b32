package d.n.a;

/**
 * Listener base of the download engine: b is called when a transfer stops before it finishes,
 * with the bytes received so far and the total size (0 when unknown).
 */
public class k_2 {

    public void b(int id, long current, long totalBytes) {
    }
}
