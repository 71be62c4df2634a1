/*
 * Steps a user through a list of ImageModel slots while taking photos and drives the PageActions
 * view. currentIndex marks the shown slot, and currentType holds the type of the slot last read
 * through getCurrentImage. A slot counts as unfilled when both path and httpUrl are empty and it
 * is not skipped. For a rejected task, navigation walks slots whose isChanged is false instead. To
 * capture, compressBitmap scales the image into pendingBitmap, then saveCurrentPhoto writes it on
 * a SaveBitmapThread. A Handler message then picks the next slot on the thread that called
 * saveCurrentPhoto. setImages must come first, since the other methods read imageList.
 */
package com.cylavik.power.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.cylavik.power.R;
import com.cylavik.power.presenter.contract.PageContract;
import com.cylavik.power.model.entity.CollectionRules;
import com.cylavik.power.model.entity.ImageModel;
import com.cylavik.power.ui.base.BaseUiPresenter;
import com.cylavik.power.utils.BitmapUtils;
import com.cylavik.power.utils.ConfigManager;
import com.cylavik.power.utils.Const;
import com.cylavik.power.utils.LogUtils;
import com.cylavik.power.utils.NetworkUtils2;
import com.cylavik.power.utils.PowerUtils;
import com.cylavik.power.utils.TaskCollectionHelper;
import com.cylavik.power.utils.upload.ImageUploader;

import java.io.File;
import java.util.ArrayList;

import javax.inject.Inject;

public class PhotoCapturePresenter extends BaseUiPresenter<PageContract.PageActions> implements PageContract.PageView {
    /**
     * Lets only one SaveBitmapThread save and update a model at a time.
     */
    private Object saveLock = new Object();
    /**
     * Stays -1 until getCurrentImage runs; the type-based searches and skipUnrequired compare
     * against it.
     */
    private int currentType = -1;
    private int currentIndex = -1;
    private ArrayList<ImageModel> imageList;
    private Bitmap pendingBitmap;
    /**
     * Replaced on each save; a save thread reads this field when it finishes, so it posts to the
     * handler of the most recent save.
     */
    private Handler handler;

    @Inject
    public PhotoCapturePresenter() {
    }

    public void setImages(int currentIndex, ArrayList<ImageModel> imageList) {
        this.currentIndex = currentIndex;
        this.imageList = imageList;
    }

