/*
 * Shows one collection rule's image full screen and lets the user open the camera for it, then
 * relays the camera's result back to the screen that started this one. initData reads the
 * CollectionRules extra and a type flag and picks the button label and tip text from them.
 * initLayout then chooses which image path to display. A tap on the button goes through onTake to
 * openCamera, which packs the rule into a single ImageModel and starts CameraActivity with request
 * code 1001. onActivityResult forwards that result and closes this screen.
 */
package com.cylavik.power.ui.activity;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.OnClick;

import com.github.chrisbanes.photoview.PhotoView;
import com.cylavik.power.R;
import com.cylavik.power.baselib.base.BaseActivity;
import com.cylavik.power.model.entity.CollectionRules;
import com.cylavik.power.model.entity.ImageModel;
import com.cylavik.power.utils.ImageLoader2;
import com.cylavik.power.utils.PowerUtils;
import com.cylavik.power.utils.TaskCollectionHelper;
import com.statusbar.helper.StatusBarHelper;

import java.util.ArrayList;

/**
 * 类描述：预览单图
 */
public class PreviewSingleActivity extends BaseActivity {
    @BindView(R.id.photo_view)
    PhotoView mPhotoView;
    @BindView(R.id.take_pic)
    Button mTakePic;
    @BindView(R.id.reject_tips)
    TextView mRejectTips;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.toolbar_title)
    TextView mTitle;
    @BindColor(R.color.black)
    int mBlack;
    CollectionRules collectionRules;

    //用于判断是否处于驳回模式
    private boolean rejectMode = false;
    /**
     * Stays -1 when the extra is absent; only the value 0 hides the take button, and only for a
     * rule that already has a value.
     */
    private int jumpFrom = -1;//默认
    @Override
    protected Object getLayout() {
        return R.layout.activity_single_preview;
    }

    @Override
    protected void initData() {
        StatusBarHelper.setColor(PreviewSingleActivity.this, mBlack, 0);
        // The extra must be present: without 'imgs', collectionRules is null and the next line
        // throws.
        collectionRules = (CollectionRules) getIntent().getSerializableExtra("imgs");
        mTitle.setText(collectionRules.name);
        mToolbar.setBackgroundColor(mBlack);
        mToolbar.setNavigationIcon(R.drawable.indicator_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A missing 'type' extra defaults to 2, which turns rejectMode on; type 1, for example,
        // gives the re-take label and the remark text.
        int type = getIntent().getIntExtra("type", 2);
        jumpFrom = getIntent().getIntExtra("jump_from", -1);

        rejectMode = (type == 2);
        if (rejectMode) {
            mTakePic.setText(R.string.begin_take);
            mRejectTips.setText(collectionRules.tip);
        } else {
            mTakePic.setText(R.string.re_take);
            mRejectTips.setText(collectionRules.remark);
        }
        // Visibility changes only when the rule already has a server or local value; with neither,
        // the button keeps its layout state. With a value, jump_from 0 hides it, and any other
        // value, including the default -1, shows it.
        if (collectionRules.collectionValue!=null||collectionRules.localValue!=null){
            if (jumpFrom!= 0){
                mTakePic.setVisibility(View.VISIBLE);
            }else {
                mTakePic.setVisibility(View.INVISIBLE);
            }
        }
        initLayout();

    }

    @OnClick(R.id.take_pic)
    public void onTake(View v) {
        PowerUtils.RuleLocation location = PowerUtils.getInstance().locateRule(collectionRules.id, TaskCollectionHelper.getInstance().getCurrentTask().rule);
        int countdonw = Integer.parseInt("1101") + location.index - 1;
        String code = String.valueOf(countdonw);
        openCamera(collectionRules);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request started in openCamera is handled; its result code and data go back to
        // the caller unchanged before this screen closes.
        if (requestCode == 1001) {
            setResult(resultCode, data);
            finish();
        }
    }

    private void initLayout() {
        // In rejectMode the placeholder is shown. Otherwise rejectReasonImageTip is preferred, and
        // collectionValue is the fallback when it is empty.
        String path = collectionRules.placeholder; //默认展示placeholder
        if (!rejectMode) {//驳回模式展示驳回案例图到不通过原因
            path = collectionRules.rejectReasonImageTip;
            if (TextUtils.isEmpty(path)) {
                path = collectionRules.collectionValue;
            }
        }
        //展示图片
        ImageLoader2.displayImage(this, path, R.drawable.power_progress_loading, mPhotoView, ImageView.ScaleType.FIT_CENTER);

    }

    private void openCamera(CollectionRules imgs) {
        ArrayList<ImageModel> images = new ArrayList<>();
        ImageModel imagemodel = new ImageModel();
        // Value fields are copied only when the rule has a server or local value, so a first
        // capture sends an ImageModel with just required, placeholder, name and nameMapping.
        if (imgs.collectionValue != null || imgs.localValue != null) {
            imagemodel.path = imgs.localValue;
            imagemodel.httpUrl = imgs.collectionValue;
            imagemodel.status = imgs.collectionStatus;
            imagemodel.rejectReason = imgs.rejectReason;

        }
        imagemodel.required = imgs.required;
        imagemodel.placeholder = imgs.placeholder;
        imagemodel.imgDesc = imgs.name;
        imagemodel.id = imgs.nameMapping;
        images.add(imagemodel);

        // The list always holds exactly one ImageModel. It is sent with key_mode 2 and request
        // code 1001, the code onActivityResult matches.
        Intent intent = new Intent(PreviewSingleActivity.this, CameraActivity.class);
        intent.putExtra("images", images);
        intent.putExtra("key_mode", 2);
        startActivityForResult(intent, 1001);
    }

}
