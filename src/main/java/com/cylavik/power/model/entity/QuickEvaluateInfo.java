/*
 * Stores one item of a quick evaluation form: its type, keyword, name, default value, placeholder,
 * tip, ordering keys, flags and timestamps as strings or ints. It is Parcelable, and the Parcel
 * constructor reads the seventeen private fields in exactly the order writeToParcel writes them.
 * Only those private fields go through the parcel. The three public fields value, carInfoId and
 * idType are set directly by callers, are not written, and come back null on a copy made through
 * CREATOR.
 */
package com.cylavik.power.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description: 快速估值的问题
 */
public class QuickEvaluateInfo implements Parcelable {

    private String business_type;
    private String created_at;
    private String default_value;
    private String deleted_at;
    private String image_size;
    /**
     * Flags such as is_deleted and required are held as int rather than boolean. They are copied
     * and parceled with writeInt like the other numeric fields.
     */
    private int is_deleted;
    private int item_type;
    private String keyword;
    private String name;
    private int parent_id;
    private String placeholder;
    private int power_collection_item_id;
    private int required;
    /**
     * sort_by and valuate_sort are two separate ordering keys. Nothing in this class sorts by
     * them; they are only stored and parceled.
     */
    private int sort_by;
    private String tip;
    private String updated_at;
    private int valuate_sort;

    /**
     * These public mutable fields sit outside the getter and setter scheme, and writeToParcel
     * skips them. After a round trip through a Parcel they must be set again.
     */
    public String value;
    public String carInfoId;
    public String idType;

    public String getBusiness_type() {
        return business_type;
    }

    public void setBusiness_type(String business_type) {
        this.business_type = business_type;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getDefault_value() {
        return default_value;
    }

    public void setDefault_value(String default_value) {
        this.default_value = default_value;
    }

    public String getDeleted_at() {
        return deleted_at;
    }

    public void setDeleted_at(String deleted_at) {
        this.deleted_at = deleted_at;
    }

    public String getImage_size() {
        return image_size;
    }

    public void setImage_size(String image_size) {
        this.image_size = image_size;
    }

    public int getIs_deleted() {
        return is_deleted;
    }

    public void setIs_deleted(int is_deleted) {
        this.is_deleted = is_deleted;
    }

    public int getItem_type() {
        return item_type;
    }

    public void setItem_type(int item_type) {
        this.item_type = item_type;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getParent_id() {
        return parent_id;
    }

    public void setParent_id(int parent_id) {
        this.parent_id = parent_id;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    public int getPower_collection_item_id() {
        return power_collection_item_id;
    }

    public void setPower_collection_item_id(int power_collection_item_id) {
        this.power_collection_item_id = power_collection_item_id;
    }

    public int getRequired() {
        return required;
    }

    public void setRequired(int required) {
        this.required = required;
    }

    public int getSort_by() {
        return sort_by;
    }

    public void setSort_by(int sort_by) {
        this.sort_by = sort_by;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public int getValuate_sort() {
        return valuate_sort;
    }

    public void setValuate_sort(int valuate_sort) {
        this.valuate_sort = valuate_sort;
    }

    public QuickEvaluateInfo() {
    }

    /**
     * Reads the fields strictly in the sequence of writeToParcel. Strings and ints are not tagged
     * in the parcel, so a difference in order or type would assign the wrong data to every later
     * field instead of failing.
     */
    protected QuickEvaluateInfo(Parcel in) {
        business_type = in.readString();
        created_at = in.readString();
        default_value = in.readString();
        deleted_at = in.readString();
        image_size = in.readString();
        is_deleted = in.readInt();
        item_type = in.readInt();
        keyword = in.readString();
        name = in.readString();
        parent_id = in.readInt();
        placeholder = in.readString();
        power_collection_item_id = in.readInt();
        required = in.readInt();
        sort_by = in.readInt();
        tip = in.readString();
        updated_at = in.readString();
        valuate_sort = in.readInt();
    }

    /**
     * Android finds this field by its exact name, so it must remain public static final and be
     * called CREATOR.
     */
    public static final Creator<QuickEvaluateInfo> CREATOR = new Creator<QuickEvaluateInfo>() {
        @Override
        public QuickEvaluateInfo createFromParcel(Parcel in) {
            return new QuickEvaluateInfo(in);
        }

        @Override
        public QuickEvaluateInfo[] newArray(int size) {
            return new QuickEvaluateInfo[size];
        }
    };

    /**
     * No file descriptors are written, so 0 is returned.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A field added to the class must be written here and read at the same position in the Parcel
     * constructor. For example, inserting a writeInt before keyword would make the constructor
     * read keyword from that int's bytes and shift name, placeholder and every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(business_type);
        dest.writeString(created_at);
        dest.writeString(default_value);
        dest.writeString(deleted_at);
        dest.writeString(image_size);
        dest.writeInt(is_deleted);
        dest.writeInt(item_type);
        dest.writeString(keyword);
        dest.writeString(name);
        dest.writeInt(parent_id);
        dest.writeString(placeholder);
        dest.writeInt(power_collection_item_id);
        dest.writeInt(required);
        dest.writeInt(sort_by);
        dest.writeString(tip);
        dest.writeString(updated_at);
        dest.writeInt(valuate_sort);
    }
}
