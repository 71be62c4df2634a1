/*
 * Loads the city list from the bundled city_baidu.json asset on a background thread that starts
 * when the first instance is built. The list is static and getCities returns it as it stands, so
 * it is null until parsing finishes and stays null if reading or parsing fails; callers must check
 * for null.
 */
package com.cylavik.power.geo;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONReader;
import com.alibaba.fastjson.TypeReference;
import com.cylavik.power.model.entity.City;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 从json文件中读取城市数据
 */
public class CityDataLoader {
    /**
     * Set by the loader thread when parsing finishes.
     */
    private static ArrayList<City> cities;
    private static CityDataLoader instance;
    private CityDataLoader(Context context) {
        loadCities(context);
    }

    public static CityDataLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (CityDataLoader.class) {
                if (instance == null) {
                    // Only the context of the first call is used; later contexts are ignored
                    // because the load runs once.
                    instance = new CityDataLoader(context);
                }
            }
        }
        return instance;
    }

    private void loadCities(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream inputStream = null;
                try {
                    inputStream = context.getAssets().open("city_baidu.json");
                    JSONReader reader;
                    reader = new JSONReader(new InputStreamReader(inputStream));
                    Type type = new TypeReference<ArrayList<City>>(){}.getType();
                    String result = reader.readString();
                    // The TypeReference keeps the generic element type, so the JSON array is
                    // turned into City objects rather than plain maps.
                    cities = JSON.parseObject(result, type);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    public ArrayList<City> getCities() {
        return cities;
    }
}
