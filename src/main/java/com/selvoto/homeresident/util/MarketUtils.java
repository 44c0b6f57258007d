/*
 * Finds app-market apps on the device and opens the market details page for a package.
 * queryInstalledMarketPkgs lists packages with an APP_MARKET activity. launchAppDetail works
 * differently: it takes launcher package names from loadApps, keeps those that filterInstalledPkgs
 * finds among installed packages, and sets an explicit component from the package and activity
 * constants below. Package lookups in launchAppDetail go through MyApplication's context, and any
 * exception there is printed, not thrown.
 */
package com.selvoto.homeresident.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.jxccp.im.util.StringUtil;
import com.selvoto.homeresident.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class MarketUtils {

    /**
     * Each PACKAGE_ constant pairs with the activity class name after it; launchAppDetail passes
     * each pair to setClassName.
     */
    public static final String PACKAGE_TENCENT_MARKET = "com.tencent.android.qqdownloader";
    public static final String TENCENT_MARKET_PAGE = "com.tencent.pangu.link.LinkProxyActivity";

    public static final String PACKAGE_360_MARKET = "com.qihoo.appstore";
    public static final String PACKAGE_360_PAGE = "com.qihoo.appstore.distribute.SearchDistributionActivity";

    public static final String PACKAGE_SAMSUNG_MARKET = "com.sec.android.app.samsungapps";
    public static final String SAMSUNG_MARKET_PAGE = "com.sec.android.app.samsungapps.Main";

    public static final String PACKAGE_MI_MARKET = "com.xiaomi.market";
    public static final String MI_MARKET_PAGE = "com.xiaomi.market.ui.AppDetailActivity";

    public static final String PACKAGE_HUAWEI_MARKET = "com.huawei.appmarket";
    public static final String HUAWEI_MARKET_PAGE = "com.huawei.appmarket.service.externalapi.view.ThirdApiActivity";

    public static final String PACKAGE_MEIZU_MARKET = "com.meizu.mstore";
    public static final String MEIZU_MARKET_PAGE = "com.meizu.flyme.appcenter.activitys.AppMainActivity";

    public static final String PACKAGE_VIVO_MARKET = "com.bbk.appstore";
    public static final String VIVO_MARKET_PAGE = "com.bbk.appstore.ui.AppStoreTabActivity";

    public static final String PACKAGE_OPPO_MARKET = "com.oppo.market";
    public static final String OPPO_MARKET_PAGE = "a.a.a.aoz";

    public static final String PACKAGE_ZTE_MARKET = "zte.com.market";
    public static final String ZTE_MARKET_PAGE = "zte.com.market.view.zte.drain.ZtDrainTrafficActivity";

    /**
     * Returns an empty list for a null context or no matching activities; otherwise it returns one
     * entry per matching activity, so one package can appear more than once.
     */
    public static ArrayList<String> queryInstalledMarketPkgs(Context context) {
        ArrayList<String> pkgNames = new ArrayList<String>();
        if (context == null) {
            return pkgNames;
        }
        Intent localIntent = new Intent();
        localIntent.setAction("android.intent.action.MAIN");
        localIntent.addCategory("android.intent.category.APP_MARKET");
        PackageManager pManager = context.getPackageManager();
        List<ResolveInfo> list = pManager.queryIntentActivities(localIntent,
                0);
        if (list == null || list.size() == 0) {
            return pkgNames;
        }

        for (int i = 0, size = list.size(); i < size; i++) {
            String pkgName = "";
            try {
                // A null activityInfo throws here and is caught, leaving pkgName empty so the
                // check below skips it.
                pkgName = list.get(i).activityInfo.packageName;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!StringUtil.isNullOrEmpty(pkgName)) {
                pkgNames.add(pkgName);
            }
        }
        return pkgNames;
    }

    /**
     * Returns the package of every launcher activity, so a package with two launcher activities is
     * listed twice; unlike the other methods, it needs a non-null context.
     */
    public static ArrayList<String> loadApps(Context context) {
        ArrayList<String> appPkgName = new ArrayList<>();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(
                mainIntent, 0);
        for (int i = 0; i < apps.size(); i++) {
            ResolveInfo info = apps.get(i);
            String appName = info.activityInfo.loadLabel(context
                    .getPackageManager()).toString();
            appPkgName.add(info.activityInfo.packageName);
        }
        return appPkgName;
    }

    /**
     * Keeps the names from pkgNames that match an installed package, in pkgNames order. Each
     * target scans the installed list until its first match, so input [a, b, a] with only a
     * installed gives [a, a]. Empty input gives an empty list.
     */
    public static ArrayList<String> filterInstalledPkgs(Context context,
                                                         ArrayList<String> pkgNames) {
        ArrayList<String> installedPkgs = new ArrayList<String>();
        if (context == null || pkgNames == null || pkgNames.size() == 0) {
            return installedPkgs;
        }
        List<PackageInfo> packages = context.getPackageManager()
                .getInstalledPackages(0);
        for (int j = 0, size2 = pkgNames.size(); j < size2; j++) {
            for (int i = 0, size = packages.size(); i < size; i++) {
                String targetPkgName = pkgNames.get(j);
                String pkgName = "";
                try {
                    pkgName = packages.get(i).applicationInfo.packageName;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!StringUtil.isNullOrEmpty(pkgName)) {
                    if (pkgName.equals(targetPkgName)) {
                        installedPkgs.add(pkgName);
                        break;
                    }
                }
            }
        }
        return installedPkgs;
    }

    /**
     * 跳到已安装应用市场中该应用的详情页面
     */
    public static void launchAppDetail(String appPkg, String marketPkg) {
        try {
            if (StringUtil.isNullOrEmpty(appPkg)) {
                return;
            }
            Uri uri = Uri.parse("market://details?id=" + appPkg);
            final Intent localIntent = new Intent(Intent.ACTION_VIEW, uri);
            // tempMarkets holds only packages with a launcher activity, so a market without one is
            // not matched by the chain below.
            ArrayList<String> installedAppPkgs = loadApps(MyApplication.getContext());
            ArrayList<String> tempMarkets = filterInstalledPkgs(MyApplication.getContext(), installedAppPkgs);
            // The order of this chain is the preference: the first listed market found gets the
            // explicit component, and later ones are not checked. If none is found, no component
            // is set. A market package passed by the caller replaces the component.
            if (tempMarkets.contains(PACKAGE_TENCENT_MARKET)) {
                localIntent.setClassName(PACKAGE_TENCENT_MARKET,
                        TENCENT_MARKET_PAGE);
            } else if (tempMarkets.contains(PACKAGE_360_MARKET)) {
                localIntent.setClassName(PACKAGE_360_MARKET,
                        PACKAGE_360_PAGE);
            } else if (tempMarkets.contains(PACKAGE_SAMSUNG_MARKET)) {
                localIntent.setClassName(PACKAGE_SAMSUNG_MARKET,
                        SAMSUNG_MARKET_PAGE);
            } else if (tempMarkets.contains(PACKAGE_MI_MARKET)) {
                localIntent.setClassName(PACKAGE_MI_MARKET, MI_MARKET_PAGE);
            } else if (tempMarkets.contains(PACKAGE_HUAWEI_MARKET)) {
                localIntent.setClassName(PACKAGE_HUAWEI_MARKET,
                        HUAWEI_MARKET_PAGE);
            } else if (tempMarkets.contains(PACKAGE_MEIZU_MARKET)) {
                localIntent.setClassName(PACKAGE_MEIZU_MARKET,
                        MEIZU_MARKET_PAGE);
            } else if (tempMarkets.contains(PACKAGE_VIVO_MARKET)) {
                localIntent.setClassName(PACKAGE_VIVO_MARKET,
                        VIVO_MARKET_PAGE);
            } else if (tempMarkets.contains(PACKAGE_OPPO_MARKET)) {
                localIntent.setClassName(PACKAGE_OPPO_MARKET,
                        OPPO_MARKET_PAGE);
            } else if (tempMarkets.contains(PACKAGE_ZTE_MARKET)) {
                localIntent.setClassName(PACKAGE_ZTE_MARKET,
                        ZTE_MARKET_PAGE);
            }
            if (!StringUtil.isNullOrEmpty(marketPkg)) {
                // The component is cleared because an explicit component takes precedence over the
                // package when an intent is resolved.
                localIntent.setComponent(null);
                localIntent.setPackage(marketPkg);
            }
            // The application context is not an Activity, so starting an activity from it requires
            // FLAG_ACTIVITY_NEW_TASK.
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.getApplication().startActivity(localIntent);
        } catch (Exception e) {
            // This also catches ActivityNotFoundException when nothing handles the market URI, in
            // which case nothing opens.
            e.printStackTrace();
        }
    }
}
