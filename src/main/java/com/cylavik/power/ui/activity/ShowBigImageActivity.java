/*
 * Shows one rule's image full screen, with its name and a tip in an overlay bar that a tap on the
 * image hides or shows again. The is_reject extra chooses what is shown. In reject mode, the tip
 * comes from the reject reason and remark, and the image is the first non-empty one of
 * rejectReasonImageTip, collectionValue and placeholder. Otherwise the plain tip and the
 * placeholder are used.
 */
package com.cylavik.power.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.github.chrisbanes.photoview.PhotoView;
import com.cylavik.power.R;
import com.cylavik.power.baselib.base.BaseActivity;
import com.cylavik.power.model.entity.CollectionRules;
import com.cylavik.power.utils.ImageLoader2;

/**
 * 描述: 查看大图界面
 */
public class ShowBigImageActivity extends BaseActivity {
    private boolean rejectMode;
    @BindView(R.id.iv_big_image)
    PhotoView mIVBigImage;
    @BindView(R.id.image_name)
    TextView mTvPosition;
    @BindView(R.id.material_bar)
    RelativeLayout mMaterialBar;
    @BindView(R.id.image_tip)
    TextView mTvImageTip;
    @BindView(R.id.back)
    ImageView mBtnBack;
    @Override
    protected Object getLayout() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_show_big_image;
    }

    @Override
    protected void initData() {
        // Without a 'rule' extra, rules is null and the first setText in either branch throws.
        CollectionRules rules= (CollectionRules) getIntent().getSerializableExtra("rule");
        // Defaults to false, the plain path, when the extra is absent.
        rejectMode=getIntent().getBooleanExtra("is_reject",false);
        if (rejectMode){
            mTvPosition.setText(rules.name);
            // The plain tip is shown only when both the reject reason and the remark are empty;
            // otherwise the ones set are shown, joined with one space.
            if (TextUtils.isEmpty(rules.rejectReason)&&TextUtils.isEmpty(rules.remark)){
                mTvImageTip.setText(rules.tip);
            }else {
                // Example: rejectReason "A" with remark "B" gives "A B"; an empty reason with
                // remark "B" gives just "B".
                mTvImageTip.setText(TextUtils.isEmpty(rules.remark) ? rules.rejectReason
                        : TextUtils.isEmpty(rules.rejectReason) ? rules.remark : rules.rejectReason + " "+rules.remark);
            }
            ///驳回模式展示驳回案例图到不通过原因
            if (!TextUtils.isEmpty(rules.rejectReasonImageTip)) {
                ImageLoader2.loadImage(this, rules.rejectReasonImageTip, R.drawable.power_progress_loading, mIVBigImage, ImageView.ScaleType.FIT_CENTER);
            }else if (!TextUtils.isEmpty(rules.collectionValue)){
                // collectionValue is used only when no reject example image is set. The
                // placeholder is the last resort and is loaded even when it is empty.
                ImageLoader2.loadImage(this, rules.collectionValue, R.drawable.power_progress_loading, mIVBigImage, ImageView.ScaleType.FIT_CENTER);
            } else {
                ImageLoader2.loadImage(this, rules.placeholder, R.drawable.power_progress_loading, mIVBigImage, ImageView.ScaleType.FIT_CENTER);
            }
        }else{
            mTvPosition.setText(rules.name);
            mTvImageTip.setText(rules.tip);
            ImageLoader2.loadImage(this, rules.placeholder, R.drawable.power_progress_loading, mIVBigImage, ImageView.ScaleType.FIT_CENTER);
        }

        mIVBigImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bar toggles between VISIBLE and GONE; if it is INVISIBLE, it counts as
                // hidden and becomes VISIBLE.
                if (mMaterialBar.getVisibility() == View.VISIBLE) {
                    mMaterialBar.setVisibility(View.GONE);
                } else {
                    mMaterialBar.setVisibility(View.VISIBLE);
                }
            }
        });
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
