package app.download;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads each given URL into folder + the URL's file name, showing a progress dialog.
 * The activity must be a DownloadListener; it is told 2 (done), 3 (cancelled) or 4 (network
 * error).
 */
public class DownloadTask extends AsyncTask<String, Integer, Integer> {
    public static final int RESULT_DONE = 2;
    public static final int RESULT_CANCELLED = 3;
    public static final int RESULT_NETWORK_ERROR = 4;
    public static final int TIMEOUT_MS = 15000;

    public Activity activity;
    public DownloadListener listener;
    public String folder;
    public String message;
    public ProgressDialog progressDialog;

    public DownloadTask(Activity activity, String folder, String message) {
        this.activity = activity;
        this.listener = (DownloadListener) activity;
        this.folder = folder;
        this.message = message;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage(message);
        progressDialog.setMax(100);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        // Cancelling the dialog cancels the download
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancel(true);
            }
        });
        progressDialog.show();
    }

    @Override
    protected Integer doInBackground(String... urls) {
        for (String u : urls) {
            if (isCancelled()) {
                return RESULT_CANCELLED;
            }
            // An empty URL stands for a file that is already there
            if (u == null || u.trim().length() == 0) {
                continue;
            }
            u = u.trim();
            File target = new File(folder + u.substring(u.lastIndexOf('/') + 1));
            boolean complete = false;
            try {
                complete = fetch(u, target);
            } catch (IOException e) {
                return RESULT_NETWORK_ERROR;
            } finally {
                // A partial file would later pass for a downloaded one
                if (!complete) {
                    target.delete();
                }
            }
            if (!complete) {
                return RESULT_CANCELLED;
            }
        }
        return isCancelled() ? RESULT_CANCELLED : RESULT_DONE;
    }

    /**
     * Copies one URL into target. Returns false when the task was cancelled on the way.
     */
    public boolean fetch(String u, File target) throws IOException {
        URLConnection connection = new URL(u).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        InputStream in = null;
        OutputStream out = null;
        try {
            if (connection instanceof HttpURLConnection
                    && ((HttpURLConnection) connection).getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + ((HttpURLConnection) connection).getResponseCode());
            }
            long length = connection.getContentLength();
            in = connection.getInputStream();
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            long done = 0;
            int lastPercent = -1;
            int n;
            publishProgress(0);
            while ((n = in.read(buffer)) != -1) {
                if (isCancelled()) {
                    return false;
                }
                out.write(buffer, 0, n);
                done += n;
                if (length > 0) {
                    int percent = (int) (done * 100 / length);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        publishProgress(percent);
                    }
                }
            }
            out.flush();
            return !isCancelled();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
            if (connection instanceof HttpURLConnection) {
                ((HttpURLConnection) connection).disconnect();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (progressDialog != null && values.length > 0) {
            progressDialog.setProgress(values[0]);
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        dismissDialog();
        listener.onDownloadFinished(result);
    }

    @Override
    protected void onCancelled(Integer result) {
        dismissDialog();
        listener.onDownloadFinished(RESULT_CANCELLED);
    }

    public void dismissDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            // The activity may already be gone
        }
    }
}
