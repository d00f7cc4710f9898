/*
 * Routes an app-internal URI string to a screen and reports whether one was started. Every
 * overload funnels into the five-argument parse. The parseBiz variants first append bizcode and
 * eurl query parameters, but only when the URI lacks them and a non-empty value is supplied. The
 * main parse chooses a branch by scheme and then, for the SDK scheme, by host, handing the URI to
 * the static goto helpers inherited from GarvoTraSDKUriDelegate. For a few hosts it first passes
 * the URI through handleEncryptUri, which may replace it with a decrypted form, and the two other
 * recognised schemes become a direct startActivity call.
 */
package com.zalriria.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.zalriria.common.bean.BannerInfoBean;
import com.zalriria.common.delegate.GarvoTraSDKUriDelegate;
import com.zalriria.tvalibaselib.util.TDESUtil;
import com.zalriria.tvalibaselib.util.UTAnalyUtils;

/**
 * Holds only static entry points; extending the delegate lets them call its static goto helpers
 * without qualification.
 */
public class GarvoTraSDKInnerUri extends GarvoTraSDKUriDelegate {

    /**
     * Shortest entry point, with no activity code, no banner and no new-task request.
     */
    public static boolean parse(Context context, String uriStr) {
        return parse(context, uriStr, null, null);
    }

    public static boolean parseBiz(Context context, String uriStr, String bizcode ) {
        Uri uri = Uri.parse(uriStr);
        if (uri.getQueryParameter("bizcode") == null && !TextUtils.isEmpty(bizcode)) {
            uri = uri.buildUpon().appendQueryParameter("bizcode", bizcode).build();
        }
        return parse(context, uri.toString(), null, null);
    }

    public static boolean parseBiz(Context context, String uriStr, String bizcode, String eurl) {
        Uri uri = Uri.parse(uriStr);
        if (uri.getQueryParameter("bizcode") == null && !TextUtils.isEmpty(bizcode)) {
            uri = uri.buildUpon().appendQueryParameter("bizcode", bizcode).build();
        }

        // Checked after bizcode may have been appended, so one call can add both parameters; an
        // eurl already present is likewise kept.
        if (uri.getQueryParameter("eurl") == null && !TextUtils.isEmpty(eurl)) {
            uri = uri.buildUpon().appendQueryParameter("eurl", eurl).build();
        }
        return parse(context, uri.toString(), null, null);
    }

    public static boolean parse(Context context, String uriStr, String activityCode, BannerInfoBean bean) {
        return parse(context, uriStr, activityCode, bean, false);
    }

