/*
 * Carries configuration values: three image-related integers, a page size, four address strings, a
 * phone string, and three lists of small Serializable beans. It is Parcelable, and the Parcel
 * constructor reads the four ints, then the five strings, then the three lists, matching
 * writeToParcel exactly. The nested beans are Serializable so writeList can serialize each element
 * as a value inside the parcel. The getters return the stored references, so a caller that changes
 * a returned list changes this object.
 */
package com.cylavik.power.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Description: 设置项
 */
public class SettingInfo implements Parcelable {

    /**
     * image_size and image_quality are plain ints copied as given. This class applies no range
     * check to them.
     */
    private int image_size;
    private int image_quality;
    //拍照后加入离线队列或立即上传
    private int image_upload_moment;
    //列表分页大小
    private int per_page_size;
    //七牛缩略图地址
    private String qiniu_thumbnail;
    //七牛原图地址
    private String qiniu_origin;
    //金山缩略图地址
    private String jinshan_thumbnail;
    //金山原图地址
    private String jinshan_origin;
    //服务热线
    private String server_phone;
    //状态时间轴
    private List<OrderListStatusesBean> order_list_statuses;
    //操作按钮
    private List<OrderStatusActionsBean> order_status_actions;
    //是否采集轨迹
    private List<GpsBean> gps;

    public int getImage_size() {
        return image_size;
    }

    public void setImage_size(int image_size) {
        this.image_size = image_size;
    }

    public int getImage_quality() {
        return image_quality;
    }

    public void setImage_quality(int image_quality) {
        this.image_quality = image_quality;
    }

    public int getImage_upload_moment() {
        return image_upload_moment;
    }

    public void setImage_upload_moment(int image_upload_moment) {
        this.image_upload_moment = image_upload_moment;
    }

    public int getPer_page_size() {
        return per_page_size;
    }

    public void setPer_page_size(int per_page_size) {
        this.per_page_size = per_page_size;
    }

    public String getQiniu_thumbnail() {
        return qiniu_thumbnail;
    }

    public void setQiniu_thumbnail(String qiniu_thumbnail) {
        this.qiniu_thumbnail = qiniu_thumbnail;
    }

    public String getQiniu_origin() {
        return qiniu_origin;
    }

    public void setQiniu_origin(String qiniu_origin) {
        this.qiniu_origin = qiniu_origin;
    }

    public String getJinshan_thumbnail() {
        return jinshan_thumbnail;
    }

    public void setJinshan_thumbnail(String jinshan_thumbnail) {
        this.jinshan_thumbnail = jinshan_thumbnail;
    }

    public String getJinshan_origin() {
        return jinshan_origin;
    }

    public void setJinshan_origin(String jinshan_origin) {
        this.jinshan_origin = jinshan_origin;
    }

    public String getServer_phone() {
        return server_phone;
    }

    public void setServer_phone(String server_phone) {
        this.server_phone = server_phone;
    }

    public List<OrderListStatusesBean> getOrder_list_statuses() {
        return order_list_statuses;
    }

    public void setOrder_list_statuses(List<OrderListStatusesBean> order_list_statuses) {
        this.order_list_statuses = order_list_statuses;
    }

    public List<OrderStatusActionsBean> getOrder_status_actions() {
        return order_status_actions;
    }

    public void setOrder_status_actions(List<OrderStatusActionsBean> order_status_actions) {
        this.order_status_actions = order_status_actions;
    }

    public List<GpsBean> getGps() {
        return gps;
    }

    public void setGps(List<GpsBean> gps) {
        this.gps = gps;
    }

    public SettingInfo() {
    }

    /**
     * Reads in the order of writeToParcel: four ints, five strings, then order_list_statuses,
     * order_status_actions and gps. Each list is freshly created before readList fills it, so all
     * three lists are non-null after unparceling. An object built with the no-argument constructor
     * keeps them null until their setters are called.
     */
    protected SettingInfo(Parcel in) {
        image_size = in.readInt();
        image_quality = in.readInt();
        image_upload_moment = in.readInt();
        per_page_size = in.readInt();
        qiniu_thumbnail = in.readString();
        qiniu_origin = in.readString();
        jinshan_thumbnail = in.readString();
        jinshan_origin = in.readString();
        server_phone = in.readString();
        order_list_statuses = new ArrayList<>();
        // The class loader argument lets readList resolve the bean class of each element it
        // deserializes.
        in.readList(order_list_statuses,OrderListStatusesBean.class.getClassLoader());
        order_status_actions = new ArrayList<>();
        in.readList(order_status_actions,OrderStatusActionsBean.class.getClassLoader());
        gps = new ArrayList<>();
        in.readList(gps,GpsBean.class.getClassLoader());
    }

    /**
     * Android finds this field by its exact name, so it must stay public static final and be named
     * CREATOR.
     */
    public static final Creator<SettingInfo> CREATOR = new Creator<SettingInfo>() {
        @Override
        public SettingInfo createFromParcel(Parcel in) {
            return new SettingInfo(in);
        }

        @Override
        public SettingInfo[] newArray(int size) {
            return new SettingInfo[size];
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
     * A new setting needs a write here and a matching read at the same position in the Parcel
     * constructor. For example, a writeInt placed between server_phone and the lists would be
     * taken by the first readList as the list length, which shifts every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(image_size);
        dest.writeInt(image_quality);
        dest.writeInt(image_upload_moment);
        dest.writeInt(per_page_size);
        dest.writeString(qiniu_thumbnail);
        dest.writeString(qiniu_origin);
        dest.writeString(jinshan_thumbnail);
        dest.writeString(jinshan_origin);
        dest.writeString(server_phone);
        dest.writeList(order_list_statuses);
        dest.writeList(order_status_actions);
        dest.writeList(gps);
    }

    /**
     * Holds a name and a status, both as strings. OrderStatusActionsBean below stores status as an
     * int, so comparing statuses across the two beans needs a conversion between String and int.
     */
    public static class OrderListStatusesBean implements Serializable {

        private String name;
        private String status;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }

    /**
     * Pairs an int status with an action string. It is Serializable so it can be carried inside
     * the enclosing parcel through writeList.
     */
    public static class OrderStatusActionsBean implements Serializable {

        private int status;
        private String action;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }
    }

    /**
     * Holds status, type and version as plain strings, with no parsing or validation. The version
     * stays text even when it contains digits.
     */
    public static class GpsBean implements Serializable {
        private String status;
        private String type;
        private String version;

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
