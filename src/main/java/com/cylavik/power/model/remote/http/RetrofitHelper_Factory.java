package com.cylavik.power.model.remote.http;

import dagger.internal.Factory;

/**
 * Enum singleton, but each get() still builds a new RetrofitHelper.
 */
public enum RetrofitHelper_Factory implements Factory<RetrofitHelper> {
    INSTANCE;

    @Override
    public RetrofitHelper get() {
        return new RetrofitHelper();
    }

    public static Factory<RetrofitHelper> create() {
        return INSTANCE;
    }
}
