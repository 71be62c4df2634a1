/*
 * Holds one task record with its list of collection rules, each of which may carry a typed list of
 * sub-rules, and lets the record cross an Android Parcel. The scalar task fields and the rule list
 * go out through writeToParcel. They come back through the protected Parcel constructor that
 * CREATOR calls, so both sides must keep one field order. The rule list is written as a generic
 * list, and Parcel stores each element by Java serialization because the rule classes are
 * Serializable rather than Parcelable.
 */
package com.cylavik.power.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Accessors store and return references directly, so a list passed to a setter or taken from a
 * getter is shared with this object rather than copied.
 */
public class StructureTreeInfo implements Parcelable {

    public SuccessMessageBean getSuccess_message() {
        return success_message;
    }

    public void setSuccess_message(SuccessMessageBean success_message) {
        this.success_message = success_message;
    }

    /**
     * Any instance produced by CREATOR has this null. Its type implements neither Parcelable nor
     * Serializable, so it could not simply be handed to writeValue the way the rules are.
     */
    private SuccessMessageBean success_message;

    /**
     * Parcel.writeString and readString carry null through, so a null String field here is null
     * again after a round trip rather than an empty string.
     */
    private String valuation_task_id;
    private String car_name;
    private String car_license;
    private String car_vin;
    /**
     * The int fields default to 0 on a new instance, and 0 is written and read like any other
     * value, so after parcelling an unset int cannot be told apart from an explicit 0.
     */
    private int is_confirm_vin;
    private String created_time;
    private int status;
    private String status_desc;
    private int new_task_id;
    private String combo_type;
    private String combo_version;
    /**
     * After a Parcel round trip this is always a new ArrayList, whatever List implementation was
     * set before writing, and a null list comes back empty.
     */
    private List<CollectionRulesBean> collection_rules;

    public String getValuation_task_id() {
        return valuation_task_id;
    }

    public void setValuation_task_id(String valuation_task_id) {
        this.valuation_task_id = valuation_task_id;
    }

    public String getCar_name() {
        return car_name;
    }

    public void setCar_name(String car_name) {
        this.car_name = car_name;
    }

    public String getCar_license() {
        return car_license;
    }

    public void setCar_license(String car_license) {
        this.car_license = car_license;
    }

    public String getCar_vin() {
        return car_vin;
    }

    public void setCar_vin(String car_vin) {
        this.car_vin = car_vin;
    }

    public int getIs_confirm_vin() {
        return is_confirm_vin;
    }

    public void setIs_confirm_vin(int is_confirm_vin) {
        this.is_confirm_vin = is_confirm_vin;
    }

