/*
 * Stand-in for pdfviewpager's DownloadFile (not served here): the listener RemotePDFViewPager reports its
 * download to, on the main thread.
 */
package es.voghdev.pdfviewpager.library.remote;

public interface DownloadFile {
    interface Listener {
        void onSuccess(String url, String destinationPath);

        void onFailure(Exception e);

        /** Bytes received so far, and the total (-1 when the server doesn't say). */
        void onProgressUpdate(int progress, int total);
    }
}
