/*
 * Gives Dagger new XmlStoreImpl objects, and the enum's single constant serves as a shared,
 * stateless factory.
 */
package com.cylavik.power.model.local.xml;

import dagger.internal.Factory;

public enum XmlStoreImpl_Factory implements Factory<XmlStoreImpl> {
    INSTANCE;

    @Override
    public XmlStoreImpl get() {
        return new XmlStoreImpl();
    }

    public static Factory<XmlStoreImpl> create() {
        return INSTANCE;
    }
}
