/*
 * Starts downloads on a named UpgradeThread and keeps the latest thread so it can be cancelled.
 * The caller's callback is wrapped: its event methods are posted to the main thread, while the
 * total-size accessors run directly on the download thread.
 */
package tech.cylavik.component.upgrade;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

final class UpgradeManager {

    /**
     * Only the most recently started thread is kept; a new download replaces the reference, so
     * cancelDownload reaches only the latest one.
     */
    private UpgradeThread downloadThread = null;

    public void startDownload(Context context, String urlString, String filePathString, UpgradeCallback upgradeCallback) {
        CancelableTask downloadTask = DownloadTaskFactory.createTask(context, urlString, filePathString, wrapCallback(upgradeCallback));
        downloadThread = new UpgradeThread(downloadTask, "download_version_thread");
        downloadThread.start();
    }

    public void cancelDownload(final UpgradeCallback listener) {
        try {
            // This only sets the task's flag, which is read between chunks, so the thread may
            // still be writing when this returns.
            if (downloadThread != null && downloadThread.isAlive()) {
                downloadThread.getTask().cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The given listener is told directly, on the calling thread, whether or not a download
        // was running.
        if (listener != null) {
            listener.onFinish();
        }
    }

    private UpgradeCallback wrapCallback(final UpgradeCallback upgradeCallback) {
        // A null callback stays null, so the task skips its reports.
        if (upgradeCallback == null) {
            return null;
        }
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        return new UpgradeCallback() {
            @Override
            public void onStart() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        upgradeCallback.onStart();
                    }
                });
            }

            @Override
            public void onProgress(final int progress) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        upgradeCallback.onProgress(progress);
                    }
                });
            }

            @Override
            public void onComplete(final String path) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        upgradeCallback.onComplete(path);
                    }
                });
            }

            @Override
            public void onFinish() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        upgradeCallback.onFinish();
                    }
                });
            }

            @Override
            public void onError(final int errorCode, final Object errorMsg) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        upgradeCallback.onError(errorCode, errorMsg);
                    }
                });
            }

            // Not posted, because saveStream needs the size synchronously inside its progress
            // loop.
            @Override
            public void setTotalSize(long size) {
                upgradeCallback.setTotalSize(size);
            }

            @Override
            public long getTotalSize() {
                return upgradeCallback.getTotalSize();
            }
        };
    }
}
