package tech.cylavik.component.upgrade.utils;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

/**
 * SdCardUtils.java
 * <p>
 * 操作SD卡工具类
 * <p>
 */
public final class SdCardUtils {

    private static final String TAG = SdCardUtils.class.getSimpleName();

    /**
     * Get SD card state
     *
     * @return
     */
    public static String getExternalStorageState() {
        return Environment.getExternalStorageState();
    }

    /**
     * Whether SD card is mounted
     *
     * @return
     */
    public static boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Get SD card path
     *
     * @return
     */
    public static String getSdCardPath() {
        String sdCardDir = "";
        if (isSdCardMounted()) {
            sdCardDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return sdCardDir;
    }

    /**
     * Create directory on SDCard; returns null if there is no SD card or the path is empty
     *
     * @param path
     * @return
     */
    public static File createDirOnSdCard(String path) {
        // getSdCardPath returns "" when storage is not mounted, so that case returns null.
        if (TextUtils.isEmpty(getSdCardPath()) || TextUtils.isEmpty(path)) {
            return null;
        }

        // A path not already under the SD root is prefixed with the root and given a trailing
        // separator, e.g. "app/apk" becomes "<root>/app/apk/". The mkdirs() result is not checked,
        // so the returned File may not exist.
        if (!path.startsWith(getSdCardPath())) {
            path = getSdCardPath() + File.separator + path + File.separator;
        }

        path = normalizePath(path);
        File file = new File(path);
        Log.v(TAG, "[createDirOnSDCard()] <" + file.getAbsolutePath() + ">");
        file.mkdirs();
        return file;
    }

    /**
     * Normalize path
     *
     * @param path
     * @return
     */
    public static String normalizePath(String path) {
        if (!TextUtils.isEmpty(path)) {
            // Backslashes become slashes, then one pass collapses "//" pairs. For example, "a//b"
            // becomes "a/b", while "a///b" becomes "a//b".
            path = path.replaceAll("\\\\", "/").replace("//", "/");
        }
        return path;
    }
}
