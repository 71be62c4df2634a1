/*
 * Describes one collection rule as a Serializable item for a multi-type list adapter, filled from
 * JSON by fastjson. @JSONField maps server keys such as new_id, collection_value and sub_rules
 * onto camelCase fields, and subRules nests further rules of this same class to any depth. isSync
 * and isChanged start false and are not part of the mapped keys. getItemType decides the adapter
 * view type from the type field, and getSpanSize turns that view type into a grid width.
 */
package com.cylavik.power.model.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.alibaba.fastjson.annotation.JSONField;
import com.cylavik.power.utils.Const;

import java.io.Serializable;
import java.util.ArrayList;

public class CollectionRules implements MultiItemEntity, Serializable{
    @JSONField(name = "new_parent_id")
    public String parentId;
    public String name;
    public String remark;
    @Deprecated
    public String id;
    @Deprecated
    public String options;
    @Deprecated
    public String oldId;
    @JSONField(name = "new_id")
    public int newId;
    @JSONField(name = "image_size")
    public String imageSize;
    @JSONField(name = "collection_value")
    public String collectionValue;
    /**
     * 是否同步(是否与服务器数据一致)
     */
    public boolean isSync = false;
    public String tip;
    @JSONField(name = "collection_type")
    public String collectionType;
    @JSONField(name = "collection_status")
    public String collectionStatus;
    public int required;
    @JSONField(name = "placeholder")
    public String placeholder;
    /**
     * 是否变化
     */
    public boolean isChanged = false;
    public int type;
    @JSONField(name = "outline_img")
    public String outLineUrl;
    @Deprecated
    public String valuate_sort;
    @Deprecated
    public int sort_by;
    @JSONField(name = "reject_reason")
    public String rejectReason;
    @JSONField(name = "reject_reason_image_tip")
    public String rejectReasonImageTip;
    /**
     * 采集方式
     */
    public int collectMethod;
    @JSONField(name = "default_value")
    public String defaultValue;
    /**
     * 本地值
     */
    public String localValue;
    public String keyword;
    @JSONField(name = "name_mapping")
    public String nameMapping;
    /**
     * 子规则
     */
    @JSONField(name = "sub_rules")
    public ArrayList<CollectionRules> subRules;
    @Deprecated
    public CollectionItem collectionItem;
    @Deprecated
    public int collectWay;
    @Deprecated
    public int imageQuality = 70;

    @Deprecated
    public static class CollectionItem implements Serializable {
        public String value;
        public String remark;
        public int status;
        public int method;
        public String localValue;
        public boolean isSync;
        public boolean isChanged;
        public String rejectReason;
        public String rejectReasonImageTip;

    }

    /**
     * Width in grid spans, derived through getItemType: an item type of 1 takes one span and every
     * other result takes two. Example: type 1 listed in the code table gives 1, while an unlisted
     * type gives -100 and so 2.
     */
    public int getSpanSize(){
        switch (getItemType()){
            case 1:
                return 1;
            default:
                return 2;
        }

    }
    // 仅返回已知类型，否则返回 -100
    @Override
    public int getItemType(){
        // Linear scan of Const.CodeTable.codes that returns type at the first match, so duplicates
        // in the table change nothing, and an empty table always falls through to -100.
        int ret = -100;
        for (int i : Const.CodeTable.codes) {
            if(i == this.type) return this.type;
        }
        return ret;
    }
}
