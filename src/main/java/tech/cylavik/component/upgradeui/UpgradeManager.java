/*
 * Runs the app-upgrade flow on top of a single UpgradeManager2 controller: a version check, a
 * confirmation dialog, an APK download and an install prompt. checkVersionWithLogic asks the
 * controller for version data, and when a newer version exists it opens the confirmation dialog
 * through showNewVersionDialog. The OK button first tries to install an APK that is already
 * stored. Otherwise it checks the network and the SD card, then calls downloadApk, which picks a
 * progress-dialog listener for forced versions and a notification listener for the rest. The
 * chosen listener size-checks the finished file with doCheckApk, starts the install and records
 * the path. For forced versions a ForceRetryListener, passed in as delegate, reopens the
 * confirmation dialog after a cancelled or failed download.
 */
package tech.cylavik.component.upgradeui;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.cylavik.power.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import tech.cylavik.component.upgrade.UpgradeCallback;
import tech.cylavik.component.upgrade.UpgradeInfo;
import tech.cylavik.component.upgrade.UpgradeListener;
import tech.cylavik.component.upgrade.UpgradeManager2;
import tech.cylavik.component.upgrade.utils.ApkUtils;
import tech.cylavik.component.upgrade.utils.Md5Utils;
import tech.cylavik.component.upgrade.utils.NetworkUtils;
import tech.cylavik.component.upgrade.utils.SdCardUtils;

public final class UpgradeManager {

    /**
     * 升级控制器
     */
    private UpgradeManager2 upgradeController = new UpgradeManager2();

    /**
     * 通知栏icon
     */
    private int iconRes;

    /**
     * Used as the button background of both the new-version dialog and the install dialog.
     */
    private int progressColor;

    private int progressTextColor;

    /**
     * Both colors go to the new-version and install dialogs: dialogTitleColor as the title
     * background and dialogButtonColor as the title text color.
     */
    private int dialogTitleColor;
    private int dialogButtonColor;

    /**
     * 设置icon资源id
     */
    public void setIcon(Context context, int appId, int iconRes) {
        // setIcon is the only method in this class that calls init on the controller with the app
        // id.
        upgradeController.init(context, appId);
        this.iconRes = iconRes;
    }

    public void setDialogColors(int titleColor, int buttonColor) {
        dialogTitleColor = titleColor;
        dialogButtonColor = buttonColor;
    }

    public void setButtonColors(int progressColor, int progressTextColor) {
        this.progressColor = progressColor;
        this.progressTextColor = progressTextColor;
    }

    public void checkVersion(final Activity context, final boolean allowSkip,
                             final UpgradeListener listener) {
        // Wraps the caller's listener so that a found new version is stored with the controller
        // before the caller hears the result; the caller's listener may be null.
        upgradeController.checkVersion(context, allowSkip, new UpgradeListener() {
            @Override
            public void onUpgradeResult(Context context, boolean isNew, UpgradeInfo data) {
                if (isNew) {
                    upgradeController.storeVersionNotifyData(allowSkip, data);
                }
                if (listener != null) {
                    listener.onUpgradeResult(context, isNew, data);
                }
            }
        });
    }

    public void showUpgradeDialog (Activity activity,
                                   boolean allowSkip,
                                   UpgradeInfo upgradeInfo,
                                   UpgradeDialog.ButtonClickListener buttonClickListener,
                                   final DialogInterface.OnDismissListener onDismissListener,
                                   UpgradeDialog.TipListener tipListener) {
        // A dialog is only shown on an activity that exists and is not finishing; otherwise the
        // call does nothing.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // 弹出弹框二次确认
        String message = upgradeInfo.getVersionText ();
        // Cancel is enabled only for a non-forced version that the caller allows to be skipped,
        // and a forced version also keeps the dialog open after a click. For example, forced=false
        // with allowSkip=true gives a cancellable dialog that dismisses on click, while
        // forced=true gives neither.
        boolean enableCancel = !upgradeInfo.isForceVersion() && allowSkip;
        boolean dismissOnClick = !upgradeInfo.isForceVersion ();

        UpgradeDialog dialog = new UpgradeDialog(
                activity, "发现新版本", message, buttonClickListener, dismissOnClick, enableCancel);
        dialog.setOkText ("去更新");
        dialog.setCancelText ("取消");
        // The back key and outside touches are disabled, so only the buttons can lead to a
        // dismissal.
        dialog.setCanceledOnTouchOutside (false);
        dialog.setCancelable(false);
        dialog.setButtonBackground (progressColor);
        dialog.setButtonTextColor (progressTextColor);
        dialog.setTitleColor (dialogButtonColor);
        dialog.setTitleBackground (dialogTitleColor);
        dialog.setOnDismissListener (onDismissListener);
        dialog.setTipListener(tipListener);
        dialog.show();
    }

