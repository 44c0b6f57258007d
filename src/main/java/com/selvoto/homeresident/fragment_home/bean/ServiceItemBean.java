/*
 * Describes one hot-service entry: name, image, target address and hotslogan, which is used in
 * place of the category tile's indexslogan. It has getters only.
 */
package com.selvoto.homeresident.fragment_home.bean;

/**
 * @描述 热门服务
 */
public class ServiceItemBean {

    private String name;
    private String indeximg;
    private String indexurl;
    private String hotslogan;

    public String getName() {
        return name;
    }

    public String getIndeximg() {
        return indeximg;
    }

    public String getIndexurl() {
        return indexurl;
    }

    public String getHotslogan() {
        return hotslogan;
    }
}
