/*
 * Serializable id and name pair with public fields, no behavior.
 */
package com.cylavik.power.model.entity;

import java.io.Serializable;

/**
 * Description: 服务公司实体
 */
public class ServiceCompany implements Serializable{

    public String id;
    public String name;
}
