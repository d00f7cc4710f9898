/*
 * Builds and sends UT analytics events for the micro-detail page and the detail page: item
 * exposures, item clicks, add-to-cart and buy buttons, and the detail page's leave properties.
 * Each event starts from getMicroUtP's common map, takes item fields from addParams and is handed
 * to UTAnalyUtils. Add-cart, buy and page-leave also build a second map for the Tk delegate and
 * get a safe id back through its callback. Static settings from setupUt, setBizCode and setSCENES
 * are shared by every call. getDetailPageName uses the mode, the threshold and the head of the
 * shared DetailPageUtStack to pick the page name that add-cart and buy report under.
 */
package com.garvotra.lib.promotion.microDetail.ut;

import android.text.TextUtils;

import com.taobao.alimama.api.AdSDK;
import com.taobao.alimama.sdk.common.CommonService;
import com.garvotra.lib.promotion.data.DataManager;
import com.garvotra.lib.promotion.data.ItemData;
import com.garvotra.lib.promotion.microDetail.MicroDetail;
import com.garvotra.lib.promotion.microDetail.view.goodList.GoodListAdapter;
import com.zalriria.common.delegate.SdkDelegateConfig;
import com.zalriria.common.delegate.TkDelegate;
import com.zalriria.common.util.AlimamaUtils;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.common.util.UserManager;
import com.zalriria.tvalibaselib.util.MD5Util;
import com.zalriria.tvalibaselib.util.UTAnalyUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 热销UT处理
 */

public class MicroUt {
	/**
	 * Milliseconds the head entry of the stack must have been open before getDetailPageName
	 * reports DETAIL_PAGE_NAME instead of PAGE_WDETAIL; setupUt replaces it.
	 */
	public static long TIME_THRESH = 8888l;
	public static final String EVENT_EXPOSE_ITEM = "Expose_Wdetail_item";
	public static final String EVENT_CLICK_ITEM = "Click_item";//微详情页
	public static final String EVENT_BTN_BUY = "Button_Buy";
	public static final String EVENT_BTN_ADDCART = "Button_AddToCart";
	public static final String PAGE_WDETAIL = "Page_Wdetail";
	public static final String DETAIL_PAGE_NAME = "Page_TbDetail";
	public static final String UT_LOG_KEY = "MicroUt_";
	public static final int MODE_EXPOSE = 1;
	public static final int MODE_PAGE = 2;


	public static final String RECOMMEND_ID_KEY = "recommendId";
	public static final String ITEM_ID_KEY = "item_id";
	public static final String KM_KEY = "KM";
	public static final String BUY0_ID_KEY = "0yuanbuy_id";

	private static String BIZ_CODE = "0yuanbuy";
	public static String BIZ_CODE_DQB = "dianqianbao";
	/**
	 * Any value other than MODE_PAGE makes getDetailPageName return PAGE_WDETAIL without looking
	 * at the stack.
	 */
	public static int MODE = MODE_PAGE;
	private static String SCENES = "8";
	/**
	 * Created lazily by getUtStack under the class lock; getDetailPageName reads the head of its
	 * queue.
	 */
	static DetailPageUtStack utStack;

	/**
	 * Null until the first detailPageLeave, which therefore reports PREV_PAGE_SPM as spm; that
	 * call then stores a fixed value here.
	 */
	private static String SPM = null;
	private static final String PREV_PAGE_SPM = "a2o0j.wdetail";
	/**
	 * Used in the leave safe-id key when UserManager has no nickname.
	 */
	public static String UTTID = "";

	/**
	 * 初始化
	 *
	 * @param threshold 微详情页切换到详情页的页间事件阈值
	 * @param mode      微详情页埋点方式,取值为MODE_EXPOSE和MODE_PAGE
	 *                  <p/>
	 *                  MODE取值含义：
	 *                  MODE_EXPOSE 采用UT工程的Expose_Wdetail_item事件
	 *                  MODE_PAGE 采用微详情页PV来埋点
	 */
	public static void setupUt(long threshold, int mode) {
		if (MicroDetail.isDEBUG()) {
			TvBuyLog.d("setupUt", "thresh:" + threshold + "  type:" + mode);
		}
		TIME_THRESH = threshold;
		MODE = mode;
	}

	public static void setBizCode(String bizCode) {
		BIZ_CODE = bizCode;
	}

	public static boolean isPageMode() {
		return MODE == MODE_PAGE;
	}

	public static void setSCENES(String scenes) {
		SCENES = scenes;
	}

