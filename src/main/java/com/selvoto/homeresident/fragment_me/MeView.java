package com.selvoto.homeresident.fragment_me;

import com.selvoto.homeresident.fragment_me.bean.OrderListsBean;
import com.selvoto.homeresident.fragment_me.bean.UserInfoBean;

import java.util.List;

/**
 * @描述 我的页面 MefragmentPresent 回调的 view
 */
public interface MeView {
    //显示用户信息、余额和订单角标
    void showUserInfo(UserInfoBean.ResidentBean resident, UserInfoBean.ExtendMapBean extendMap);

    //显示订单类型
    void showOrderType(List<OrderListsBean> orderLists);
}
