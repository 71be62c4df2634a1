/*
 * Turns a list of local image paths into uploaded URLs, synchronously on the caller's thread.
 * uploadImagesCompressed copies or downscales each file into a scratch folder, asks a signing
 * endpoint for one sign per copy, posts each copy with its sign, and deletes the copies whether
 * the batch succeeds or fails. Side reports travel through the handler made in init: each storage
 * attempt posts a success or failure message, and the finished batch posts the source paths with
 * their URLs, from which the handler's thread reads photo positions and times. init must run
 * before any upload, since it creates that handler and stores the context.
 */
package tech.cylavik.component.upload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.mobile.base.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import tech.cylavik.net.http.MultipartForm;
import tech.cylavik.net.http.SyncHttpClient;

public class ImageUploader {

    private static final String TAG = ImageUploader.class.getSimpleName();

    /**
     * Bound to the Looper of the thread that called init, so the reporting work in handleMessage
     * runs there rather than on the uploading thread; it stays null until init.
     */
    private Handler handler;

    /**
     * Failure details copied out of one storage response and passed as msg.obj with what 2.
     */
    private class UploadFailure {
        public String url;
        public int statusCode;
        public String header;
        public String body;
        public String exception;
    }

    /**
     * Payload for what 1: the caller's original paths and the URLs uploaded so far, matched by
     * index; urls is shorter than sourcePaths when a batch stops early.
     */
    private class PendingImages {
        public List<String> sourcePaths;
        public List<String> urls;

        public PendingImages(List<String> sourcePaths, List<String> urls) {
            this.sourcePaths = sourcePaths;
            this.urls = urls;
        }
    }


    /**
     * Set by init and read only by getNetworkType.
     */
    private Context context;

    // single
    private static ImageUploader instance = null;
    private ImageUploader() {

    }

    /**
     * Creates the single instance lazily on the first call; later calls return the same object,
     * with its handler and context.
     */
    public static ImageUploader getInstance() {
        if(instance == null) {
            instance = new ImageUploader();
        }

        return instance;
    }

