/*
 * Gives Dagger new DbStoreImpl objects, and the enum's single constant serves as a shared,
 * stateless factory.
 */
package com.cylavik.power.model.local.db;

import dagger.internal.Factory;

public enum DbStoreImpl_Factory implements Factory<DbStoreImpl> {
    INSTANCE;

    @Override
    public DbStoreImpl get() {
        return new DbStoreImpl();
    }

    public static Factory<DbStoreImpl> create() {
        return INSTANCE;
    }
}
