package com.cylavik.power.model.entity;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * Carries an ordered map (e.g. year to price) in an Intent.
 */
public class SerializableMap implements Serializable {

    private LinkedHashMap<String, Object> map;

    public LinkedHashMap<String, Object> getMap() {
        return map;
    }

    public void setMap(LinkedHashMap<String, Object> map) {
        this.map = map;
    }
}
