/*
 * Implements the database store contract with an injectable no-argument constructor.
 */
package com.cylavik.power.model.local.db;

import com.cylavik.power.model.local.LocalStore;

import javax.inject.Inject;

public class DbStoreImpl implements LocalStore.DbStore {
    @Inject
    public DbStoreImpl() {
    }
}
