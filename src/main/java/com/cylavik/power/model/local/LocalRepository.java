/*
 * Implements both local store interfaces and is built from one instance of each.
 */
package com.cylavik.power.model.local;

public class LocalRepository implements LocalStore.DbStore, LocalStore.XmlStore {

    public LocalRepository(LocalStore.XmlStore xmlStore,
                           LocalStore.DbStore dbStore
    ) {

    }
}
