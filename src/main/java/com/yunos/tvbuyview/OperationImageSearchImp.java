/*
 * Runs a search for goods by picture. The picture is compressed into the app cache and uploaded
 * through an uploader manager, and the returned file URL is sent as a search request. The parsed
 * ADVBean then goes one of three ways: to the intercept listener, into a PreImageSearchView for
 * the search-view listener, or straight to InnerDirectAction as a goods list. The listener setters
 * decide which way results go, so they must be called before showItemListByImageSearch. Several
 * fields carry state between calls: mLastUploadTask marks the one upload whose callbacks count,
 * externalList and currentAdvBean hold the latest results that the exposure methods read, and
 * itemBeanMap lets showItemList replay an earlier search.
 */
package com.yunos.tvbuyview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkRequest;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.zalriria.common.bean.ADVBean;
import com.zalriria.common.bean.GoodItem;
import com.zalriria.common.util.AlimamaUtils;
import com.zalriria.common.util.BitmapUtil;
import com.zalriria.common.util.CommonConstans;
import com.zalriria.common.util.CommonJsonResolver;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.common.util.GarvoTraSDKInnerUri;
import com.zalriria.common.util.GarvoTraSDkOptions;
import com.zalriria.common.util.ZTCUtils;
import com.zalriria.tvalibaselib.util.GarvoTraReflectionUtil;
import com.zalriria.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.tvsearch.mode.SearchError;
import com.zalriria.tvsearch.request.RequestGarvoTraSearchV3;
import com.uploader.export.ITaskListener;
import com.uploader.export.ITaskResult;
import com.uploader.export.IUploaderManager;
import com.uploader.export.IUploaderTask;
import com.uploader.export.TaskError;
import com.yunos.tvbuyview.fragments.InnerDirectAction;
import com.yunos.tvbuyview.model.ItemBean;
import com.yunos.tvbuyview.util.PictureType;
import com.yunos.tvbuyview.util.TvBuyUT;
import com.yunos.tvbuyview.utils.TvSearchInit;
import com.yunos.tvbuyview.widget.PreGameView;
import com.yunos.tvbuyview.widget.imagesearch.PreImageSearchView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class OperationImageSearchImp implements OperationImageSearch {

    private final String TAG = "OperationImageSearch";

    /**
     * Result count sent to the search service as a string in every request, so 20 asks for up to
     * twenty results.
     */
    private int mNumber = 20;

    private int enableOpenCV = 0;

    /**
     * Cap on how many filtered goods are kept in the ItemBean list and externalList, and on how
     * many ids go into the intercept log string.
     */
    private int returnNumber = 10;

    private InnerDirectAction mAction;

    /**
     * Maps each search's ItemBean to its full ADVBean, so lookups depend on ItemBean's own
     * equality; entries are added after each search that returns a non-empty list, and nothing
     * here removes them.
     */
    private Map<ItemBean, ADVBean> itemBeanMap = new HashMap<>();

    /**
     * Newest upload; the task callbacks compare against it by identity, so only this task's
     * success, failure or cancel is acted on, and older tasks are cancelled when they report
     * activity.
     */
    private IUploaderTask mLastUploadTask;
    private IUploaderManager mManager;

    /**
     * When set, this listener receives every failure and decides through onInterceptProcess
     * whether results are shown by this class.
     */
    private OnInterceptListener onItemsResult;
    /**
     * Used only when no intercept listener is set; it receives a PreImageSearchView built from the
     * latest results.
     */
    private OnGetSearchViewListener onGetSearchViewListener;

    /**
     * Together with activityCode and isRectangle, this listener drives a PreGameView that is
     * created after each successful search response.
     */
    private OnGetBannerListener onGetBannerListener;

    private String activityCode;

    private boolean isRectangle;

    /**
     * Response of the last successful search, stored only when an intercept listener is present;
     * the four exposure methods test it to choose their reporting branch.
     */
    private ADVBean currentAdvBean;

    /**
     * Original GoodItem objects from the last non-empty search, trimmed to returnNumber; an empty
     * or failed search leaves the previous list in place.
     */
    List<GoodItem> externalList;

    public OperationImageSearchImp(InnerDirectAction mAction) {
        this.mAction = mAction;
    }

    @Override
    public void enableOpenCv(int enableOpenCV) {
        this.enableOpenCV = enableOpenCV;
    }

    @Override
    public void setOnInterceptListener(OnInterceptListener listener) {
        this.onItemsResult = listener;
    }

    @Override
    public void setOnGetBannerListener(OnGetBannerListener listener, String activityCode) {
        setOnGetBannerListener(listener, activityCode, false);
    }

    @Override
    public void setOnGetBannerListener(OnGetBannerListener listener, String activityCode, boolean isRectangle) {
        this.onGetBannerListener = listener;
        this.activityCode = activityCode;
        this.isRectangle = isRectangle;
    }

    @Override
    public void hisenseCardExposeAppear(Map<String, String> params) {
        customViewExposeAppear(params);
    }

    @Override
    public void hisenseCardExposeDisAppear(Map<String, String> params) {
        customViewExposeDisAppear(params);
    }

    @Override
    public void customViewExposeAppear(Map<String, String> params) {
        String eventName = "Expose_ItemList_Tvsearch";
        String pageName = "Page_Tvsearch";
        if (isHisenseAppkey()) { // 海信appkey
            eventName = "Expose_ItemList_Hisense_Tvsearch";
            pageName = "Page_Hisense_Tvsearch";
        }
        if (currentAdvBean != null && currentAdvBean.isRegisterUtPoint() &&
                currentAdvBean.getFirstGoods() != null &&
                !TextUtils.isEmpty(currentAdvBean.getFirstGoods().getEurl())) {
            UTAnalyUtils.utPageAppear("tvsearch", "Page_Detail_Bkbm");
            UTAnalyUtils.utExposeHit(eventName, params);
        } else {
            UTAnalyUtils.utExposeHit(pageName, eventName, params);
        }
    }

    @Override
    public void customViewExposeDisAppear(Map<String, String> params) {
        if (currentAdvBean != null && currentAdvBean.isRegisterUtPoint() &&
                currentAdvBean.getFirstGoods() != null &&
                !TextUtils.isEmpty(currentAdvBean.getFirstGoods().getEurl())) {
            GoodItem goodsItem = currentAdvBean.getFirstGoods();
            String eurl = goodsItem.getEurl();
            // A null map is replaced here, so that the click id and flags below can still be
            // added.
            if (params == null) {
                params = new HashMap<>();
            }
            if (!TextUtils.isEmpty(eurl)) {
                // The click id taken from eurl is added only when it is non-empty, while the KmUT
                // and scenes flags and the kmReflux call always go out in this branch.
                String clickid = AlimamaUtils.getClickId(eurl);
                if (!TextUtils.isEmpty(clickid)) {
                    params.put("clickid", clickid);
                }
                params.put("KmUT", "true");
                params.put("scenes", "2");
                ZTCUtils.kmReflux(goodsItem.getTid(), goodsItem.getRedkey(), goodsItem.getTitle(), goodsItem.getPicUrl());
            }
            // The properties are set before pageDisAppear so that they land on the
            // Page_Detail_Bkbm page opened by the appear method.
            UTAnalyUtils.utUpdatePageProperties("Page_Detail_Bkbm", params);
            UTAnalyUtils.pageDisAppear("Page_Detail_Bkbm");
        }
    }

    @Override
    public void channelCustomViewExposeAppear() {
        if (currentAdvBean != null && currentAdvBean.isRegisterUtPoint() &&
                currentAdvBean.getFirstGoods() != null &&
                !TextUtils.isEmpty(currentAdvBean.getFirstGoods().getEurl())) {
            UTAnalyUtils.utPageAppear("tvsearch", "Page_Detail_Bkbm");
            if (externalList != null && externalList.size() > 0) {
                for (GoodItem goodItem : externalList) {
                    UTAnalyUtils.handleExpose(goodItem.getReport(), mAction.getContext());
                }
            } else {
                TvBuyLog.d(TAG, " externalList is null");
            }
        } else {
            if (externalList != null && externalList.size() > 0) {
                for (GoodItem goodItem : externalList) {
                    if (!TextUtils.isEmpty(goodItem.getReport())) {
                        UTAnalyUtils.handleExpose(goodItem.getReport(), mAction.getContext());
                    }
                }
            } else {
                TvBuyLog.d(TAG, " externalList is null");
            }
        }
    }

    @Override
    public void channelCustomViewExposeDisAppear() {
        if (currentAdvBean != null && currentAdvBean.isRegisterUtPoint() &&
                currentAdvBean.getFirstGoods() != null &&
                !TextUtils.isEmpty(currentAdvBean.getFirstGoods().getEurl())) {
            GoodItem goodsItem = currentAdvBean.getFirstGoods();
            String eurl = goodsItem.getEurl();
            Map<String, String> params = new HashMap<>();
            if (!TextUtils.isEmpty(eurl)) {
                String clickid = AlimamaUtils.getClickId(eurl);
                if (!TextUtils.isEmpty(clickid)) {
                    params.put("clickid", clickid);
                }
                params.put("KmUT", "true");
                params.put("scenes", "2");
                ZTCUtils.kmReflux(goodsItem.getTid(), goodsItem.getRedkey(), goodsItem.getTitle(), goodsItem.getPicUrl());
            }
            UTAnalyUtils.utUpdatePageProperties("Page_Detail_Bkbm", params);
            UTAnalyUtils.pageDisAppear("Page_Detail_Bkbm");
        }
    }

    @Override
    public void setOnGetSearchViewListener(OnGetSearchViewListener listener) {
        this.onGetSearchViewListener = listener;
    }

    private boolean isHisenseAppkey() {
        // Compares the configured appkey with a constant; a match switches the exposure event and
        // page names to their alternate pair.
        return "YOUR_HISENSE_APPKEY".equals(CommonConstans.appkey);
    }

    @Override
    public void showItemListByImageSearch(String filePath, PictureType pictureType, final String programName, String episodeName, String currentEpisode) {
        mAction.setDisappear(false);
        uploadImage(filePath, pictureType, programName, episodeName, currentEpisode);

    }

    @Override
    public void showItemListByImageSearch(String filePath, PictureType pictureType, String programName, String episodeName, String currentEpisode, boolean isHorizontal) {
        mAction.setOrientation(isHorizontal);
        showItemListByImageSearch(filePath, pictureType, programName, episodeName, currentEpisode);
    }

    @Override
    public void showItemDetail(GoodItem goodItem) {
        mAction.setDisappear(false);
        mAction.showGoodDetail(goodItem);
    }

    private void uploadImage(String filePath, final PictureType pictureType, final String programName, final String episodeName, final String currentEpisode) {
        android.util.Log.e(TAG, "uploadImage");
        // All three inputs are required: filePath, pictureType and programName. Otherwise the
        // method only logs, and no listener hears about it.
        if (!TextUtils.isEmpty(filePath) && pictureType != null && !TextUtils.isEmpty(programName)) {

            // If the class cannot be loaded or the reflective call throws, the method returns
            // before uploading, again without notifying any listener.
            try {
                mManager = (IUploaderManager) GarvoTraReflectionUtil.
                        invoke("com.yunos.tvbuyview.utils.TvSearchInit",
                                "getUploaderManager", Class.forName("com.yunos.tvbuyview.utils.TvSearchInit").newInstance());
            } catch (ClassNotFoundException e) {
                android.util.Log.e(TAG, "sdk no tvsearch");
                return;
            } catch (Exception e) {
                android.util.Log.e(TAG, "sdk tvsearch uploadImage fail");
                e.printStackTrace();
                return;
            }
            // The manager is then taken from the direct static call, replacing the value obtained
            // by reflection.
            mManager = TvSearchInit.getUploaderManager();

            // Falls back to the original path when compression throws.
            final String compressPicPath = compressPic(filePath);

            String Type = "";
            // Only JPG and PNG map to an extension; any other type leaves Type empty, and
            // getFileType then reports ".jpg".
            switch (pictureType) {
                case JPG:
                    Type = ".jpg";
                    break;
                case PNG:
                    Type = ".png";
                    break;
                default:
                    break;
            }

            final String finalType = Type;
            // Assigned before uploadAsync, which makes any earlier task stale for the identity
            // checks in the listener below.
            mLastUploadTask = new IUploaderTask() {
                @Override
                public String getBizType() {
                    return "zalriria";
                }

                @Override
                public String getFilePath() {

                    return compressPicPath;
                }

                @Override
                public String getFileType() {

                    return !TextUtils.isEmpty(finalType) ? finalType : ".jpg";
                }

                @Override
                public Map<String, String> getMetaInfo() {

                    return null;
                }
            };

            // Start, wait, progress, pause and resume all go to cancelAsync. Only success, failure
            // and cancel carry results.
            ITaskListener taskListener = new ITaskListener() {


                @Override
                public void onStart(IUploaderTask task) {
                    android.util.Log.e(TAG, "onStart...");
                    cancelAsync("IUploaderTask.onStart", task);
                }

                @Override
                public void onWait(IUploaderTask task) {
                    android.util.Log.e(TAG, "onWait...");
                    cancelAsync("IUploaderTask.onWait", task);
                }

                @Override
                public void onProgress(IUploaderTask task, int progress) {
                    android.util.Log.e(TAG, "onProgress...");
                    cancelAsync("IUploaderTask.onPause progress = " + progress, task);
                }

                @Override
                public void onPause(IUploaderTask task) {
                    android.util.Log.e(TAG, "onPause...");
                    cancelAsync("IUploaderTask.onPause", task);
                }

                @Override
                public void onResume(IUploaderTask task) {
                    android.util.Log.e(TAG, "onResume...");
                    cancelAsync("IUploaderTask.onResume", task);
                }

                @Override
                public void onSuccess(IUploaderTask task, @Nullable ITaskResult iTaskResult) {
                    android.util.Log.e(TAG, "IUploaderTask.onSuccess...");
                    // The key is the text after the last '/', so a URL ending "a/b/c.jpg" gives
                    // tfskey "c.jpg". With no slash, lastIndexOf returns -1 and the whole URL is
                    // kept. An empty URL still leads to pictureSearch, with both values empty.
                    if (mLastUploadTask == task) {
                        TvBuyLog.d( TAG, "IUploaderTask.onSuccess...");
                        String imgUrl = "";
                        String tfskey = "";
                        if (!TextUtils.isEmpty(iTaskResult.getFileUrl())) {
                            TvBuyLog.i(TAG, "  FileUrl = " + iTaskResult.getFileUrl());
                            imgUrl = iTaskResult.getFileUrl();
                            String fileUrl = iTaskResult.getFileUrl();
                            int index = fileUrl.lastIndexOf("/");
                            tfskey = fileUrl.substring(index + 1);
                            TvBuyLog.i(TAG, "图片上传成功！url = " + fileUrl + " tfskey = " + tfskey);
                        }
                        pictureSearch(imgUrl, tfskey, programName, episodeName, currentEpisode);
                    }
                }

                @Override
                public void onFailure(IUploaderTask task, TaskError taskError) {
                    android.util.Log.i(TAG, "uploader Image Failure code = " + taskError.code + " ,info = " + taskError.info);
                    if (mLastUploadTask == task) {
                        if (onItemsResult != null) {
                            SearchError searchError = new SearchError();
                            searchError.code = "PICTURE_UPLOAD_FAIL";
                            searchError.info = taskError.info;
                            TvBuyLog.i(TAG, "uploader Image Failure code = " + taskError.code + " ,info = " + taskError.info);
                            onItemsResult.onSearchFail(searchError);
                        }
                        if (onGetSearchViewListener != null) {
                            Context context = mAction.getContext();
                            PreImageSearchView view = new PreImageSearchView(context);
                            view.setOnGetSearchViewListener(onGetSearchViewListener);
                            view.setData(externalList,null);
                        }
                    }
                }

                @Override
                public void onCancel(IUploaderTask task) {
                    android.util.Log.i(TAG, "uploader Image Cancel");
                    if (mLastUploadTask == task) {
                        if (onItemsResult != null) {
                            SearchError searchError = new SearchError();
                            searchError.code = "PICTURE_UPLOAD_CANCEL";
                            searchError.info = "图片取消上传";
                            TvBuyLog.i(TAG, "uploader Image Cancel");
                            onItemsResult.onSearchFail(searchError);
                        }
                        if (onGetSearchViewListener != null) {
                            Context context = mAction.getContext();
                            PreImageSearchView view = new PreImageSearchView(context);
                            view.setOnGetSearchViewListener(onGetSearchViewListener);
                            view.setData(externalList,null);
                        }
                    }

                }

                // Cancels the task only when it is no longer mLastUploadTask. The newest task is
                // just logged, so starting a new upload cancels the previous one the next time
                // that one reports activity.
                private void cancelAsync(String tag, IUploaderTask task) {
                    android.util.Log.e(TAG, "cancelAsync...");
                    if (mLastUploadTask != task) {
                        TvBuyLog.i(TAG, tag + " , mLastUploadTask!=task  mLastUploadTask = " + mLastUploadTask.toString() + " ,task = " + task.toString());
                        mManager.cancelAsync(task);
                    }
                    TvBuyLog.i(TAG, tag + ".....");
                }
            };
            Log.i(TAG, "uploadAsync.....");
            mManager.uploadAsync(mLastUploadTask, taskListener, null);
        } else {
            Log.e(TAG, "showItemListByImageSearch errorMsg= filepath or pictureType or appKey or programName is null");
        }
    }

    /**
     * Writes to a single fixed file in the cache directory, so each call overwrites the previous
     * compressed picture. On an exception it returns the caller's path unchanged.
     */
    private String compressPic(String filePath) {
        String path = filePath;
        try {
            Log.e(TAG, "compressPic");
            path = mAction.getContext().getCacheDir().getAbsolutePath() + File.separator + "compressPic.jpg";
            File outFile = new File(path);
            BitmapUtil.compressBitmapToFileForImageSearch(filePath, outFile);
        } catch (Exception e) {
            Log.e(TAG, "e.getMessage() = " + e.getMessage());
            e.printStackTrace();
            path = filePath;
        }
        return path;
    }

    @Override
    public void showItemList(ItemBean itemBean) {
        mAction.setDisappear(false);
        if (itemBean != null) {
            if (itemBeanMap != null) {
                TvBuyLog.i(TAG, "showItemList key tfskey :" + itemBean.getFtskey());
                ADVBean info = itemBeanMap.get(itemBean);
                if (info != null && !info.isEmpty()) {
                    showGoodList(info);
                    TvBuyLog.i(TAG, "showItemList value tfskey :" + itemBean.getFtskey());
                } else {
                    SearchError searchError = new SearchError();
                    searchError.code = "PICTURE_RECOGNITION_ITEMS_FAIL";
                    searchError.info = "没有搜索到商品";
                    if (onItemsResult != null) {
                        onItemsResult.onSearchFail(searchError);
                    }
                }
            } else {
                SearchError searchError = new SearchError();
                searchError.code = "PICTURE_RECOGNITION_ITEMS_FAIL";
                searchError.info = "没有搜索到商品";
                onItemsResult.onSearchFail(searchError);
            }
        } else {
            throw new RuntimeException("itemBean cannot be null");
        }

    }

    @Override
    public void pictureSearch(String imgUrl, String tfskey, String programName, String episodeName, String currentEpisode) {

        Log.e(TAG, "pictureSearch");
        mAction.setVideoInfo(null, programName, null);
        UTAnalyUtils.Type = "tvsearch";
        TvBuyUT.utPictureSearch();
        AlibcMtop alibcMtop = AlibcMtop.getInstance();
        // The request carries imgUrl, the action's appkey and mNumber, so by default it asks for
        // 20 results.
        NetworkRequest request = new RequestGarvoTraSearchV3("api4etao", imgUrl, mAction.getAppKey(), String.valueOf(mNumber));
        // This one instance carries tfskey and is used as the itemBeanMap key, passed to the
        // intercept listener and replayed by the view's click handler.
        final ItemBean itemBean = new ItemBean();
        itemBean.setFtskey(tfskey);
        TvBuyLog.v(TAG, "search request : " + request.toString());
        alibcMtop.sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int id, final NetworkResponse result) {
                TvBuyLog.v(TAG, "search response : " + result.jsonData);
                ADVBean adv = CommonJsonResolver.resolveADVData(result.jsonData);
                List<GoodItem> list = null;
                if (adv != null) {
                    list = adv.getExternalTotalList(false);
                }
                TvBuyLog.v(TAG, "list size  = " + (list == null ? " 0 " : list.size()));
                String tids = "";
                if (list != null && list.size() > 0) {
                    List<GoodItem> itemsCopyList = new ArrayList<>();
                    externalList = new ArrayList<>();
                    // Only types item, ztc and adc pass. The copy keeps just title, picture,
                    // discount and price, while externalList keeps the original objects.
                    for (int i = 0; i < list.size(); i++) { // 将符合条件的商品放入列表中
                        String type = list.get(i).getType();
                        if ("item".equals(type) || "ztc".equals(type) || "adc".equals(type)) {
                            GoodItem newGoodsItem = new GoodItem();
                            GoodItem itemGoodsItem = list.get(i);
                            newGoodsItem.setTitle(itemGoodsItem.getTitle());
                            newGoodsItem.setPicUrl(itemGoodsItem.getPicUrl());
                            newGoodsItem.setDiscount(itemGoodsItem.getDiscount());
                            newGoodsItem.setPrice(itemGoodsItem.getPrice());
                            itemsCopyList.add(newGoodsItem);
                            externalList.add(itemGoodsItem);
                            // The check runs after the add, so exactly the first returnNumber
                            // matches are merged: with 10, the tenth match has size 10 and is
                            // included, and the eleventh has size 11 and is left out.
                            if (itemsCopyList.size() <= returnNumber) {
                                tids = mergeIds(tids, list.get(i).getTid());
                            }
                        }
                    }
                    // 只保留前 returnNumber 个商品
                    if (itemsCopyList.size() >= returnNumber) {
                        itemsCopyList = itemsCopyList.subList(0, returnNumber);
                        externalList = externalList.subList(0, returnNumber);
                    }
                    itemBean.setItemList(itemsCopyList);

                    // Stored whenever the response list was non-empty, even if the type filter
                    // kept nothing and the item list is empty.
                    itemBeanMap.put(itemBean, adv);
                } else {
                    // Execution continues after this branch, so the intercept listener below is
                    // still asked about an itemBean that has no list.
                    android.util.Log.e(TAG, "tlt picSearch  : fail has no list  why ");
                    if (onItemsResult != null) {
                        SearchError searchError = new SearchError();
                        searchError.code = "PICTURE_RECOGNITION_ITEMS_FAIL";
                        searchError.info = "没有搜索到商品";
                        onItemsResult.onSearchFail(searchError);
                    } else {
                        TvBuyLog.e(TAG, " OnInterceptListener is null");
                    }
                }
                if (onItemsResult != null) {
                    currentAdvBean = adv;
                    // True means the listener takes over and only the merged ids are logged; false
                    // shows the whole ADVBean through showGoodList.
                    if (onItemsResult.onInterceptProcess(itemBean)) {
                        TvBuyLog.v(TAG, "tlt picSearch  :interceptProcess  yes ");
                        TvBuyUT.utSearchIntercept(tids);
                    } else {
                        TvBuyLog.v(TAG, "tlt picSearch  : interceptProcess no  ");
                        showGoodList(adv);
                    }
                }else {
                    // With no intercept listener, the search-view listener gets a view whose click
                    // handler either opens the list or follows the ad's content link.
                    if(onGetSearchViewListener != null){
                        Context context = mAction.getContext();
                        PreImageSearchView view = new PreImageSearchView(context);
                        view.setOnGetSearchViewListener(onGetSearchViewListener);
                        view.setData(externalList,adv);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(externalList != null && externalList.size() > 0){
                                    if (externalList != null && externalList.size() > 0) {
                                        // Click reports go out for at most the first three items:
                                        // five items give 3 reports and two give 2. The list is
                                        // then replayed through showItemList from itemBeanMap.
                                        int size = externalList.size() >= 3 ? 3 : externalList.size();
                                        for (int i = 0; i < size; i++) {
                                            GoodItem goodsItem = externalList.get(i);
                                            if (goodsItem != null) {
                                                UTAnalyUtils.handleClick(goodsItem.getReport(), context);
                                            }
                                        }
                                    }
                                    showItemList(itemBean);
                                }else{
                                    // When no items survived, a click opens the ad content's uri
                                    // and reports that content's click data instead.
                                    if(adv != null && adv.getAdcContentDTO() != null){
                                        GarvoTraSDKInnerUri.parse(mAction.getContext(), adv.getAdcContentDTO().getUri());
                                        UTAnalyUtils.handleClick(adv.getAdcContentDTO().getReportData(),context);
                                    }
                                }
                            }
                        });
                    }else {
                        // With neither listener set, the results go straight to the goods list.
                        TvBuyLog.v(TAG, "tlt picSearch  : interceptProcess no  ");
                        showGoodList(adv);
                    }
                }

                // Runs after every successful response, whichever route above was taken, and
                // passes the uploaded image URL to the banner view.
                if (onGetBannerListener != null) {
                    Context context = mAction.getContext();
                    PreGameView mPreGameView = new PreGameView(context);
                    mPreGameView.setOnGetBannerListener(onGetBannerListener);
                    mPreGameView.setActivityCode(activityCode);
                    mPreGameView.setImgUrl(imgUrl);
                    mPreGameView.init(isRectangle);
                }
            }

            @Override
            public void onError(int id, NetworkResponse error) {

                android.util.Log.e(TAG, "tlt picSearch  : fail has no list . why : " + error.errorMsg + " , code " + error.errorCode);
                if (onItemsResult != null) {
                    SearchError searchError = new SearchError();
                    searchError.code = error.errorCode;
                    searchError.info = error.errorMsg;
                    onItemsResult.onSearchFail(searchError);
                } else {
                    if (onGetSearchViewListener != null) {
                        Context context = mAction.getContext();
                        PreImageSearchView view = new PreImageSearchView(context);
                        view.setOnGetSearchViewListener(onGetSearchViewListener);
                        view.setData(externalList,null);
                    }else {
                        android.util.Log.e(TAG, " OnInterceptListener is null");
                    }
                }
            }
        }, request);
    }

    /**
     * The search channel option is set before the action shows the list, with "tvsearch" as the
     * source.
     */
    private void showGoodList(ADVBean info) {
        GarvoTraSDkOptions.setTvOptionChannel(GarvoTraSDkOptions.TvOptionsChannel.SERACH);
        mAction.showGoodList(info, "tvsearch");
    }

    /**
     * Joins ids with commas and ignores an empty target: "" with "11" gives "11", "11" with "22"
     * gives "11,22", and "11" with "" stays "11".
     */
    private String mergeIds(String src, String target) {
        if (!TextUtils.isEmpty(target)) {
            if (TextUtils.isEmpty(src)) {
                src = target;
            } else {
                src = src + "," + target;
            }
        }

        return src;
    }
}
