/*
 * Holds app settings that fastjson fills from the saved config JSON. Field defaults apply to any
 * key the JSON lacks, and to the whole object when no config is stored. JSONField names map server
 * keys to fields, and defaultImageUrl is left out of serialization. The order tabs and per-status
 * actions default to built-in JSON arrays.
 */
package com.cylavik.power.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.cylavik.power.model.entity.OrderAction;
import com.cylavik.power.model.entity.OrderTab;
import com.cylavik.power.model.local.prefs.SharedPrefs;

import java.util.List;

public class AppConfig {

  @JSONField(name = "image_size")
  public long imageSize = 1000_000;
  @JSONField(name = "image_quality")
  public int imageQuality = 70;
  @JSONField(name = "image_upload_moment")
  public int imageUploadMoment = 1;
  @JSONField(serialize = false)
  public String defaultImageUrl = "file:///android_asset/default_place_holder.png";
  @JSONField(name = "per_page_size")
  public int pageSize = 30;
  @JSONField(name = "jinshan_thumbnail")
  public String imageSuffix = "@base@tag=imgScale&w=300";
  @JSONField(name = "qiniu_thumbnail")
  public String qnImageSuffix = "?imageMogr2/thumbnail/300x/strip/format/webp";
  /**
   * Each of the five tabs maps to a comma-separated list of status codes, with -1 on the first
   * tab.
   */
  public List<OrderTab> orderTabs = JSON
      .parseArray(
          "[{\"name\":\"全部\",\"status\":\"-1\"},{\"name\":\"待上传\",\"status\":\"0,1,2\"},{\"name\":\"评估中\",\"status\":\"3,4\"},{\"name\":\"被驳回\",\"status\":\"5\"},{\"name\":\"已评估\",\"status\":\"6,7,9\"}]",
          OrderTab.class);

  /**
   * 各订单状态对应的操作
   */
  @JSONField(name = "order_status_actions")
  public List<OrderAction> orderStatusActions = JSON.parseArray(
      "[{\"action\":\"delete,collect\",\"status\":0},{\"action\":\"delete,collect\",\"status\":1},{\"action\":\"delete,submit\",\"status\":2},"
          + "{\"action\":\"\",\"status\":3},{\"action\":\"\",\"status\":4},{\"action\":\"collect\",\"status\":5},{\"action\":\"\",\"status\":6},{\"action\":\"\",\"status\":7},"
          + "{\"action\":\"\",\"status\":8}]",
      OrderAction.class);

  /**
   * 是否自动上传
   */
  public boolean isUploadEnabled() {
    if (imageUploadMoment == 1) {
    }
    // Reads the auto_upload flag from SharedPrefs on each call instead of caching it.
    return SharedPrefs.getBoolean("auto_upload");
  }
}
