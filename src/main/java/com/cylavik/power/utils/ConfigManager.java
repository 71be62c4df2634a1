/*
 * Process-wide singleton for settings kept in SharedPrefs: the AppConfig parsed from the config
 * key, the token and user JSON, and a status-to-action map built from the config. The config and
 * the action map are cached after their first use. As a result, later changes to the stored config
 * do not reach this instance.
 */
package com.cylavik.power.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.cylavik.power.model.entity.City;
import com.cylavik.power.model.entity.OrderAction;
import com.cylavik.power.model.entity.UserInfo;
import com.cylavik.power.model.local.prefs.SharedPrefs;

import java.util.ArrayList;
import java.util.HashMap;

public class ConfigManager {
  private static HashMap<Integer, String> actionMap;
  static ArrayList<City> cities;
  private AppConfig config;

  private ConfigManager() {

  }

  public static ConfigManager getInstance() {
    return SingletonHolder.instance;
  }

  /**
   * 获取配置信息
   */
  public AppConfig getConfig() {
    if (config == null) {
      // Parsed only once. If parsing yields null, the default AppConfig below is used instead.
      config = JSON.parseObject(SharedPrefs.getString("config"), AppConfig.class);
    }
    if (config == null) {
      config = new AppConfig();
    }
    return config;
  }

  @Deprecated
  public String getToken() {
    return SharedPrefs.getString("token");
  }

  @Deprecated
  public void setUserJson(String userJson) {
    SharedPrefs.put("user", userJson);
  }

  @Deprecated
  public String getUserId() {
    String userJson = SharedPrefs.getString("user");
    // Returns null when no user JSON is stored; otherwise returns the userId of the parsed
    // UserInfo.
    return !TextUtils.isEmpty(userJson) ? JSON.parseObject(userJson, UserInfo.class).userId : null;
  }

  /**
   * 订单状态映射
   * 里面放着各个状态对应的功能
   */
  public HashMap<Integer, String> getActionMap() {
    // Built once from orderStatusActions; if two entries share a status, the later entry's action
    // wins.
    if (actionMap == null) {
      actionMap = new HashMap<>();
      for (OrderAction action : getInstance().getConfig().orderStatusActions) {
        actionMap.put(action.status, action.action);
      }
    }
    return actionMap;
  }

  private static class SingletonHolder {
    private static ConfigManager instance = new ConfigManager();
  }
}
