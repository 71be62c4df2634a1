/*
 * Fills a MaterialCollectActivity's presenter from a TaskUploadPresenter provider. The constructor
 * and the static create method build the same injector. injectMembers and
 * injectMaterialCollectActivity do the same thing: reject a null instance, then delegate to
 * SuperiorActivityMembersInjector.injectPresenterFrom.
 */
package com.cylavik.power.ui.activity;

import com.cylavik.power.presenter.TaskUploadPresenter;
import com.cylavik.power.ui.base.SuperiorActivityMembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MaterialCollectActivityInjector
    implements MembersInjector<MaterialCollectActivity> {
  /**
   * Never read here except to hand it to the shared helper on each injection.
   */
  private final Provider<TaskUploadPresenter> provider;

  public MaterialCollectActivityInjector(Provider<TaskUploadPresenter> provider) {
    // Checked only when assertions are enabled; otherwise a null provider is accepted as is.
    assert provider != null;
    this.provider = provider;
  }

  public static MembersInjector<MaterialCollectActivity> create(
      Provider<TaskUploadPresenter> provider) {
    return new MaterialCollectActivityInjector(provider);
  }

  @Override
  public void injectMembers(MaterialCollectActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    SuperiorActivityMembersInjector.injectPresenterFrom(instance, provider);
  }

  /**
   * Same behaviour and same NullPointerException message as injectMembers, so either entry point
   * can be used.
   */
  public void injectMaterialCollectActivity(MaterialCollectActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    SuperiorActivityMembersInjector.injectPresenterFrom(instance, provider);
  }
}
