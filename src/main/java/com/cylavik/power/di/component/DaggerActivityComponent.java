/*
 * Dagger implementation of ActivityComponent. Its Builder requires both an ActivityModule and an
 * AppComponent, and the constructor wires every provider once in initialize. Each inject call
 * hands the activity to a members injector, which sets its presenter from that activity's
 * presenter provider. The presenter providers are not wrapped in DoubleCheck, so nothing here
 * keeps a presenter between injections.
 */
package com.cylavik.power.di.component;

import android.app.Activity;

import com.cylavik.power.di.module.ActivityModule;
import com.cylavik.power.di.module.ActivityModule_ProvideActivityFactory;
import com.cylavik.power.presenter.PhotoCapturePresenter;
import com.cylavik.power.presenter.PhotoCapturePresenterFactory;
import com.cylavik.power.presenter.TaskUploadPresenter;
import com.cylavik.power.presenter.TaskUploadPresenterFactory;
import com.cylavik.power.ui.activity.CameraActivity;
import com.cylavik.power.ui.activity.CameraActivityInjector;
import com.cylavik.power.ui.activity.MaterialCollectActivity;
import com.cylavik.power.ui.activity.MaterialCollectActivityInjector;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerActivityComponent
    implements ActivityComponent {
  /**
   * Wrapped in DoubleCheck, so the module's activity is fetched at most once per component.
   */
  private Provider<Activity> activityProvider;

  private Provider<PhotoCapturePresenter> presenterProvider;

  private MembersInjector<CameraActivity> cameraMembersInjector;

  private Provider<TaskUploadPresenter> materialPresenterProvider;

  private MembersInjector<MaterialCollectActivity> materialMembersInjector;

  private DaggerActivityComponent(Builder builder) {
    // Assertions run only when enabled; the enforced checks are in Builder.build.
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    // Order matters: each members injector is created from the presenter provider assigned just
    // before it.
    this.activityProvider = dagger.internal.DoubleCheck.provider(ActivityModule_ProvideActivityFactory.create(builder.activityModule));

    // A noOp members injector means the presenter gets no further field injection after the
    // factory creates it.
    this.presenterProvider = PhotoCapturePresenterFactory.create(MembersInjectors.<PhotoCapturePresenter>noOp());

    this.cameraMembersInjector = CameraActivityInjector.create(presenterProvider);

    this.materialPresenterProvider = TaskUploadPresenterFactory.create(MembersInjectors.<TaskUploadPresenter>noOp());

    this.materialMembersInjector = MaterialCollectActivityInjector.create(materialPresenterProvider);
  }

  @Override
  public void inject(CameraActivity activity) {

    cameraMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(MaterialCollectActivity activity) {

    materialMembersInjector.injectMembers(activity);
  }

  public static final class Builder {
    private ActivityModule activityModule;

    private AppComponent appComponent;

    private Builder() {}

    public ActivityComponent build() {
      // Fails with an IllegalStateException naming the missing dependency, rather than building a
      // partly wired component.
      if (activityModule == null) {
        throw new IllegalStateException(ActivityModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerActivityComponent(this);
    }

    public Builder activityModule(ActivityModule activityModule) {
      // The setters reject null through checkNotNull, so build only has to detect setters that
      // were never called.
      this.activityModule = Preconditions.checkNotNull(activityModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
