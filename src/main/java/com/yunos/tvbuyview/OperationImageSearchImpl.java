/*
 * Runs a picture-based product search and shows the results in a TV shopping view, and reports
 * exposure analytics for that view. A search starts in showItemListByImageSearch, which checks its
 * input, compresses the picture, and uploads it through the uploader manager. A successful upload
 * passes the file URL to pictureSearch, which sends an MTOP search request and filters the
 * response into an ItemBean. The intercept listener may take over that ItemBean and later call
 * showItemList. Otherwise the goods list opens at once. The fields lastUploadTask, resultCache and
 * advBean carry state between these asynchronous callbacks.
 */
package com.yunos.tvbuyview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkRequest;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.zalriria.common.bean.ADVBean;
import com.zalriria.common.bean.GoodItem;
import com.zalriria.common.util.BitmapUtil;
import com.zalriria.common.util.CommonConstans;
import com.zalriria.common.util.CommonJsonResolver;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.common.util.GarvoTraSDkOptions;
import com.zalriria.common.util.ZTCUtils;
import com.zalriria.tvalibaselib.util.AlimamaUtils;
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

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps the last upload task, cached search results and the last shown ADVBean across calls, so
 * one instance should serve one search flow at a time.
 */
class OperationImageSearchImpl implements OperationImageSearch {

    private final String tag = "OperationImageSearch";
    private OnInterceptListener interceptListener;
    private InnerDirectAction directAction;
    private ADVBean advBean;
    private String activityCode;
    private boolean bannerFlag;
    private OnGetBannerListener bannerListener;
    /**
     * Sent to the search request as a string, so the server is asked for 20 results per page.
     */
    private int pageSize = 20;
    private IUploaderManager uploaderManager;
    /**
     * Only callbacks whose task is this exact object are acted on, so a newer upload makes the
     * listeners of older ones ignore their results.
     */
    private IUploaderTask lastUploadTask;
    /**
     * Stored by enableOpenCv but not read anywhere in this class.
     */
    private int openCvMode = 0;
    /**
     * Caps both the items kept in each ItemBean and the number of tids sent with the intercept
     * analytics event.
     */
    private int maxItems = 10;

    /**
     * Weak keys let a cached search result be dropped once no one holds the ItemBean that was
     * handed to the intercept listener, and showItemList then reports no goods.
     */
    private Map<ItemBean, ADVBean> resultCache = new WeakHashMap<ItemBean, ADVBean>();

    public OperationImageSearchImpl(InnerDirectAction directAction) {
        this.directAction = directAction;
    }

    @Override
    public void setOnGetBannerListener(OnGetBannerListener listener, String activityCode) {
        // Defaults bannerFlag to false, which is later passed to PreGameView.init.
        setOnGetBannerListener(listener, activityCode, false);
    }

    @Override
    public void setOnGetBannerListener(OnGetBannerListener listener, String activityCode, boolean bannerFlag) {
        bannerListener = listener;
        this.activityCode = activityCode;
        this.bannerFlag = bannerFlag;
    }

    @Override
    public void hisenseCardExposeAppear(Map<String, String> arg) {
        customViewExposeAppear(arg);
    }

    @Override
    public void hisenseCardExposeDisAppear(Map<String, String> arg) {
        customViewExposeDisAppear(arg);
    }

    /**
     * The exposure event and page names depend on the build key. A detail-page appear is recorded
     * only when the last search result has a first item with a non-empty eurl and asks for UT
     * points.
     */
    @Override
    public void customViewExposeAppear(Map<String, String> arg) {
        String exposeName;
        String pageName;
        if (isHisenseBuild()) {
            exposeName = "Expose_ItemList_Hisense_Tvsearch";
            pageName = "Page_Hisense_Tvsearch";
        } else {
            exposeName = "Expose_ItemList_Tvsearch";
            pageName = "Page_Tvsearch";
        }
        // advBean is set only by a search whose results went through the intercept listener, so
        // before that this always takes the else branch.
        if (advBean != null
                && advBean.isRegisterUtPoint() && advBean.getFirstGoods() != null
                && !TextUtils.isEmpty(advBean.getFirstGoods().getEurl())) {
            UTAnalyUtils.utPageAppear("tvsearch", "Page_Detail_Bkbm");
            UTAnalyUtils.utExposeHit(exposeName, arg);
        } else {
            UTAnalyUtils.utExposeHit(pageName, exposeName, arg);
        }
    }

