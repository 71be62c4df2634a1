/*
 * Sets the presenter field of a SuperiorActivity from a Provider, calling get on each injection,
 * so every injected activity receives whatever the provider hands out at that moment.
 */
package com.cylavik.power.ui.base;

import com.cylavik.power.baselib.base.MvpPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SuperiorActivityMembersInjector<T extends MvpPresenter>
    implements MembersInjector {
  private final Provider<T> provider;

  public SuperiorActivityMembersInjector(Provider<T> provider) {
    this.provider = provider;
  }

  @Override
  public void injectMembers(Object instance) {
    // An instance that is not a SuperiorActivity fails this cast with ClassCastException.
    injectPresenter((SuperiorActivity) instance);
  }

  public void injectPresenter(SuperiorActivity<T> _activity) {
    if (_activity == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    _activity.presenter = provider.get();
  }

  /**
   * Static form without the null check; a null activity fails on the field write instead.
   */
  public static <T extends MvpPresenter> void injectPresenterFrom(
      SuperiorActivity<T> _activity, Provider<T> provider) {
    _activity.presenter = provider.get();
  }
}
