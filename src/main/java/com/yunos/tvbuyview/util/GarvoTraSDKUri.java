/*
 * Routes a URI string to a screen. parse reads the scheme and host and handles a few hosts itself
 * by calling the InnerDirectAction it is given. Other hosts under the SDK scheme go to
 * GarvoTraSDKInnerUri, and the separate app scheme goes out as an implicit intent. The shorter
 * parse overloads fill in defaults (null activity code and banner, no new task) and chain down to
 * the five-argument one. Helpers read query parameters, build intents by class name and start
 * them, adding FLAG_ACTIVITY_NEW_TASK when the context is not an Activity or a new task is asked
 * for. The half-screen game route also writes the shared static UTAnalyUtils.Type.
 */
package com.yunos.tvbuyview.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.ali.auth.third.core.util.StringUtil;
import com.zalriria.common.bean.BannerInfoBean;
import com.zalriria.common.bean.GoodItem;
import com.zalriria.common.delegate.GarvoTraSDKUriDelegate;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.common.util.GarvoTraSDKInnerUri;
import com.zalriria.tvalibaselib.util.UTAnalyUtils;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.ZalriRiaBundle;
import com.yunos.tvbuyview.ZalriRiaImp;
import com.yunos.tvbuyview.fragments.InnerDirectAction;

public class GarvoTraSDKUri {
	public static final String TAG = "GarvoTraSDKUri";

	//针对不是这个SDK跳转的另外apk的url标记，这个不是这个自己标记
	public static final String TVTAOAPK_SCHEME = "zalriria";
	public static final String TVTAOSDK_SCHEME = "zalririaSDK";

	//围观主会场
	public static final String TVTAOSDK_BIZ_TOPICS = "topics";
	public static final String TVTAOSDK_BIZ_TOPICS_TWO = "topics_2";

	//楼层子会场
	public static final String TVTAOSDK_BIZ_VIDEO_TOPICS = "topics_video";


	//淘智变阴阳主会场
	public static final String TVTAOSDK_BIZ_COMVENUE = "componentVenue";

	//福利中心主会场
	public static final String TVTAOSDK_BIZ_BENEFIT = "benefit";

	//商详页 - 模态
	public static final String TVTAOSDK_BIZ_GOODSDETAIL = "goodsDetail";

	//商详页 - sku
	public static final String TVTAOSDK_BIZ_GOODS_SKU = "goodsSku";

	//游戏 - 半屏
	public static final String TVTAOSDK_BIZ_HALFGAME = "floatGame";

	//商详页 - 半屏
	public static final String TVTAOSDK_BIZ_HALFGOODSDETAIL = "floatGoodsDetail";

	//授权淘宝
	public static final String TVTAOSDK_BIZ_AUTH_TAO_BAO = "authTaoBao";

	//二维码上面模态授权淘宝页面
	public static final String TVTAOSDK_BIZ_REDIRECT = "redirect";

	public static final String TVTAOSDK_BIZ_GAME = "game";

	/**
	 * A null dispatcher returns false before the cast, so the rest of the chain never sees a null
	 * from this entry point.
	 */
	public static boolean parse(ZalriRiaImp disPatch, String uriStr) {
		if (null == disPatch) {
			return false;
		}
		return parse((InnerDirectAction) disPatch, uriStr);
	}

	/**
	 * @param uriStr 要跳转的url
	 */
	public static boolean parse(InnerDirectAction disPatch, String uriStr) {
		return parse(disPatch, uriStr, null, null);
	}

	/**
	 * @param uriStr 要跳转的url
	 * @param activityCode 活动Id
	 */
	public static boolean parse(InnerDirectAction disPatch, String uriStr,String activityCode, BannerInfoBean bannerInfoBean) {
		return parse(disPatch, uriStr,activityCode, bannerInfoBean, false);
	}

