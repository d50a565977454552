package com.zenmevan.icareteachersc.beans;

/**
 * Bean class for representing item value
 */

public class ItemValueBean {

    public String itemValue;
    public int itemID;
}
