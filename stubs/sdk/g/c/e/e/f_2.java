// Stand-in for the app's copy of the okhttplib OkHttp wrapper (kept only under its R8 names g.c.e.*, no artifact):
// g.c.e.e.f_2 is the progress callback of a download. Both methods are called on the main thread.
package g.c.e.e;

public abstract class f_2 {

    /**
     * Progress of a download.
     *
     * @param percent         0..100
     * @param bytesDownloaded bytes of the file saved so far
     * @param totalBytes      full size of the file, -1 when the server does not say
     * @param done            true once the whole file is saved
     */
    public void a(float percent, long bytesDownloaded, long totalBytes, boolean done) {
    }

    /**
     * End of a download (finished, paused, cancelled or failed): see {@link g.c.e.a#n()} and {@link g.c.e.a#j()}.
     *
     * @param filePath the saved file when successful, else the reason
     */
    public void d(String filePath, g.c.e.a info) {
    }
}
