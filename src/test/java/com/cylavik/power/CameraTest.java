/*
 * Drives the photo collection flow end to end under Robolectric. Helpers log in on the login
 * screen, open a new draft or a server task in MaterialCollectActivity, find a grid cell by its
 * rule's nameMapping, and build CameraActivity from the intent that the click queued. The
 * JpegCamera shadow hands each shot the bytes a test put in its static field and records the flash
 * mode at the shutter. Results are checked in three places: the current task that
 * TaskCollectionHelper holds, the draft row TaskDao reads back, and the WEBP file the rule's
 * localValue points to.
 */
package com.cylavik.power;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cylavik.power.model.entity.CollectionRules;
import com.cylavik.power.model.entity.Task;
import com.cylavik.power.model.local.db.TaskDao;
import com.cylavik.power.presenter.TaskListPresenter;
import com.cylavik.power.ui.activity.CameraActivity;
import com.cylavik.power.ui.activity.LoginActivity;
import com.cylavik.power.ui.activity.MainActivity;
import com.cylavik.power.ui.activity.MaterialCollectActivity;
import com.cylavik.power.ui.activity.PreviewActivity;
import com.cylavik.power.ui.activity.PreviewSingleActivity;
import com.cylavik.power.ui.activity.ShowBigImageActivity;
import com.cylavik.power.utils.PowerUtils;
import com.cylavik.power.utils.TaskCollectionHelper;
import com.cylavik.power.view.TaskListView;
import com.github.chrisbanes.photoview.PhotoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import standin.StandInServer;

/**
 * Issue 7: camera, album and photo previews, from the collection screen of a draft the app starts
 * after logging in (or of a task the server holds). Native graphics, so shots and album pictures
 * are real JPEGs decoded and saved as real WEBP files.
 */
