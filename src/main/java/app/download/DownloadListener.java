package app.download;

/**
 * Told how a DownloadTask ended: 2 = all files arrived, 3 = cancelled, 4 = network error.
 */
public interface DownloadListener {
    void onDownloadFinished(int resultCode);
}