    public boolean installLocalUpgrade(Activity activity) {
        return upgradeController.installLocalUpgrade (activity);
    }

    public void downloadApk(Activity activity,
                            boolean isForceUpdate,
                            UpgradeInfo upgradeInfo,
                            UpgradeCallback delegate) {
        // Without a URL there is nothing to fetch, so the method returns without calling the
        // delegate.
        if (upgradeInfo == null || TextUtils.isEmpty (upgradeInfo.getVersionUrl ())) {
            return;
        }

        String inUri = upgradeInfo.getVersionUrl ();
        // The file name is the MD5 of the download URL, so a given URL always maps to the same APK
        // path under cylavik/upgrade, and a repeated download targets the same file.
        String outUri = SdCardUtils.normalizePath (SdCardUtils.getSdCardPath () +
                "/cylavik/upgrade/" + Md5Utils.md5 (inUri.getBytes()) + ".apk");

        UpgradeCallback requestListener;
        // Forced versions get a blocking progress dialog; other versions download behind a
        // progress notification. Either way, the caller's delegate receives the forwarded
        // callbacks.
        if (upgradeInfo.isForceVersion ()) {
            ForceDownloadListener dialogListener = new ForceDownloadListener(
                    activity, isForceUpdate, upgradeInfo, outUri);
            dialogListener.setDelegate (delegate);
            requestListener = dialogListener;
        } else {
            NotificationDownloadListener notificationListener = new NotificationDownloadListener(
                    activity, upgradeInfo, outUri);
            notificationListener.setDelegate (delegate);
            requestListener = notificationListener;
        }
        // The expected size from the version data is later the reference for doCheckApk and the
        // byte estimates behind the speed text.
        requestListener.setTotalSize (upgradeInfo.getVersionSize());

        Log.d ("upgrade_debug", "inUri=" + inUri + ", outUri=" + outUri +
                ", totalSize=" + requestListener.getTotalSize());
        upgradeController.startDownload (activity, inUri, outUri, requestListener);
    }

    public void cancelDownload(UpgradeCallback delegate) {
        upgradeController.cancelDownload (delegate);
    }

    // 检测新版本
    public void checkVersionSilently(Activity activity, boolean allowSkip) {
        // Runs the same check with no caller listeners: the dialog logic still applies, but nobody
        // is told the result, the clicks or the dismissal.
        checkVersionWithLogic (activity, allowSkip, null, null, null);
    }