    /**
     * Mirrors the appear check: when the last result's first good has an eurl, this adds a click
     * id taken from that url plus fixed KmUT and scenes flags to arg. It also sends the km reflux
     * call for that good and then closes the detail page.
     */
    @Override
    public void customViewExposeDisAppear(Map<String, String> arg) {
        if (advBean != null
                && advBean.isRegisterUtPoint() && advBean.getFirstGoods() != null
                && !TextUtils.isEmpty(advBean.getFirstGoods().getEurl())) {
            GoodItem good = advBean.getFirstGoods();
            String curl = good.getEurl();
            // A null arg is replaced so the extra properties can still be attached.
            if (arg == null)
                arg = new HashMap<String, String>();
            if (!TextUtils.isEmpty(curl)) {
                String clickid = AlimamaUtils.getClickId(curl);
                if (!TextUtils.isEmpty(clickid)) {
                    arg.put("clickid", clickid);
                }
                arg.put("KmUT", "true");
                arg.put("scenes", "2");
                ZTCUtils.kmReflux(good.getTid(), good.getRedkey(), good.getTitle(), good.getPicUrl());
            }
            UTAnalyUtils.utUpdatePageProperties("Page_Detail_Bkbm", arg);
            UTAnalyUtils.pageDisAppear("Page_Detail_Bkbm");
        }
    }