    /**
     * True for -1 or any index at or past the end; for example, with 5 images, index 5 is invalid.
     */
    public boolean isIndexInvalid() {
        return currentIndex < 0 || currentIndex >= imageList.size();
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public ArrayList<ImageModel> getImageList() {
        return imageList;
    }

    /**
     * Besides returning the slot, this updates currentType, which findNextIndex and skipUnrequired
     * depend on.
     */
    public ImageModel getCurrentImage() {
        ImageModel result = imageList.get(currentIndex);
        currentType = imageList.get(currentIndex).imageType;
        return result;
    }

    /**
     * Walks backward from the slot before currentIndex to the first one not skipped; for example,
     * from index 3 with slots 2 and 1 skipped, it selects 0. At index 0, or when all earlier slots
     * are skipped, it shows the first-picture tip with code 2. The view is enabled only for an
     * unchanged slot of a rejected task.
     */
    public void gotoPrevious() {
        if (currentIndex <= 0) {
            view.onResult(R.string.first_pic_tip, 2);
        } else {
            int temp = currentIndex;
            do {
                temp--;
                if (!imageList.get(temp).isSkip) {
                    currentIndex = temp;
                    view.onSelect(currentIndex);
                    if (isRejected() && !imageList.get(currentIndex).isChanged) {
                        view.setEnabledState(true);
                    } else {
                        view.setEnabledState(false);
                    }
                    return;
                }
            } while (temp > 0);
            view.onResult(R.string.first_pic_tip, 2);
        }
    }

    /**
     * Moves to the next slot that is not skipped. When already at the last slot, or when every
     * later slot is skipped, findNextIndex chooses the slot instead, and that result can be -1
     * when nothing is left unfilled.
     */
    public void gotoNext() {
        if (currentIndex == imageList.size() - 1) {
            currentIndex = findNextIndex();
        } else {
            int temp = currentIndex + 1;
            do {
                if (!imageList.get(temp).isSkip) {
                    currentIndex = temp;
                    view.onSelect(currentIndex);
                    view.setEnabledState(false);
                    return;
                }
                temp++;
            } while (temp < imageList.size());
            currentIndex = findNextIndex();
        }
        view.onSelect(currentIndex);
        view.setEnabledState(false);
    }

    /**
     * Only path is cleared, so a slot that still has an httpUrl counts as filled in the searches.
     */
    public void clearCurrentImage() {
        ImageModel model = imageList.get(currentIndex);
        model.path = "";
        model.isChanged = false;
        TaskCollectionHelper.getInstance().onImageUploaded(model);
        view.setVisible(true);
    }

    /**
     * With currentIndex -1 nothing is saved. Otherwise, the slot model is captured now, so the
     * handler acts on that model even if the index moves before the save ends.
     */
    public void saveCurrentPhoto(Context context) {
        view.onToggle(View.VISIBLE, false);
        if (currentIndex != -1) {
            final ImageModel imageModel = imageList.get(currentIndex);
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // what == 1: the photo has been saved by SaveBitmapThread
                    if (view != null && msg.what == 1) {
                        view.onToggle(View.GONE, true);
                        // Supply card and vehicle slots keep the current index and only call
                        // setVisible(true). Other slots advance: rejected tasks move to the next
                        // unchanged slot, others to the next unfilled one.
                        if (imageModel.id.startsWith("supply_card")
                                || imageModel.id.startsWith("supply_veh")) {
                            view.setVisible(true);
                        } else {
                            if (isRejected()) {
                                currentIndex = findNextUnchanged();
                                view.setRejectVisibility(View.VISIBLE);
                                view.setEnabledState(true);
                            } else {
                                currentIndex = findNextIndex();
                                view.setEnabledState(false);
                            }
                        }
                        view.onSelect(currentIndex);
                    }
                }
            };
            // pendingBitmap is read now, so a later compressBitmap call does not change this save.
            new SaveBitmapThread(context, imageModel, pendingBitmap).start();
        }
    }

    /**
     * Marks every slot of currentType whose required value is not 1 as skipped; for example,
     * required values of 0 and 2 are both skipped. The view then refreshes if nothing unfilled
     * remains, or moves on otherwise.
     */
    public void skipUnrequired() {
        for (int i = 0; i < imageList.size(); i++) {
            ImageModel model = imageList.get(i);
            if(model.imageType == currentType && model.required != 1) {
                model.isSkip = true;
            }
        }
        if (isAllFilled()) {
            view.onRefresh();
        } else {
            currentIndex = findNextIndex();
            view.onSelect(currentIndex);
            view.setEnabledState(false);
        }
    }

    public boolean isRejected() {
        // Compares the task's stored status number with the ordinal of REJECT, so the enum's order
        // must match the stored values.
        return TaskCollectionHelper.getInstance().getCurrentTask().taskStatus
                == Const.TaskStatusEnum.REJECT.ordinal();

    }

    public CollectionRules getCollectionRules() {
        return PowerUtils.getInstance().findRuleByNameUnchecked(imageList.get(currentIndex).id,
                TaskCollectionHelper.getInstance().getCurrentTask().rule);
    }

    /**
     * Away from the last slot it simply moves one forward without searching. If the slot reached
     * is already changed, the view is disabled and no slot is selected. From the last slot,
     * findNextUnchanged wraps the search to the start.
     */
    public void gotoNextUnchanged() {
        if (currentIndex == imageList.size() - 1) {
            currentIndex = findNextUnchanged();
        } else {
            currentIndex++;
        }
        if (currentIndex != -1 && !imageList.get(currentIndex).isChanged) {
            view.onSelect(currentIndex);
            view.setEnabledState(true);
        } else {
            view.setEnabledState(false);
        }
    }

    public Bitmap compressBitmap(Bitmap bitmap, int method) {
        ImageModel currentModel = imageList.get(currentIndex);
        // Scales to the model's imageSize area and records the capture method. A null result
        // leaves the previous pendingBitmap in place.
        Bitmap result = BitmapUtils.getInstance().scaleToArea(bitmap, currentModel.imageSize);
        if (result != null) {
            LogUtils.debug("uploading bitmap: "
                    + result.getByteCount()
                    + " config: " + currentModel.imageSize);
            currentModel.method = method;
            pendingBitmap = result;
        }
        return result;
    }

    /**
     * While currentType still has unfilled slots, it searches that type after currentIndex and
     * then from 0. Otherwise it searches other types the same way. For example, with types [A, A,
     * B], currentType A, index 1, and slots 0 and 2 empty, it finds no A after 1, wraps to 0, and
     * shows a tip for slot 1's type. onRefresh fires when all slots are filled, but a result is
     * still returned, possibly -1.
     */
    private int findNextIndex() {
        if (isAllFilled()) {
            view.onRefresh();
        }
        int result;
        if (isAllTypeFilled()) {
            result = findNextUnfilledOtherType(currentIndex + 1);
            if (result == -1) {
                result = findNextUnfilledOtherType(0);
                showNoneTakeTip(result);
            }
        } else {
            result = findNextUnfilledOfType(currentIndex + 1);
            if (result == -1) {
                result = findNextUnfilledOfType(0);
                showNoneTakeTip(currentIndex);
            }
        }
        return result;
    }

    private int findNextUnfilledOfType(int start) {
        for (int i = start; i < imageList.size(); i++) {
            ImageModel model = imageList.get(i);
            if (model.imageType == currentType
                    && TextUtils.isEmpty(model.path)
                    && TextUtils.isEmpty(model.httpUrl)
                    && !model.isSkip) {
                return i;
            }
        }
        return -1;
    }

    private int findNextUnfilledOtherType(int start) {
        for (int i = start; i < imageList.size(); i++) {
            ImageModel model = imageList.get(i);
            if (model.imageType != currentType
                    && TextUtils.isEmpty(model.path)
                    && TextUtils.isEmpty(model.httpUrl)
                    && !model.isSkip) {
                return i;
            }
        }
        return -1;
    }

    private boolean isAllTypeFilled() {
        for (int i = 0; i < imageList.size(); i++) {
            ImageModel model = imageList.get(i);
            if (TextUtils.isEmpty(model.path)
                    && TextUtils.isEmpty(model.httpUrl)
                    && !model.isSkip
                    && model.imageType == currentType) {
                return false;
            }
        }
        return true;
    }

    private boolean isAllFilled() {
        for (int i = 0; i < imageList.size(); i++) {
            ImageModel model = imageList.get(i);
            if (TextUtils.isEmpty(model.path)
                    && TextUtils.isEmpty(model.httpUrl)
                    && !model.isSkip) {
                return false;
            }
        }
        return true;
    }

    private void showNoneTakeTip(int nextIndex) {
        // A result of -1 from the wrapped search skips the tip.
        if (nextIndex <= imageList.size() && nextIndex >= 0) {
            ImageModel model = imageList.get(nextIndex);
            PowerUtils.RuleLocation location = PowerUtils.getInstance().locateRule(model.id,
                    TaskCollectionHelper.getInstance().getCurrentTask().rule);
            LogUtils.debug(" goto type:" + countUnfilled(model.imageType)
                    + " rule.name:" + location.rule.name);
            // The tip shows code 3 with the unfilled count for that slot's type and the name of
            // the rule the slot belongs to.
            view.onResult(R.string.none_take_count, 3,
                    countUnfilled(model.imageType), location.rule.name);
        }
    }

    private int countUnfilled(int type) {
        int count = 0;
        for (int i = 0; i < imageList.size(); i++) {
            ImageModel model = imageList.get(i);
            if (model.imageType == type
                    && TextUtils.isEmpty(model.path)
                    && TextUtils.isEmpty(model.httpUrl)
                    && !model.isSkip) {
                count++;
            }
        }
        return count;
    }

    private boolean isAllChanged() {
        for (int i = 0; i < imageList.size(); i++) {
            if (!imageList.get(i).isChanged) {
                return false;
            }
        }
        return true;
    }

    private int findNextUnchanged() {
        // With every slot changed, it shows the finish message and hides the view, but the search
        // below still runs and returns -1.
        if (isAllChanged()) {
            view.onResult(R.string.take_finish, 1);
            view.setVisible(false);
        }
        // Only a search from the last slot wraps to 0, and only that path shows the count of
        // unchanged slots.
        if (currentIndex == imageList.size() - 1) {
            showRejectCount();
            return findUnchangedFrom(0);
        } else {
            return findUnchangedFrom(currentIndex + 1);
        }
    }

    private int findUnchangedFrom(int start) {
        for (int i = start; i < imageList.size(); i++) {
            if (imageList.get(i).isChanged == false) {
                return i;
            }
        }
        return -1;
    }

    private void showRejectCount() {
        int count = 0;
        for (int i = 0; i < imageList.size(); i++) {
            if (!imageList.get(i).isChanged) {
                count++;
            }
        }
        if (count != 0) {
            // The reject count appears only when at least one slot is still unchanged.
            view.onResult(R.string.none_take_reject_count, 3, count);
        }
    }

    /**
     * Writes the pending bitmap as WebP at the model's imageQuality. On success it points the
     * model at the file, marks it changed and unsynced, and notifies TaskCollectionHelper. It
     * uploads only for a task that is not rejected, with upload enabled and a network connection.
     * It then sends message 1 to the handler. If the save fails, no message is sent, so the
     * handler's next-slot step does not run.
     */
    private class SaveBitmapThread extends Thread {
        private Context context;
        private ImageModel imageModel;
        private Bitmap bitmap;

        public SaveBitmapThread(Context context, ImageModel imageModel, Bitmap bitmap) {
            this.imageModel = imageModel;
            this.bitmap = bitmap;
            this.context = context;
        }

        @Override
        public void run() {
            super.run();
            synchronized (saveLock) {
                File saveFile = BitmapUtils.getInstance().saveWebp(bitmap, imageModel.imageQuality);
                if (saveFile != null && saveFile.exists()) {
                    imageModel.path = saveFile.getAbsolutePath();
                    imageModel.isChanged = true;
                    imageModel.isSynced = false;
                    TaskCollectionHelper.getInstance().onImageUploaded(imageModel);
                    if (!isRejected() && ConfigManager.getInstance().getConfig().isUploadEnabled()
                            && NetworkUtils2.getInstance().isConnected(context)) {
                        ImageUploader.getInstance().uploadImage(imageModel);
                    }
                    TaskCollectionHelper.getInstance().onImageUploaded(imageModel);
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            }
        }
    }
}
