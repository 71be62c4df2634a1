/*
 * Builds the runnable that downloads one file by HTTP GET into a local path, reporting to an
 * UpgradeCallback. On a 200 response, saveStream prepares the target path, then copies the body in
 * 2 KB chunks. After each chunk it reports percent progress and checks the cancel flag. Failures
 * reach onError with the HTTP status or one of the codes 600 to 605. onComplete fires only after
 * the whole copy succeeds.
 */
package tech.cylavik.component.upgrade;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import tech.cylavik.component.upgrade.utils.NetworkUtils;
import tech.cylavik.component.upgrade.utils.SdCardUtils;

final class DownloadTaskFactory {
    public static CancelableTask createTask(Context context, String urlString, String filePathString, UpgradeCallback upgradeCallback) {
        return new DownloadTask(context, urlString, filePathString, upgradeCallback);
    }

    private abstract static class BaseDownloadTask extends CancelableTask {
        protected Context context;
        protected String url;
        protected String filePath;
        protected UpgradeCallback callback;

        public BaseDownloadTask(Context context, String url, String filePath, UpgradeCallback upgradeCallback) {
            this.context = context;
            this.url = url;
            this.filePath = filePath;
            this.callback = upgradeCallback;
        }

        /**
         * True only when the whole stream was written to dist; a path error, a cancel or a write
         * error has already been reported to the callback.
         */
        protected boolean saveStream(InputStream in, String dist) throws IOException {
            // When the path check fails, nothing is opened; the check has already reported why.
            if (checkFilePath(dist)) {
                FileOutputStream ou = null;
                try {
                    long count = 0L;
                    byte[] b = new byte[2048];
                    ou = new FileOutputStream(dist);
                    int temp;
                    while ((temp = in.read(b)) != -1) {
                        ou.write(b, 0, temp);
                        count += temp;
                        if (callback != null) {
                            // Cancellation is seen only between chunks and only when a callback
                            // exists. It is reported through onFinish, not onError, and the bytes
                            // written so far stay in the file.
                            if (isCancelled()) {
                                callback.onFinish();
                                return false;
                            }
                            long totalSize = callback.getTotalSize();
                            int progress;

                            // A negative total counts as unknown and shows 100. For example,
                            // 51,200 of 204,800 bytes gives (int)(0.25 * 100) = 25. A total of 0
                            // divides to infinity, which casts to Integer.MAX_VALUE and clamps to
                            // 100.
                            if (totalSize < 0) {
                                progress = 100;
                            } else {
                                progress = (int) ((count / (totalSize * 1.0f)) * 100);
                            }

                            if (progress < 0) {
                                progress = 0;
                            } else if (progress > 100) {
                                progress = 100;
                            }
                            callback.onProgress(progress);
                        }
                    }
                    return true;
                } catch (IOException e) {
                    if (callback != null) {
                        callback.onError(603, dist);
                    }
                } finally {
                    if (ou != null) {
                        ou.flush();
                        ou.close();
                    }
                    in.close();
                }
            }
            return false;
        }

        /**
         * Returns true only when storage is mounted, the path is non-empty, any existing file was
         * deleted and the parent directory exists or was created. Each failure reports its own
         * code: 600 with the storage state, 601 for an empty path, 604 when deletion fails, 602
         * when the directory is unavailable.
         */
        protected boolean checkFilePath(String filePath) {
            if (!SdCardUtils.isSdCardMounted()) {
                if (callback != null) {
                    callback.onError(600, SdCardUtils.getExternalStorageState());
                }
            } else {
                if (TextUtils.isEmpty(filePath)) {
                    if (callback != null) {
                        callback.onError(601, filePath);
                    }
                } else {
                    File file = new File(filePath);
                    if (file.exists()) {
                        if (!file.delete()) {
                            if (callback != null) {
                                callback.onError(604, filePath);
                            }
                            return false;
                        }
                    }
                    file = file.getParentFile();
                    file = SdCardUtils.createDirOnSdCard(file.getAbsolutePath());
                    if (file == null || !file.exists()) {

                        if (callback != null) {
                            callback.onError(602, filePath);
                        }
                    } else {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    private static class DownloadTask extends BaseDownloadTask {
        public DownloadTask(Context context, String urlString, String filePathString, UpgradeCallback upgradeCallback) {
            super(context, urlString, filePathString, upgradeCallback);
        }

        public void run() {
            if (callback != null) {
                callback.onStart();
            }
            // Stays -1 when the connection cannot be opened, so such a failure reports -1.
            int code = -1;
            HttpURLConnection conn = null;
            try {
                conn = openConnection(context, url);
                code = conn.getResponseCode();
                if (code == 200) {
                    if (saveStream(conn.getInputStream(), filePath) && callback != null) {
                        callback.onComplete(filePath);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(code, conn.getResponseMessage());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // After an exception, the status is re-read if a connection exists. If that read
                // also fails, 605 is reported with the path in angle brackets and the original
                // exception's message.
                try {
                    if (callback != null) {
                        callback.onError(conn == null ? code : conn.getResponseCode(), e.getMessage());
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                    callback.onError(605, "<" + filePath + ">" + e.getMessage());
                }
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        /**
         * Adds a 30-second connect timeout to the connection NetworkUtils opens; no read timeout
         * is set here.
         */
        private static HttpURLConnection openConnection(Context context, String path) throws IOException {
            HttpURLConnection conn = NetworkUtils.openConnection(context, path);
            conn.setConnectTimeout(30000);
            conn.setRequestMethod("GET");
            return conn;
        }
    }
}