    /**
     * Stores the context, passes the app id to UploadReporter, and builds the handler; the
     * no-argument Handler constructor needs a Looper on the calling thread.
     */
    public void init(int mAppId, Context context) {
        this.context = context;
        UploadReporter.getInstance().init(mAppId, context);

        // 1: 上报照片位置, 2: 上报上传失败, 3: 上报上传成功
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // For what 1, each uploaded URL gets one position, one position type and one time,
                // trying EXIF first, then the file name, then a zero default; the three lists then
                // go to UploadReporter with the URLs.
                if(msg.what == 1) {
                    PendingImages pendingImages = (PendingImages)msg.obj;
                    List<String> photoList = pendingImages.sourcePaths;
                    List<String> uploadUrls = pendingImages.urls;
                    List<String> photoPositionList = new ArrayList<>();
                    List<Integer> photoPositionTypeList = new ArrayList<>();
                    List<Long> photoTimeList = new ArrayList<>();

                    // Runs over the URL count, so after a stopped batch only the first, uploaded
                    // source paths are read; these are the caller's originals, because the scratch
                    // copies are already deleted by now.
                    for(int i=0; i<uploadUrls.size(); i++) {
                        try {
                            ExifInterface exifInterface = new ExifInterface(photoList.get(i));

                            float[] latlongWgs = new float[2];
                            // When the file has no GPS tags the array keeps its zeros.
                            exifInterface.getLatLong(latlongWgs);

                            double latlongGcj[] = {0.0f, 0.0f};
                            CoordTransform.wgsToGcj(latlongWgs[0], latlongWgs[1], latlongGcj);

                            double lat = latlongGcj[0];
                            double lon = latlongGcj[1];
                            // A zero latitude or longitude after conversion falls through to the
                            // file-name rule; type 1 marks an EXIF position, stored as "lat, lon".
                            if(lat != 0 && lon != 0) {
                                photoPositionList.add(lat + ", " + lon);
                                photoPositionTypeList.add(1);
                                Log.e(TAG, "upload image get position from exif interface success wgs: " + latlongWgs[0] + ", " + latlongWgs[1]);
                                Log.e(TAG, "upload image get position from exif interface success wgs->gcj: " + lat + ", " + lon);


                                String time = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
                                // EXIF date strings use colons in the date part, hence this
                                // pattern; parsing uses the device's default time zone, and the
                                // result is cut from milliseconds to seconds.
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
                                long t = 0;
                                try {
                                    // A missing date tag gives null, so parse throws, the catch
                                    // swallows it, and the time stays 0.
                                    t = sdf.parse(time).getTime()/1000;
                                    Log.e(TAG, "upload image get time from exif interface success time: " + t);
                                }
                                catch (Exception e) {
                                    e.printStackTrace();
                                }
                                photoTimeList.add(t);
                            }
                            else {
                                // Fallback for names of the form
                                // <millis>_gcjlocation_<position>.jpg; for example
                                // "1500_gcjlocation_30.1, 120.2.jpg" yields position "30.1, 120.2"
                                // and time 1500 / 1000 = 1 second.
                                String fn = photoList.get(i);

                                String unit = "_gcjlocation_";
                                int index = fn.indexOf(unit);
                                int index1 = fn.indexOf(".jpg");

                                Log.e(TAG, "upload image get position from file name: " + fn);
                                Log.e(TAG, "upload image get position from file name, index: " + index + ", index1: " + index1);
                                if(index >= 0 && index1 >= 0) {
                                    // The position is the text between the marker and the first
                                    // ".jpg" in the full path; type 2 marks a file-name position.
                                    String gcjLocation = fn.substring(index+unit.length(), index1);
                                    photoPositionList.add(gcjLocation);
                                    photoPositionTypeList.add(2);
                                    Log.e(TAG, "upload image get position from file name success gcj: " + gcjLocation);


                                    File outputFile = new File(photoList.get(i));
                                    String tmpFilename = outputFile.getName();
                                    // The time is the bare file name's prefix before the marker,
                                    // which must parse as a decimal count of milliseconds.
                                    String time = tmpFilename.substring(0, tmpFilename.indexOf(unit));
                                    Log.e(TAG, "upload image get time from file name success time: " + time);
                                    photoTimeList.add(Long.parseLong(time)/1000);
                                }
                                else {
                                    // Type 3 with position "0.0, 0.0" and time 0 means nothing was
                                    // found; all three lists still grow by one, keeping them
                                    // index-aligned with the URLs.
                                    photoPositionList.add("0.0, 0.0");
                                    photoPositionTypeList.add(3);
                                    photoTimeList.add(0L);
                                    Log.e(TAG, "upload image get position from file name failed, 0.0, 0.0");
                                }



                            }
                        }
                        catch (IOException e) {
                            e.printStackTrace();
                            // An unreadable file, e.g. one the caller deleted after the upload,
                            // counts as no position found.
                            photoPositionList.add("0.0, 0.0");
                            photoPositionTypeList.add(3);
                            photoTimeList.add(0L);
                        }

                    }


                    // bizid and ticketId arrive in arg1 and arg2 of the message.
                    UploadReporter.getInstance().reportPhotoPositions(
                            msg.arg1, msg.arg2, uploadUrls, photoPositionList, photoPositionTypeList, photoTimeList);
                }
                else if (msg.what == 2) {
                    UploadFailure uploadFailure = (UploadFailure)msg.obj;
                    // The network type is sampled when the message is handled, not at the moment
                    // the upload failed.
                    UploadReporter.getInstance().reportUploadFailure(
                            uploadFailure.url, getNetworkType(), uploadFailure.statusCode, uploadFailure.header, uploadFailure.body, uploadFailure.exception);
                }
                else if (msg.what == 3) {
                    UploadReporter.getInstance().reportUploadSuccess();
                }
            }
        };
    }


    public void setEnvironment(Environment env) {
        UploadReporter.getInstance().setEnvironment(env);
    }

    /// 图片上传进度回调
    public interface ProgressListener {

        /// @param total 总数
        /// @param current 第几张图上传完毕
        void onProgress(final int total, final int current);
    }

    public class UploadResult {
        /// -1: 成功
        /// 1: 文件不存在
        /// 2: 图片处理错误
        /// 3: 获取上传签名错误
        /// 4: 上传失败
        public int errorCode;

        /// 上传成功后图片的url
        public List<String> urls;
    }


    /**
     * Same as uploadImagesCompressed with compress set to true.
     */
    public UploadResult uploadImages(int bizid, int ticketId, List<String> fileList, String bizType, ProgressListener progressListener) {
        return uploadImagesCompressed(bizid, ticketId, fileList, bizType, progressListener, true);
    }
    /// 上传图片, 同步, 不能在主线程使用.
    /// @param fileList 图片列表, 上传成功后请自己删除
    /// @param progressListener  可为空
    /// @return 上传成功后会返回一组url
    public UploadResult uploadImagesCompressed(int bizid, int ticketId, List<String> fileList, String bizType, ProgressListener progressListener, boolean compress) {
        UploadResult uploadResult = new UploadResult();

        uploadResult.errorCode = -1;
        uploadResult.urls = new ArrayList<>();
        // A null or empty list counts as success with no URLs and sends no position report.
        if(fileList == null || fileList.size() == 0) {
            return uploadResult;
        }

        // 图片预处理, 压缩
        List<String> preprocessFileList = new ArrayList<>();
        for(String file: fileList) {

            // 检查文件是否存在
            File f = new File(file);
            // Checks run file by file, so a missing file stops the batch with code 1 after
            // deleting the copies already made for earlier files.
            if(!f.isFile()) {
                Log.e(TAG, "upload image file not exist failed");
                deleteFiles(preprocessFileList);
                uploadResult.errorCode = 1;
                return uploadResult;
            }

            // Yields the scratch copy's path, or null on failure, which ends the batch with code
            // 2.
            String dstPath = preprocessImage(file, compress);
            if(TextUtils.isEmpty(dstPath)) {
                deleteFiles(preprocessFileList);
                uploadResult.errorCode = 2;
                return uploadResult;
            }
            preprocessFileList.add(dstPath);

        }

        // 获取上传签名
        UploadTokenResponse uploadTokenResponse = requestUploadSign(preprocessFileList, bizType);
        // No sign response, or a response code other than 0, ends the batch with code 3; no
        // position report is sent in that case.
        if(uploadTokenResponse == null || uploadTokenResponse.code != 0) {
            deleteFiles(preprocessFileList);
            uploadResult.errorCode = 3;
            return uploadResult;
        }

        // 上传
        for(int i=0; i<preprocessFileList.size(); i++) {
            // Sign i is used for copy i, so the response must hold at least as many signs as
            // files; each call also posts its own success or failure message.
            boolean suc = uploadToStorage(preprocessFileList.get(i), uploadTokenResponse, uploadTokenResponse.signs.get(i));
            if(!suc) {
                deleteFiles(preprocessFileList);
                uploadResult.errorCode = 4;

                // On a failed upload the URLs gathered before it are still reported with their
                // positions, and the batch returns code 4.
                Message msg = handler.obtainMessage();
                msg.what = 1;
                msg.arg1 = bizid;
                msg.arg2 = ticketId;
                msg.obj = new PendingImages(fileList, uploadResult.urls);
                handler.sendMessage(msg);

                return uploadResult;
            }

            // The public URL is the download domain with the sign's key appended directly, so any
            // separator must already be part of one of them.
            String url = uploadTokenResponse.downloadDomain + uploadTokenResponse.signs.get(i).key;
            uploadResult.urls.add(url);

            if(progressListener != null) {
                progressListener.onProgress(preprocessFileList.size(), i+1);
            }
        }
        Log.e(TAG, "upload image all success");
        // Only the scratch copies are deleted; the caller's files are left for the caller to
        // remove.
        deleteFiles(preprocessFileList);
        uploadResult.errorCode = -1;

        Message msg = handler.obtainMessage();
        msg.what = 1;
        msg.arg1 = bizid;
        msg.arg2 = ticketId;
        msg.obj = new PendingImages(fileList, uploadResult.urls);
        handler.sendMessage(msg);

        return uploadResult;
    }


    /**
     * The boolean returned by delete is not checked.
     */
    private void deleteFiles(List<String> fileList) {
        for(String file: fileList) {
            File f = new File(file);
            f.delete();
        }
    }

    /// 上传图片到对象存储, 同步, 不能在主线程使用
    private boolean uploadToStorage(String path, UploadTokenResponse uploadTokenResponse, UploadSign sign) {
        // Builds a multipart POST whose fields depend on the storage channel in the sign response,
        // sends it synchronously, posts the outcome to the handler, and returns true only for
        // status 200.
        HttpPost request = new HttpPost(uploadTokenResponse.uploadUrl);

        MultipartForm form = new MultipartForm();
        // Channel 1 sends key, KSSAccessKeyId, Policy, Signature and acl from the sign; channel 2
        // sends token and key; in both, the file part is added last.
        if (uploadTokenResponse.channel == 1) {
            form.addPart("key", sign.key);
            form.addPart("KSSAccessKeyId", sign.accessKeyId);
            form.addPart("Policy", sign.policy);
            form.addPart("Signature", sign.signature);
            form.addPart("acl", sign.acl);
            form.addFilePart("file", new File(path));
        } else if(uploadTokenResponse.channel == 2) {
            form.addPart("token", sign.token);
            form.addPart("key", sign.key);
            form.addFilePart("file", new File(path));
        }
        request.setEntity(form);

        // 上传
        SyncHttpClient.HttpResult result = SyncHttpClient.getInstance().execute(request);
        if (result.statusCode == 200) {
            String resultString = new String(result.body);
            Log.e(TAG, "upload image to ks server success: " + resultString + ", url: " + uploadTokenResponse.downloadDomain + sign.key);
            Message msg = handler.obtainMessage();
            msg.what = 3;
            handler.sendMessage(msg);
            return true;
        } else {

            Log.e(TAG, "upload image to ks server failed");
            // Headers are flattened into one string; for example, a single Content-Type header of
            // text/xml becomes "Content-Type: text/xml, ".
            String header = "";
            Header[] headers = result.headers;
            if(headers != null) {
                for(Header item: headers) {
                    header += item.getName() + ": ";
                    header += item.getValue() + ", ";
                }
            }
            String body = "";
            if(result.body != null) {
                body = new String(result.body);
            }

            // The exception summary joins the simple class name, the cause and the message with ",
            // ", and stays empty when no exception was captured.
            String exception = "";
            if(result.exception != null) {
                exception += result.exception.getClass().getSimpleName() + ", ";
                exception += result.exception.getCause() + ", ";
                exception += result.exception.getMessage();
            }

            Message msg = handler.obtainMessage();
            msg.what = 2;

            UploadFailure arg = new UploadFailure();
            arg.url = uploadTokenResponse.uploadUrl;
            arg.statusCode = result.statusCode;
            arg.header = header;
            arg.body = body;
            arg.exception = exception;
            msg.obj = arg;
            handler.sendMessage(msg);
            return false;
        }
    }


    /// 获取上传图片签名, 同步, 不能在主线程运行
    /// @param fileList 图片列表
    private UploadTokenResponse requestUploadSign(List<String> fileList, String type) {

        UploadTokenResponse tokenResponse = null;

        try {
            // Form-encoded POST in UTF-8 carrying the biz type and one file_list[] entry per
            // scratch path in list order; the caller pairs the returned signs with the copies by
            // that same index.
            HttpPost request = new HttpPost("https://storage.photoservice.example/newsign.php");

            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("type", type));
            for(String file: fileList) {
                nameValuePairs.add(new BasicNameValuePair("file_list[]", file));
            }
            request.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

            SyncHttpClient.HttpResult result = SyncHttpClient.getInstance().execute(request);
            // Any status other than 200 leaves the result null; a JSON error or a network
            // exception is caught and also yields null.
            if (result.statusCode == 200) {
                String resultString = new String(result.body);
                tokenResponse = new UploadTokenResponse();
                tokenResponse.parse(new JSONObject(resultString));
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "upload image get token failed: " + e.getMessage());
        }

        return tokenResponse;
    }



    /**
     * Writes a copy of srcPath into uploadImages on external storage and returns its path; returns
     * null when storage is not mounted or when the decode, compress or copy fails.
     */
    private String preprocessImage(String srcPath, boolean compress) {
        String dstPath = null;
        FileOutputStream os = null;

        if(android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {

            String filePath = android.os.Environment.getExternalStorageDirectory().getAbsoluteFile().getPath() + "/uploadImages";
            File file = new File(filePath);
            if(!file.exists()) {
                file.mkdir();
            }



            // Combines a fresh object's hash code with the current time in milliseconds, so copies
            // made within the same millisecond usually get different names.
            Object o = new Object();
            String name = o.hashCode() + "_" + System.currentTimeMillis() + ".jpg";
            dstPath = file + "/" + name;

            // 文件不小于400KB且需要压缩时, 压缩图片
            if(isLargeFile(srcPath) && compress) {
                // 压缩, 得到bitmap
                Bitmap bmp = null;
                // Files of 400 KB or more are scaled to fit 860x1240 when the image is at least as
                // tall as it is wide, otherwise 1240x860; smaller files, or compress set to false,
                // are copied byte for byte.
                if(isPortrait(srcPath)) {
                    bmp = decodeBitmap(srcPath, 860, 1240);
                }
                else {
                    bmp = decodeBitmap(srcPath, 1240, 860);
                }

                if(bmp == null) {
                    return null;
                }

                // 保存到文件
                File outputFile = new File(dstPath);
                try {
                    os = new FileOutputStream(outputFile);
                    // Re-encodes as JPEG at quality 80; a false return from compress counts as
                    // failure.
                    if(!bmp.compress(Bitmap.CompressFormat.JPEG, 80, os)) {
                        return null;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
                finally {
                    // Runs on every path out of the try, including the early returns, so the
                    // output stream is always closed.
                    try {
                        if(os != null)
                            os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            else {
                // 直接复制文件
                boolean suc = copyFile(srcPath, dstPath);
                if(!suc) {
                    dstPath = null;
                }
            }
        }
        else {
            Log.e(TAG, "upload image preHandle file failed: no sd card");
        }

        return dstPath;
    }

    private boolean isLargeFile(String srcPath) {
        FileInputStream ins = null;
        try {
            File file = new File(srcPath);
            ins = new FileInputStream(file);
            // available on a freshly opened FileInputStream serves as the file length; the cut-off
            // is 400 * 1024 = 409600 bytes, and any IOException, such as a missing file, reads as
            // small.
            long length = ins.available();

            if(length >= 400* 1024) {
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if(ins != null) {
                try {
                    ins.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return false;
    }

    /**
     * Streams srcPath into dstPath in 100 KB chunks and returns true only after the full read and
     * the flush; both streams are closed in finally.
     */
    private boolean copyFile(String srcPath, String dstPath) {
        boolean suc = false;
        FileInputStream in = null;
        FileOutputStream out = null;

        try {
            in = new FileInputStream(srcPath);
            out = new FileOutputStream(dstPath);
            byte[] buf = new byte[100 * 1024];

            int size = 0;
            while ((size = in.read(buf)) != -1) {
                out.write(buf, 0, size);
            }
            out.flush();
            suc = true;

        } catch (IOException e) {
            e.printStackTrace();
        }
        finally {

            try {
                if(in != null) {
                    in.close();
                }
                if(out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        return suc;
    }




    /**
     * Reads only the image bounds and no pixels; a square image counts as portrait.
     */
    public static boolean isPortrait(String path) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outHeight >= options.outWidth;
    }

    /**
     * 图片按照大小压缩
     *
     * @param srcPath 输入图片路径
     * @param widthLimit 要求的宽度
     * @param heightLimit 要求的高度
     */

    public Bitmap decodeBitmap(String srcPath, int widthLimit, int heightLimit) {

        Bitmap bitmap = null;

        BitmapFactory.Options newOpts = null;

        // Non-positive limits skip the bounds pass and leave the options null.
        if(widthLimit > 0 && heightLimit > 0) {
            newOpts = new BitmapFactory.Options();
            newOpts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(srcPath, newOpts);
            // The first decode reads bounds only. Example: 3000x4000 with limits 860x1240 gives
            // minSide 860 and max pixels 1066400, so sample size 4 and a decoded bitmap of about
            // 750x1000.
            int inSampleSize = calculateSampleSize(newOpts, Math.min(widthLimit, heightLimit), widthLimit * heightLimit);
            newOpts.inSampleSize = inSampleSize;
            newOpts.inJustDecodeBounds = false;
            newOpts.inInputShareable = true;
            newOpts.inPurgeable = true;
        }

        try {
            // With null options the decode is full size; an OutOfMemoryError is caught and yields
            // null, which preprocessImage turns into a failed batch.
            bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Calculate an inSampleSize for use in a
     * {@link android.graphics.BitmapFactory.Options} object. The computed
     * size is rounded up to a power of 2 when it is at most 8, otherwise
     * up to a multiple of 8.
     *
     * @param options    An options object with out* params already populated (run
     *                   through a decode* method with inJustDecodeBounds==true
     * @param minSideLength The requested minimum size to use for the final decoded
     *                      bitmap
     * @param maxNumOfPixels The maximum number of pixels that the final decoded
     *                       bitmap should have
     * @return The value to be used for inSampleSize
     */
    private int calculateSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {

        int initialSize = computeInSampleSize(options, minSideLength, maxNumOfPixels);

        int roundedSize;

        // Examples: initialSize 3 rounds up to 4 and 5 rounds up to 8, while 11 becomes (11 + 7) /
        // 8 * 8 = 16.
        if (initialSize <= 8) {

            roundedSize = 1;

            // 不大于8时取不小于它的最小2次幂
            while (roundedSize < initialSize) {

                roundedSize <<= 1;

            }

        } else {

            // 大于8时向上取8的倍数
            roundedSize = (initialSize + 7) / 8 * 8;

        }

        return roundedSize;

    }



    private int computeInSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {

        // A value of -1 marks a limit as absent, but decodeBitmap always passes positive values;
        // the larger bound wins when the two conflict.
        double w = options.outWidth;

        double h = options.outHeight;

        // lowerBound is the smallest factor that keeps w*h/size^2 within maxNumOfPixels; for
        // 3000x4000 over 1066400 pixels, sqrt(11.25) ≈ 3.35, rounded up to 4.
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));

        // upperBound is the largest factor that keeps both sides at least minSideLength, e.g.
        // min(floor(3000/860), floor(4000/860)) = 3; it is 0 for an image smaller than
        // minSideLength.
        int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));



        // With the 3000x4000 example 3 < 4, so 4 is returned; a 500x600 image gives lower 1 and
        // upper 0, so 1, meaning no downsampling.
        if (upperBound < lowerBound) {

            // return the larger one when there is no overlapping zone.

            return lowerBound;

        }



        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {

            return 1;

        } else if (minSideLength == -1) {

            return lowerBound;

        } else {

            return upperBound;

        }

    }

    /**
     * Maps the active network to 1 for Wi-Fi, 0 for mobile, and -1 for none or any other type; it
     * needs the context stored by init.
     */
    private int getNetworkType() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info == null) {
            return -1;
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        } else if(info != null && info.getType() == ConnectivityManager.TYPE_MOBILE){
            return 0;
        }

        return -1;
    }
}