@Config(shadows = CameraTest.JpegCamera.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraTest extends AppTestCase {

    @Test
    public void takesPhotosIntoRuleAndDraft() throws IOException {
        MaterialCollectActivity collect = openDraft("13800000001", "123456");
        // A back camera with orientation 90 is registered before the camera screen opens, so the
        // landscape shot below is saved upright.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        CameraActivity camera = openCamera(collect, cell(collect, "car_front", R.id.photo_item_container));
        assertEquals("左前45度", text(camera, R.id.tv_show_position));

        // Toggles the flash. The shadow records the mode the camera holds when the picture is
        // taken, and the test expects "auto".
        camera.findViewById(R.id.flash_off).performClick();
        shoot(camera, 1600, 1200);
        assertTrue(camera.findViewById(R.id.btn_save).isShown());
        camera.findViewById(R.id.btn_save).performClick();
        // Saving moves the camera on to the next slot. Polling its label waits for the save to
        // finish.
        poll(() -> "右后45度".equals(text(camera, R.id.tv_show_position)));

        assertEquals("auto", JpegCamera.flashMode);
        CollectionRules front = rule("car_front");
        // A 1600x1200 shot turned by 90 degrees is 1200x1600, and the expected file is 960x1280,
        // the same aspect at 0.8 scale.
        assertSize(front.localValue, 960, 1280);
        // collectMethod 0 marks a camera shot. The album test below expects 1.
        assertEquals(0, front.collectMethod);
        // The same path in memory and in the draft row shows the save reached SQLite.
        assertEquals(front.localValue, storedRule("car_front").localValue);

        // Previous returns to the taken slot and shows its photo full size. Next then goes forward
        // again.
        camera.findViewById(R.id.btn_pre_pic).performClick();
        assertEquals("左前45度", text(camera, R.id.tv_show_position));
        assertTrue(camera.findViewById(R.id.iv_big_image).isShown());
        camera.findViewById(R.id.btn_next_pic).performClick();
        assertEquals("右后45度", text(camera, R.id.tv_show_position));
        camera.findViewById(R.id.btn_quit_edit).performClick();
        // Leaving edit finishes the camera with result 1002. Handing that back lets the grid cell
        // show its photo.
        returnTo(collect, camera, 1002);
        assertEquals(View.VISIBLE, cell(collect, "car_front", R.id.photo_value).getVisibility());
    }

    @Test
    public void skipIsOfferedForOptionalPhotosOnly() {
        MaterialCollectActivity collect = openDraft("13800000001", "123456");
        CameraActivity required = openCamera(collect, cell(collect, "car_front", R.id.photo_item_container));
        // car_front is a required slot, so no skip button is shown.
        assertFalse(required.findViewById(R.id.btn_skip).isShown());
        // Previous on the first slot does not move. It only sets the tip text.
        required.findViewById(R.id.btn_pre_pic).performClick();
        assertEquals("已经是第一张照片了", text(required, R.id.camera_tip));

        CameraActivity optional = openCamera(collect, cell(collect, "car_console", R.id.photo_item_container));
        assertEquals("车辆照片中的选拍照片可跳过", text(optional, R.id.camera_tip));
        // Skipping the optional slot jumps to the car_front slot, and the tip then reports how
        // many photos are still untaken.
        optional.findViewById(R.id.btn_skip).performClick();
        assertEquals("左前45度", text(optional, R.id.tv_show_position));
        assertEquals("车辆照片还有3张照片未拍摄", text(optional, R.id.camera_tip));
    }

    @Test
    public void failedShotClosesCamera() throws IOException {
        MaterialCollectActivity collect = openDraft("13800000001", "123456");
        CameraActivity camera = openCamera(collect, cell(collect, "car_front", R.id.photo_item_container));
        // Bytes that are not an image make the picture decode fail.
        JpegCamera.jpeg = "no picture".getBytes("UTF-8");
        camera.findViewById(R.id.btn_take_photo).performClick();
        // A failed shot closes the camera with a toast and leaves the rule's path null.
        assertTrue(camera.isFinishing());
        assertEquals("拍照失败，请重试", ShadowToast.getTextOfLatestToast());
        assertNull(rule("car_front").localValue);
    }

    @Test
    public void picksAlbumPhotoIntoRuleAndDraft() throws IOException {
        MaterialCollectActivity collect = openDraft("13800000001", "123456");
        CameraActivity camera = openCamera(collect, cell(collect, "car_back", R.id.photo_item_container));
        camera.findViewById(R.id.btn_select).performClick();
        // The album is opened for result with request code 3. The reply below must be delivered
        // against this same intent to reach the camera's handler.
        ShadowActivity.IntentForResult pick = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(3, pick.requestCode);

        // A 4000x3000 JPEG placed in the app cache is returned as the picked file's Uri.
        File picture = new File(camera.getCacheDir(), "album.jpg");
        Files.write(picture.toPath(), jpeg(4000, 3000));
        shadowOf(camera).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        camera.findViewById(R.id.btn_save).performClick();
        // Saving moves on to the following slot. Polling its label waits until the pick has been
        // stored.
        poll(() -> "仪表盘".equals(text(camera, R.id.tv_show_position)));

        // Read at a third of each side (1333x1000), then scaled to the slot's 1280*960 area.
        CollectionRules back = rule("car_back");
        // collectMethod 1 marks an album pick, and it is kept both in memory and in the draft row.
        assertEquals(1, back.collectMethod);
        assertSize(back.localValue, 1279, 960);
        assertEquals(1, storedRule("car_back").collectMethod);
        assertEquals(back.localValue, storedRule("car_back").localValue);
    }

    @Test
    public void albumFollowsCompanyConfigAndIgnoresUndecodablePick() throws IOException {
        // Company 202 turns off album photos for the car, not for the papers.
        MaterialCollectActivity collect = openDraft("13800000002", "654321");
        // On car slots only the shutter is offered.
        CameraActivity car = openCamera(collect, cell(collect, "car_front", R.id.photo_item_container));
        assertFalse(car.findViewById(R.id.btn_select).isShown());
        assertTrue(car.findViewById(R.id.btn_take_photo).isShown());

        // Tab index 2 holds the paper slots, where the album button stays visible.
        tab(collect, 2);
        CameraActivity card = openCamera(collect, cell(collect, "driving_license", R.id.photo_item_container));
        assertTrue(card.findViewById(R.id.btn_select).isShown());
        card.findViewById(R.id.btn_select).performClick();
        // A file named .jpg but holding text is returned as the pick.
        File notImage = new File(card.getCacheDir(), "note.jpg");
        Files.write(notImage.toPath(), "not a picture".getBytes("UTF-8"));
        shadowOf(card).receiveResult(shadowOf(card).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(notImage)));
        // The undecodable pick is dropped: no save button appears and the shutter stays on screen.
        assertFalse(card.findViewById(R.id.btn_save).isShown());
        assertTrue(card.findViewById(R.id.btn_take_photo).isShown());
    }

    @Test
    public void addsAndDeletesSupplementaryPhoto() throws IOException {
        MaterialCollectActivity collect = openDraft("13800000001", "123456");
        // The add button of the local_add cell opens the camera on a new supplementary slot, which
        // is saved under supply_veh1.
        CameraActivity camera = openCamera(collect, cell(collect, "local_add", R.id.photo_add));
        assertEquals("补充照片1", text(camera, R.id.tv_show_position));
        shoot(camera, 1600, 1200);
        camera.findViewById(R.id.btn_save).performClick();
        poll(camera::isFinishing);
        // 1009 is the result a supplementary-photo save returns. The delete below and the retake
        // test expect the same code.
        returnTo(collect, camera, 1009);
        String path = rule("supply_veh1").localValue;
        assertTrue(new File(path).exists());
        assertEquals(path, storedRule("supply_veh1").localValue);
        // After the result, the grid has a supply_veh1 cell with a photo view.
        assertNotNull(cell(collect, "supply_veh1", R.id.photo_value));

        CameraActivity review = openCamera(collect, cell(collect, "supply_veh1", R.id.photo_item_container));
        assertTrue(review.findViewById(R.id.btn_delete).isShown());
        // Deleting sets the path to an empty string, not null, both in memory and in the draft
        // row. cell then finds no photo view for supply_veh1.
        review.findViewById(R.id.btn_delete).performClick();
        returnTo(collect, review, 1009);
        assertEquals("", rule("supply_veh1").localValue);
        assertEquals("", storedRule("supply_veh1").localValue);
        assertNull(cell(collect, "supply_veh1", R.id.photo_value));
    }

    @Test
    public void showsSamplePhotoAndTip() {
        MaterialCollectActivity collect = openDraft("13800000001", "123456");
        // The tips view of a cell opens the single-sample preview rather than the camera.
        cell(collect, "car_front", R.id.photo_tips).performClick();
        PreviewSingleActivity single = Robolectric.buildActivity(PreviewSingleActivity.class,
                next(collect, PreviewSingleActivity.class)).setup().get();
        assertEquals("左前45度", text(single, R.id.toolbar_title));
        assertEquals("站在车辆左前方45度拍摄整车", text(single, R.id.reject_tips));
        assertEquals("开始拍摄", text(single, R.id.take_pic));
        // Waits until Glide has put a 320-pixel-wide bitmap in place of the placeholder.
        poll(() -> shownWidth(single.findViewById(R.id.photo_view)) == 320);

        // The preview's start button opens the camera on that same slot.
        CameraActivity camera = openCamera(single, single.findViewById(R.id.take_pic));
        assertTrue(camera.findViewById(R.id.btn_take_photo).isShown());
        // The hint image opens the big-image view, which shows the same label and tip as the
        // sample preview.
        camera.findViewById(R.id.iv_image_hint).performClick();
        ShowBigImageActivity big = Robolectric.buildActivity(ShowBigImageActivity.class,
                next(camera, ShowBigImageActivity.class)).setup().get();
        assertEquals("左前45度", text(big, R.id.image_name));
        assertEquals("站在车辆左前方45度拍摄整车", text(big, R.id.image_tip));
        poll(() -> shownWidth(big.findViewById(R.id.iv_big_image)) == 320);
        // Tapping the big image hides the material bar.
        big.findViewById(R.id.iv_big_image).performClick();
        assertEquals(View.GONE, big.findViewById(R.id.material_bar).getVisibility());
    }

    @Test
    public void showsRejectReasonOfRefusedPhoto() {
        login("13800000001", "123456");
        // The seeded task with status 5, opened in mode 2.
        MaterialCollectActivity collect = openServerTask(5, 2);
        CameraActivity camera = openCamera(collect, cell(collect, "car_front", R.id.photo_item_container));
        // A refused slot's label is the position followed by the reject reason in parentheses.
        assertEquals("左前45度 (照片模糊，请重新拍摄)", text(camera, R.id.tv_show_position));
        camera.findViewById(R.id.btn_reject).performClick();
        ShowBigImageActivity big = Robolectric.buildActivity(ShowBigImageActivity.class,
                next(camera, ShowBigImageActivity.class)).setup().get();
        // The big view shows the reason and the slot's tip joined by a space.
        assertEquals("照片模糊，请重新拍摄 请在光线充足处对焦拍摄", text(big, R.id.image_tip));
        poll(() -> shownWidth(big.findViewById(R.id.iv_big_image)) == 320);
    }

    @Test
    public void reviewsRetakenSupplementaryPhotoOfRefusedTask() throws IOException {
        login("13800000001", "123456");
        // the reviewer also refused the first supplementary photo of the rejected task
        for (JSONObject t : StandInServer.tasks()) {
            if (t.getIntValue("status") == 5) {
                JSONObject supply = t.getJSONArray("collection_rules").getJSONObject(1).getJSONArray("sub_rules").getJSONObject(4);
                supply.put("collection_value", "https://storage.photoservice.example/files/seed/5-back.png");
                supply.put("collection_status", "refuse");
                supply.put("reject_reason", "补充照片看不清");
            }
        }
        // After the retake and save with 1009, reopening the cell shows the new photo together
        // with a retake button.
        CameraActivity review = retakeAndReopen(openServerTask(5, 2), "supply_veh1", 1009);
        assertTrue(review.findViewById(R.id.iv_big_image).isShown());
        assertTrue(review.findViewById(R.id.btn_retake).isShown());
    }

    @Test
    public void nextAfterEveryRefusedPhotoIsRetakenClosesCamera() throws IOException {
        login("13800000001", "123456");
        CameraActivity again = retakeAndReopen(openServerTask(5, 2), "car_front", 1002);
        // With no refused photo left to retake, next finishes the camera with 1002 instead of
        // moving to another slot.
        again.findViewById(R.id.btn_next_pic).performClick();
        assertTrue(again.isFinishing());
        assertEquals(1002, shadowOf(again).getResultCode());
    }

    @Test
    public void cameraTipShowsAfterAPlainTip() {
        MaterialCollectActivity collect = openDraft("13800000001", "123456");
        CameraActivity camera = openCamera(collect, cell(collect, "car_front", R.id.photo_item_container));
        // After a plain tip is shown, the flash toggle must still replace the tip text and keep it
        // visible.
        camera.showTip("请稍候");
        camera.findViewById(R.id.flash_off).performClick();
        assertEquals("闪光灯：自动", text(camera, R.id.camera_tip));
        assertTrue(camera.findViewById(R.id.camera_tip).isShown());
    }

    @Test
    public void rejectReasonOnlyUnderTakenPhotosOfRefusedTask() {
        login("13800000001", "123456");
        // The same status-5 task, opened in mode 1.
        MaterialCollectActivity collect = openServerTask(5, 1);
        tab(collect, 1);
        assertEquals(View.VISIBLE, cell(collect, "car_front", R.id.photo_item_reject_reason).getVisibility());
        // The cells of the photos taken are reused for the other tab's empty slot.
        tab(collect, 2);
        // driving_license holds a photo, so its reason shows. register_cert is empty, so its
        // reason stays hidden even in a reused cell.
        assertEquals(View.VISIBLE, cell(collect, "driving_license", R.id.photo_item_reject_reason).getVisibility());
        assertEquals(View.GONE, cell(collect, "register_cert", R.id.photo_item_reject_reason).getVisibility());
    }

    @Test
    public void previewsPhotosOfSubmittedTask() {
        login("13800000001", "123456");
        // A status-6 task opened in mode 0. Tapping a cell opens the pager preview rather than the
        // camera.
        MaterialCollectActivity collect = openServerTask(6, 0);
        tab(collect, 1);
        cell(collect, "car_back", R.id.photo_item_container).performClick();
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class,
                next(collect, PreviewActivity.class)).setup().get();
        ViewPager pager = preview.findViewById(R.id.view_pager);
        // The pager holds the tab's three photos and starts on the tapped one, at index 1.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("右后45度", text(preview, R.id.toolbar_title));
        pager.setCurrentItem(2);
        assertEquals("仪表盘", text(preview, R.id.toolbar_title));
        // Each page's picture loads on its own, so each page is waited on separately.
        for (PhotoView page : views(pager, PhotoView.class)) {
            poll(() -> shownWidth(page) == 320);
        }
        // Tapping a page closes the viewer.
        views(pager, PhotoView.class).get(0).performClick();
        assertTrue(preview.isFinishing());

        // started without its list, the viewer opens with no page
        PreviewActivity empty = Robolectric.buildActivity(PreviewActivity.class).setup().get();
        assertEquals(0, ((ViewPager) empty.findViewById(R.id.view_pager)).getAdapter().getCount());
    }

    /** Logs in on the login screen, as the app does after the splash. */
    private static void login(String phone, String password) {
        // Built without an intent, as the screen started on its own.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.user_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.user_pwd)).setText(password);
        login.findViewById(R.id.login).performClick();
        // next drops intents that do not match, so the poll ends only once an intent for
        // MainActivity has been started.
        poll(() -> next(login, MainActivity.class) != null);
    }

    /** Logs in, starts a new evaluation from the home tab and moves to the car photos tab. */
    private static MaterialCollectActivity openDraft(String phone, String password) {
        login(phone, password);
        // Built without an intent. It relies on the login above having stored the user.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.go_evaluate).performClick();
        // A one-element array lets the lambda hand the found intent out of the poll.
        Intent[] started = new Intent[1];
        poll(() -> (started[0] = next(main, MaterialCollectActivity.class)) != null);
        MaterialCollectActivity collect = Robolectric.buildActivity(MaterialCollectActivity.class, started[0]).setup().get();
        tab(collect, 1);
        return collect;
    }

    /** Opens the stored task of this status from the server as the order list does, in this mode. */
    private static MaterialCollectActivity openServerTask(int status, int mode) {
        // If several seeded tasks share the status, the last match wins. If none matches, the Task
        // keeps its defaults.
        Task listed = new Task();
        for (JSONObject t : StandInServer.tasks()) {
            if (t.getIntValue("status") == status) {
                listed.taskId = t.getIntValue("new_task_id");
                listed.taskStatus = status;
            }
        }
        Task[] opened = new Task[1];
        // A dynamic proxy takes the list screen's place. It keeps the Task passed to showTaskAt
        // and returns null from every call, which suits only methods that return void or an
        // object.
        TaskListView view = (TaskListView) Proxy.newProxyInstance(TaskListView.class.getClassLoader(),
                new Class<?>[]{TaskListView.class}, (proxy, method, args) -> {
                    if (method.getName().equals("showTaskAt")) {
                        opened[0] = (Task) args[0];
                    }
                    return null;
                });
        // poll waits until openTask has delivered the loaded task through showTaskAt.
        new TaskListPresenter(view).openTask(RuntimeEnvironment.getApplication(), listed, mode);
        poll(() -> opened[0] != null);
        // Builds the intent the list screen sends, carrying the loaded task, the mode as
        // jump_from, and its status.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaterialCollectActivity.class)
                .putExtra("task", opened[0]).putExtra("jump_from", mode).putExtra("task_status", opened[0].taskStatus);
        return Robolectric.buildActivity(MaterialCollectActivity.class, intent).setup().get();
    }

    /**
     * Clicks the nav child at this index. The tests use 1 for the car photos and 2 for the papers.
     */
    private static void tab(MaterialCollectActivity collect, int index) {
        ((ViewGroup) collect.findViewById(R.id.nav)).getChildAt(index).performClick();
    }

    /** Retakes the refused photo of the cell, saves it, and opens the camera on that cell again. */
    private static CameraActivity retakeAndReopen(MaterialCollectActivity collect, String id, int resultCode) throws IOException {
        // The camera must finish after the save and hand its result back, so that the cell shows
        // the retaken photo before it is reopened.
        CameraActivity camera = openCamera(collect, cell(collect, id, R.id.photo_item_container));
        shoot(camera, 1600, 1200);
        camera.findViewById(R.id.btn_save).performClick();
        poll(camera::isFinishing);
        returnTo(collect, camera, resultCode);
        return openCamera(collect, cell(collect, id, R.id.photo_item_container));
    }

    /** Hands the camera's result back to the collection screen. */
    private static void returnTo(MaterialCollectActivity collect, CameraActivity camera, int resultCode) {
        // The camera must already have finished with exactly this code. The result is then
        // delivered against the camera's own intent.
        assertTrue(camera.isFinishing());
        assertEquals(resultCode, shadowOf(camera).getResultCode());
        shadowOf(collect).receiveResult(camera.getIntent(), resultCode, shadowOf(camera).getResultIntent());
    }

    /** The width of the picture Glide put into the view (after the placeholder's cross-fade), or -1. */
    private static int shownWidth(View imageView) {
        // Glide's cross-fade leaves a TransitionDrawable whose layer 1 is the loaded picture. Any
        // other drawable, such as the bare placeholder, yields -1.
        Drawable d = ((ImageView) imageView).getDrawable();
        if (d instanceof TransitionDrawable) {
            d = ((TransitionDrawable) d).getDrawable(1);
        }
        return d instanceof GlideBitmapDrawable ? ((GlideBitmapDrawable) d).getBitmap().getWidth() : -1;
    }

    private static void assertSize(String path, int width, int height) throws IOException {
        byte[] webp = Files.readAllBytes(new File(path).toPath());
        // In a RIFF container, bytes 8 to 11 name the format, so this checks that the file is
        // WEBP.
        assertEquals("WEBP", new String(webp, 8, 4, "US-ASCII"));
        BitmapFactory.Options size = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(webp, 0, webp.length, size);
        assertEquals(width, size.outWidth);
        assertEquals(height, size.outHeight);
    }

    private static CameraActivity openCamera(Activity from, View click) {
        click.performClick();
        // next drops unrelated intents on its way, so the camera intent must have been queued by
        // this very click.
        Intent intent = next(from, CameraActivity.class);
        assertNotNull(intent);
        return Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
    }

    /** A view of the grid cell whose rule has this name mapping. */
    private static View cell(MaterialCollectActivity collect, String nameMapping, int viewId) {
        // Only laid-out children are searched. Null comes back when no visible cell's rule has
        // this nameMapping.
        RecyclerView grid = collect.findViewById(R.id.recycler_view);
        layout(grid);
        for (int i = 0; i < grid.getChildCount(); i++) {
            int position = grid.getChildAdapterPosition(grid.getChildAt(i));
            // Maps each child back to its adapter position to read that cell's rule.
            CollectionRules rule = ((BaseQuickAdapter<CollectionRules, ?>) grid.getAdapter()).getItem(position);
            if (nameMapping.equals(rule.nameMapping)) {
                return grid.getChildAt(i).findViewById(viewId);
            }
        }
        return null;
    }

    private static void layout(View view) {
        // EXACTLY specs force 720x6000 whatever the grid's own layout params, so the tall height
        // lets every cell get a view.
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 6000);
    }

    private static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        // Depth-first: the root comes before its children, and children in their index order.
        if (type.isInstance(root)) {
            out.add(type.cast(root));
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            out.addAll(views(((ViewGroup) root).getChildAt(i), type));
        }
        return out;
    }

    /** Takes a picture whose JPEG the camera hands over at this size. */
    private static void shoot(CameraActivity camera, int width, int height) throws IOException {
        // The bytes are set before the click, because the shadow hands them to the callback during
        // takePicture.
        JpegCamera.jpeg = jpeg(width, height);
        camera.findViewById(R.id.btn_take_photo).performClick();
    }

    private static byte[] jpeg(int width, int height) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // An all-black RGB image. Only its size matters to the assertions.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    private static CollectionRules rule(String nameMapping) {
        // Reads the current task in memory, which the camera screen updates when it saves.
        return PowerUtils.getInstance().findRuleByName(nameMapping, TaskCollectionHelper.getInstance().getCurrentTask().rule);
    }

    /** The rule as the draft row in SQLite holds it. */
    private static CollectionRules storedRule(String nameMapping) {
        Task current = TaskCollectionHelper.getInstance().getCurrentTask();
        // Looks up the draft row by draftId and taskStatus.
        Task stored = TaskDao.getInstance().findTask(current.draftId, current.taskStatus);
        return PowerUtils.getInstance().findRuleByName(nameMapping, stored.rule);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Intent next(Activity from, Class<?> type) {
        // Consumes started intents in order until one targets this class. Skipped intents are
        // lost, and null means none matched.
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                return i;
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds (background work, handlers). */
    private static void poll(BooleanSupplier condition) {
        // At most 100 rounds of 100 ms, about 10 s of looper time, before the test fails.
        for (int i = 0; i < 100; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            settle(100);
        }
        throw new AssertionError("condition not reached");
    }

    /** ShadowCamera hands the JPEG callback no bytes; this one hands it the picture the test made. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        /**
         * Static, so a test can set it before the camera screen creates its Camera. It is not
         * reset between tests, and each shot overwrites it.
         */
        static byte[] jpeg;
        static String flashMode;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                                   Camera.PictureCallback jpegCallback) {
            // Read at the shutter, so it reflects any flash toggle made before the shot.
            flashMode = getParameters().getFlashMode();
            // Only the JPEG callback is called, and it runs synchronously inside takePicture. The
            // shutter and raw callbacks are never invoked.
            jpegCallback.onPictureTaken(jpeg, null);
        }
    }
}
