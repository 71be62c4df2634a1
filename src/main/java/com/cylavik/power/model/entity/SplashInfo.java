package com.cylavik.power.model.entity;

/**
 * One splash ad: the image shown on the splash screen.
 */
public class SplashInfo {

    private String ad_url;

    public String getAd_url() {
        return ad_url;
    }

    public void setAd_url(String ad_url) {
        this.ad_url = ad_url;
    }
}
