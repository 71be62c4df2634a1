/*
 * Plain record of twelve public String fields with no methods, so nothing here parses, checks or
 * converts these values.
 */
package com.cylavik.power.model.entity;

public class City {

    public String id;
    public String name;
    public String baiduCityCode;
    public String type;
    public String city_code;
    public String standard_code;
    public String script_index;
    public String region_id;
    public String parent_id;
    public String pinyin;
    public String location;
    public String domain;
}
