package com.yunos.tvbuyview.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.tvlife.imageloader.core.assist.FailReason;
import com.tvlife.imageloader.core.listener.ImageLoadingListener;
import com.zalriria.common.bean.BannerInfoBean;
import com.zalriria.common.bean.GoodItem;
import com.zalriria.common.request.RequestBannerInfo;
import com.zalriria.common.util.BitmapUtil;
import com.zalriria.common.util.ImageLoaderManager;
import com.zalriria.common.util.TvBuyLog;
import com.yunos.tvbuyview.interfaces.BannerMergeListener;
import com.yunos.tvbuyview.util.JsonResolver;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 背景图片和最多3个商品图片合成为一张图
 */
public class BannerMergeTask extends AsyncTask<Void, Void, Void> {
    public static final String TAG = "BannerMergeTask";
    private BannerMergeListener bannerMergeListener;
    private String localFilePath;
    private ImageLoaderManager imageLoaderManager;
    private BannerInfoBean bannerInfoBean;
    private ImageLoadingListener imageLoadingListener;
    private Handler handler;
    private int loadImageCount; //加载图片数量计数
    private int needLoadImageNum; //需要加载的图片数量
    /**
     * Goods pictures after scaling and rounding, keyed by image URL; created on the first goods
     * picture and cleared after a merge.
     */
    private Map<String, Bitmap> goodsBitmaps;
    /**
     * Banner picture scaled to the banner's design size; it stays null when the banner load fails,
     * which sends the remote banner URL to the listener.
     */
    private Bitmap bannerBitmap;
    private String outerProgramId;
    private String outerProgramName;
    private String activityCode;


    public BannerMergeTask(Context context, String localFilePath, String activityCode, BannerMergeListener bannerMergeListener) {
        this(context, localFilePath, null, null, activityCode, bannerMergeListener);
    }

    /**
     * An empty path becomes a new file under the cache directory's tvBuyBanner folder, named by
     * System.nanoTime() with a .jpg suffix. With a null context and an empty path, localFilePath
     * stays empty, so loadImage reports the remote URL and never touches imageLoaderManager.
     */
    public BannerMergeTask(Context context, String filePath, String outerProgramId, String outerProgramName, String activityCode, BannerMergeListener bannerMergeListener) {
        if (context != null) {
            if (TextUtils.isEmpty(filePath)) {
                filePath = context.getCacheDir().getAbsolutePath() + File.separator + "tvBuyBanner";
                filePath = filePath + File.separator + System.nanoTime() + ".jpg";
            }
            File file = new File(filePath);
            if (!file.exists()) {
                file.mkdirs();
            }
            imageLoaderManager = ImageLoaderManager.getImageLoaderManager(context);
        }
        this.localFilePath = filePath;
        this.outerProgramId = outerProgramId;
        this.outerProgramName = outerProgramName;
        this.activityCode = activityCode;
        this.bannerMergeListener = bannerMergeListener;
    }

    @Override
    protected Void doInBackground(Void... params) {

        // The listener must exist before the request goes out, because the request's success
        // callback calls loadImage, which hands this listener to every image load.
        if (imageLoadingListener == null) {
            initImageLoadingListener();
        }
        if (bannerInfoBean == null) {
            requestBannerInfo();
        }
        return null;

    }

    @Override
    protected void onCancelled(Void aVoid) {
        super.onCancelled(aVoid);
        // Cancellation is reported through onFailed, so the listener gets a final answer in this
        // case too.
        if (bannerMergeListener != null) {
            bannerMergeListener.onFailed(activityCode, "BannerMergeTask cancelled");
        }
    }

