/*
 * Builds PhotoCapturePresenter instances: each get call creates a new presenter with the
 * no-argument constructor and passes it through the members injector before returning it. create
 * is a static shortcut for the constructor.
 */
package com.cylavik.power.presenter;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class PhotoCapturePresenterFactory implements Factory<PhotoCapturePresenter> {
    private final MembersInjector<PhotoCapturePresenter> membersInjector;

    public PhotoCapturePresenterFactory(
            MembersInjector<PhotoCapturePresenter> membersInjector) {
        // The assert runs only when assertions are enabled; otherwise a null injector is stored as
        // given.
        assert membersInjector != null;
        this.membersInjector = membersInjector;
    }

    @Override
    public PhotoCapturePresenter get() {
        return MembersInjectors.injectMembers(membersInjector, new PhotoCapturePresenter());
    }

    public static Factory<PhotoCapturePresenter> create(
            MembersInjector<PhotoCapturePresenter> membersInjector) {
        return new PhotoCapturePresenterFactory(membersInjector);
    }
}
