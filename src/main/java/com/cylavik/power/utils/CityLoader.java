/*
 * Runnable that reads the bundled city_baidu.json asset and stores the parsed City list in the
 * package-shared ConfigManager.cities field. context must be set before run is called. run does
 * blocking asset I/O, so it belongs on a background thread.
 */
package com.cylavik.power.utils;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONReader;
import com.alibaba.fastjson.TypeReference;
import com.cylavik.power.model.entity.City;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

class CityLoader implements Runnable {
    Context context;

    @Override public void run() {
        InputStream is = null;
        try {
            is = context.getAssets().open("city_baidu.json");
            JSONReader jsonReader = new JSONReader(new InputStreamReader(is));
            // The anonymous TypeReference subclass keeps the ArrayList<City> generic type at
            // runtime, so fastjson builds City elements instead of plain maps.
            TypeReference<ArrayList<City>> typeReference = new TypeReference<ArrayList<City>>() {
            };
            ConfigManager.cities = JSON.parseObject(jsonReader.readString(), typeReference.getType());
        } catch (IOException e) {
            // After an IOException, cities keeps whatever value it had before.
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