	/**
	 * @param uriStr 要跳转的url
	 * @param activityCode 活动Id
	 */
	public static boolean parse(InnerDirectAction disPatch, String uriStr,String activityCode, BannerInfoBean bannerInfoBean,boolean isNewTask) {
		// Starts as true and is overwritten by whichever branch runs, so the value returned is
		// always the chosen route's own result.
		boolean isSuccess = true;	
		TvBuyLog.i(TAG, "uriStr : " + uriStr + "    activityCode : " + activityCode);
		Uri uri = null;
		try {
			// Any exception from parsing is logged and turned into a false return, so callers
			// never get an exception from this step.
			uri = Uri.parse(uriStr);
		} catch (Exception e) {
			Log.e(TAG, "zalririaSDK uri is error , the uri is : " + e.toString());
			isSuccess = false;
			return isSuccess;
		}
		if (TVTAOSDK_SCHEME.equalsIgnoreCase(uri.getScheme())) {
			String bizType = uri.getHost();
			if(TVTAOSDK_BIZ_HALFGAME.equalsIgnoreCase(bizType)) {//游戏 - 半屏
				isSuccess = gotoTvGame(disPatch, uri, activityCode,true,isNewTask);
			} else if(TVTAOSDK_BIZ_HALFGOODSDETAIL.equalsIgnoreCase(bizType)) {// 半屏商详页
				isSuccess = gotoTvHalfGoodsDetail(disPatch, uri);
			} else if (TVTAOSDK_BIZ_AUTH_TAO_BAO.equalsIgnoreCase(bizType)) {	//授权淘宝
				isSuccess = gotoAuthTaobaoPage(disPatch, uri);
			} else if (TVTAOSDK_BIZ_REDIRECT.equalsIgnoreCase(bizType)) {
				isSuccess = gotoRedirectFragment(disPatch);
			} else {
				// Hosts not handled here, such as "topics" or "goodsDetail", are passed on as the
				// raw string together with the dispatcher's context and the caller's extra
				// arguments.
				isSuccess = GarvoTraSDKInnerUri.parse(disPatch.getContext(), uriStr, activityCode,bannerInfoBean,isNewTask);
			}
		} else {
			// A "zalriria" URI is not handled in-process. It is sent as an implicit intent
			// carrying only the data URI, so whatever registers that scheme handles it. Any start
			// failure is reported as false.
			if (TVTAOAPK_SCHEME.equalsIgnoreCase(uri.getScheme())) {
				try {
					Context context = disPatch.getContext();
					Intent intent = new Intent();
					intent.setData(Uri.parse(uriStr));
					if (!(context instanceof Activity)) {
						// Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context
						// that is not an Activity, such as an application or service context.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					context.startActivity(intent);
				} catch (Exception e) {
					isSuccess = false;
				}
			} else {
				isSuccess = false;
			}
		}
		return isSuccess;
	}

	private static boolean gotoAuthTaobaoPage(InnerDirectAction disPatch, Uri uri) {
		boolean isSuccess;
		String itemId = uri.getQueryParameter("itemId");//商品id
		String skuId = uri.getQueryParameter("skuId");
		// "type" must be present and a valid integer. A missing or non-numeric value returns
		// false.
		int type;
		try {
			type = Integer.parseInt(uri.getQueryParameter("type"));
		} catch (NumberFormatException e) {
			return false;
		}
		// itemId and skuId may be null if the query lacks them. The constant 1 and the null fourth
		// argument are passed as they stand.
		disPatch.showAuthTaoBaoPage(itemId, 1, skuId, null, type);

		isSuccess = true;
		return isSuccess;
	}

	private static boolean gotoTvHalfGoodsDetail(InnerDirectAction disPatch, Uri uri) {
		boolean isSuccess;
		// The route depends on type, compared ignoring case. "ztc" needs a non-empty eurl, and
		// picUrl may be missing. "item" needs a non-empty id. For example, "?type=item&id=5" sets
		// tid to "5" and returns true. "?type=ztc&id=5" with no eurl returns false.
		String type = uri.getQueryParameter("type");
		String id = uri.getQueryParameter("id");
		String eurl = uri.getQueryParameter("eurl");
		String picUrl = uri.getQueryParameter("picUrl");
		GoodItem goodItem = new GoodItem();
		goodItem.setType(type);
		if("ztc".equalsIgnoreCase(type) && !TextUtils.isEmpty(eurl)) {
			goodItem.setEurl(eurl);
			goodItem.setPicUrl(picUrl);
			disPatch.showGoodDetail(goodItem);
			isSuccess = true;
		} else if("item".equalsIgnoreCase(type) && !TextUtils.isEmpty(id)) {
			goodItem.setTid(id);
			disPatch.showGoodDetail(goodItem);
			isSuccess = true;
		} else {
			isSuccess = false;
		}
		return isSuccess;
	}

	private static boolean gotoTvGoodsDetail(Context context, Uri uri,boolean isNewTask) {
		boolean isSuccess = false;
		// The item id comes from the "id" query parameter but is sent as the "itemId" extra. An
		// empty or missing id returns false without building an intent.
		String itemId = uri.getQueryParameter("id");
		if(!TextUtils.isEmpty(itemId)) {
			try {
				Intent intent = new Intent();
				// setClassName with a Context resolves the class inside the context's own package.
				// A failure to start is only logged, and the method returns false.
				intent.setClassName(context, "com.zalriria.tvvenue.activity.FullDetailActivity");
				intent.putExtra("itemId", itemId);
				if(!(context instanceof Activity) || isNewTask) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(intent);
				isSuccess = true;
			} catch (Exception e) {
				TvBuyLog.i(TAG, "gotoTvGoodsDetail  error : " + e.getMessage());
			}
		}
		return isSuccess;
	}

	private static boolean gotoTvHalfGoodsSku(InnerDirectAction disPatch, Uri uri) {
		boolean isSuccess;
		String type = uri.getQueryParameter("type");
		// Only emptiness is checked here. The string is converted with Integer.parseInt and passed
		// to showSkuDialog.
		if(!StringUtil.isEmpty(type)) {
			disPatch.showSkuDialog(Integer.parseInt(type));
			isSuccess = true;
		} else {
			isSuccess = false;
		}
		return isSuccess;
	}

	/**
	 * No query data is read. The dialog is shown and true is returned whatever happens inside it.
	 */
	private static boolean gotoRedirectFragment(InnerDirectAction disPatch) {
		boolean isSuccess;
		disPatch.showReDirectDialog();

		isSuccess = true;
		return isSuccess;
	}

	private static boolean gotoBenefitPage(InnerDirectAction disPatch, Uri uri,boolean isNewTask) {
		boolean isSuccess = false;
		try {
			// Class.forName runs before the layoutId check, and the Throwable catch below turns a
			// missing class or a failed start into a false return.
			Intent intent = new Intent(disPatch.getContext(), Class.forName("com.zalriria.tvvenue.activity.GarvoTraBenefitActivity"));
			String layoutId = uri.getQueryParameter("layoutId");
			if(!TextUtils.isEmpty(layoutId)) {
				intent.putExtra("layoutId",layoutId);
				if(!(disPatch.getContext() instanceof Activity) || isNewTask) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				disPatch.getContext().startActivity(intent);
				// overridePendingTransition exists only on Activity and takes effect for the
				// transition just started, so it must follow startActivity. Non-Activity contexts
				// get the default animation.
				if (disPatch.getContext() instanceof Activity) {
					((Activity)disPatch.getContext()).overridePendingTransition(R.anim.garvotra_dialog_enter_anim, 0);
				}
				isSuccess = true;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return isSuccess;
	}

	private static boolean gotoComVenuePage(InnerDirectAction disPatch, Uri uri,boolean isNewTask) {
		boolean isSuccess = false;
		try {
			// Works like the benefit route but with pageId. A missing pageId, a class that cannot
			// be loaded or a failed start all leave the result false.
			Intent intent = new Intent(disPatch.getContext(), Class.forName("com.zalriria.tvcomponent.activity.ComponentActivity"));
			String pageId = uri.getQueryParameter("pageId");
			if(!TextUtils.isEmpty(pageId)) {
				intent.putExtra("pageId",pageId);
				if(!(disPatch.getContext() instanceof Activity) || isNewTask) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				disPatch.getContext().startActivity(intent);
				isSuccess = true;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return isSuccess;
	}

	private static boolean gotoTvGame(InnerDirectAction disPatch, Uri uri, String activityCode,boolean isHalfScreen,boolean isNewTask) {
		boolean isSuccess = false;
		String gameId = uri.getQueryParameter("id");
		String preDrawToken = uri.getQueryParameter("preDrawToken");
		// An empty game id returns false on both branches. preDrawToken is optional and passed
		// through as it is, possibly null.
		if(!TextUtils.isEmpty(gameId)) {
			if (isHalfScreen){// 半屏
				// Static field shared through UTAnalyUtils. It is set before showTvGame so that
				// anything reading it during the half-screen game sees "halfgame".
				UTAnalyUtils.Type = "halfgame";
				isSuccess = disPatch.showTvGame(gameId,preDrawToken);
			}else {// 全屏
				try {
					// Only the full-screen branch catches exceptions. On the half-screen branch,
					// the result is whatever showTvGame returns.
					isSuccess = showGarvoTraGame(disPatch.getContext(), gameId, activityCode, isNewTask);
				} catch (Exception e) {
					TvBuyLog.i(TAG, "gotoTvGame  error : " + e.getMessage());
				}
			}
		}
		return isSuccess;
	}

	public static boolean showGarvoTraGame(Context context,String id,String activityCode) {
		// Same as the four-argument form with isNewTask false.
		return showGarvoTraGame(context,id,activityCode,false);
	}

	public static boolean showGarvoTraGame(Context context,String id,String activityCode,boolean isNewTask) {
		Intent itemIntent = new Intent();
		itemIntent.setClassName(context, "com.zalriria.tvfullscreengame.activity.GarvoTraGameActivity");
		itemIntent.putExtra("gameId", id);
		itemIntent.putExtra("activityCode",activityCode);
		// started as the router starts its pages: false when the game is not in this program
		return GarvoTraSDKUriDelegate.start(context, itemIntent, isNewTask);
	}
	
	/**
	 * Banner items are attached as numbered extras starting at 1. A banner with three items gives
	 * "goodItem1", "goodItem2" and "goodItem3". A null banner or a null item list adds no item
	 * extras.
	 */
	private static boolean gotoGarvoTraVenueTwo(InnerDirectAction disPatch, Uri uri, String activityCode, BannerInfoBean bannerInfoBean,boolean isNewTask) {
		boolean isSuccess = false;
		String venueId = uri.getQueryParameter("id");
		if(!TextUtils.isEmpty(venueId)) {
			try {
				Intent intent = new Intent();
				intent.setClassName(disPatch.getContext(), "com.zalriria.tvvenue.activity.KMVenueActivity");
				if(null != bannerInfoBean && null != bannerInfoBean.getGoodItems()) {
					for (int i=0; i<bannerInfoBean.getGoodItems().size(); i++) {
						GoodItem goodItemTmp = bannerInfoBean.getGoodItems().get(i);
						intent.putExtra("goodItem"+String.valueOf(i+1), goodItemTmp);
					}
				}
				intent.putExtra("venueId", venueId);
				intent.putExtra("activityCode",activityCode);
				ZalriRiaBundle bundle = ZalriRiaImp.getDefault(disPatch.getContext());
				// programName is added only when the default bundle is a ZalriRiaImp with a
				// non-empty video name. Otherwise the extra is left out entirely.
				if(bundle instanceof ZalriRiaImp) {
					String programName = ((ZalriRiaImp)bundle).getVideoName();
					if(!TextUtils.isEmpty(programName)) {
						intent.putExtra("programName", programName);
					}
				}
				if(!(disPatch.getContext() instanceof Activity) || isNewTask) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				disPatch.getContext().startActivity(intent);
				isSuccess = true;
			} catch (Exception e) {
				TvBuyLog.i(TAG, "gotoGarvoTraVenue  error : " + e.getMessage());
			}
		}
		return isSuccess;
	}

	/**
	 * Same shape as the venue routes, but it targets the video venue activity and attaches no
	 * banner items. A missing id or a failed start gives false.
	 */
	private static boolean gotoGarvoTraVideoVenue(InnerDirectAction disPatch, Uri uri, String activityCode,boolean isNewTask) {
		boolean isSuccess = false;
		String venueId = uri.getQueryParameter("id");
		if(!TextUtils.isEmpty(venueId)) {
			try {
				Intent intent = new Intent();
				intent.setClassName(disPatch.getContext(), "com.zalriria.tvvideo.activity.GarvoTraVideoVenueActivity");
				intent.putExtra("venueId", venueId);
				intent.putExtra("activityCode",activityCode);
				ZalriRiaBundle bundle = ZalriRiaImp.getDefault(disPatch.getContext());
				if(bundle instanceof ZalriRiaImp) {
					String programName = ((ZalriRiaImp)bundle).getVideoName();
					if(!TextUtils.isEmpty(programName)) {
						intent.putExtra("programName", programName);
					}
				}
				if(!(disPatch.getContext() instanceof Activity) || isNewTask) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				disPatch.getContext().startActivity(intent);
				isSuccess = true;
			} catch (Exception e) {
				TvBuyLog.i(TAG, "gotoGarvoTraVenue  error : " + e.getMessage());
			}
		}
		return isSuccess;
	}

	/**
	 * Wraps showGarvoTraVenue, which throws on failure, and turns any exception into a logged
	 * false result.
	 */
	private static boolean gotoGarvoTraVenue(InnerDirectAction disPatch, Uri uri, String activityCode,boolean isNewTask) {
		boolean isSuccess = false;
		String venueId = uri.getQueryParameter("id");
		if(!TextUtils.isEmpty(venueId)) {
			try {
				showGarvoTraVenue(disPatch.getContext(), venueId, activityCode, isNewTask);
				isSuccess = true;
			} catch (Exception e) {
				TvBuyLog.i(TAG, "gotoGarvoTraVenue  error : " + e.getMessage());
			}
		}
		return isSuccess;
	}

	/**
	 * 跳转到主会场页面
	 * @param venueId 主会场ID
	 * @param activityCode  活动Id
	 */
	public static void showGarvoTraVenue(Context context, String venueId, String activityCode) {
		// Same as the four-argument form with isNewTask false.
		showGarvoTraVenue(context, venueId, activityCode, false);
	}

	/**
	 * 跳转到主会场页面
	 * @param venueId 主会场ID
	 * @param activityCode 活动Id
	 * @param isNewTask 是否以FLAG_ACTIVITY_NEW_TASK 方式弹出主会场页面
	 */
	public static void showGarvoTraVenue(Context context, String venueId, String activityCode, boolean isNewTask) {
		Intent intent = new Intent();
		intent.setClassName(context, "com.zalriria.tvvenue.activity.GarvoTraVenueActivity");
		intent.putExtra("venueId", venueId);
		intent.putExtra("activityCode",activityCode);
		ZalriRiaBundle bundle = ZalriRiaImp.getDefault(context);
		if(bundle instanceof ZalriRiaImp) {
			String programName = ((ZalriRiaImp)bundle).getVideoName();
			if(!TextUtils.isEmpty(programName)) {
				intent.putExtra("programName", programName);
			}
		}
		// A non-Activity context always gets the new-task flag, even when isNewTask is false.
		if(!(context instanceof Activity) || isNewTask) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}

		context.startActivity(intent);
	}

	/**
	 * Returns true only for the exact scheme "zalriria", ignoring case. "zalririaSDK" does not
	 * match. A null or unparsable string yields false.
	 */
	public static boolean isJumpGarvoTraApk(String uriStr) {
		boolean result = false;
		try {
			String scheme = Uri.parse(uriStr).getScheme();
			if(TVTAOAPK_SCHEME.equalsIgnoreCase(scheme)) {
				result = true;
			}
		} catch (Exception e) { }
		return result;
	}
}
