/*
 * Serializable pair of a name and a String status, with no methods.
 */
package com.cylavik.power.model.entity;

import java.io.Serializable;

public class OrderTab implements Serializable{
    public String name;
    public String status;
}