    /**
     * Returns true only when a branch reports a launch. A parse failure, an unknown host, a host
     * whose branch is empty or an unmatched scheme all leave result false. isNewTask is passed to
     * the helpers unchanged.
     */
    public static boolean parse(Context context, String uriStr, String activityCode, BannerInfoBean bean, boolean isNewTask) {
        boolean result = false;
        Uri uri;
        TvBuyLog.i("GarvoTraSDKCommonUri", "uriStr : " + uriStr + "    activityCode : " + activityCode);
        // A failing parse, such as a null uriStr, is logged and returns false before any scheme is
        // checked.
        try {
            uri = Uri.parse(uriStr);
        } catch (Exception e) {
            TvBuyLog.e("GarvoTraSDKCommonUri", "zalririaSDK uri is error , the uri is : " + e.toString());
            return result;
        }
        if ("zalririaSDK".equalsIgnoreCase(uri.getScheme())) {
            // Runs before any host is matched, so it happens for every URI with this scheme,
            // including unknown hosts.
            UTAnalyUtils.cancelUt2001Handler();
            String host = uri.getHost();
            if ("topics_video".equals(host)) {
                result = gotoGarvoTraVideoVenue(context, uri, activityCode, isNewTask);
            } else if ("topics_2".equals(host)) {
                result = gotoGarvoTraVenueTwo(context, uri, activityCode, bean, isNewTask);
            } else if("topics".equalsIgnoreCase(host)) {
                result = gotoGarvoTraVenue(context, uri, activityCode, isNewTask);
            } else if ("game".equalsIgnoreCase(host)) {
                result = gotoTvGame(context, uri, activityCode, false, isNewTask);
            } else if ("benefit".equalsIgnoreCase(host)) {
                result = gotoBenefitPage(context, uri, isNewTask);
            } else if ("componentVenue".equalsIgnoreCase(host)) {
                result = gotoComVenuePage(context, uri, isNewTask);
            } else if("microshop".equals(host)){
                result = gotoActivity(context, "com.zalriria.tvshop.activity.MicroShopsActivity", uri, isNewTask);
            } else if("shopActivity".equals(host)){
                result = gotoActivity(context, "com.zalriria.tvshop.activity.GarvoTraShopCustomActivity", uri, isNewTask);
            } else if("tbLive".equals(host)){
                result = gotoActivity(context, "com.zalriria.tvshortvideo.activity.LiveSdkActivity", uri, isNewTask);
            } else if("tbVideo".equals(host)){
                result = gotoActivity(context, "com.zalriria.tvshortvideo.activity.ShortVideoSdkActivity", uri, isNewTask);
            } else if("agree".equals(host)){
                result = gotoActivity(context, "com.zalriria.common.useragree.UserInfoActivity", uri, isNewTask);
            } else if("ngame".equals(host)){
                result = gotoActivity(context, "com.garvotra.tvngame.NGameActivity", uri, isNewTask);
            } else if ("points".equals(host)) {
                result = gotoActivity(context, "com.garvotra.tvpoints.PointsActivity", uri, isNewTask);
            } else if ("tbOrders".equals(host)) {
                result = gotoActivity(context, "com.garvotra.lib.trade.order.OrderListActivity", uri, isNewTask);
            } else if ("tbOrderInfo".equals(host)) {
                result = gotoActivity(context, "com.garvotra.lib.trade.order.OrderDetailActivity", uri, isNewTask);
            } else if ("tbLyg".equals(host)) {
                result = gotoActivity(context, "com.garvotra.lib.promotion.activity.SDKLygActivity", uri, isNewTask);
            } else if ("tbDqb".equals(host)) {
                result = gotoActivity(context, "com.garvotra.lib.promotion.activity.SDKDqbActivity", uri, isNewTask);
            } else if ("privacyAgreement".equals(host)) {
                result = gotoActivity(context, "com.zalriria.common.agreement.AgreementActivity", uri, isNewTask);
            } else if ("notificationAgreement".equals(host)) {
                result = gotoActivity(context, "com.zalriria.common.agreement.AgreementNotificationActivity", uri, isNewTask);
            }else if ("privacyFirst".equals(host)) {
                result = gotoActivity(context, "com.zalriria.common.agreement.PrivacyActivity", uri, isNewTask);
            } else if ("coupon".equals(host)) {
                result = gotoActivity(context, "com.zalriria.tvcomponent.activity.SuperCouponActivity", uri, isNewTask);
            } else if ("main".equals(host)) {
                // main and superComponent share one helper and differ only in the final boolean.
                result = gotoSuperLegoActivity(context, uri, isNewTask, true);
            } else if ("superComponent".equals(host)) {
                result = gotoSuperLegoActivity(context, uri, isNewTask, false);
            } else if ("membership".equals(host)) {
                result = gotoActivity(context, "com.garvotra.membership.MemberShipActivity", uri, isNewTask);
            } else if ("goodsDetail".equalsIgnoreCase(host)) {
                // Only goodsDetail, shop, halfshop and halfdetail may swap the URI for a decrypted
                // one before launching; every other host passes it on as received.
                uri = handleEncryptUri(uri);
                result = gotoTvGoodsDetail(context, uri, isNewTask);
            } else if ("shop".equals(host)) {
                uri = handleEncryptUri(uri);
                result = gotoActivity(context, "com.zalriria.tvshop.activity.NewGarvoTraShopActivity", uri, isNewTask);
            } else if("halfshop".equals(host)) {
                uri = handleEncryptUri(uri);
                // halfshop and halfdetail open the same class name, so the target can tell them
                // apart only through the URI it receives.
                result = gotoActivity(context, "com.yunos.tvbuyview.halfshop.HalfShopDialog", uri, isNewTask);
            } else if ("halfdetail".equals(host)) {
                uri = handleEncryptUri(uri);
                result = gotoActivity(context, "com.yunos.tvbuyview.halfshop.HalfShopDialog", uri, isNewTask);
            } else if ("floatGame".equalsIgnoreCase(host)) {
            } else if ("floatGoodsDetail".equalsIgnoreCase(host)) {
            } else if ("goodsSku".equalsIgnoreCase(host)) {

            } else if ("redirect".equalsIgnoreCase(host)) {

            } else if ("authTaoBao".equalsIgnoreCase(host)) {

            }else {
                // Reached only for hosts that match no branch; the hosts with empty branches above
                // skip this log yet still return false.
                Log.e("GarvoTraSDKCommonUri", "zalririaSDK uri is unknow , the uri is : " + uriStr);
            }
        } else if ("zalriria".equalsIgnoreCase(uri.getScheme())) {
            try {
                Intent intent = new Intent();
                // Re-parses the original string rather than reusing uri, and sets data without an
                // action.
                intent.setData(Uri.parse(uriStr));
                if (!(context instanceof Activity)) {//原始环境非activity环境添加new_task
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                // Any failure to start, such as no matching activity, is swallowed, leaving result
                // false.
                context.startActivity(intent);
                result = true;
            } catch (Exception e) {

            }
        } else if ("tvtaobaoext".equalsIgnoreCase(uri.getScheme())) {
            try {
                // Unlike the branch above, this intent carries ACTION_VIEW and reuses the already
                // parsed uri.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    private static Uri handleEncryptUri(Uri uri) {
        String uriStr = uri.toString();
        if (uriStr.lastIndexOf("=") == uriStr.length() - 1 && uriStr.indexOf("sign") <= 0 ) {
            try {
                String originUrl = TDESUtil.decryptStr(uriStr);
                uri = Uri.parse(originUrl);
            } catch (Exception e) {
            }
        }
        return uri;
    }
}
