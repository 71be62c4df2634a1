/*
 * Implements the XML store contract with an injectable no-argument constructor.
 */
package com.cylavik.power.model.local.xml;

import com.cylavik.power.model.local.LocalStore;

import javax.inject.Inject;

public class XmlStoreImpl implements LocalStore.XmlStore {
    @Inject
    public XmlStoreImpl() {
    }
}
