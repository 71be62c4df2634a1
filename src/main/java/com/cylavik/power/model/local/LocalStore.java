/*
 * Groups the database and XML local storage contracts as two nested interfaces.
 */
package com.cylavik.power.model.local;

public interface LocalStore {

    interface DbStore {

    }

    interface XmlStore {

    }
}
