/*
 * Contract for grid items: each supplies an icon URL and a title.
 */
package com.selvoto.homeresident.fragment_me.bean;

public abstract class GridViewBean {

    public abstract String getIconUrl();

    public abstract String getIconTitle();
}
