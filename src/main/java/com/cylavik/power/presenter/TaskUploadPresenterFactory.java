/*
 * Dagger factory for TaskUploadPresenter. On each call, get builds a new presenter with the
 * no-argument constructor and then passes it to the stored MembersInjector for field injection.
 * create is the static way to build the factory. The null assert only runs when assertions are
 * enabled.
 */
package com.cylavik.power.presenter;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class TaskUploadPresenterFactory implements Factory<TaskUploadPresenter> {
  private final MembersInjector<TaskUploadPresenter> membersInjector;

  public TaskUploadPresenterFactory(MembersInjector<TaskUploadPresenter> membersInjector) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public TaskUploadPresenter get() {
    return MembersInjectors.injectMembers(membersInjector, new TaskUploadPresenter());
  }

  public static Factory<TaskUploadPresenter> create(MembersInjector<TaskUploadPresenter> membersInjector) {
    return new TaskUploadPresenterFactory(membersInjector);
  }
}