	/**
	 * Returns a new map on each call, so callers can add to it freely; the delegate's common
	 * params go in first and the scenes entry then overwrites any scenes key the delegate set.
	 */
	private static Map<String, String> getMicroUtP() {
		Map<String, String> p = new HashMap<>();
		if (SdkDelegateConfig.getAnalyticDelegate() != null) {
			SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(p);
		}
		p.put("scenes", SCENES);
		return p;
	}

	/**
	 * 微详情页进入页面
	 */
	public static void detailPageEnter(final DetailPageUtStack.PageInfo pageInfo) {
		// Only reports the page appearance; the pageInfo argument is not read here.
		UTAnalyUtils.utPageAppear(UTAnalyUtils.Type, DETAIL_PAGE_NAME);
	}

	/**
	 * 微详情页离开页面
	 */
	public static void detailPageLeave(DetailPageUtStack.PageInfo pageInfo, DetailPageUtStack.PageInfo preInfo) {
		Map<String, String> p = getMicroUtP();
		p.put(ITEM_ID_KEY, pageInfo.itemId);

		if (SPM == null) {
			SPM = PREV_PAGE_SPM;
		}
		p.put("spm", SPM);
		// From here on SPM holds this value, so each later leave reports the same string as both
		// spm and spm-cnt.
		SPM = "a2o0j.7984570";
		p.put("spm-cnt", SPM);

		if (preInfo != null) {
			p.put("pre_item_id", preInfo.itemId);
			if (preInfo.data != null) {
				String pre_sellerId = preInfo.data.getSellerId();
				String pre_shopId = preInfo.data.getShopId();
				p.put("pre_seller_id", pre_sellerId);
				p.put("pre_shop_id", pre_shopId);
			}
		}

		String sellerId = pageInfo.data == null ? "" : pageInfo.data.getSellerId();
		if (!TextUtils.isEmpty(sellerId)) {
			p.put("seller_id", sellerId);
		}
		String shopId = pageInfo.data == null ? "" : pageInfo.data.getShopId();
		if (!TextUtils.isEmpty(shopId)) {
			p.put("shop_id", shopId);
		}
		// When the item counts as KM, a click id is added and item_id is put again from pageInfo;
		// addParams below can still replace it with the item's taobaoItemId.
		boolean checkKM = checkKM(pageInfo);
		if (checkKM) {
			String clickId = getClickId(pageInfo);
			if (!TextUtils.isEmpty(clickId)) {
				p.put("clickid", clickId);
			}
			p.put("KmUT", "true");
			p.put(ITEM_ID_KEY, pageInfo.itemId);
		}
		addParams(p, pageInfo.data);
		// Without a Tk delegate, no tksafeid is added and the page properties and disappearance
		// below are not sent.
		if (SdkDelegateConfig.getTkDelegate() != null) {
			final Map<String, String> tkp = new HashMap<>();
			tkp.put("bizCode", BIZ_CODE);
			if (!TextUtils.isEmpty(pageInfo.itemId)) {
				tkp.put("tid", pageInfo.itemId);
			}
			if (!TextUtils.isEmpty(sellerId)) {
				tkp.put("sellerId", sellerId);
			}
			if (!TextUtils.isEmpty(shopId)) {
				tkp.put("shopId", shopId);
			}
			if (checkKM) {
				tkp.put("km", "1");
			} else {
				tkp.put("km", "0");
			}
			// The key joins item id, current millis and the nickname, or UTTID when no nickname is
			// set, so each leave gets its own id. For item "123" at millis 1000 with nick "a", the
			// key is "1231000a" and the id is "garvotra_item_" plus its MD5.
			String safeKey = pageInfo.itemId + System.currentTimeMillis() + (TextUtils.isEmpty(UserManager.getNickName()) ? UTTID : UserManager.getNickName());
			final String mdfs = "garvotra_item_" + MD5Util.md5(safeKey);
			tkp.put("tkid", mdfs);
			// The page properties carry this locally made id when they are sent below; a safe id
			// from the callback is written into p only after those calls.
			p.put("tksafeid", mdfs);
			TvBuyLog.d(UT_LOG_KEY, "page leave UT ---- tkp:" + tkp + "   p:" + p + "  key:" + safeKey);
			UTAnalyUtils.utUpdatePageProperties(DETAIL_PAGE_NAME, p);
			UTAnalyUtils.pageDisAppear(DETAIL_PAGE_NAME);
			SdkDelegateConfig.getTkDelegate().getTkSafeId(tkp, new TkDelegate.TkSafeCallback() {
				@Override
				public void onSuccess(String safeId) {
					if (!TextUtils.isEmpty(safeId)) {
						p.put("tksafeid", safeId);
					}
				}
			});
		}
	}

