/*
 * Describes one task in a list, with fastjson JSONField annotations mapping snake_case keys such
 * as new_task_id and status onto camelCase public fields, and orders tasks by creation time
 * through compareTo. It is Serializable, so every field type, including the CollectionRules list,
 * must be Serializable too.
 */
package com.cylavik.power.model.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.cylavik.power.utils.PowerUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class Task implements Serializable, Comparable<Task> {

    /**
     * Starts as an empty string rather than null.
     */
    public String draftId = "";
    public int id;
    @JSONField(name = "car_license")
    public String carLicense;
    @JSONField(name = "car_image")
    public String carImage;
    @JSONField(name = "car_vin")
    public String carVin;
    @JSONField(name = "car_name")
    public String carName;
    @JSONField(name = "wanted_price")
    public String wantedPrice;
    @JSONField(name = "created_time")
    public String createTime;
    @JSONField(name = "status")
    public int taskStatus;
    @JSONField(name = "status_desc")
    public String statusDesc;
    @JSONField(name = "new_task_id")
    public int taskId;
    @JSONField(name = "combo_type")
    public String comboType;
    @JSONField(name = "combo_version")
    public String comboVersion;
    @JSONField(name = "road_haul")
    public String roadHaul;
    @JSONField(name = "collection_rules")
    public ArrayList<CollectionRules> rule;

    public boolean is_show_report = true;
    public int ready_upload_task_id;
    @Deprecated
    public String oldTaskId;
    @Deprecated
    public String reportUrl;
    @Deprecated
    public String offlineId;
    @Deprecated
    public String localValuationTaskId;
    @Deprecated
    public String valuationTaskId;
    @Deprecated
    public String prince;
    @Deprecated
    public String carEvluateValue;
    @Deprecated
    public int isConfirmVin;
    @Deprecated
    public String cityCode;
    @Deprecated
    public String tip;


    // Newer tasks sort first
    @Override
    public int compareTo(Task another) {
        // The two millisecond values are subtracted as longs and only the sign is used, so a large
        // gap cannot overflow an int. For example, 5000 minus 2000 gives 3000, which is positive,
        // so this task returns -1 and comes first.
        long compare = PowerUtils.getInstance().parseTimeMillis(this.createTime) -
                PowerUtils.getInstance().parseTimeMillis(another.createTime);
        if (compare == 0) {
            return 0;
        } else if (compare > 0)
            return -1;
        return 1;
    }
}