    /**
     * 检测更新
     */
    public void checkVersionWithLogic(final Activity activity,
                                      final boolean allowSkip,
                                      final UpgradeListener listener,
                                      final UpgradeDialog.ButtonClickListener onClickTipListener,
                                      final DialogInterface.OnDismissListener dismissListener) {
        // 发起检测更新请求task
        upgradeController.checkVersion(activity, allowSkip, new UpgradeListener() {
            @Override
            public void onUpgradeResult(Context context, boolean isNewVersion, UpgradeInfo upgradeInfo) {
                Log.d("upgrade_debug", "[checkVersionWithLogic()] <hasNewVersion=" +
                        isNewVersion + ", info=" + upgradeInfo + ">");

                // 若有新版本, 则弹出提示框二次确认
                if (isNewVersion) {
                    // The retry listener becomes the download delegate, so for a forced version a
                    // cancelled or failed download brings this dialog back.
                    ForceRetryListener retryListener = new ForceRetryListener (
                            activity, allowSkip, upgradeInfo, dismissListener);
                    // The version data is stored before the notify-disabled flag is read, in the
                    // same order checkVersion uses.
                    upgradeController.storeVersionNotifyData(allowSkip, upgradeInfo);
                    boolean disableNotify = upgradeController.isNotifyDisabled();
                    // 强制更新 或者 要更新且没有建立notify
                    if (!allowSkip || (allowSkip && !disableNotify)) {
                        // The condition reduces to !allowSkip || !disableNotify. A non-skippable
                        // check always shows the dialog. A skippable one shows it only while
                        // notify-disabled is unset, which the dialog's tip checkbox controls.
                        showNewVersionDialog (activity, upgradeInfo, allowSkip,
                                onClickTipListener,
                                new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        // Wraps the caller's dismiss listener so that a null one
                                        // is tolerated.
                                        if(dismissListener != null) {
                                            dismissListener.onDismiss(dialog);
                                        }
                                    }
                                },
                                retryListener);
                    }
                }

                // The caller is told the result whether or not a dialog was shown, after any
                // dialog has been requested.
                if (listener != null) {
                    listener.onUpgradeResult(activity, isNewVersion, upgradeInfo);
                }
            }
        });
    }

    public void showNewVersionDialog (final Activity activity,
                                      final UpgradeInfo upgradeInfo,
                                      final boolean allowSkip,
                                      final UpgradeDialog.ButtonClickListener buttonClickListener,
                                      final DialogInterface.OnDismissListener onDismissListener,
                                      final UpgradeCallback delegate) {
        // This guard covers both callers and the retry loop: only data flagged as a new version
        // opens a dialog.
        if (upgradeInfo == null || !upgradeInfo.isNewVersion()) {
            return;
        }

        showUpgradeDialog(activity, allowSkip, upgradeInfo, new UpgradeDialog.ButtonClickListener() {
            @Override
            public void onOkClick(View v) {
                // An APK the controller already has stored is installed first, instead of
                // downloading again; the install dialog then offers to install again.
                if (installLocalUpgrade(activity)) {
                    showInstalledDialog(activity, allowSkip, upgradeInfo);
                } else if (!NetworkUtils.isNetworkConnected(activity)) {
                    // Network and SD card are both checked before any download starts. For a
                    // forced version, each failed check reopens the same dialog with the same
                    // arguments after the toast.
                    showToast(activity, "网络连接异常，请检查后重试");
                    // 强制更新时重新弹框
                    if (upgradeInfo.isForceVersion()) {
                        showNewVersionDialog(activity, upgradeInfo, allowSkip,
                                buttonClickListener, onDismissListener, delegate);
                    }
                } else if (!SdCardUtils.isSdCardMounted()) {
                    showToast(activity, "SD卡状态异常，请检查后重试");
                    // 强制更新时重新弹框
                    if (upgradeInfo.isForceVersion()) {
                        showNewVersionDialog(activity, upgradeInfo, allowSkip,
                                buttonClickListener, onDismissListener, delegate);
                    }
                } else {
                    // allowSkip is passed as downloadApk's isForceUpdate. The caller's OK listener
                    // runs only after the download has been requested.
                    downloadApk(activity, allowSkip, upgradeInfo, delegate);
                    if (buttonClickListener != null) {
                        buttonClickListener.onOkClick(v);
                    }
                }
            }

            @Override
            public void onCancelClick(View v) {
                // Cancelling cancels any download registered under the delegate, then lets the
                // caller react.
                cancelDownload(delegate);
                if (buttonClickListener != null) {
                    buttonClickListener.onCancelClick(v);
                }
            }
        }, onDismissListener, new UpgradeDialog.TipListener() {
            @Override
            public void onTipChanged(boolean checked) {
                // The checkbox state is stored as notify-disabled, which checkVersionWithLogic
                // reads to suppress later skippable prompts.
                upgradeController.setNotifyDisabled(checked);
            }
        });
    }

    // 升级监听2
     private class ForceRetryListener implements UpgradeCallback {

         /**
          * Captures the arguments needed to rebuild the confirmation dialog after a forced
          * download ends without success.
          */
         private Activity activity;
         private boolean allowSkip;
         private UpgradeInfo upgradeInfo;
         private DialogInterface.OnDismissListener dismissListener;

         public ForceRetryListener(Activity activity,
                                   boolean allowSkip,
                                   UpgradeInfo upgradeInfo,
                                   DialogInterface.OnDismissListener dismissListener) {
             this.activity = activity;
             this.allowSkip = allowSkip;
             this.upgradeInfo = upgradeInfo;
             this.dismissListener = dismissListener;
         }

         /**
          * Only the end-of-download callbacks act. This object serves purely as a delegate, so
          * start, progress and completion are ignored.
          */
         @Override
         public void onStart() {
         }

         @Override
         public void onProgress(int progress) {
         }

         @Override
         public void onComplete(String localUri) {
         }

         @Override
         public void onFinish() {
             // 强制更新
             if (upgradeInfo != null && upgradeInfo.isForceVersion ()) {
                 // It passes itself as delegate, which keeps the loop going: each cancelled or
                 // failed forced download reopens the dialog, and the next download reports back
                 // here. Non-forced versions stop here.
                 showNewVersionDialog (activity, upgradeInfo, allowSkip, null, dismissListener, this);
             }
         }

         @Override
         public void onError(int code, Object errorMessage) {
             // 强制更新
             if (upgradeInfo != null && upgradeInfo.isForceVersion ()) {
                 showNewVersionDialog (activity, upgradeInfo, allowSkip, null, dismissListener, this);
             }
         }

         @Override
         public void setTotalSize(long totalSize) {
         }

         /**
          * The size is neither stored nor reported; downloadApk sets sizes only on the two
          * download listeners.
          */
         @Override
         public long getTotalSize() {
             return 0;
         }
     }

    // 升级监听
    private class ForceDownloadListener implements UpgradeCallback {

        /**
         * Listener for forced versions: a non-cancellable ProgressDialog shows size, speed and
         * percent, and on success the install dialog replaces it.
         */
        private Activity activity;
        private UpgradeInfo upgradeInfo;

        // 进度
        private int progress;
        /**
         * Set through setTotalSize before the download starts; it feeds the timer's byte estimate
         * and doCheckApk.
         */
        private long totalSize;

        /**
         * The two most recent byte estimates sampled by the timer; their difference is the speed
         * shown. They are written only on the main thread, through mainHandler.
         */
        private long currentBytes;
        private long lastBytes;

        private ProgressDialog progressDialog = null;

        /**
         * These flags gate the end callbacks. onComplete installs only if neither cancelled (set
         * by onFinish) nor failed is set, and finished keeps a later cancel or error from clearing
         * the stored path.
         */
        private boolean finished;
        private boolean cancelled;
        private boolean failed;

        private Handler mainHandler = new Handler(Looper.getMainLooper());

        private ScheduledExecutorService progressTimer;

        private boolean forceVersion;

        private UpgradeCallback delegate;

        /**
         * The download path is not kept; the finished file's path arrives with onComplete.
         */
        public ForceDownloadListener(Activity context, boolean forceVersion,
                                     UpgradeInfo upgradeInfo, String downloadUri) {
            this.activity = context;
            this.upgradeInfo = upgradeInfo;
            this.forceVersion = forceVersion;
        }

        public void setDelegate(UpgradeCallback delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onStart() {
            Log.d ("upgrade_dialog_debug","dialog.onStart()");
            // Back and outside touches cannot close this dialog, so it closes only through
            // completion, cancellation or failure.
            progressDialog = new ProgressDialog (activity);
            progressDialog.setTitleText ("更新中");
            progressDialog.setMax (100);
            progressDialog.setProgress (0);
            progressDialog.setCancelable (false);
            progressDialog.setCanceledOnTouchOutside (false);
            progressDialog.show ();

            // The timer starts before the first onProgress(0), so sampling covers the whole
            // download; the initial call shows 0.0M of the total.
            startTimer();
            onProgress(0);

            if (delegate != null) {
                delegate.onStart ();
            }
        }

        @Override
        public void onProgress(int progress) {
            this.progress = progress;

            // The texts refresh only when progress arrives. The speed uses the timer's latest two
            // samples, not this call's value.
            if (progressDialog != null) {
                progressDialog.setProgress (progress);
                progressDialog.setSizeText (buildSizeText());
                progressDialog.setSpeedText(buildSpeedText());
            }
            if (delegate != null) {
                delegate.onProgress (progress);
            }
        }

        @Override
        public void onComplete(String localUri) {
            Log.d ("upgrade_dialog_debug","dialog.onFinish()");

            this.finished = true;
            // The timer is stopped before the checks, so no samples are taken after completion.
            stopTimer();

            if (!failed && !cancelled) {
                // The file is size-checked against the expected size. Only a passing file is
                // installed and has its path stored through setLocalUrl.
                boolean success = UpgradeManager.this.doCheckApk(activity, totalSize, localUri);
                if (success) {
                    UpgradeManager.this.upgradeController.installApk(activity, localUri);
                    UpgradeManager.this.upgradeController.setLocalUrl(localUri);
                } else {
                    UpgradeManager.this.showToast(activity, "升级异常[apk损坏]");
                }
                Log.d ("upgrade_debug", "dialog.onFinish(), doCheckApk()=" + success);
                // A finishing activity gets no dialog changes; returning here also skips
                // delegate.onComplete.
                if(activity instanceof  Activity && activity.isFinishing()) {
                    return;
                }

                if(progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss ();
                }

                // The install dialog follows whether or not the APK check passed, with
                // forceVersion passed as its allowSkip.
                UpgradeManager.this.showInstalledDialog(activity, forceVersion, upgradeInfo);
            }
            if (delegate != null) {
                delegate.onComplete(localUri);
            }
        }

        @Override
        public void onFinish() {
            Log.d ("upgrade_dialog_debug","dialog.onCancel()");

            // onFinish is handled as a cancellation. It sets cancelled, so a later onComplete
            // skips installing, and it clears the stored path unless the download already
            // completed.
            this.cancelled = true;
            stopTimer();
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss ();
            }
            if (!finished) {
                UpgradeManager.this.upgradeController.setLocalUrl("");
            }
            if (delegate != null) {
                delegate.onFinish();
            }
        }

        @Override
        public void onError(int code, Object errorMessage) {
            Log.d ("upgrade_dialog_debug","dialog.onFailure(" + code + ", " + errorMessage + ")");

            // Same cleanup as a cancellation; then the delegate is told before the toast shows the
            // code and the message.
            this.failed = true;
            stopTimer();
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss ();
            }
            if (!finished) {
                UpgradeManager.this.upgradeController.setLocalUrl("");
            }
            if (delegate != null) {
                delegate.onError(code, errorMessage);
            }
            UpgradeManager.this.showToast(activity, "升级异常[" + code + "][" + errorMessage + "]");
        }

        @Override
        public void setTotalSize(long totalSize) {
            this.totalSize = totalSize;
        }

        @Override
        public long getTotalSize() {
            return totalSize;
        }

        private String buildSizeText() {
            // The sizes come from the version data and the percentage, not from bytes read. For
            // example, getVersionSize()=10,485,760 and progress 45 give 10.0 and 4.5, shown as
            // "4.5M/10.0M". Anything above 100% is capped at the total.
            float totalBytes = upgradeInfo.getVersionSize() / 1048576f;
            float currentBytes = (progress / 100f) * totalBytes;
            if (currentBytes > totalBytes) {
                currentBytes = totalBytes;
            }
            return String.format("%.1f", currentBytes) + "M/" +
                    String.format("%.1f", totalBytes) + "M";
        }

        private String buildSpeedText() {
            if (isComplete()) {
                return "";
            }
            // 换算成KB
            int diffBytes = (int) (currentBytes - lastBytes) / 1024;
            return diffBytes + "KB/S";
        }

        private boolean isComplete() {
            return progress >= 100;
        }

        private void startTimer() {
            // Any earlier executor is shut down first, so a repeated onStart does not leave two
            // timers running.
            stopTimer ();
            progressTimer = Executors.newScheduledThreadPool (1);
            // Ticks every 500 ms, starting immediately, on one background thread.
            progressTimer.scheduleAtFixedRate(timerTask, 0, 500, TimeUnit.MILLISECONDS);
        }

        private void stopTimer() {
            if (progressTimer != null && !progressTimer.isShutdown()) {
                // shutdownNow also interrupts a tick that is in progress; only startTimer, with a
                // new executor, resumes sampling.
                progressTimer.shutdownNow();
            }
        }

        private Runnable timerTask = new Runnable() {
            @Override
            public void run() {
                // The tick only posts to the main looper, so progress and the samples are read and
                // written on the main thread, one sample pair per tick.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        lastBytes = currentBytes;
                        currentBytes = (long) ((progress / 100f) * totalSize);
                    }
                });
            }
        };
    }

    // 显示Toast
    private void showToast(Context context, String message) {
        // Shown for LENGTH_LONG; every warning and error message in this class goes through here.
        Toast.makeText (context, message, Toast.LENGTH_LONG).show();
    }

    // 校验apk是否损坏
    private boolean doCheckApk(Context context, long totalSize, String localUri) {
        Log.d ("upgrade_dialog_debug","[doCheckApk()] <fileSize=" + totalSize + ", apkPath=" + localUri + ">");

        boolean isCheckOk = false;
        FileInputStream input = null;
        // An empty path fails the check without touching the file system.
        if (!TextUtils.isEmpty (localUri)) {
            try {
                File file = new File(localUri);
                if (!file.exists() || !file.canRead()){
                    Log.e ("upgrade_dialog_debug", "[doCheckApk()] -0- <" + localUri + ">");
                    return false;
                }
                // 使用FileInputStream获取
                input = new FileInputStream(file);
                // The count from available() on a freshly opened stream is taken as the file's
                // length.
                long apkFileSize = input.available();

                // 开始检查
                if (apkFileSize >= totalSize || Math.abs(apkFileSize-totalSize) < 0.05f*totalSize) {
                    isCheckOk = true;
                } else {
                    Log.e ("upgrade_dialog_debug", "[doCheckApk()] -1- ERROR:apk damage. <fileSize=" +
                            totalSize + ", apkFileSize=" + apkFileSize + ">");
                }
            } catch (Exception e) {
                // Any exception leaves the result false; the stream is still closed in finally.
                e.printStackTrace();
            }
            finally {
                if (null != input) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return isCheckOk;
    }

    public void showInstalledDialog(final Activity activity,
                                    final boolean allowSkip,
                                    final UpgradeInfo dialogData) {
        // Install prompt, reached after a download completes or when the new-version dialog finds
        // a stored APK.
        UpgradeDialog.ButtonClickListener buttonClickListener =
                new UpgradeDialog.ButtonClickListener() {
            @Override
            public void onOkClick(View v) {
                // A stored APK is installed and this dialog, which does not dismiss on click, stays.
                boolean installed = installLocalUpgrade(activity);
                // If nothing could be installed, a silent version check runs again, which may show
                // the new-version dialog.
                if (!installed) {
                    checkVersionSilently(activity, allowSkip);
                }
            }

            @Override
            public void onCancelClick(View v) {
            }
        };

        // Neither cancel nor dismiss-on-click is enabled. The tip listener and the initial dismiss
        // listener are cleared here, and the dismiss listener is replaced below.
        UpgradeDialog dialog = new UpgradeDialog(
                activity, "更新完成", "尚未安装应用", buttonClickListener, false, false);
        dialog.setOkText ("去安装");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable (false);
        dialog.setOnDismissListener (null);
        dialog.setTipListener(null);
        dialog.setDismissOnClick(false);
        dialog.setButtonBackground (progressColor);
        dialog.setButtonTextColor (progressTextColor);
        dialog.setTitleColor (dialogButtonColor);
        dialog.setTitleBackground (dialogTitleColor);
        // On any dismissal installLocalUpgrade is tried again, and if it succeeds a fresh install
        // dialog takes this one's place.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                boolean installed = installLocalUpgrade(activity);
                if (installed) {
                    showInstalledDialog(activity, allowSkip, dialogData);
                }
            }
        });
        dialog.show ();
    }

    /**
     * Listener for non-forced versions. Progress appears in a custom notification with id 1001,
     * which the timer refreshes every 500 ms, and on completion the notification is rebuilt with
     * an install intent. A cancel button broadcasts an action that cancelReceiver turns into a
     * download cancel.
     */
    private class NotificationDownloadListener implements UpgradeCallback {

        private Activity activity;
        private UpgradeInfo upgradeInfo;
        /**
         * The path the download is written to; the notification's install intent points at it.
         */
        private String apkPath;
        /**
         * Set in showNotification. It stays null if building the notification threw, which turns
         * off both refreshing and cancel-by-id.
         */
        private NotificationManager notificationManager;
        private boolean finished;
        private boolean cancelled;
        private boolean failed;
        private int progress;

        private Notification.Builder builder;
        private Notification notification;
        private Handler mainHandler = new Handler(Looper.getMainLooper());

        private ScheduledExecutorService progressTimer;

        // 进度
        private long currentBytes;
        private long lastBytes;
        private long totalSize;

        private UpgradeCallback delegate;

        public NotificationDownloadListener(Activity context, UpgradeInfo upgradeInfo, String path){
            this.activity = context;
            this.upgradeInfo = upgradeInfo;
            this.apkPath = path;
        }

        public void setDelegate(UpgradeCallback delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onStart() {
            Log.d ("upgrade_dialog_debug", "notification.onStart()");

            showNotification ();
            startTimer();
            onProgress(0);

            if (delegate != null) {
                delegate.onStart ();
            }
        }

        @Override
        public void onProgress(int progress) {
            // Unlike the dialog listener, nothing is drawn here; the notification picks up the
            // progress on the next timer tick.
            this.progress = progress;
            if (delegate != null) {
                delegate.onProgress (progress);
            }
        }

        @Override
        public void onComplete(String localUri) {
            Log.d ("upgrade_dialog_debug", "notification.onFinish("+ localUri + ")");

            this.finished = true;
            stopTimer();
            // A final refresh runs before the flags are checked; at 100% it rebuilds the
            // notification with the install intent and no progress bar.
            updateNotification();

            if (!failed && !cancelled) {
                // Same size check, install and path recording as the dialog listener, but no
                // install dialog follows.
                boolean success = UpgradeManager.this.doCheckApk(activity, totalSize, localUri);
                if (success) {
                    UpgradeManager.this.upgradeController.installApk(activity, localUri);
                    UpgradeManager.this.upgradeController.setLocalUrl(localUri);
                } else {
                    UpgradeManager.this.showToast(activity, "升级异常[apk损坏]");
                }
                Log.d ("upgrade_debug", "notification.onFinish(), doCheckApk()=" + success);
            }
            if (delegate != null) {
                delegate.onComplete (localUri);
            }
        }

        @Override
        public void onFinish() {
            Log.d ("upgrade_dialog_debug", "notification.onCancel()");

            this.cancelled = true;
            stopTimer();
            if(notificationManager != null) {
                // Removes the download notification by its fixed id.
                notificationManager.cancel(1001);
            }
            if (!finished) {
                // An unfinished download loses its tap target and its stored path.
                builder.setContentIntent(null);
                UpgradeManager.this.upgradeController.setLocalUrl("");
            }
            if (delegate != null) {
                delegate.onFinish ();
            }
        }

        @Override
        public void onError(int code, Object errorMessage) {
            Log.d ("upgrade_dialog_debug", "notification.onFailure(" + code + ","
                    + errorMessage + ")");

            // Unlike onFinish, this leaves cancelled unset, but failed also stops
            // updateNotification.
            this.failed = true;
            if (notificationManager != null) {
                notificationManager.cancel(1001);
            }
            stopTimer();
            if (!finished) {
                builder.setContentIntent(null);
                UpgradeManager.this.upgradeController.setLocalUrl("");
            }
            if (delegate != null) {
                delegate.onError(code, errorMessage);
            }
            UpgradeManager.this.showToast(activity, "升级异常[" + code + "][" + errorMessage + "]");
        }

        @Override
        public void setTotalSize(long totalSize) {
            this.totalSize = totalSize;
        }

        @Override
        public long getTotalSize() {
            return this.totalSize;
        }

        /**
         * Runs when the notification's cancel button broadcasts. It stops sampling, asks the
         * controller to cancel the download registered for this listener, and clears the tap
         * target.
         */
        private BroadcastReceiver cancelReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                stopTimer ();
                upgradeController.cancelDownload (NotificationDownloadListener.this);
                builder.setContentIntent(null);
            }
        };

        private void startTimer() {
            stopTimer ();
            progressTimer = Executors.newScheduledThreadPool (1);
            progressTimer.scheduleAtFixedRate(timerTask, 0, 500, TimeUnit.MILLISECONDS);
        }

        private void stopTimer() {
            if (progressTimer != null && !progressTimer.isShutdown()) {
                progressTimer.shutdownNow();
            }
        }

        private Runnable timerTask = new Runnable() {
            @Override
            public void run() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        lastBytes = currentBytes;
                        // Same sampling as the dialog listener, followed by a notification refresh
                        // so that size, speed and percent advance every 500 ms.
                        currentBytes = (long) (progress / 100f * totalSize);
                        updateNotification ();
                    }
                });
            }
        };

        /**
         * 将下载任务加入到通知栏
         */
        private void showNotification() {
            try {
                // 点击通知栏安装
                Intent intent = ApkUtils.getInstallIntent (activity,
                        apkPath);
                // The install intent for apkPath is always built but attached only once progress
                // reaches 100. FLAG_UPDATE_CURRENT lets a rebuilt intent replace the extras of an
                // existing one.
                PendingIntent pending = PendingIntent.getActivity(activity, 0,
                        intent, PendingIntent.FLAG_UPDATE_CURRENT);

                builder = new Notification.Builder(activity);
                builder.setContentIntent(isComplete() ? pending : null)
                        .setSmallIcon(R.drawable.com_upgrade_app_icon)
                        .setWhen(System.currentTimeMillis()).setAutoCancel(true);
                // getNotification builds the Notification, and its contentView is then swapped for
                // the custom layout, so all later RemoteViews calls target that layout.
                notification = builder.getNotification();
                notification.contentView = new RemoteViews(activity.getPackageName(),
                        R.layout.com_upgrade_notification_view);

                // iconRes from setIcon is used when above zero; otherwise the bundled icon is
                // shown.
                int resDefId = iconRes > 0 ? iconRes : R.drawable.com_upgrade_app_icon;
                notification.contentView.setImageViewResource(R.id.icon_view, resDefId);

                // The label is the URL's last path segment, so ".../app-release.apk" gives
                // "app-release.apk"; a URL without '/' is shown whole.
                String apkName = upgradeInfo.getVersionUrl().substring(
                        upgradeInfo.getVersionUrl().lastIndexOf('/') + 1);
                notification.contentView.setTextViewText(R.id.name_view, apkName);

                // A completed build hides the progress bar; otherwise the bar starts empty and
                // updateNotification moves it.
                if (isComplete()) {
                    notification.contentView.setViewVisibility(R.id.progress_view, View.GONE);

                } else {
                    notification.contentView.setProgressBar(R.id.progress_view, 100, 0, false);
                }

                notification.contentView.setTextViewText(R.id.size_view, buildSizeText());
                notification.contentView.setTextViewText(R.id.speed_view, buildSpeedText());
                notification.contentView.setTextViewText(R.id.percent_view, buildPercentText());

                notificationManager = (NotificationManager) activity.getSystemService(
                        Context.NOTIFICATION_SERVICE);
                // The fixed id 1001 makes each notify replace the same notification, and onFinish
                // and onError remove it by this id.
                notificationManager.notify(1001, notification);

                // 监听删除
                Intent intentCancel = new Intent("com_upgrade_notification_cancel_action");
                PendingIntent pendingCancel = PendingIntent.getBroadcast(activity,
                        0, intentCancel, 0);
                // The cancel button is wired after the first notify, so it belongs to the shown
                // notification from the next notify call on.
                notification.contentView.setOnClickPendingIntent(R.id.iv_cancel, pendingCancel);

                IntentFilter filter = new IntentFilter();
                filter.addAction("com_upgrade_notification_cancel_action");
                // The receiver is registered on the activity for the cancel action.
                activity.registerReceiver(cancelReceiver, filter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * 每一个一段时间执行任务通知下载进度
         */
        private void updateNotification() {
            try {
                // After a cancel or an error the notification has been removed, so refreshing
                // stops rather than posting it again.
                if (cancelled || failed) {
                    return;
                }

                // Reaching 100% triggers a full rebuild with the install intent and no progress
                // bar; below that, only the texts and the bar change on the existing RemoteViews.
                if (isComplete()) {
                    showNotification();
                } else if (notificationManager != null) {

                    notification.contentView.setTextViewText(R.id.size_view, buildSizeText());
                    notification.contentView.setProgressBar(R.id.progress_view, 100, progress, false);
                    notification.contentView.setTextViewText(R.id.speed_view, buildSpeedText());
                    notification.contentView.setTextViewText(R.id.percent_view, buildPercentText());

                    notificationManager = (NotificationManager) activity
                            .getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.notify(1001, notification);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private String buildSizeText() {
            float totalBytes = upgradeInfo.getVersionSize() / 1048576f;
            float currentBytes = (progress / 100f) * totalBytes;
            if (currentBytes > totalBytes) {
                currentBytes = totalBytes;
            }
            return String.format("%.1f", currentBytes)
                    + "M/" + String.format("%.1f", totalBytes) + "M";
        }

        private String buildPercentText() {
            // Shows the percentage, or a tap-to-install message once progress reaches 100.
            return isComplete() ? "下载完成，点击安装" : progress + "%";
        }

        /**
         * Same speed rule as the dialog listener: empty at 100%, otherwise the KB gained between
         * the last two timer samples.
         */
        private String buildSpeedText() {
            if (isComplete()) {
                return "";
            }

            // 换算成KB
            int diffBytes = (int) (currentBytes - lastBytes) / 1024;

            return diffBytes + "KB/S";
        }

        /**
         * Completion is judged by the percentage alone, so progress of 100 or more counts as done
         * even before onComplete.
         */
        private boolean isComplete() {
            return progress >= 100;
        }
    }
}