	/**
	 * The KM test depends on SdkDelegateConfig.getType(): type 111 needs a non-empty eurl, type
	 * 112 needs a non-empty eurl or sdkUrl, and any other type gives false, as does a null item.
	 */
	private static boolean checkKM(ItemData data) {
		boolean ret = false;
		if (SdkDelegateConfig.getType() == 111) {
			ret = data != null && !TextUtils.isEmpty(data.eurl());
		} else if (SdkDelegateConfig.getType() == 112) {
			ret = data != null && (!TextUtils.isEmpty(data.eurl()) || !TextUtils.isEmpty(data.sdkUrl()));
		}
		return ret;
	}

	/**
	 * Applies the same rule as the ItemData overload to pageInfo.data, with a null pageInfo
	 * counted as not KM.
	 */
	private static boolean checkKM(DetailPageUtStack.PageInfo pageInfo) {
		boolean ret = false;
		if (SdkDelegateConfig.getType() == 111) {
			ret = pageInfo != null && pageInfo.data != null && !TextUtils.isEmpty(pageInfo.data.eurl());
		} else if (SdkDelegateConfig.getType() == 112) {
			ret = pageInfo != null && pageInfo.data != null && (!TextUtils.isEmpty(pageInfo.data.eurl()) || !TextUtils.isEmpty(pageInfo.data.sdkUrl()));
		}
		return ret;
	}

	/**
	 * Returns null when there is no item data or the type is neither 111 nor 112. For 112, sdkUrl
	 * is used first and eurl only when sdkUrl is empty, each through the ad SDK's CommonService
	 * with a different second argument.
	 */
	private static String getClickId(DetailPageUtStack.PageInfo pageInfo) {
		String ret = null;
		if (pageInfo == null || pageInfo.data == null) {
			return ret;
		}
		if (SdkDelegateConfig.getType() == 111) {
			ret = AlimamaUtils.getClickId(pageInfo.data.eurl());
		} else if (SdkDelegateConfig.getType() == 112) {
			if (!TextUtils.isEmpty(pageInfo.data.sdkUrl())) {
				ret = ((CommonService) AdSDK.getService(CommonService.class)).handleAdUrlForClickId(pageInfo.data.sdkUrl(), true);
			} else if (!TextUtils.isEmpty(pageInfo.data.eurl())) {
				ret = ((CommonService) AdSDK.getService(CommonService.class)).handleAdUrlForClickId(pageInfo.data.eurl(), "1");
			}
		}
		return ret;
	}

	/**
	 * Writes recommendId only when present, KM always as "1" or "0", and the activity id from
	 * DataManager. It writes item_id only when the item has a taobaoItemId, and then it overwrites
	 * any item_id the caller already put.
	 */
	public static void addParams(Map<String, String> p, ItemData data) {
		if (data != null && !TextUtils.isEmpty(data.recommendId())) {
			p.put(RECOMMEND_ID_KEY, data.recommendId());
		}
		boolean checkKM = checkKM(data);
		p.put(KM_KEY, checkKM ? "1" : "0");
		p.put(BUY0_ID_KEY, DataManager.getInstance().getActivityId());
		if (data != null && !TextUtils.isEmpty(data.taobaoItemId())) {
			p.put(ITEM_ID_KEY, data.taobaoItemId());
		}
	}

	/**
	 * 热销曝光UT
	 */
	public static void exposeItem(ItemData data) {
		Map<String, String> p = getMicroUtP();
		p.put("spm-cnt", "a2o0j.wdetail.item");
		addParams(p, data);
		UTAnalyUtils.utExposeHit(PAGE_WDETAIL, PAGE_WDETAIL + "_" + EVENT_EXPOSE_ITEM, p, false);
	}

	/**
	 * Sends a separate exposure for each buffered position, in the map's key iteration order,
	 * printing each through GoodListAdapter first.
	 */
	public static void exposeItems(Map<Integer, ItemData> exposePosBuffer) {
		Set<Integer> poss = exposePosBuffer.keySet();
		for (Integer pos : poss) {
			ItemData data = exposePosBuffer.get(pos);
			GoodListAdapter.print1(data, pos);
			exposeItem(data);
		}
	}

