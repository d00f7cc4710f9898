/*
 * Shows a banner picture sized to what the host asked for, lays up to three SwitchView slots over
 * it that cycle through rounded goods pictures, and reports how long the banner stays on screen.
 * On the first attach it inflates the slots and starts loading every goods picture. Each load
 * callback goes through recordBitmap, and once the last one arrives with at least two pictures,
 * showSwitchView places and fills the slots and startSwitch begins flipping. Exposure is
 * re-checked on scroll, global layout and activity pause/resume, using the item's position in an
 * enclosing RecyclerView or ListView when there is one, else the global visible rectangle.
 * bannerInfo must be set through the five-argument constructor before attach.
 */
package com.yunos.tvbuyview.widget.tvbuy;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.tvlife.imageloader.core.assist.FailReason;
import com.tvlife.imageloader.core.listener.ImageLoadingListener;
import com.zalriria.common.bean.BannerInfoBean;
import com.zalriria.common.bean.GoodItem;
import com.zalriria.common.util.BitmapUtil;
import com.zalriria.common.util.ImageLoaderManager;
import com.zalriria.common.util.TaoKeAnalysisUtil;
import com.zalriria.common.util.TvBuyLog;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.util.TvBuyUT;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BannerView extends FrameLayout implements ViewTreeObserver.OnScrollChangedListener,
        ViewTreeObserver.OnGlobalLayoutListener, Application.ActivityLifecycleCallbacks {

    public static final String TAG = "BannerView";

    private BannerInfoBean bannerInfo;

    private RecyclerView recyclerViewContainer;

    private ListView listViewContainer;

    /**
     * Adapter position of the list item that holds this banner, read once per attach by
     * findRecyclerParentView.
     */
    private int bannerPositionInRecyclerViewOrListView;

    /**
     * During the upward walk this is the last ancestor visited below the list, so at the end it is
     * the list's direct child whose position is looked up.
     */
    private ViewParent itemContainerView;

    /**
     * Filled by isExposed; its top and left are only written to the log.
     */
    private Rect globalRect = new Rect();
    /**
     * Together with lastExposedTime, this is the previous exposure state and when the current
     * exposure began; exposedStatistics acts only when the state changes.
     */
    private boolean lastIsExposed;
    private long lastExposedTime;
    /**
     * Size requested by the host, in pixels, used to scale and center the banner's design
     * coordinates.
     */
    private int userHeight;
    private int userWidth;
    /**
     * Comma-joined ids of all goods, built by mergeIds on first attach and sent with every
     * exposure report.
     */
    private String tids;
    private String shopIds;
    /**
     * Filled on first attach from the inflated layout; slot i also shows every third bitmap,
     * starting at bitmap i.
     */
    private SwitchView[] switchViews = new SwitchView[3];
    private WeakReference<Activity> curentWeakReferenceActivity;
    private ImageLoadingListener imageLoadingListener;
    /**
     * Rounded goods bitmaps in the order their loads complete, not the order of the goods; created
     * on the first successful load.
     */
    private List<Bitmap> goodsBitmaps;
    /**
     * Counts every finished load, whether it succeeded or not; when it equals needLoadImageNum the
     * batch is complete.
     */
    private int loadImageCount;
    private int needLoadImageNum;
    /**
     * Corner radius passed to BitmapUtil.fillet for each goods bitmap.
     */
    private static final int DEFAULT_ROUND = 6;
    private String activityCode;
    private String programName;

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * The only constructor that sets bannerInfo; the background is the banner bitmap resized to
     * width × height by BitmapUtil.
     */
    public BannerView(Context context, BannerInfoBean bannerInfoBean, Bitmap bannerBitmap, int width, int height) {
        this(context);
        this.bannerInfo = bannerInfoBean;
        this.userHeight = height;
        this.userWidth = width;
        setLayoutParams(new ViewGroup.LayoutParams(width, height));
        Drawable drawable = new BitmapDrawable(null, BitmapUtil.changeByDesignSize(bannerBitmap, width, height, 0));
        if (Build.VERSION.SDK_INT >= 16){
            setBackground(drawable);
        }
        else {
            setBackgroundDrawable(drawable);
        }
    }

    /**
     * Builds one listener shared by all goods loads; a failure or cancellation counts as a load
     * with no bitmap, so the counter still reaches its total.
     */
    private void initImageLoadingListener(){
        if(imageLoadingListener == null){
            imageLoadingListener = new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    recordBitmap(null);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    recordBitmap(bitmap);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    recordBitmap(null);
                }
            };
        }
    }

    /**
     * Synchronized so that the counter and the list are updated by one callback at a time.
     */
    private synchronized void recordBitmap(Bitmap bt){
        loadImageCount++;
        // A missing bitmap or missing UI info adds nothing but can still finish the batch: with 5
        // goods, if the fifth callback fails while 3 bitmaps are stored, the slots are shown with
        // those 3.
        if(bt == null || bannerInfo.getUiInfoBean() == null){
            if(loadImageCount == needLoadImageNum && goodsBitmaps != null && goodsBitmaps.size() >= 2){
                showSwitchView();
            }
            return;
        }
        if(this.goodsBitmaps == null){
            goodsBitmaps = new ArrayList<>();
        }
        int width = 0;
        int height = 0;
        // Target size of each goods picture, taken from the UI info; if parsing fails, whichever
        // value was not yet parsed stays 0.
        try {
            width = Integer.parseInt(bannerInfo.getUiInfoBean().getWidth());
            height = Integer.parseInt(bannerInfo.getUiInfoBean().getHeight());
        }catch (Exception EX){

        }
        Bitmap bitmap = BitmapUtil.changeByDesignSize(bt, width, height, -1);
        if(bitmap != null){
            goodsBitmaps.add(BitmapUtil.fillet(bitmap, DEFAULT_ROUND));
        }
        // With fewer than two usable pictures the slots stay hidden.
        if(loadImageCount != 0 && loadImageCount == needLoadImageNum){
            if(this.goodsBitmaps == null || goodsBitmaps.size() < 2){
                return;
            }
            showSwitchView();
        }
    }

    /**
     * Scales the design coordinates by the smaller of the two axis ratios so the whole design
     * fits, then centers it. Example: user size 960×400 and banner 1920×600 give wScale 0.5,
     * hScale about 0.667 and scale 0.5; the horizontal offset is (960 − 960)/2 = 0 and the
     * vertical offset (400 − 300)/2 = 50 px, added to each slot's margins.
     */
    private void showSwitchView(){
        try {
            int bannerWidth = Integer.parseInt(bannerInfo.getWidth());
            int bannerHeight = Integer.parseInt(bannerInfo.getHeight());
            float wScale = (float)userWidth / (float)bannerWidth;
            float hScale = (float)userHeight / (float)bannerHeight;
            float scale = Math.min(hScale, wScale);
            int width = Integer.parseInt(bannerInfo.getUiInfoBean().getWidth());
            int height = Integer.parseInt(bannerInfo.getUiInfoBean().getHeight());
            // Slot i takes the i-th coordinate pair from the UI info. Any parse or lookup failure
            // is logged and leaves the later slots hidden, while flipping still starts for the
            // slots already set up.
            for(int index = 0; index < bannerInfo.getCoordinateSize(); index ++){
                float top = 0;
                float left = 0;
                switch (index){
                    case 0:
                        top = scale*(bannerInfo.getUiInfoBean().getCoordinateTop(bannerInfo.getUiInfoBean().getCoordinate_1()));
                        left =  scale*(bannerInfo.getUiInfoBean().getCoordinateLeft(bannerInfo.getUiInfoBean().getCoordinate_1()));
                        break;
                    case 1:
                        top = scale*(bannerInfo.getUiInfoBean().getCoordinateTop(bannerInfo.getUiInfoBean().getCoordinate_2()));
                        left =  scale*(bannerInfo.getUiInfoBean().getCoordinateLeft(bannerInfo.getUiInfoBean().getCoordinate_2()));
                        break;
                    case 2:
                        top = scale*(bannerInfo.getUiInfoBean().getCoordinateTop(bannerInfo.getUiInfoBean().getCoordinate_3()));
                        left =  scale*(bannerInfo.getUiInfoBean().getCoordinateLeft(bannerInfo.getUiInfoBean().getCoordinate_3()));
                        break;
                }
                MarginLayoutParams params = (MarginLayoutParams) switchViews[index].getLayoutParams();
                params.width = (int) (width * scale);
                params.height = (int) (height * scale);
                params.leftMargin = (int) (left + (userWidth - bannerWidth * scale) / 2f);
                params.topMargin = (int) (top + (userHeight - bannerHeight * scale) / 2f);
                final int finalIndex = index;
                switchViews[index].setAdapter(new SwitchView.SwitchAdapter() {
                    @Override
                    int getCount() {
                        // Bitmaps are dealt round-robin across the slots: with 7 bitmaps, slot 0
                        // gets 2 + 1 = 3 pages and slots 1 and 2 get 2 each.
                        int basic = goodsBitmaps.size() / switchViews.length;
                        int plus = goodsBitmaps.size() % switchViews.length > finalIndex ? 1 : 0;
                        return basic + plus;
                    }

                    @Override
                    View getView(Context context, View convertView, int currentIndex) {
                        ImageView imageView = new ImageView(context);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        // Page n of slot i is bitmap n·3 + i, so slot 0 shows bitmaps 0, 3 and 6.
                        imageView.setImageBitmap(goodsBitmaps.get(currentIndex * switchViews.length + finalIndex));
                        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        return imageView;
                    }
                });
                switchViews[index].setVisibility(VISIBLE);
            }
        }catch (Exception ex){
            TvBuyLog.e(TAG, "showSwitchView error ,message : " + ex.getMessage());
        }
        startSwitch();
    }

    /**
     * Starts only the slots that are visible, have an adapter and hold more than one page; each
     * slot starts 100 ms after the one before it, so they do not flip in step.
     */
    private void startSwitch(){
        for(int index = 0; index < switchViews.length; index++){
            if(switchViews[index].getVisibility() == VISIBLE && switchViews[index].getAdapter() != null && switchViews[index].getAdapter().getCount() > 1){
                final int finalIndex = index;
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        switchViews[finalIndex].startFlipping();
                    }
                }, index * 100);
            }
        }
    }

    /**
     * Called on detach; the next attach restarts flipping through startSwitch.
     */
    private void stopSwitch(){
        for(int index = 0; index < switchViews.length; index++){
            if(switchViews[index].getVisibility() == VISIBLE){
                switchViews[index].stopFlipping();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // Inflation and image loading happen only on the first attach; later attaches reuse the
        // slots and bitmaps, and only re-register listeners and restart flipping.
        int count = getWindowAttachCount();
        if(count == 1) {
            LayoutInflater.from(getContext()).inflate(R.layout.view_banner_switch, this, true);
            switchViews[0] = (SwitchView) findViewById(R.id.switch_view_1);
            switchViews[1] = (SwitchView) findViewById(R.id.switch_view_2);
            switchViews[2] = (SwitchView) findViewById(R.id.switch_view_3);
            if(bannerInfo.getGoodItems() != null && bannerInfo.getUiInfoBean() != null) {
                ImageLoaderManager imageLoaderManager = ImageLoaderManager.getImageLoaderManager(getContext());
                if(imageLoadingListener == null){
                    initImageLoadingListener();
                }
                // Expected number of callbacks: one load per goods item.
                needLoadImageNum = bannerInfo.getGoodItems().size();
                for(int index = 0; index < needLoadImageNum; index ++){
                    GoodItem goodItem = bannerInfo.getGoodItems().get(index);
                    imageLoaderManager.loadImage(goodItem.getPicUrl(), imageLoadingListener);
                    tids = mergeIds(tids, goodItem.getTid());
                    shopIds = mergeIds(shopIds, goodItem.getShopId());
                }
            }
        }
        TvBuyLog.i(TAG, "onAttachedToWindow  attach count = " + count);
        startSwitch();
        // Finds any enclosing list before the first exposure check. Without a list the global
        // rectangle decides at once; list-based checks wait for the next layout or scroll.
        findRecyclerParentView(this);
        if(recyclerViewContainer == null && listViewContainer == null) {
            exposedStatistics(isExposed());
        }

        // These listeners are removed in onDetachedFromWindow. The lifecycle callbacks are
        // registered on the Application, so pause and resume arrive for every activity and are
        // filtered in those callbacks.
        getViewTreeObserver().addOnScrollChangedListener(this);
        getViewTreeObserver().addOnGlobalLayoutListener(this);
        ((Application) getContext().getApplicationContext()).registerActivityLifecycleCallbacks(this);
        super.onAttachedToWindow();
    }

    /**
     * Walks up from this view. A RecyclerView ends the walk. A ListView is recorded but the walk
     * continues, so a RecyclerView further up replaces it, and the position is then taken for the
     * item that holds the ListView.
     */
    private void findRecyclerParentView(ViewParent viewParent) {

        if (viewParent == null) {
            return;
        }
        if (viewParent instanceof RecyclerView) {
            this.recyclerViewContainer = (RecyclerView) viewParent;
            this.listViewContainer = null;
            // Here itemContainerView is the child directly under the RecyclerView.
            bannerPositionInRecyclerViewOrListView = ((RecyclerView) viewParent).getChildLayoutPosition((View)itemContainerView);
        }else {
            if(viewParent instanceof ListView){
                this.listViewContainer = (ListView)viewParent;
                this.recyclerViewContainer = null;
                bannerPositionInRecyclerViewOrListView = listViewContainer.getPositionForView((View)itemContainerView);
            }
            this.itemContainerView = viewParent;
            findRecyclerParentView(viewParent.getParent());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        TvBuyLog.i(TAG, "onDetachedFromWindow  attach count = " + getWindowAttachCount());
        stopSwitch();
        getViewTreeObserver().removeOnScrollChangedListener(this);
        // Below API 16 only the older remove method exists.
        if (Build.VERSION.SDK_INT < 16) {
            getViewTreeObserver().removeGlobalOnLayoutListener(this);
        } else {
            getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        ((Application) getContext().getApplicationContext()).unregisterActivityLifecycleCallbacks(this);
        // Ends any ongoing exposure so its duration is reported before the view leaves the window.
        exposedStatistics(false);
        super.onDetachedFromWindow();
    }

    @Override
    public void onGlobalLayout() {
        // Same dispatch as onScrollChanged: list position when inside a list, otherwise the global
        // rectangle.
        if(recyclerViewContainer != null){
            exposedStatisticsForRecyclerView();
        }else if(listViewContainer != null){
            exposedStatisticsForListView();
        }else {
            exposedStatistics(isExposed());
        }
    }

    @Override
    public void onScrollChanged() {
        if(recyclerViewContainer != null){
            exposedStatisticsForRecyclerView();
        }else if(listViewContainer != null){
            exposedStatisticsForListView();
        }else {
            exposedStatistics(isExposed());
        }
    }

    private void exposedStatisticsForListView() {
        int firstVisiblePosition = listViewContainer.getFirstVisiblePosition();
        int lastVisiblePosition = listViewContainer.getLastVisiblePosition();
        // The banner counts as shown only when its item lies strictly between the first and last
        // visible positions: with positions 3 to 8 visible, only 4 to 7 qualify.
        if(bannerPositionInRecyclerViewOrListView < lastVisiblePosition && bannerPositionInRecyclerViewOrListView > firstVisiblePosition){
            exposedStatistics(getVisibility() == VISIBLE ? true : false);
        }else {
            exposedStatistics(false);
        }
    }

    private void exposedStatisticsForRecyclerView(){
        RecyclerView.LayoutManager layoutManager = recyclerViewContainer.getLayoutManager();
        int firstVisiblePosition;
        int lastVisiblePosition;
        // GridLayoutManager extends LinearLayoutManager, so this branch and the next one make the
        // same calls.
        if(layoutManager instanceof GridLayoutManager){
            firstVisiblePosition = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
            lastVisiblePosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();

        }else if(layoutManager instanceof LinearLayoutManager){
            firstVisiblePosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }else if(layoutManager instanceof StaggeredGridLayoutManager){
            // For staggered grids the range covers all spans: the smallest first position and the
            // largest last position.
            int[] startPos = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
            int[] endPos = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
            ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(startPos);
            ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(endPos);
            firstVisiblePosition = startPos[0];
            lastVisiblePosition = endPos[0];
            for (int i = 1; i < startPos.length ; i++){
                if (firstVisiblePosition > startPos[i]) {
                    firstVisiblePosition = startPos[i];
                }
            }
            for (int i = 1; i < endPos.length ; i++){
                if (lastVisiblePosition < endPos[i]) {
                    lastVisiblePosition = endPos[i];
                }
            }
        }else {
            // Any other layout manager falls back to the global visible rectangle.
            exposedStatistics(isExposed());
            return;
        }
        if(bannerPositionInRecyclerViewOrListView < lastVisiblePosition && bannerPositionInRecyclerViewOrListView > firstVisiblePosition){
            exposedStatistics(getVisibility() == VISIBLE);
        }else {
            exposedStatistics(false);
        }
    }

    private void utBannerStartExposed(){
        // Sends the banner show event and the TaoKe analysis calls; it runs only when an exposure
        // ends after more than 500 ms.
        TvBuyUT.utShowBanner(getContext(), activityCode, tids, shopIds, bannerInfo.getId(), bannerInfo.getZpAdId(), bannerInfo.getZpAdCT());
        TaoKeAnalysisUtil.taoKeLoginAnalysis(getContext());
        TaoKeAnalysisUtil.taoKeJHSAnalysis(getContext());
        TaoKeAnalysisUtil.taoKeDetailAnalysis(getContext(), tids);
    }

    private void exposedStatistics(boolean isExposed){
        // A hidden-to-shown change records the start time. A shown-to-hidden change reports only
        // if more than 500 ms passed: shown at 1000 ms and hidden at 1700 ms gives 700 ms, which
        // is reported. Repeated calls with the same state do nothing.
        if(lastIsExposed == false && isExposed == true){
            lastExposedTime = System.currentTimeMillis();
            TvBuyLog.i(TAG, "exposedStatistics isExposed start" + " globalRect.top = " + globalRect.top + " , globalRect.left = " + globalRect.left);
        }else if(lastIsExposed == true && isExposed == false){
            long timeInterval = getExposedTime();
            if(timeInterval > 500){
                utBannerStartExposed();
                String id = "";
                if(bannerInfo != null){
                    id = bannerInfo.getId();
                }
                TvBuyUT.utShowBannerTime(activityCode, timeInterval, tids, shopIds, id);
                TvBuyLog.i(TAG, "exposedStatistics isExposed end exposedTime = " + timeInterval + " , globalRect.top = " + globalRect.top + " , globalRect.left = " + globalRect.left);
            }
        }
        lastIsExposed = isExposed;
    }

    public boolean isExposed(){
        // getGlobalVisibleRect returns false when no part of the view is on screen, and refreshes
        // globalRect as a side effect.
        return getGlobalVisibleRect(globalRect) && getVisibility() == VISIBLE;
    }

    public String getActivityCode() {
        return activityCode;
    }

    public void setActivityCode(String activityCode) {
        this.activityCode = activityCode;
    }

    public String getProgramName() {
        return programName;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public long getExposedTime(){
        // Meaningful only while exposed; otherwise it measures from the last exposure start, or
        // from the epoch if there was none.
        return System.currentTimeMillis() - lastExposedTime;
    }

    private String mergeIds(String origin, String add){
        // An empty add returns origin unchanged; null plus "12" gives "12", and "12" plus "34"
        // gives "12,34".
        if(!TextUtils.isEmpty(add)) {
            String tpString;
            if (TextUtils.isEmpty(origin)) {
                tpString = add;
            } else {
                tpString = origin + ("," + add);
            }
            return tpString;
        }
        return origin;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        TvBuyLog.i(TAG, "onActivityResumed activity = " + activity);
        // Re-checks exposure only for the activity recorded by onActivityPaused; resumes that come
        // before any pause are ignored.
        if(curentWeakReferenceActivity != null && curentWeakReferenceActivity.get() != null && curentWeakReferenceActivity.get() == activity){
            exposedStatistics(isExposed());
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        TvBuyLog.i(TAG, "onActivityPaused activity = " + activity);
        // The first activity paused after registration becomes the tracked one; later pauses of
        // that activity end exposure, and pauses of other activities are ignored.
        if(curentWeakReferenceActivity == null){
            curentWeakReferenceActivity = new WeakReference<Activity>(activity);
            exposedStatistics(false);
        }else if(curentWeakReferenceActivity.get() != null && curentWeakReferenceActivity.get() == activity){
            exposedStatistics(false);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
