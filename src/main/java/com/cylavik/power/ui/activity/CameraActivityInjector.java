/*
 * Fills a CameraActivity's presenter from a PhotoCapturePresenter provider under Dagger's
 * MembersInjector contract. The static create method and the constructor build the same injector.
 * Both inject methods check for null, then pass the instance and the provider to
 * SuperiorActivityMembersInjector.injectPresenterFrom.
 */
package com.cylavik.power.ui.activity;

import com.cylavik.power.presenter.PhotoCapturePresenter;
import com.cylavik.power.ui.base.SuperiorActivityMembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CameraActivityInjector implements MembersInjector<CameraActivity> {
  /**
   * Passed unchanged to the shared helper on every injection; this class never calls get on it.
   */
  private final Provider<PhotoCapturePresenter> provider;

  public CameraActivityInjector(Provider<PhotoCapturePresenter> provider) {
    // The assert runs only when assertions are enabled, so otherwise a null provider is stored
    // without complaint.
    assert provider != null;
    this.provider = provider;
  }

  public static MembersInjector<CameraActivity> create(
      Provider<PhotoCapturePresenter> provider) {
    return new CameraActivityInjector(provider);
  }

  @Override
  public void injectMembers(CameraActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    SuperiorActivityMembersInjector.injectPresenterFrom(instance, provider);
  }

  public void injectCameraActivity(CameraActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    SuperiorActivityMembersInjector.injectPresenterFrom(instance, provider);
  }
}
