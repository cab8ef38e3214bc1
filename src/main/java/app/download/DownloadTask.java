/*
 * Fetches a list of URLs one after another on a background thread and writes each one into folder
 * plus the last path segment of its URL. A horizontal progress dialog shows the percentage of the
 * current file. onPreExecute builds and shows the dialog, doInBackground copies the files and
 * publishes progress, and then onPostExecute or onCancelled dismisses the dialog. Either one
 * reports a result code to the activity, which is cast to DownloadListener. The first non-200
 * response or IOException ends the whole run with 4, and the URLs after it are not requested.
 */
package app.download;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads each given URL into folder + the URL's file name, showing a progress dialog.
 * The activity must be a DownloadListener; it is told 2 (done), 3 (cancelled) or 4 (network
 * error).
 */
public class DownloadTask extends AsyncTask<String, Integer, Integer> {
    public Activity activity;
    public String folder;
    public String message;
    public ProgressDialog progressDialog;

    public DownloadTask(Activity activity, String folder, String message) {
        this.activity = activity;
        this.folder = folder;
        this.message = message;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage(message);
        // Cancelling the dialog cancels the download
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // cancel(true) interrupts the worker and makes AsyncTask call onCancelled instead
                // of onPostExecute, so the listener is told 3.
                cancel(true);
            }
        });
        progressDialog.show();
    }

    @Override
    protected Integer doInBackground(String... urls) {
        for (String url : urls) {
            // An empty URL stands for a file that is already there
            if (url.length() == 0) {
                continue;
            }
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return 4;
                }
                // getContentLength gives -1 when the server sends no length, and progress is then
                // not published rather than divided by it.
                long length = connection.getContentLength();
                try (InputStream in = connection.getInputStream();
                     OutputStream out = new FileOutputStream(folder + url.substring(url.lastIndexOf('/') + 1))) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int n;
                    // isCancelled is checked after each read of up to 8192 bytes, so the copy
                    // stops soon after the dialog is cancelled; the partly written file stays
                    // where it is.
                    while ((n = in.read(buffer)) != -1 && !isCancelled()) {
                        out.write(buffer, 0, n);
                        done += n;
                        if (length > 0) {
                            // done * 100 is computed in long, so large files do not overflow
                            // before the division; 4096 of 16384 bytes gives 25.
                            publishProgress((int) (done * 100 / length));
                        }
                    }
                }
            } catch (IOException e) {
                return 4;
            }
        }
        return 2;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        progressDialog.setProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Integer result) {
        progressDialog.dismiss();
        ((DownloadListener) activity).onDownloadFinished(result);
    }

    @Override
    protected void onCancelled(Integer result) {
        progressDialog.dismiss();
        ((DownloadListener) activity).onDownloadFinished(3);
    }
}
