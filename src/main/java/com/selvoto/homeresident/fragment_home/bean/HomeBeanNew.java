/*
 * Holds the home-page data for one city: the service phone, the follow prompt, the opened-city
 * string and one cluster with banners, category tiles, hot services and top sections. There are
 * only getters, so every field stays null unless something writes the fields directly, such as
 * Gson's reflective parsing. Callers reach the grid data through
 * getIndexCluster().getClassesItems(), and either step can give null.
 */
package com.selvoto.homeresident.fragment_home.bean;

import java.util.List;

/**
 * @描述 首页城市数据（userapp/loadcityidxdatas.do）
 */
public class HomeBeanNew {

    //客服电话
    private String keFuPhone;
    //关注公众号提示文字
    private String attentionTxt;
    //开通城市，逗号分隔
    private String kaitongcities;
    /**
     * Stays null when the data has no cluster, so callers check it before they read its lists.
     */
    private CityClusterListBean indexCluster;

    public String getKeFuPhone() {
        return keFuPhone;
    }

    public String getAttentionTxt() {
        return attentionTxt;
    }

    /**
     * Returns the raw string without splitting it; turning it into city names is left to the
     * caller.
     */
    public String getKaitongcities() {
        return kaitongcities;
    }

    public CityClusterListBean getIndexCluster() {
        return indexCluster;
    }

    /**
     * 某个城市的首页版块
     */
    public static class CityClusterListBean {
        private String city;
        //轮播图
        private List<BannerItemsBean> bannerItems;
        //业务分类
        private List<ClassesItemsBean> classesItems;
        //热门服务
        private List<ServiceItemBean> hotclassesItems;
        //顶部版块
        private List<TopClassesItems> topClassesItemsList;

        public String getCity() {
            return city;
        }

        /**
         * Each list getter returns its field as it is: the live list, not a copy, and null when it
         * was never set.
         */
        public List<BannerItemsBean> getBannerItems() {
            return bannerItems;
        }

        public List<ClassesItemsBean> getClassesItems() {
            return classesItems;
        }

        public List<ServiceItemBean> getHotclassesItems() {
            return hotclassesItems;
        }

        public List<TopClassesItems> getTopClassesItemsList() {
            return topClassesItemsList;
        }

        /**
         * 轮播图：图片地址和点击打开的网址
         */
        public static class BannerItemsBean {
            private String img;
            private String url;

            public String getImg() {
                return img;
            }

            public String getUrl() {
                return url;
            }
        }

        /**
         * 业务分类宫格
         */
        public static class ClassesItemsBean {
            /**
             * HomeServiceGridViewPageAdapter shows only name and indexslogan; indeximg and
             * indexurl are passed through unchanged.
             */
            private String name;
            private String indeximg;
            private String indexurl;
            private String indexslogan;

            public String getName() {
                return name;
            }

            public String getIndeximg() {
                return indeximg;
            }

            public String getIndexurl() {
                return indexurl;
            }

            public String getIndexslogan() {
                return indexslogan;
            }
        }
    }
}