	/**
	 * 热销曝光UT
	 */
	public static void exposeItems(HashMap<String, ItemData> itemDatas) {
		// Sends one exposure for all items. Recommend ids, KM flags and item ids are joined into
		// comma-separated lists built in the same key iteration, so the nth entry of each list
		// belongs to the same item. For items with recommend ids r1 and r2 and KM true and false,
		// the values are "r1,r2" and "1,0"; a null item adds empty ids and "0".
		Map<String, String> p = getMicroUtP();
		p.put("spm-cnt", "a2o0j.wdetail.item");
		StringBuilder sbRec = new StringBuilder();
		StringBuilder sbKM = new StringBuilder();
		StringBuilder items = new StringBuilder();
		Set<String> poss = itemDatas.keySet();
		for (String pos : poss) {
			ItemData data = itemDatas.get(pos);
			String recommendId = "";
			if (data != null) {
				recommendId = data.recommendId();
			}
			sbRec.append(recommendId).append(",");
			boolean checkKM = checkKM(data);
			sbKM.append(checkKM ? "1" : "0").append(",");
			String itemId = "";
			if (data != null) {
				itemId = data.taobaoItemId();
			}
			items.append(itemId).append(",");
		}
		// Drops the trailing comma; an empty map leaves all three lists empty.
		if (sbRec.length() > 0) {
			sbRec.deleteCharAt(sbRec.length() - 1);
		}
		if (sbKM.length() > 0) {
			sbKM.deleteCharAt(sbKM.length() - 1);
		}
		if (items.length() > 0) {
			items.deleteCharAt(items.length() - 1);
		}
		p.put(RECOMMEND_ID_KEY, sbRec.toString());
		p.put(KM_KEY, sbKM.toString());
		p.put(BUY0_ID_KEY, DataManager.getInstance().getActivityId());
		p.put(ITEM_ID_KEY, items.toString());

		UTAnalyUtils.utExposeHit(PAGE_WDETAIL, PAGE_WDETAIL + "_" + EVENT_EXPOSE_ITEM, p);
	}

	public static void clickItem(ItemData data, int pos) {
		Map<String, String> p = getMicroUtP();
		addParams(p, data);
		TvBuyLog.d(UT_LOG_KEY, "page:" + PAGE_WDETAIL + "   e:" + EVENT_CLICK_ITEM + "    clickItem    p:" + p);
		// The position is appended after the log line, so the log lacks spm-cnt; pos 3 gives
		// a2o0j.wdetail.item.d3.
		p.put("spm-cnt", "a2o0j.wdetail.item.d" + pos);
		UTAnalyUtils.utbcContronl(PAGE_WDETAIL, PAGE_WDETAIL + "_" + EVENT_CLICK_ITEM, p, false);
	}

	public static void addCart(final String tid, final ItemData itemData) {
		final Map<String, String> p = getMicroUtP();
		p.put("item_id", tid);
		// The name is fixed now and captured by the callback, so the hit is reported under the
		// page that was current at the tap even if onSuccess runs later.
		final String currentPageName = getDetailPageName();

		// Here KM means only a non-empty eurl, whatever getType returns, and it feeds only the Tk
		// map; the KM entry in p comes from the type-based check in addParams.
		String eurl = itemData == null ? "" : itemData.eurl();
		boolean checkKM = !TextUtils.isEmpty(eurl);
		addParams(p, itemData);
		// getDetailPageName returns only PAGE_WDETAIL or DETAIL_PAGE_NAME, and neither contains
		// the other, so exactly one of these two branches sets spm-cnt.
		if (currentPageName.contains("Page_TbDetail")) {
			p.put("spm-cnt", "a2o0j.7984570.item.AddToCart");
		}
		if (currentPageName.contains("Page_Wdetail")) {
			p.put("spm-cnt", "a2o0j.wdetail.item.AddToCart");
		}
		// The add-cart hit is sent only from onSuccess, so without a Tk delegate no event is
		// recorded.
		if (SdkDelegateConfig.getTkDelegate() != null) {
			final Map<String, String> tkp = new HashMap<>();
			tkp.put("bizCode", BIZ_CODE);
			if (!TextUtils.isEmpty(tid)) {
				tkp.put("tid", tid);
			}
			String sellerId = itemData == null ? "" : itemData.getSellerId();
			if (!TextUtils.isEmpty(sellerId)) {
				tkp.put("sellerId", sellerId);
			}
			String shopId = itemData == null ? "" : itemData.getShopId();
			if (!TextUtils.isEmpty(shopId)) {
				tkp.put("shopId", shopId);
			}
			if (checkKM) {
				tkp.put("km", "1");
			} else {
				tkp.put("km", "0");
			}
			SdkDelegateConfig.getTkDelegate().getTkSafeId(tkp, new TkDelegate.TkSafeCallback() {
				@Override
				public void onSuccess(String safeId) {
					if (!TextUtils.isEmpty(safeId)) {
						p.put("tksafeid", safeId);
					}
					TvBuyLog.d(UT_LOG_KEY, "page:" + currentPageName + "   e:" + EVENT_BTN_ADDCART + "    addCart    tkp:" + tkp + "  p:" + p);
					UTAnalyUtils.utbcContronl(currentPageName, currentPageName + "_" + EVENT_BTN_ADDCART, p, false);
				}
			});
		}

	}


