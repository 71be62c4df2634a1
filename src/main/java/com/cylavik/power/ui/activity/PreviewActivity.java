/*
 * Shows the images passed in the "imgs" extra as full-screen zoomable pages, opening at the "pos"
 * extra. A dot indicator and the toolbar title follow the page being shown. Tapping an image or
 * the back icon closes the screen.
 */
package com.cylavik.power.ui.activity;

import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;

import com.github.chrisbanes.photoview.PhotoView;
import com.cylavik.power.R;
import com.cylavik.power.baselib.base.BaseActivity;
import com.cylavik.power.ui.widget.banner.DotView;
import com.cylavik.power.utils.ImageLoader2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PreviewActivity extends BaseActivity {
    @BindView(R.id.dot_view)
    DotView mDotView;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindColor(R.color.base_main)
    int mBaseMain;
    @BindColor(R.color.base_white)
    int mBaseWhite;
    @BindColor(R.color.black)
    int mBlack;
    @BindView(R.id.toolbar_title)
    TextView mTitle;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    /**
     * Starts empty, so a missing extra gives an empty pager rather than a null list.
     */
    private List<Image> images = new ArrayList<>();

    /**
     * Serializable so a list of these can travel as an intent extra. url is loaded into the page
     * and des becomes the title; id is not read here.
     */
    public static class Image implements Serializable {
        public String url;
        public String id;
        public String des;
    }

    @Override
    protected Object getLayout() {
        return R.layout.activity_preview;
    }

    @Override
    protected void initData() {
        com.statusbar.helper.StatusBarHelper.setColor(this, mBlack, 0);
        mToolbar.setBackgroundColor(mBlack);
        mToolbar.setNavigationIcon(R.drawable.indicator_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ArrayList<Image> temps = (ArrayList<Image>) getIntent().getSerializableExtra("imgs");
        if (temps != null) {
            images = temps;
        }
        int pos = getIntent().getIntExtra("pos", 0);
        // Clamps past-the-end positions: pos 5 with 3 images becomes 2. With no images it becomes
        // -1, which is why the title step below checks for an empty list.
        if (pos >= images.size()) {
            pos = images.size() - 1;
        }
        mViewPager.setAdapter(new ImagePagerAdapter());
        // One dot per page; the selected dot changes only in onPageSelected.
        mDotView.setNum(images.size());
        mDotView.setColor(mBaseMain, mBaseWhite);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mDotView.setSelected(position);
                mTitle.setText(images.get(position).des);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mViewPager.setCurrentItem(pos, false);
        // Set here as well as in onPageSelected, so the title is filled even when pos is already
        // the current page. An empty list leaves it unset.
        if (!images.isEmpty()) {
            mTitle.setText(images.get(pos).des);
        }
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The PhotoView is both the page view and the key returned here, which
            // isViewFromObject's identity check and destroyItem's removal rely on.
            return createPhotoView(container, position);
        }

        @Override
        public int getCount() {
            return images.size();
        }

        public View createPhotoView(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());

            // Shows the loading drawable until the URL loads, fitted and centred.
            ImageLoader2.load(container.getContext(),
                    images.get(position).url, R.drawable.power_progress_loading, photoView,
                    ImageView.ScaleType.FIT_CENTER);
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
