/*
 * Defines the home screen's contract between presenter and view. Presenter calls are requests,
 * most of which take the city to query because the data is city-specific. View methods are the
 * callbacks through which each result comes back, one per kind of data: banners, hot services,
 * notices, ads, categories, location, city lists and recommended helpers.
 */
package com.selvoto.homeresident.fragment_home;

import com.selvoto.homeresident.base.BasePresenter;
import com.selvoto.homeresident.base.BaseView;
import com.selvoto.homeresident.fragment_home.bean.AppIndexADsBean;
import com.selvoto.homeresident.fragment_home.bean.HomeBeanNew;
import com.selvoto.homeresident.fragment_home.bean.NoticeBean;
import com.selvoto.homeresident.fragment_home.bean.RecommendationAyi;
import com.selvoto.homeresident.fragment_home.bean.ServiceItemBean;
import com.selvoto.homeresident.fragment_home.bean.TopClassesItems;

import java.util.List;

public interface HomeContract {
	/**
	 * Every method here except isNewCustom returns void, so results are delivered through View
	 * calls rather than through return values.
	 */
	interface Presenter extends BasePresenter {
		void loadingData(String city);//请求顶部数据

		void setHotServicesList(String city);//热门服务请求

		void loadNotices();//加载通知

		void getAppCityIndexAds(String city);//广告

		void setTopClassesItems(String city);//请求二级界面分类数据

		void setAutoRoll(String city);//请求轮播图数据

		void setServiceList(String city);//请求业务分类数据

		void setAttentionText();

		void loadBaiduLocation();

		boolean isNewCustom();//是否是新客户
	}

	/**
	 * BaseView's type parameter binds this view to HomeContract.Presenter.
	 */
	interface View extends BaseView<HomeContract.Presenter> {
		void showAttentionText(String attentionText);

		void setCity(String city);

		void showAutoRoll(List<HomeBeanNew.CityClusterListBean.BannerItemsBean> autoRollBannerItemsBeans);

		void showHotServicesList(List<ServiceItemBean> data);

		void showNotices(NoticeBean noticeBean);

		void showAds(List<AppIndexADsBean> appIndexADsBean);

		void showServiceList(List<HomeBeanNew.CityClusterListBean.ClassesItemsBean> list);

		void showTopClassesItems(List<TopClassesItems> topClassesItems);

		void showBaiDuLocationCity(String city);

		void showCityList();

		void showCitys(List<String> hotCitys, List<String> otherCitys);

		void showRecommendationAyiList(List<RecommendationAyi> list);

	}
}
