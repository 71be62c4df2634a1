/*
 * Runs the launch screen. It shows the last cached advertisement image at once and asks
 * SplashPresenter for fresh splash data when a user is stored. After a three-second timer it opens
 * either the login screen or the main screen. The presenter answers through showSplashList or
 * showError, and both start the timer, so the countdown begins only after the response. A new ad
 * URL from that response is displayed and saved under the 'advertising' key for the next launch.
 */
package com.cylavik.power.ui.activity;

import android.text.TextUtils;
import android.widget.ImageView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.cylavik.power.R;
import com.cylavik.power.app.MyApplication;
import com.cylavik.power.base.BaseActivity2;
import com.cylavik.power.base.BasePresenter;
import com.cylavik.power.model.entity.SplashInfo;
import com.cylavik.power.model.local.prefs.SharedPrefs;
import com.cylavik.power.presenter.SplashPresenter;
import com.cylavik.power.view.SplashView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

/**
 * 描述: 启动页根据接口返回的数据加载广告图
 */
public class SplashActivity extends BaseActivity2 implements SplashView {
    @BindView(R.id.splash_img)
    ImageView splashImg;
    /**
     * Held so onDestroy can cancel a pending navigation; null until the timer is started.
     */
    private Subscription nextPageTimer;
    @Override
    protected BasePresenter createPresenter() {
        return createSplashPresenter();
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }
    protected SplashPresenter createSplashPresenter() {
        return new SplashPresenter(this);
    }
    @Override
    protected void initView() {
        initSplash();
    }
    private void initSplash() {
        // The cached URL is shown before any network reply arrives; with nothing cached, the
        // layout's own image stays.
        String url = SharedPrefs.getString("advertising");
        if (!TextUtils.isEmpty(url)) {
            loadAdImage(url, splashImg);
        }
        // Navigation is scheduled once: by showSplashList or showError for a stored user, else
        // by fetchSplashInfo.
        fetchSplashInfo();
    }
    private void fetchSplashInfo() {
        // Without a stored user no request is made, and the timer starts right away.
        if (MyApplication.getUserInfo()!=null){
            int companyId=MyApplication.getUserInfo().getAccount().getNew_company_id();
            ((SplashPresenter) presenter).loadSplash(companyId);
        }else {
            startNextPageDelayed();
        }

    }
    @Override
    public void showSplashList(List<SplashInfo> results) {
        // Only the first entry is used, and only when it has a non-empty ad_url. A null or empty
        // list still leads on to navigation.
        if (results != null && !results.isEmpty()) {
            if (results.get(0) != null && !TextUtils.isEmpty(results.get(0).getAd_url())) {
                loadAdImage(results.get(0).getAd_url(), splashImg);
                SharedPrefs.put("advertising", results.get(0).getAd_url());
            }
        }
        startNextPageDelayed();
    }
    @Override
    public void showError(String msg) {
        super.showError(msg);
        startNextPageDelayed();
    }

    // 3 秒后跳转到登录页或主页
    private void startNextPageDelayed() {
        nextPageTimer = Observable.timer(3L, TimeUnit.SECONDS)
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        // The stored user is checked again when the timer fires, so the target
                        // screen reflects the state at that moment, not at launch.
                        if (MyApplication.getUserInfo()==null){
                            openActivity(LoginActivity.class,true);
                        }else {
                            openActivity(MainActivity.class, true);
                        }
                    }
                });
    }

    private void loadAdImage(String path, ImageView iv) {
        // bg_splash is shown while the image loads and again if loading fails.
        Glide.with(SplashActivity.this).load(path)
                .placeholder(R.drawable.bg_splash)
                .error(R.drawable.bg_splash).into(iv);
    }
    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops a pending timer from opening the next screen after this one is
        // destroyed, for example when the user leaves during the three seconds.
        if (nextPageTimer != null) {
            nextPageTimer.unsubscribe();
        }
    }
}
