/*
 * Turns a URI string into a screen launch and reports whether that launch happened right away. The
 * parse and parseBiz overloads all lead to the five-argument parse; parseBiz first appends any
 * bizcode or eurl query parameter the URI lacks. That method hands any spm-url value to analytics
 * and then dispatches. zalririaSDK URIs go by host to inherited goto helpers or to named activity
 * classes, and zalriria and tvtaobaoext URIs go to an implicit intent. The goodsDetail, shop,
 * halfshop and halfdetail hosts pass through decryParse and decryUrLStr; when the salt is not
 * loaded yet, the launch moves to a network callback and parse returns false.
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
import com.zalriria.tvalibaselib.util.BaseConstant;
import com.zalriria.tvalibaselib.util.TDESUtil;
import com.zalriria.tvalibaselib.util.GarvoTraMTOPRequest;
import com.zalriria.tvalibaselib.util.UTAnalyUtils;

/**
 * 兼容多种scheme的uri：SDK的tvtaobaoSDK标识的、开放的tvtaobao标识的，以及tvtaobaoext标识的
 */
public class GarvoTraSDKCommonUri extends GarvoTraSDKUriDelegate {
    /**
     * Shortest entry point: no activity code, no banner info, and isNewTask false by way of the
     * four-argument overload.
     */
    public static boolean parse(Context context, String url) {
      return parse(context, url, null, null);
    }

    public static boolean parseBiz(Context context, String url, String bizCode) {
        Uri uri = Uri.parse(url);
        if (uri.getQueryParameter("bizcode") == null && !TextUtils.isEmpty(bizCode)) {
            uri = uri.buildUpon().appendQueryParameter("bizcode", bizCode).build();
        }
       return parse(context, uri.toString(), null, null);
    }

    public static boolean parseBiz(Context context, String url, String bizCode, String eurl) {
        Uri uri = Uri.parse(url);
        if (uri.getQueryParameter("bizcode") == null && !TextUtils.isEmpty(bizCode)) {
            uri = uri.buildUpon().appendQueryParameter("bizcode", bizCode).build();
        }
        // eurl follows the same rule as bizcode and is appended after it, so a URI missing both
        // ends with ...&bizcode=...&eurl=....
        if (uri.getQueryParameter("eurl") == null && !TextUtils.isEmpty(eurl)) {
            uri = uri.buildUpon().appendQueryParameter("eurl", eurl).build();
        }
        return parse(context, uri.toString(), null, null);
    }

    /**
     * The activity code and banner info pass through unchanged, and the new-task choice is left
     * false.
     */
    public static boolean parse(Context context, String url, String activityCode, BannerInfoBean bannerInfoBean) {
        return parse(context, url, activityCode, bannerInfoBean, false);
    }

