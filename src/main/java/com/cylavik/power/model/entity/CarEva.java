/*
 * Plain data holder of public String fields with no methods or validation, tied to a vehicle
 * record through car_info_id.
 */
package com.cylavik.power.model.entity;

public class CarEva {
    public String id;
    /**
     * 类型
     */
    public String idType;
    /**
     * 名称
     */
    public String name;
    /**
     * 提示
     */
    public String hint;
    public String value;
    /**
     * 地址
     */
    public String urlInfo;
    /**
     * 车辆信息编码
     */
    public String car_info_id;
}