    public String getCreated_time() {
        return created_time;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatus_desc() {
        return status_desc;
    }

    public void setStatus_desc(String status_desc) {
        this.status_desc = status_desc;
    }

    public int getNew_task_id() {
        return new_task_id;
    }

    public void setNew_task_id(int new_task_id) {
        this.new_task_id = new_task_id;
    }

    public String getCombo_type() {
        return combo_type;
    }

    public void setCombo_type(String combo_type) {
        this.combo_type = combo_type;
    }

    public String getCombo_version() {
        return combo_version;
    }

    public void setCombo_version(String combo_version) {
        this.combo_version = combo_version;
    }

    /**
     * Returns the stored list itself, which may be null on an instance that was never parcelled or
     * set; adding or removing rules through it changes this object.
     */
    public List<CollectionRulesBean> getCollection_rules() {
        return collection_rules;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show up here and in the
     * next writeToParcel.
     */
    public void setCollection_rules(List<CollectionRulesBean> collection_rules) {
        this.collection_rules = collection_rules;
    }

    /**
     * Leaves every reference null and every int 0; the fields are filled afterwards through the
     * setters.
     */
    public StructureTreeInfo() {
    }

    /**
     * Returns 0 because nothing written is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument i is not read. Each write must keep the position of its matching read in
     * the Parcel constructor. For example, if a String were inserted after car_vin here but not
     * read there, is_confirm_vin would be read from that String's data and every later field would
     * shift.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(valuation_task_id);
        parcel.writeString(car_name);
        parcel.writeString(car_license);
        parcel.writeString(car_vin);
        // is_confirm_vin, status and new_task_id are the only ints written, and each is read back
        // with readInt at the matching position.
        parcel.writeInt(is_confirm_vin);
        parcel.writeString(created_time);
        parcel.writeInt(status);
        parcel.writeString(status_desc);
        parcel.writeInt(new_task_id);
        parcel.writeString(combo_type);
        parcel.writeString(combo_version);
        // Parcel.writeValue stores each rule by Java serialization. Every object reachable from a
        // rule, including the untyped collection_item and the sub-rules' own untyped fields, must
        // therefore be Serializable at write time, or the call throws.
        parcel.writeList(collection_rules);
    }

    /**
     * Android looks up this public static field by name to rebuild instances; createFromParcel
     * delegates to the protected constructor.
     */
    public static final Creator<StructureTreeInfo> CREATOR = new Creator<StructureTreeInfo>() {
        @Override
        public StructureTreeInfo createFromParcel(Parcel parcel) {
            // Reads from the parcel's current position, so a caller that fills a Parcel by hand
            // must set the data position back to where writeToParcel began before calling this.
            return new StructureTreeInfo(parcel);
        }

        // Returns an array of the requested length whose slots are all null.
        @Override
        public StructureTreeInfo[] newArray(int i) {
            return new StructureTreeInfo[i];
        }
    };

    // Reads the fields in the order writeToParcel writes them; success_message is not parcelled
    protected StructureTreeInfo(Parcel parcel) {
        valuation_task_id = parcel.readString();
        car_name = parcel.readString();
        car_license = parcel.readString();
        car_vin = parcel.readString();
        is_confirm_vin = parcel.readInt();
        created_time = parcel.readString();
        status = parcel.readInt();
        status_desc = parcel.readString();
        new_task_id = parcel.readInt();
        combo_type = parcel.readString();
        combo_version = parcel.readString();
        // readList appends into the list it is given instead of returning one, so an empty list
        // must exist first. If writeList was given null, nothing is appended and this empty list
        // remains.
        collection_rules = new ArrayList<>();
        // The rule class's loader is used to resolve CollectionRulesBean and SubRulesBean while
        // the stored elements are deserialized.
        parcel.readList(this.collection_rules, CollectionRulesBean.class.getClassLoader());
    }

    /**
     * One rule as plain fields with accessors and no behaviour. It is Serializable so that
     * StructureTreeInfo can put it in a Parcel list. new_id and new_parent_id are ints, whereas id
     * is a String.
     */
    public static class CollectionRulesBean implements Serializable {

        /**
         * Declared as Object, so readers must check and cast its runtime type; whatever is stored
         * must be Serializable for the enclosing task to be parcelled.
         */
        private Object collection_item;
        private String collection_status;
        private String collection_type;
        private String collection_value;
        private String default_value;
        private String id;
        private String image_size;
        private String keyword;
        private String name;
        private String name_mapping;
        private int new_id;
        private int new_parent_id;
        private String outline_img;
        private String placeholder;
        private String reject_reason;
        private String reject_reason_image_tip;
        private String remark;
        private int required;
        private int sort_by;
        /**
         * Typed children one level down; SubRulesBean declares its own sub_rules as Object, so any
         * deeper nesting is untyped.
         */
        private List<SubRulesBean> sub_rules;
        private String tip;
        private int type;
        private int valuate_sort;

        public int getNew_id() {
            return new_id;
        }

        public void setNew_id(int new_id) {
            this.new_id = new_id;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getKeyword() {
            return keyword;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        public String getTip() {
            return tip;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }

        public String getDefault_value() {
            return default_value;
        }

        public void setDefault_value(String default_value) {
            this.default_value = default_value;
        }

        public String getPlaceholder() {
            return placeholder;
        }

        public void setPlaceholder(String placeholder) {
            this.placeholder = placeholder;
        }

        public String getCollection_value() {
            return collection_value;
        }

        public void setCollection_value(String collection_value) {
            this.collection_value = collection_value;
        }

        public int getRequired() {
            return required;
        }

        public void setRequired(int required) {
            this.required = required;
        }

        public Object getCollection_item() {
            return collection_item;
        }

        public void setCollection_item(Object collection_item) {
            this.collection_item = collection_item;
        }

        public String getName_mapping() {
            return name_mapping;
        }

        public void setName_mapping(String name_mapping) {
            this.name_mapping = name_mapping;
        }

        public String getImage_size() {
            return image_size;
        }

        public void setImage_size(String image_size) {
            this.image_size = image_size;
        }

        public String getOutline_img() {
            return outline_img;
        }

        public void setOutline_img(String outline_img) {
            this.outline_img = outline_img;
        }

        public String getCollection_type() {
            return collection_type;
        }

        public void setCollection_type(String collection_type) {
            this.collection_type = collection_type;
        }

        public int getSort_by() {
            return sort_by;
        }

        public void setSort_by(int sort_by) {
            this.sort_by = sort_by;
        }

        public int getValuate_sort() {
            return valuate_sort;
        }

        public void setValuate_sort(int valuate_sort) {
            this.valuate_sort = valuate_sort;
        }

        public String getCollection_status() {
            return collection_status;
        }

        public void setCollection_status(String collection_status) {
            this.collection_status = collection_status;
        }

        public String getReject_reason() {
            return reject_reason;
        }

        public void setReject_reason(String reject_reason) {
            this.reject_reason = reject_reason;
        }

        public String getReject_reason_image_tip() {
            return reject_reason_image_tip;
        }

        public void setReject_reason_image_tip(String reject_reason_image_tip) {
            this.reject_reason_image_tip = reject_reason_image_tip;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public int getNew_parent_id() {
            return new_parent_id;
        }

        public void setNew_parent_id(int new_parent_id) {
            this.new_parent_id = new_parent_id;
        }

        /**
         * Returns the stored list, or null when none was set. Nothing here substitutes an empty
         * list, so callers iterating it must check for null.
         */
        public List<SubRulesBean> getSub_rules() {
            return sub_rules;
        }

        public void setSub_rules(List<SubRulesBean> sub_rules) {
            this.sub_rules = sub_rules;
        }

        /**
         * Has the same fields as CollectionRulesBean but is a separate type with no shared parent.
         * One cannot stand in for the other, and converting between them needs a field-by-field
         * copy.
         */
        public static class SubRulesBean implements Serializable {

            private Object collection_item;
            private String collection_status;
            private String collection_type;
            private String collection_value;
            private String default_value;
            private String id;
            private String image_size;
            private String keyword;
            private String name;
            private String name_mapping;
            private int new_id;
            private int new_parent_id;
            private String outline_img;
            private String placeholder;
            private String reject_reason;
            private String reject_reason_image_tip;
            private String remark;
            private int required;
            private int sort_by;
            /**
             * Untyped, unlike the parent's List<SubRulesBean>; the value stored must be
             * Serializable for the parent rule to be written to a Parcel.
             */
            private Object sub_rules;
            private String tip;
            private int type;
            private int valuate_sort;


            public int getNew_id() {
                return new_id;
            }

            public void setNew_id(int new_id) {
                this.new_id = new_id;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getKeyword() {
                return keyword;
            }

            public void setKeyword(String keyword) {
                this.keyword = keyword;
            }

            public String getTip() {
                return tip;
            }

            public void setTip(String tip) {
                this.tip = tip;
            }

            public String getDefault_value() {
                return default_value;
            }

            public void setDefault_value(String default_value) {
                this.default_value = default_value;
            }

            public String getPlaceholder() {
                return placeholder;
            }

            public void setPlaceholder(String placeholder) {
                this.placeholder = placeholder;
            }

            public String getCollection_value() {
                return collection_value;
            }

            public void setCollection_value(String collection_value) {
                this.collection_value = collection_value;
            }

            public int getRequired() {
                return required;
            }

            public void setRequired(int required) {
                this.required = required;
            }


            public Object getCollection_item() {
                return collection_item;
            }

            public void setCollection_item(Object collection_item) {
                this.collection_item = collection_item;
            }

            /**
             * Returns the raw Object, possibly null; callers need their own instanceof check
             * before casting.
             */
            public Object getSub_rules() {
                return sub_rules;
            }

            public void setSub_rules(Object sub_rules) {
                this.sub_rules = sub_rules;
            }

            public String getName_mapping() {
                return name_mapping;
            }

            public void setName_mapping(String name_mapping) {
                this.name_mapping = name_mapping;
            }

            public String getImage_size() {
                return image_size;
            }

            public void setImage_size(String image_size) {
                this.image_size = image_size;
            }

            public String getOutline_img() {
                return outline_img;
            }

            public void setOutline_img(String outline_img) {
                this.outline_img = outline_img;
            }

            public String getCollection_type() {
                return collection_type;
            }

            public void setCollection_type(String collection_type) {
                this.collection_type = collection_type;
            }

            public int getSort_by() {
                return sort_by;
            }

            public void setSort_by(int sort_by) {
                this.sort_by = sort_by;
            }

            public int getValuate_sort() {
                return valuate_sort;
            }

            public void setValuate_sort(int valuate_sort) {
                this.valuate_sort = valuate_sort;
            }

            public String getCollection_status() {
                return collection_status;
            }

            public void setCollection_status(String collection_status) {
                this.collection_status = collection_status;
            }

            public String getReject_reason() {
                return reject_reason;
            }

            public void setReject_reason(String reject_reason) {
                this.reject_reason = reject_reason;
            }

            public String getReject_reason_image_tip() {
                return reject_reason_image_tip;
            }

            public void setReject_reason_image_tip(String reject_reason_image_tip) {
                this.reject_reason_image_tip = reject_reason_image_tip;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public int getNew_parent_id() {
                return new_parent_id;
            }

            public void setNew_parent_id(int new_parent_id) {
                this.new_parent_id = new_parent_id;
            }


        }
    }

    /**
     * Not the same type as TasksCountInfo.SuccessMessageBean even though the fields match, so
     * instances of one cannot be assigned to the other.
     */
    public static class SuccessMessageBean {

        /**
         * Both fields stay 0 and null until set; no accessor here checks or bounds message_level.
         */
        private int message_level;
        private String message;

        public int getMessage_level() {
            return message_level;
        }

        public void setMessage_level(int message_level) {
            this.message_level = message_level;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
