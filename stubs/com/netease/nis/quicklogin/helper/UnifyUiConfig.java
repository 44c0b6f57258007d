// Stand-in for the NetEase quick-login SDK (a sign-in service, not served): the authorization page
// config. The stand-in draws no page, so the look setters (colours, sizes, offsets, texts, drawable
// names) are taken and dropped. Kept are what something reads: the privacy box state, the click and
// login listeners and the custom views with their listeners, so a test can fire e.g. the custom
// "other login" row.
package com.netease.nis.quicklogin.helper;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import com.netease.nis.quicklogin.listener.ClickEventListener;
import com.netease.nis.quicklogin.listener.CustomViewListener;
import com.netease.nis.quicklogin.listener.LoginListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnifyUiConfig {
    private final boolean privacyState;
    private final ClickEventListener clickEventListener;
    private final LoginListener loginListener;
    private final List<CustomView> customViews;

    private UnifyUiConfig(Builder builder) {
        privacyState = builder.privacyState;
        clickEventListener = builder.clickEventListener;
        loginListener = builder.loginListener;
        customViews = Collections.unmodifiableList(new ArrayList<>(builder.customViews));
    }

    /** 复选框是否默认勾选隐私协议 */
    public boolean isPrivacyState() {
        return privacyState;
    }

    public ClickEventListener getClickEventListener() {
        return clickEventListener;
    }

    public LoginListener getLoginListener() {
        return loginListener;
    }

    public List<CustomView> getCustomViews() {
        return customViews;
    }

    /** A view added with Builder.addCustomView, with its listener (may be null). */
    public static class CustomView {
        private final View view;
        private final CustomViewListener listener;

        CustomView(View view, CustomViewListener listener) {
            this.view = view;
            this.listener = listener;
        }

        public View getView() {
            return view;
        }

        public CustomViewListener getListener() {
            return listener;
        }
    }

    public static class Builder {
        private boolean privacyState;
        private ClickEventListener clickEventListener;
        private LoginListener loginListener;
        private final List<CustomView> customViews = new ArrayList<>();

        // 状态栏
        public Builder setStatusBarColor(int color) { return this; }
        public Builder setStatusBarDarkColor(boolean dark) { return this; }

        // 导航栏
        public Builder setNavigationTitle(String title) { return this; }
        public Builder setNavigationHeight(int height) { return this; }
        public Builder setNavTitleBold(boolean bold) { return this; }
        public Builder setNavTitleDpSize(int size) { return this; }
        public Builder setNavigationTitleColor(int color) { return this; }
        public Builder setNavigationBackgroundColor(int color) { return this; }
        public Builder setNavigationIcon(String drawableName) { return this; }
        public Builder setNavigationIconGravity(int gravity) { return this; }
        public Builder setNavigationIconMargin(int margin) { return this; }
        public Builder setHideNavigation(boolean hide) { return this; }

        // logo
        public Builder setLogoIconName(String drawableName) { return this; }
        public Builder setLogoWidth(int width) { return this; }
        public Builder setLogoHeight(int height) { return this; }
        public Builder setLogoXOffset(int offset) { return this; }
        public Builder setLogoTopYOffset(int offset) { return this; }
        public Builder setHideLogo(boolean hide) { return this; }

        // 号码
        public Builder setMaskNumberColor(int color) { return this; }
        public Builder setMaskNumberSize(int size) { return this; }
        public Builder setMaskNumberTypeface(Typeface typeface) { return this; }
        public Builder setMaskNumberXOffset(int offset) { return this; }
        public Builder setMaskNumberTopYOffset(int offset) { return this; }
        public Builder setMaskNumberBottomYOffset(int offset) { return this; }

        // slogan
        public Builder setSloganSize(int size) { return this; }
        public Builder setSloganColor(int color) { return this; }
        public Builder setSloganXOffset(int offset) { return this; }
        public Builder setSloganTopYOffset(int offset) { return this; }
        public Builder setSloganBottomYOffset(int offset) { return this; }

        // 登录按钮
        public Builder setLoginBtnText(String text) { return this; }
        public Builder setLoginBtnTextColor(int color) { return this; }
        public Builder setLoginBtnBackgroundRes(String drawableName) { return this; }
        public Builder setLoginBtnWidth(int width) { return this; }
        public Builder setLoginBtnHeight(int height) { return this; }
        public Builder setLoginBtnTextSize(int size) { return this; }
        public Builder setLoginBtnXOffset(int offset) { return this; }
        public Builder setLoginBtnTopYOffset(int offset) { return this; }
        public Builder setLoginBtnBottomYOffset(int offset) { return this; }

        // 隐私协议
        public Builder setPrivacyTextStart(String text) { return this; }
        public Builder setProtocolText(String text) { return this; }
        public Builder setProtocolLink(String url) { return this; }
        public Builder setProtocol2Text(String text) { return this; }
        public Builder setProtocol2Link(String url) { return this; }
        public Builder setPrivacyTextEnd(String text) { return this; }
        public Builder setPrivacyTextColor(int color) { return this; }
        public Builder setPrivacyProtocolColor(int color) { return this; }
        /**
         * Hiding the check box is dropped too: only the value passed to setPrivacyState is kept,
         * and isPrivacyState returns it whether the box would be shown or not.
         */
        public Builder setHidePrivacyCheckBox(boolean hide) { return this; }
        public Builder setPrivacyMarginLeft(int margin) { return this; }
        public Builder setPrivacyMarginRight(int margin) { return this; }
        public Builder setPrivacySize(int size) { return this; }
        public Builder setPrivacyBottomYOffset(int offset) { return this; }
        public Builder setPrivacyCheckBoxHeight(int height) { return this; }
        public Builder setPrivacyCheckBoxWidth(int width) { return this; }
        public Builder setPrivacyTextGravityCenter(boolean center) { return this; }
        public Builder setCheckedImageName(String drawableName) { return this; }
        public Builder setUnCheckedImageName(String drawableName) { return this; }

        public Builder setPrivacyState(boolean checked) {
            this.privacyState = checked;
            return this;
        }

        // 协议详情页
        public Builder setProtocolPageNavTitle(String title) { return this; }
        public Builder setProtocolPageNavBackIcon(String drawableName) { return this; }
        public Builder setProtocolPageNavBackIconHeight(int height) { return this; }
        public Builder setProtocolPageNavBackIconWidth(int width) { return this; }
        public Builder setProtocolPageNavColor(int color) { return this; }

        // 页面背景、弹窗模式
        public Builder setBackgroundImage(String drawableName) { return this; }
        /**
         * The dialog flag and bottom placement are dropped as well, so nothing here changes
         * between full-page and dialog mode; the real SDK shows the authorization page as a dialog
         * of the given size and offsets when isDialog is true.
         */
        public Builder setDialogMode(boolean isDialog, int width, int height, int offsetX, int offsetY, boolean isBottom) { return this; }

        public Builder setClickEventListener(ClickEventListener listener) {
            this.clickEventListener = listener;
            return this;
        }

        public Builder setLoginListener(LoginListener listener) {
            this.loginListener = listener;
            return this;
        }

        /** positionType ("relative") and type place the view on the page, which is not drawn here. */
        public Builder addCustomView(View view, String positionType, int type, CustomViewListener listener) {
            customViews.add(new CustomView(view, listener));
            return this;
        }

        public UnifyUiConfig build(Context context) {
            return new UnifyUiConfig(this);
        }
    }
}