    /**
     * True only when the global appkey equals this fixed key. It selects the Hisense-specific page
     * and exposure names.
     */
    private boolean isHisenseBuild() {
        if ("24687129".equals(CommonConstans.appkey)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setOnInterceptListener(OnInterceptListener listener) {
        interceptListener = listener;
    }

    @Override
    public void showItemListByImageSearch(String filepath, PictureType pictureType, String programName,
            String extra, final String programId) {
        // Marks the view as not dismissed before the asynchronous upload starts.
        directAction.setDisappear(false);
        uploadAndSearch(filepath, pictureType, programName, extra, programId);
    }

    @Override
    public void enableOpenCv(int mode) {
        openCvMode = mode;
    }

    @Override
    public void showItemListByImageSearch(String filepath, PictureType pictureType, String programName,
            String extra, final String programId, boolean orientation) {
        // Orientation must be stored before delegating, because the list shown later reads it from
        // directAction.
        directAction.setOrientation(orientation);
        this.showItemListByImageSearch(filepath, pictureType, programName, extra, programId);
    }

    @Override
    public void showItemDetail(GoodItem itemBean) {
        directAction.setDisappear(false);
        directAction.showGoodDetail(itemBean);
    }

    /**
     * Silently stops after logging when the path, picture type or program name is missing or
     * empty, so no listener is notified in that case.
     */
    private void uploadAndSearch(final String filePath, PictureType pictureType, final String programName, final String extra,
            final String programId) {
        if (TextUtils.isEmpty(filePath) || pictureType == null
                || TextUtils.isEmpty(programName)) {
            Log.e(tag, "showItemListByImageSearch errorMsg= filepath or pictureType or appKey or programName is null");
            return;
        }
        final String fileType;
        // 检测是否有上报TvSearch库
        try {
            // Works as a presence check: when the TvSearch classes are absent the search ends here
            // with only a log line. Any reflection failure also aborts.
            Class clz = Class.forName("com.yunos.tvbuyview.utils.TvSearchInit");
            uploaderManager = (IUploaderManager) GarvoTraReflectionUtil.invoke("com.yunos.tvbuyview.utils.TvSearchInit", "getUploaderManager", clz.newInstance());
        } catch (ClassNotFoundException e) {
            Log.e(tag, "sdk no tvsearch");
            return;
        } catch (Exception e) {
            Log.e(tag, "sdk tvsearch uploadImage fail");
            e.printStackTrace();
            return;
        }
        // The manager used for uploading and cancelling is the one returned by this direct call,
        // replacing the reflective result.
        uploaderManager = TvSearchInit.getUploaderManager();
        // The compressed copy always goes to the same cache file, so a new search overwrites the
        // picture of the previous one.
        final String compressedPath = compressPicture(filePath);
        switch (pictureType) {
        case JPG:
            fileType = ".jpg";
            break;
        case PNG:
            fileType = ".png";
            break;
        // Any other picture type leaves an empty extension, which getFileType replaces with
        // ".jpg".
        default:
            fileType = "";
        }

        // Assigned before uploadAsync so that the listener's identity checks recognise this task
        // as current.
        lastUploadTask = new IUploaderTask() {

            @Override
            public String getBizType() {
                return "zalriria";
            }

            @Override
            public String getFilePath() {
                return compressedPath;
            }

            @Override
            public String getFileType() {
                return TextUtils.isEmpty(fileType) ? ".jpg" : fileType;
            }

            @Override
            public Map<String, String> getMetaInfo() {
                return null;
            }

        };

        ITaskListener taskListener = new ITaskListener() {
            // 等待上传
            @Override
            public void onWait(IUploaderTask task) {
                logTask("IUploaderTask.onWait", task);

            }

            // 开始上传
            @Override
            public void onStart(IUploaderTask task) {
                logTask("IUploaderTask.onStart", task);

            }

            // 恢复上传
            @Override
            public void onResume(IUploaderTask task) {
                logTask("IUploaderTask.onResume", task);

            }

            // 暂停上传
            @Override
            public void onPause(IUploaderTask task) {
                logTask("IUploaderTask.onPause", task);

            }

            // 上传成功
            @Override
            public void onSuccess(IUploaderTask task, @Nullable ITaskResult result) {
                // Takes the remote key from the text after the last slash. For example,
                // ".../img/a1b2.jpg" gives "a1b2.jpg", and a URL with no slash gives the whole
                // URL. An empty file URL still starts a search with empty url and key.
                if (lastUploadTask == task) {
                    TvBuyLog.d(tag, "IUploaderTask.onSuccess...");

                    String convertUrl = "";
                    String ftskey = "";
                    if (!TextUtils.isEmpty(result.getFileUrl())) {
                        TvBuyLog.i(tag, "  FileUrl = " + result.getFileUrl());

                        convertUrl = result.getFileUrl();
                        String url = result.getFileUrl();
                        ftskey = url.substring(url.lastIndexOf("/") + 1);
                        TvBuyLog.i(tag, "图片上传成功！url = " + url
                                    + " tfskey = " + ftskey);
                    }

                    pictureSearch(convertUrl, ftskey, programName, extra, programId);
                }

            }

            // 上传失败
            @Override
            public void onFailure(IUploaderTask task, TaskError err) {
                // Upload failure is reported as PICTURE_UPLOAD_FAIL with the uploader's info text.
                // It is dropped silently when no intercept listener is set.
                if (lastUploadTask == task) {
                    if (interceptListener != null) {
                        SearchError error = new SearchError();
                        error.code = "PICTURE_UPLOAD_FAIL";
                        error.info = err.info;
                        TvBuyLog.i(tag, "uploader Image Failure code = " + err.code + " ,info = " + err.info);
                        interceptListener.onSearchFail(error);
                    }
                }
            }

            // 取消上传
            @Override
            public void onCancel(IUploaderTask task) {
                if (lastUploadTask == task) {
                    if (interceptListener != null) {
                        SearchError error = new SearchError();
                        error.code = "PICTURE_UPLOAD_CANCEL";
                        error.info = "图片取消上传";
                        TvBuyLog.i(tag, "uploader Image Cancel");
                        interceptListener.onSearchFail(error);
                    }
                }
            }

            // 上传进度
            @Override
            public void onProgress(IUploaderTask task, int progress) {
                logTask("IUploaderTask.onPause progress = " + progress, task);

            }

            // Besides logging, this cancels any task that is no longer the current one whenever it
            // reports progress or a state change.
            private void logTask(String method, IUploaderTask task) {
                if (lastUploadTask != task) {
                    TvBuyLog.i(tag, method + " , mLastUploadTask!=task  mLastUploadTask = " + lastUploadTask.toString()
                    + " ,task = " + task.toString());
                    uploaderManager.cancelAsync(task);
                }
                TvBuyLog.i(tag, method + ".....");

            }
        };
        // Starts the upload. All further work, including the search, happens in the callbacks
        // above.
        uploaderManager.uploadAsync(lastUploadTask, taskListener, null);

    }

    /**
     * Returns the cache file path on success. If compression throws, it falls back to the original
     * path, so the upload still runs with the uncompressed picture.
     */
    private String compressPicture(String path) {
        try {
            String filename = directAction.getContext().getCacheDir()
                    .getAbsolutePath()
                    + File.separator + "compressPic.jpg";

            File file = new File(filename);

            BitmapUtil.compressBitmapToFile(path, file);
            path = filename;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return path;

    }

    /**
     * Meant to be called after the intercept listener kept an ItemBean: it finds the search result
     * cached for that object and opens the goods list, or reports PICTURE_RECOGNITION_ITEMS_FAIL
     * when the entry is missing or empty.
     */
    @Override
    public void showItemList(ItemBean itemBean) {
        directAction.setDisappear(false);
        // A null key is rejected with an exception rather than reported through the listener.
        if (itemBean == null)
            throw new RuntimeException("itemBean cannot be null");
        if (resultCache != null) {
            TvBuyLog.i(tag, "showItemList key tfskey :" + itemBean.getFtskey());
            ADVBean advBean = resultCache.get(itemBean);
            if (advBean == null || advBean.isEmpty()) {
                SearchError error = new SearchError();
                error.code = "PICTURE_RECOGNITION_ITEMS_FAIL";
                error.info = "没有搜索到商品";
                if (interceptListener != null) {
                    interceptListener.onSearchFail(error);
                }
                return;
            }
            showResultList(advBean);
            TvBuyLog.i(tag, "showItemList value tfskey :" + itemBean.getFtskey());
        } else {
            SearchError error = new SearchError();
            error.code = "PICTURE_RECOGNITION_ITEMS_FAIL";
            error.info = "没有搜索到商品";
            interceptListener.onSearchFail(error);
        }
    }

    @Override
    public void pictureSearch(String convertUrl, final String ftskey, final String programid, final String category, String extra) {
        // Only the program id is recorded as video info; the other two fields are cleared.
        directAction.setVideoInfo(null, programid, null);
        UTAnalyUtils.Type = "tvsearch";
        TvBuyUT.utPictureSearch();
        AlibcMtop alibcMtop = AlibcMtop.getInstance();
        NetworkRequest request = new RequestGarvoTraSearchV3("api4etao",
                convertUrl, directAction.getAppKey(), String.valueOf(pageSize));
        final ItemBean itemBean = new ItemBean();
        itemBean.setFtskey(ftskey);
        TvBuyLog.v(tag, "search request : " + request.toString());
        alibcMtop.sendRequest(new NetworkClient.NetworkRequestListener() {

            @Override
            public void onSuccess(int resultCode, NetworkResponse response) {
                TvBuyLog.v(tag, "search response : " + response.jsonData);
                ADVBean advBean = CommonJsonResolver.resolveADVData(response.jsonData);
                List<GoodItem> list = null;
                if (advBean != null) {
                    list = advBean.getTotalList(false);
                }
                TvBuyLog.v(tag, "list size  = " + (list == null ? " 0 " : list.size()));
                String tids = "";
                // Keeps only entries of type "item" or "ztc". Tids are joined while the kept count
                // is at most maxItems, so with 15 matches only the first 10 tids appear. The list
                // is then cut to 10 by subList.
                if (list != null && list.size() > 0) {

                    List<GoodItem> items = new ArrayList<GoodItem>();
                    for (int i = 0; i < list.size(); i++) {
                        String type = list.get(i).getType();
                        if ("item".equals(type) || "ztc".equals(type)) {
                            items.add(list.get(i));
                            if (items.size() <= maxItems)
                                tids = joinTids(tids, list.get(i).getTid());
                        }
                    }
                    if (items.size() >= maxItems) {
                        items = items.subList(0, maxItems);
                    }
                    itemBean.setItemList(items);

                    // Caching happens only when the response held items, which is what lets
                    // showItemList find this result later through the same ItemBean.
                    resultCache.put(itemBean, advBean);
                } else {
                    Log.e(tag, "tlt picSearch  : fail has no list  why ");
                    if (interceptListener != null) {
                        SearchError error = new SearchError();
                        error.code = "PICTURE_RECOGNITION_ITEMS_FAIL";
                        error.info = "没有搜索到商品";

                        interceptListener.onSearchFail(error);
                    } else {
                        TvBuyLog.e(tag, " OnInterceptListener is null");
                    }
                }
                if (itemBean.getItemList() == null) {
                    // nothing found: the failure is told above, and only the banner below is built
                } else if (interceptListener != null) {
                    // Stored so the exposure methods can look at the first good of the latest
                    // intercepted result.
                    OperationImageSearchImpl.this.advBean = advBean;
                    // Returning true means the listener takes over: only the intercept event with
                    // the tids is sent, and the list is shown later through showItemList.
                    // Returning false shows the list immediately.
                    if (interceptListener.onInterceptProcess(itemBean)) {
                        TvBuyLog.v(tag, "tlt picSearch  :interceptProcess  yes ");
                        TvBuyUT.utSearchIntercept(tids);
                    } else {
                        TvBuyLog.v(tag, "tlt picSearch  : interceptProcess no  ");
                        showResultList(advBean);
                    }
                } else {
                    TvBuyLog.v(tag, "tlt picSearch  : interceptProcess no  ");
                    showResultList(advBean);
                }
                //commercial promotion
                if (bannerListener != null) {
                    Context context = directAction.getContext();
                    PreGameView preGameView = new PreGameView(context);
                    preGameView.setOnGetBannerListener(bannerListener);
                    preGameView.setActivityCode(activityCode);
                    preGameView.setImgUrl(convertUrl);
                    preGameView.init(bannerFlag);
                }
            }


            @Override
            public void onError(int resultCode, NetworkResponse response) {
                Log.e(tag, "tlt picSearch  : fail has no list . why : " + response.errorMsg + " , code " + response.errorCode);
                if (interceptListener != null) {
                    SearchError error = new SearchError();
                    error.code = response.errorCode;
                    error.info = response.errorMsg;

                    interceptListener.onSearchFail(error);
                } else {
                    Log.e(tag, " OnInterceptListener is null");
                }
            }

        }, request);

    }

    /**
     * The channel option is set before the list opens so that the goods view is tagged as a search
     * result.
     */
    private void showResultList(ADVBean advBean) {
        GarvoTraSDkOptions.setTvOptionChannel(GarvoTraSDkOptions.TvOptionsChannel.SERACH);
        directAction.showGoodList(advBean, "tvsearch");
    }

    /**
     * Appends a tid with a comma separator and skips empty ones. For example, "" with "101" gives
     * "101", then "101" with "202" gives "101,202", and "101,202" with "" stays unchanged.
     */
    private String joinTids(String tids, String tid) {
        if (!TextUtils.isEmpty(tid)) {
            if (!TextUtils.isEmpty(tids))
                tids += "," + tid;
            else
                tids = tid;
        }
        return tids;
    }
}