    private void requestBannerInfo() {
        // Every outcome is reported through the listener, so without one the request is not sent
        // at all.
        if (bannerMergeListener == null) {
            TvBuyLog.i(TAG, "bannerMergeListener  is null");
            return;
        }

        AlibcMtop instance = AlibcMtop.getInstance();
        RequestBannerInfo request = new RequestBannerInfo(outerProgramId, outerProgramName, null, activityCode);
        TvBuyLog.v(TAG, "getBusinessByActivityCode.request = " + request.toString());
        instance.sendRequest(new NetworkClient.NetworkRequestListener() {

            @Override
            public void onSuccess(int responseCode, NetworkResponse networkResponse) {

                String responseJson = networkResponse.jsonData;
                TvBuyLog.i(TAG, "getBusinessByActivityCode response :" + responseJson);

                bannerInfoBean = JsonResolver.resolveBannerInfo(responseJson);
                // loadImage handles a null bannerInfoBean itself by reporting a failure, so a
                // response that cannot be parsed still reaches the listener.
                loadImage();
            }

            @Override
            public void onError(int responseCode, NetworkResponse networkResponse) {

                bannerMergeListener.onFailed(activityCode, networkResponse.errorMsg);
                TvBuyLog.e(TAG, "getBusiness  error: errorMsg : " + networkResponse.errorMsg + ", errorCode :" + networkResponse.errorCode);
            }

        }, request);
    }

    /**
     * 加载所有图片
     */
    private void loadImage() {
        if (bannerInfoBean != null) {
            // Without a target file there is nothing to merge into, so the remote banner URL is
            // returned without loading any picture.
            if (TextUtils.isEmpty(localFilePath)) {
                bannerMergeListener.onSuccess(activityCode, bannerInfoBean.getPic(), bannerInfoBean);
            } else {
                loadImageCount = 0;
                //需要加载banner和商品图片
                int goods = bannerInfoBean.getGoodItems() == null ? 0 : Math.min(bannerInfoBean.getCoordinateSize(), bannerInfoBean.getGoodItems().size());
                needLoadImageNum = goods + 1;
                imageLoaderManager.loadImage(bannerInfoBean.getPic(), imageLoadingListener);
                // Goods load only with coordinates, good items and UI info present, one for each
                // place that has goods.
                if (needLoadImageNum > 1 && bannerInfoBean.getGoodItems() != null && bannerInfoBean.getUiInfoBean() != null) {
                    for (int i = 0; i < goods; i++) {
                        GoodItem good = (GoodItem) bannerInfoBean.getGoodItems().get(i);
                        imageLoaderManager.loadImage(good.getPicUrl(), imageLoadingListener);
                    }
                }
            }
        } else {
            bannerMergeListener.onFailed(activityCode, "获取数据异常");
        }
    }

