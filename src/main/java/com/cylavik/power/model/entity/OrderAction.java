/*
 * Serializable pair of an int status and an action String, with no methods.
 */
package com.cylavik.power.model.entity;

import java.io.Serializable;

public class OrderAction implements Serializable{
    public int status;
    public String action;
}
