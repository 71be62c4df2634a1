/*
 * Dagger component that declares field injection for CameraActivity and MaterialCollectActivity,
 * built from ActivityModule and depending on AppComponent.
 */
package com.cylavik.power.di.component;

import com.cylavik.power.di.module.ActivityModule;
import com.cylavik.power.ui.activity.CameraActivity;
import com.cylavik.power.ui.activity.MaterialCollectActivity;

import dagger.Component;

@Component(dependencies = {AppComponent.class}, modules = {ActivityModule.class})
public interface ActivityComponent {
    void inject(CameraActivity cameraactivity);
    void inject(MaterialCollectActivity materialcollectactivity);
}