    public static boolean parse(Context context, String uriStr, String activityCode, BannerInfoBean bannerInfoBean, boolean isNewTask) {
        boolean isSuccess = false;
        TvBuyLog.i("GarvoTraSDKCommonUri", "uriStr : " + uriStr + "    activityCode : " + activityCode);
        Uri uri = null;
        // Uri.parse does not validate its input, but it throws NullPointerException on a null
        // string, which this catch turns into a false return.
        try {
            uri = Uri.parse(uriStr);
        } catch (Exception e) {
            TvBuyLog.e("GarvoTraSDKCommonUri", "zalririaSDK uri is error , the uri is : " + e.toString());
            return isSuccess;
        }
        // This runs before the scheme check, so spm-url is recorded even for a URI whose scheme or
        // host is then ignored.
        setSpmUrlIntoUT(uri);

        if ("zalririaSDK".equalsIgnoreCase(uri.getScheme())) {
            // Only the zalririaSDK scheme cancels this handler; the other two schemes leave it
            // running.
            UTAnalyUtils.cancelUt2001Handler();
            // Host matching mixes equals and equalsIgnoreCase: "Topics" reaches gotoGarvoTraVenue,
            // but "Shop" or "Main" falls through to the unknown-host branch.
            String host = uri.getHost();
            // Only topics_2 receives bannerInfoBean; topics_video, topics and game receive
            // activityCode, and game is always passed false for its extra flag.
            if ("topics_video".equals(host)) {
                isSuccess = gotoGarvoTraVideoVenue(context, uri, activityCode, isNewTask);
            } else if ("topics_2".equals(host)) {
                isSuccess = gotoGarvoTraVenueTwo(context, uri, activityCode, bannerInfoBean, isNewTask);
            } else if ("topics".equalsIgnoreCase(host)) {
                isSuccess = gotoGarvoTraVenue(context, uri, activityCode, isNewTask);
            } else if ("game".equalsIgnoreCase(host)) {
                isSuccess = gotoTvGame(context, uri, activityCode, false, isNewTask);
            } else if ("benefit".equalsIgnoreCase(host)) {
                isSuccess = gotoBenefitPage(context, uri, isNewTask);
            } else if ("componentVenue".equalsIgnoreCase(host)) {
                isSuccess = gotoComVenuePage(context, uri, isNewTask);
            } else if ("shopActivity".equals(host)) {
                // Hosts mapped to a fixed class name go through gotoActivity with the uri exactly
                // as parsed, unlike the encrypted hosts further down, which receive the
                // decryUrLStr result.
                String activityName = "com.zalriria.tvshop.activity.GarvoTraShopCustomActivity";
                isSuccess = gotoActivity(context, activityName, uri, isNewTask);
            } else if ("tbLive".equals(host)) {
                String activityName = "com.zalriria.tvshortvideo.activity.LiveSdkActivity";
                isSuccess = gotoActivity(context, activityName, uri, isNewTask);
            } else if ("tbVideo".equals(host)) {
                String activityName = "com.zalriria.tvshortvideo.activity.ShortVideoSdkActivity";
                isSuccess = gotoActivity(context, activityName, uri, isNewTask);
            } else if ("agree".equals(host)) {
                String activityName = "com.zalriria.common.useragree.UserInfoActivity";
                isSuccess = gotoActivity(context, activityName, uri, isNewTask);
            } else if ("ngame".equals(host)) {
                String activityName = "com.garvotra.tvngame.NGameActivity";
                isSuccess = gotoActivity(context, activityName, uri, isNewTask);
            } else if ("microshop".equals(host)) {
                String activityName = "com.zalriria.tvshop.activity.MicroShopsActivity";
                isSuccess = gotoActivity(context, activityName, uri, isNewTask);
            } else if ("points".equals(host)) {
                String activityName = "com.garvotra.tvpoints.PointsActivity";
                isSuccess = gotoActivity(context, activityName, uri, isNewTask);
            } else if ("tbOrders".equals(host)) {
                String activityName = "com.garvotra.lib.trade.order.OrderListActivity";
                isSuccess = gotoActivity(context, activityName, uri, isNewTask);
            } else if ("tbOrderInfo".equals(host)) {
                String activityName = "com.garvotra.lib.trade.order.OrderDetailActivity";
                isSuccess = gotoActivity(context, activityName, uri, isNewTask);
            } else if ("tbLyg".equals(host)) {
                String activityName = "com.garvotra.lib.promotion.activity.SDKLygActivity";
                isSuccess = gotoActivity(context, activityName, uri, isNewTask);
            } else if ("tbDqb".equals(host)) {
                String activityName = "com.garvotra.lib.promotion.activity.SDKDqbActivity";
                isSuccess = gotoActivity(context, activityName, uri, isNewTask);
            } else if ("privacyAgreement".equals(host)) {
                String activityName = "com.zalriria.common.agreement.AgreementActivity";
                isSuccess = gotoActivity(context, activityName, uri, isNewTask);
            } else if ("notificationAgreement".equals(host)) {
                String activityName = "com.zalriria.common.agreement.AgreementNotificationActivity";
                isSuccess = gotoActivity(context, activityName, uri, isNewTask);
            } else if ("membership".equals(host)) {
                String activityName = "com.garvotra.membership.MemberShipActivity";
                isSuccess = gotoActivity(context, activityName, uri, isNewTask);
            } else if ("privacyFirst".equals(host)) {
                String activityName = "com.zalriria.common.agreement.PrivacyActivity";
                isSuccess = gotoActivity(context, activityName, uri, isNewTask);
            } else if ("main".equals(host)) {
                //首页
                isSuccess = gotoSuperLegoActivity(context, uri, isNewTask, true);
            } else if ("coupon".equals(host)) {
                String activityName = "com.zalriria.tvcomponent.activity.SuperCouponActivity";
                isSuccess = gotoActivity(context, activityName, uri, isNewTask);
            } else if ("superComponent".equals(host)) {
                isSuccess = gotoSuperLegoActivity(context, uri, isNewTask, false);
            } else if ("goodsDetail".equalsIgnoreCase(host)) {//商详页
                // A false result means the salt was missing and decryParse has already scheduled
                // the launch in its callback, so isSuccess stays false here even if the page opens
                // later. A null from decryUrLStr also leaves isSuccess false, with nothing
                // launched.
                boolean isRegedit = decryParse(context, uri, host, isNewTask);
                if (isRegedit) {
                    Uri uritemp = decryUrLStr(uri);
                    if (uritemp != null) {
                        isSuccess = gotoTvGoodsDetail(context, uritemp, isNewTask);
                    }
                }
            } else if ("shop".equals(host)) {
                boolean isRegedit = decryParse(context, uri, host, isNewTask);
                if (isRegedit) {
                    Uri uritemp = decryUrLStr(uri);
                    if (uritemp != null) {
                        String activityName = "com.zalriria.tvshop.activity.NewGarvoTraShopActivity";
                        isSuccess = gotoActivity(context, activityName, uritemp, isNewTask);
                    }
                }
            } else if ("halfshop".equals(host)) {
                boolean isRegedit = decryParse(context, uri, host, isNewTask);
                if (isRegedit) {
                    Uri uritemp = decryUrLStr(uri);
                    if (uritemp != null) {
                        // halfshop and halfdetail open the same class; any difference between them
                        // rests with the decrypted uri handed to it.
                        String activityName = "com.yunos.tvbuyview.halfshop.HalfShopDialog";
                        isSuccess = gotoActivity(context, activityName, uritemp, isNewTask);
                    }
                }
            } else if ("halfdetail".equals(host)) {
                boolean isRegedit = decryParse(context, uri, host, isNewTask);
                if (isRegedit) {
                    Uri uritemp = decryUrLStr(uri);
                    if (uritemp != null) {
                        String activityName = "com.yunos.tvbuyview.halfshop.HalfShopDialog";
                        isSuccess = gotoActivity(context, activityName, uritemp, isNewTask);
                    }
                }
            } else if ("floatGame".equalsIgnoreCase(host)) {
                //已知host，不做处理
            } else if ("floatGoodsDetail".equalsIgnoreCase(host)) {
                //已知host，不做处理
            } else if ("goodsSku".equalsIgnoreCase(host)) {
                //已知host，不做处理
            } else if ("redirect".equalsIgnoreCase(host)) {
                //已知host，不做处理
            } else if ("authTaoBao".equalsIgnoreCase(host)) {
                //已知host，不做处理
            } else {
                // Unrecognised zalririaSDK hosts are only logged, and isSuccess stays false.
                Log.e("GarvoTraSDKCommonUri", "zalririaSDK uri is unknow , the uri is : " + uriStr);
            }
        } else if ("zalriria".equalsIgnoreCase(uri.getScheme())){
            // The intent carries data but no action, and it is built from uriStr again rather than
            // from uri. Neither this branch nor the next uses isNewTask; the task flag depends
            // only on whether context is an Activity.
            try {
                Intent intent = new Intent();
                intent.setData(Uri.parse(uriStr));
                // Starting an activity from a non-Activity context, such as the application
                // context, requires FLAG_ACTIVITY_NEW_TASK.
                if(!(context instanceof Activity)){
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                // Any exception here, such as no activity matching the intent, is swallowed
                // without logging, and parse returns false.
                context.startActivity(intent);
                isSuccess = true;
            } catch (Exception e) {
            }
        } else if("tvtaobaoext".equalsIgnoreCase(uri.getScheme())) {
            try {
                // Failures are printed and leave isSuccess false.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                isSuccess = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isSuccess;
    }

    /**
     * Every caller treats a null result as "do not launch".
     */
    private static Uri decryUrLStr(Uri uri) {
        return URIDecry.decryUrLStr(uri);
    }

    /**
     * The try is needed because getQueryParameter throws UnsupportedOperationException on opaque
     * URIs such as "mailto:a"; the error is printed and parse continues.
     */
    private static void setSpmUrlIntoUT(Uri uri) {
        try{
            if (null != uri) {
                String spmurl = uri.getQueryParameter("spm-url");
                if (!TextUtils.isEmpty(spmurl)) {
                    UTAnalyUtils.updateNextPageProperties(spmurl);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 盐值已就绪时返回true；否则先请求全局数据，成功后再异步跳转，并返回false
     */
    private static boolean decryParse(Context context, Uri uri, String host, boolean isNewTask) {
        boolean isRegedit = false;
        // This is called on every encrypted-host parse, before the salt check reads
        // BaseConstant.ACH_HTT_EXS_SALT.
        TDESUtil.setKeyAndSalt(context);
        if (TextUtils.isEmpty(BaseConstant.ACH_HTT_EXS_SALT)) {
            // The callback repeats the four host branches of parse and must be kept in step with
            // them. Its launch results are discarded, and when isSuccess is false nothing opens,
            // while the caller has already received false.
            GarvoTraMTOPRequest.initGlobalData(context, new GarvoTraMTOPRequest.GlobalDataRequestListener() {
                @Override
                public void onResponse(boolean isSuccess) {
                    if (isSuccess) {
                        if ("goodsDetail".equalsIgnoreCase(host)) {//商详页
                            Uri uritemp = decryUrLStr(uri);
                            if (uritemp != null) {
                                gotoTvGoodsDetail(context, uritemp, isNewTask);
                            }
                        } else if ("shop".equals(host)) {

                            Uri uritemp = decryUrLStr(uri);
                            if (uritemp != null) {
                                String activityName = "com.zalriria.tvshop.activity.NewGarvoTraShopActivity";
                                gotoActivity(context, activityName, uritemp, isNewTask);
                            }
                        } else if ("halfshop".equals(host)) {
                            Uri uritemp = decryUrLStr(uri);
                            if (uritemp != null) {
                                String activityName = "com.yunos.tvbuyview.halfshop.HalfShopDialog";
                                gotoActivity(context, activityName, uritemp, isNewTask);
                            }
                        } else if ("halfdetail".equals(host)) {
                            Uri uritemp = decryUrLStr(uri);
                            if (uritemp != null) {
                                String activityName = "com.yunos.tvbuyview.halfshop.HalfShopDialog";
                                gotoActivity(context, activityName, uritemp, isNewTask);
                            }
                        }
                    }
                }
            });
        } else {
            // With the salt present, the caller decrypts and launches immediately.
            isRegedit = true;
        }
        return  isRegedit;
    }
}
