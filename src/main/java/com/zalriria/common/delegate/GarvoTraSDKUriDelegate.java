package com.zalriria.common.delegate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zalriria.common.bean.BannerInfoBean;
import com.zalriria.common.util.CommonConstans;
import com.zalriria.common.util.TvBuyLog;

/**
 * The page starters of the zalririaSDK:// routers (GarvoTraSDKInnerUri, GarvoTraSDKCommonUri): each
 * starts the activity named by class, with the link as its data and each query parameter as a
 * String extra of the same name. A page that is not in this program is not started (false).
 */
public class GarvoTraSDKUriDelegate {

    private static final String TAG = "GarvoTraSDKUriDelegate";

    public static boolean gotoActivity(Context context, String className, Uri uri, boolean isNewTask) {
        Intent intent = new Intent();
        intent.setClassName(context, className);
        if (uri != null) {
            intent.setData(uri);
            if (uri.isHierarchical()) {
                for (String name : uri.getQueryParameterNames()) {
                    intent.putExtra(name, uri.getQueryParameter(name));
                }
            }
        }
        return start(context, intent, isNewTask);
    }

    /**
     * Starts the intent; false when its activity is not in this program or cannot start.
     */
    public static boolean start(Context context, Intent intent, boolean isNewTask) {
        try {
            Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            TvBuyLog.e(TAG, "no page " + intent.getComponent().getClassName());
            return false;
        }
        if (!(context instanceof Activity) || isNewTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            TvBuyLog.e(TAG, "start " + intent.getComponent().getClassName() + " failed: " + e.getMessage());
            return false;
        }
    }

    /**
     * The full-screen item detail, for the item "id".
     */
    public static boolean gotoTvGoodsDetail(Context context, Uri uri, boolean isNewTask) {
        String itemId = uri.getQueryParameter("id");
        if (TextUtils.isEmpty(itemId)) {
            return false;
        }
        Intent intent = new Intent();
        intent.setClassName(context, CommonConstans.SWITCH_TO_GARVOTRA_FULL_DETAIL_ACTIVITY);
        intent.putExtra("itemId", itemId);
        return start(context, intent, isNewTask);
    }

    private static Intent venueIntent(Context context, String className, String venueId, String activityCode) {
        Intent intent = new Intent();
        intent.setClassName(context, className);
        intent.putExtra("venueId", venueId);
        intent.putExtra("activityCode", activityCode);
        return intent;
    }

    /**
     * The venue "id".
     */
    public static boolean gotoGarvoTraVenue(Context context, Uri uri, String activityCode, boolean isNewTask) {
        String venueId = uri.getQueryParameter("id");
        if (TextUtils.isEmpty(venueId)) {
            return false;
        }
        return start(context, venueIntent(context, CommonConstans.SWITCH_TO_GARVOTRA_VENUE_ACTIVITY, venueId, activityCode), isNewTask);
    }

    /**
     * The video venue "id".
     */
    public static boolean gotoGarvoTraVideoVenue(Context context, Uri uri, String activityCode, boolean isNewTask) {
        String venueId = uri.getQueryParameter("id");
        if (TextUtils.isEmpty(venueId)) {
            return false;
        }
        return start(context, venueIntent(context, CommonConstans.SWITCH_TO_GARVOTRA_VIDEO_VENUE_ACTIVITY, venueId, activityCode), isNewTask);
    }

    /**
     * The KM venue "id", with the banner's goods as extras goodItem1, goodItem2, ...
     */
    public static boolean gotoGarvoTraVenueTwo(Context context, Uri uri, String activityCode, BannerInfoBean bannerInfoBean, boolean isNewTask) {
        String venueId = uri.getQueryParameter("id");
        if (TextUtils.isEmpty(venueId)) {
            return false;
        }
        Intent intent = venueIntent(context, CommonConstans.SWITCH_TO_GARVOTRA_KM_VENUE_ACTIVITY, venueId, activityCode);
        if (bannerInfoBean != null && bannerInfoBean.getGoodItems() != null) {
            for (int i = 0; i < bannerInfoBean.getGoodItems().size(); i++) {
                intent.putExtra("goodItem" + (i + 1), bannerInfoBean.getGoodItems().get(i));
            }
        }
        return start(context, intent, isNewTask);
    }

    /**
     * The full-screen game "id" (the half-screen game is the buy panel's own).
     */
    public static boolean gotoTvGame(Context context, Uri uri, String activityCode, boolean isHalfScreen, boolean isNewTask) {
        String gameId = uri.getQueryParameter("id");
        if (TextUtils.isEmpty(gameId) || isHalfScreen) {
            return false;
        }
        Intent intent = new Intent();
        intent.setClassName(context, CommonConstans.SWITCH_TO_GARVOTRA_TVGAME_ACTIVITY);
        intent.putExtra("gameId", gameId);
        intent.putExtra("activityCode", activityCode);
        return start(context, intent, isNewTask);
    }

    /**
     * The benefit page of "layoutId".
     */
    public static boolean gotoBenefitPage(Context context, Uri uri, boolean isNewTask) {
        return startWithParameter(context, uri, "layoutId", CommonConstans.SWITCH_TO_GARVOTRA_BENEFIT_ACTIVITY, isNewTask);
    }

    /**
     * The component page "pageId".
     */
    public static boolean gotoComVenuePage(Context context, Uri uri, boolean isNewTask) {
        return startWithParameter(context, uri, "pageId", CommonConstans.SWITCH_TO_GARVOTRA_COMVENUE_ACTIVITY, isNewTask);
    }

    /**
     * The page className, given the link's parameter of that name as its extra; nothing when the link lacks it.
     */
    private static boolean startWithParameter(Context context, Uri uri, String name, String className, boolean isNewTask) {
        String value = uri.getQueryParameter(name);
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        Intent intent = new Intent();
        intent.setClassName(context, className);
        intent.putExtra(name, value);
        return start(context, intent, isNewTask);
    }

    /**
     * The lego page with the link's parameters; isMain marks the main page (host "main").
     */
    public static boolean gotoSuperLegoActivity(Context context, Uri uri, boolean isNewTask, boolean isMain) {
        Intent intent = new Intent();
        intent.setClassName(context, CommonConstans.SWITCH_TO_GARVOTRA_SUPER_LEGO_ACTIVITY);
        intent.setData(uri);
        for (String name : uri.getQueryParameterNames()) {
            intent.putExtra(name, uri.getQueryParameter(name));
        }
        intent.putExtra("isMain", isMain);
        return start(context, intent, isNewTask);
    }
}