	/**
	 * Follows the same steps as addCart and differs only in the spm-cnt suffixes and the
	 * Button_Buy event name.
	 */
	public static void buy(final String tid, final ItemData itemData) {
		final Map<String, String> p = getMicroUtP();
		p.put("item_id", tid);
		final String currentPageName = getDetailPageName();
		String eurl = itemData == null ? "" : itemData.eurl();
		boolean checkKM = !TextUtils.isEmpty(eurl);
		addParams(p, itemData);
		if (currentPageName.contains("Page_TbDetail")) {
			p.put("spm-cnt", "a2o0j.7984570.item.buy");
		}
		if (currentPageName.contains("Page_Wdetail")) {
			p.put("spm-cnt", "a2o0j.wdetail.item.Buy");
		}

		if (SdkDelegateConfig.getTkDelegate() != null) {
			final Map<String, String> tkp = new HashMap<>();
			tkp.put("bizCode", BIZ_CODE);
			if (!TextUtils.isEmpty(tid)) {
				tkp.put("tid", tid);
			}
			String sellerId = itemData == null ? "" : itemData.getSellerId();
			if (!TextUtils.isEmpty(sellerId)) {
				tkp.put("sellerId", sellerId);
			}
			String shopId = itemData == null ? "" : itemData.getShopId();
			if (!TextUtils.isEmpty(shopId)) {
				tkp.put("shopId", shopId);
			}
			if (checkKM) {
				tkp.put("km", "1");
			} else {
				tkp.put("km", "0");
			}
			SdkDelegateConfig.getTkDelegate().getTkSafeId(tkp, new TkDelegate.TkSafeCallback() {
				@Override
				public void onSuccess(String safeId) {
					if (!TextUtils.isEmpty(safeId)) {
						p.put("tksafeid", safeId);
					}
					TvBuyLog.d(UT_LOG_KEY, "page:" + currentPageName + "   e:" + EVENT_BTN_BUY + "    buy    p:" + p);
					UTAnalyUtils.utbcContronl(currentPageName, currentPageName + "_" + EVENT_BTN_BUY, p, false);
				}
			});
		}
	}


	/**
	 * 微详情页UT使用，获取详情页栈
	 */
	public static synchronized DetailPageUtStack getUtStack() {
		if (utStack == null) {
			utStack = new DetailPageUtStack();
		}
		return utStack;
	}

	public static String getDetailPageName() {
		if (!isPageMode()) {
			TvBuyLog.d(UT_LOG_KEY, "getDetailPageName:PAGE_WDETAIL");
			return PAGE_WDETAIL;
		}

		String name;
		DetailPageUtStack.PageInfo info = null;
		// Any exception while reading the head, such as from an empty queue, is printed and leaves
		// info null, which reports PAGE_WDETAIL.
		try {
			info = getUtStack().queue.getFirst();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (info == null) {
			name = PAGE_WDETAIL;
			TvBuyLog.d(UT_LOG_KEY, "getDetailPageName:PAGE_WDETAIL");
		} else {
			// With TIME_THRESH at 8888, a head entry started 5000 ms ago gives diff 5000 and
			// PAGE_WDETAIL, while one started 9000 ms ago gives DETAIL_PAGE_NAME.
			long current = System.currentTimeMillis();
			long diff = current - info.startTime;
			// 停留时间未达阈值时仍算作微详情页
			if (diff < TIME_THRESH) {
				name = PAGE_WDETAIL;
				TvBuyLog.d(UT_LOG_KEY, "getDetailPageName:PAGE_WDETAIL   diff:" + diff);
			} else {
				name = DETAIL_PAGE_NAME;
				TvBuyLog.d(UT_LOG_KEY, "getDetailPageName:DETAIL_PAGE_NAME   diff:" + diff);
			}
		}
		return name;
	}

}