    private void initImageLoadingListener() {
        if (imageLoadingListener == null) {
            imageLoadingListener = new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // Failed and cancelled loads still call recordBitmap with a null bitmap, so
                    // they count toward needLoadImageNum and the task can finish.
                    recordBitmap(null, imageUri);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    recordBitmap(loadedImage, imageUri);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    recordBitmap(null, imageUri);
                }
            };
        }

    }

    /**
     * 记录加载的图片，全部加载完成后合成图片
     */
    synchronized private void recordBitmap(Bitmap bt, final String url) {
        int color = Color.WHITE;
        TvBuyLog.i(TAG, "needLoadImageNum : " + needLoadImageNum + "  loadImageCount : " + loadImageCount + "  url : " + url);
        if (bannerInfoBean != null) {
            // Every answer is counted, including failures, and this method is synchronized so the
            // counter and both bitmap holders change together.
            loadImageCount++;
            //记录bt
            if (url.equals(bannerInfoBean.getPic())) {

                if (bt != null) {
                // If the width or height string does not parse, that value stays 0 when it is
                // passed to changeByDesignSize.
                int bannerWidth = 0;
                int bannerHeight = 0;
                try {
                    bannerWidth = Integer.parseInt(bannerInfoBean.getWidth());
                    bannerHeight = Integer.parseInt(bannerInfoBean.getHeight());
                } catch (Exception e) {

                }
                bannerBitmap = BitmapUtil.changeByDesignSize(bt, bannerWidth, bannerHeight, color);
                }
            } else if (bt != null && bannerInfoBean.getUiInfoBean() != null) {
                // Without UI info, goods pictures are dropped.
                //记录商品图
                if (goodsBitmaps == null) {
                    goodsBitmaps = new HashMap<>();
                }

                int goodWidth = 0;
                int goodHight = 0;
                try {
                    goodWidth = Integer.parseInt(bannerInfoBean.getUiInfoBean().getWidth());
                    goodHight = Integer.parseInt(bannerInfoBean.getUiInfoBean().getHeight());
                } catch (Exception e) {

                }

                // Goods are scaled to the UI info's width and height, then given rounded corners
                // with a value of 6. A null result at either step means the picture is not stored.
                Bitmap newBT = BitmapUtil.changeByDesignSize(bt, goodWidth, goodHight, color);
                if (newBT != null) {
                    newBT = BitmapUtil.fillet(newBT, 6);
                    if (newBT != null) {
                        // The map is keyed by URL, so two goods that share a picture URL share one
                        // entry.
                        goodsBitmaps.put(url, newBT);
                    }
                }
            }

            // A merge needs every answer to be in and at least one goods picture stored. If no
            // goods picture is stored, control falls to the last branch.
            if (loadImageCount != 0 && loadImageCount == needLoadImageNum && goodsBitmaps != null && goodsBitmaps.isEmpty() == false) { //合成图片
                if (bannerBitmap == null) {
                    bannerMergeListener.onSuccess(activityCode, bannerInfoBean.getPic(), bannerInfoBean);
                } else {
                    //合成图片
                    Bitmap mBitmaps[] = new Bitmap[3];
                    for (int i = 0; i < needLoadImageNum - 1; i++) {
                        GoodItem good = (GoodItem) bannerInfoBean.getGoodItems().get(i);
                        mBitmaps[i] = goodsBitmaps.get(good.getPicUrl());
                    }
                    BannerInfoBean.UiInfoBean uiInfoBean = bannerInfoBean.getUiInfoBean();
                    Bitmap bitmap = BitmapUtil.mergeBitmap(bannerBitmap, mBitmaps[0], uiInfoBean.getCoordinateLeft(uiInfoBean.getCoordinate_1()), uiInfoBean.getCoordinateTop(uiInfoBean.getCoordinate_1()),
                            mBitmaps[1], uiInfoBean.getCoordinateLeft(uiInfoBean.getCoordinate_2()), uiInfoBean.getCoordinateTop(uiInfoBean.getCoordinate_2()),
                            mBitmaps[2], uiInfoBean.getCoordinateLeft(uiInfoBean.getCoordinate_3()), uiInfoBean.getCoordinateTop(uiInfoBean.getCoordinate_3()));
                    //释放bt资源
                    for (Bitmap bt1 : mBitmaps) {
                        if (bt1 != null && !bt1.isRecycled()) {
                            bt1.recycle();
                        }
                    }
                    bannerBitmap.recycle();
                    goodsBitmaps.clear();
                    TvBuyLog.e(TAG, "filePath = " + localFilePath);
                    boolean success = BitmapUtil.saveBitmap(bitmap, localFilePath);
                    if (success) {
                        TvBuyLog.i(TAG, "save bitmap suc, path : " + localFilePath);
                        bannerMergeListener.onSuccess(activityCode, "file://" + localFilePath, bannerInfoBean);
                    } else {
                        TvBuyLog.i(TAG, "save bitmap error, return url : " + bannerInfoBean.getPic());
                        bannerMergeListener.onSuccess(activityCode, bannerInfoBean.getPic(), bannerInfoBean);
                    }
                }
            } else if (loadImageCount == needLoadImageNum) {
                //不需要拼图处理
                if (bannerBitmap != null && !bannerBitmap.isRecycled()) {
                    bannerBitmap.recycle();
                    bannerBitmap = null;
                }
                bannerMergeListener.onSuccess(activityCode, bannerInfoBean.getPic(), bannerInfoBean);

            }
        }
    }
}
