/*
 * Plays a sequence of short videos for one user id, read from shared runtime parameters, over a
 * blurred cover image. onCreate reads the id and sets up the video view and its listeners. It then
 * gives a container view and this activity, as ShortVideoController, to the OperationShortVideoUI
 * singleton and asks it to show that user's videos. playvideo resolves each play URL through
 * CloudAuthUtil, switches the player on the main thread, starts a progress timer if none is
 * running and loads the user's cover for blurring. Completion moves through the list held by the
 * singleton, error -110 replays the current item, and cleanUp tears down the timer, singleton
 * views and player behind a flag.
 */
package com.zalriria.tvshortvideo.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ali.auth.third.core.util.StringUtil;
import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoView;
import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoViewConfig;
import com.tvlife.imageloader.core.assist.FailReason;
import com.tvlife.imageloader.core.listener.ImageLoadingListener;
import com.zalriria.common.base.BaseActivity;
import com.zalriria.common.util.FastBlur;
import com.zalriria.common.util.ImageLoaderManager;
import com.zalriria.common.util.RtEnv;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.tvshortvideo.R;
import com.zalriria.tvshortvideo.bean.VideoBean;
import com.zalriria.tvshortvideo.live.utils.LiveUtil;
import com.zalriria.tvshortvideo.operation.OperationShortVideoUI;
import com.zalriria.tvshortvideo.operation.ShortVideoController;
import com.zalriria.tvshortvideo.tracking.TvLiveUt;
import com.zalriria.tvshortvideo.util.CloudAuthUtil;
import com.zalriria.tvshortvideo.views.DarenVideoListView;
import com.yunos.tvbuyview.ZalriRiaBundle;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 达人短视频
 */
public class DarenShortVideoActivity extends BaseActivity implements ShortVideoController {
    private static final String TAG = "__DarenShortVAct__";
    /**
     * Pads minutes and seconds to two digits, so 5 is shown as "05"; values of 100 or more print
     * with all their digits.
     */
    private static DecimalFormat decimalFormat = new DecimalFormat("00");
    ImageView gauss;
    ImageView gauss2;
    private RelativeLayout mRootLayout;
    private ProgressBar progressBar;
    private TextView timeInfo;
    private FrameLayout videoHolder;
    private FrameLayout.LayoutParams videoP;
    private RelativeLayout sdkView;
    private TaoLiveVideoView videoView;
    private Timer timer;
    private Handler handler;
    /**
     * Set true by each timer tick and by playvideo just before it starts the timer, and reset only
     * in onFinish, so playvideo does not start the timer again while it runs.
     */
    boolean timerRunning = false;

    public boolean isTimerRunning() {
        return timerRunning;
    }

    public void setTimerRunning(boolean timerRunning) {
        this.timerRunning = timerRunning;
    }

    private Bitmap blurBg;
    private Bitmap clearBg;
    String userId;

    /**
     * Passes no extras. onCreate reads the user id from RtEnv under "daren_home_params", so the
     * caller must store that map first.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, DarenShortVideoActivity.class);
        context.startActivity(intent);
    }

    /**
     * Position of the current video in whole seconds, updated on each tick. It is -1 until the
     * first tick, and playvideo reports it only when it is above zero.
     */
    private int playTime = -1;
    /**
     * Works as a repeating 500 ms ticker. The total of 268435455 ms is about 74 hours, so in
     * normal use the ticks keep the progress bar and time label updated and onFinish does not run.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(268435455L, 500) {
        @Override
        public void onTick(long l) {
            timerRunning = true;
            // Exceptions from the player or views are swallowed so that one failed tick does not
            // stop later ticks.
            try {
                int currentPosition = videoView.getCurrentPosition();
                int totalPosition = videoView.getDuration();

                float p = 0;
                // Guards the division while the duration is unknown or zero, which leaves progress
                // at 0.
                if (totalPosition > 0) {
                    p = (float) currentPosition / (float) totalPosition;
                }

                // Progress is scaled to thousandths. For example, 75500 ms of 200000 ms gives p =
                // 0.3775 and progress 377.
                progressBar.setProgress((int) (p * 1000));
                // Converts milliseconds to whole seconds before formatting. Integer division
                // truncates, so 75500 becomes 75 and is shown as "01:15", and 200000 becomes
                // "03:20".
                currentPosition /= 1000;
                totalPosition /= 1000;


                playTime = currentPosition;
                String currentPosShowString = decimalFormat.format(currentPosition / 60) + ":" +
                        decimalFormat.format(currentPosition % 60);
                String totalPosShowString = decimalFormat.format(totalPosition / 60) + ":" +
                        decimalFormat.format(totalPosition % 60);

                timeInfo.setText(currentPosShowString + " / " + totalPosShowString);
            } catch (Exception e) {
            }
        }

        @Override
        public void onFinish() {
            timerRunning = false;
        }
    };

    private long touchTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();

        setContentView(R.layout.daren_video);
        // If no params were stored, no views are looked up, the player is not set up and no videos
        // are requested.
        HashMap params = (HashMap) RtEnv.get("daren_home_params");
        if (params != null) {
            userId = (String) params.get("darenId");
            initView();
            // Falls back to "test_default" when the analytics parameters carry no desktop type.
            String desktopType = (String) UTAnalyUtils.getLiveUtParams().get("desktop_type");
            if (TextUtils.isEmpty(desktopType)) {
                desktopType = "test_default";
            }
            // The singleton is set up in this order so that the controller and the sdkView
            // container are in place before showDarenVideos is asked to show the user's list.
            OperationShortVideoUI.getInstance(DarenShortVideoActivity.this).init(1, desktopType);
            OperationShortVideoUI.getInstance(DarenShortVideoActivity.this).setController(this);
            // The card callbacks only log; none of them changes playback.
            OperationShortVideoUI.getInstance(DarenShortVideoActivity.this).initView(DarenShortVideoActivity.this, sdkView, new ZalriRiaBundle.OnShowShortVideoGoodsCardCallback() {
                @Override
                public void onError(String s) {
                    Log.i("ccc", "activity  onError" + s);
                }

                @Override
                public void onGoodsDetailPageDismiss() {
                    Log.i("ccc", "activity  onGoodsDetailPageDismiss");
                }

                @Override
                public void onShow(int errCode) {
                    Log.i("ccc", "activity  onShow" + errCode);
                }

                @Override
                public void onDismiss(boolean b) {
                    Log.i("ccc", "activity  dismiss");
                }
            });
            OperationShortVideoUI.getInstance(DarenShortVideoActivity.this).showDarenVideos(userId);
        }
    }

    @Override
    public String getPageName() {
        return "Page_taobaotv_daren";
    }

    /**
     * 子类重写该方法，可以给页面添加额外的扩展属性
     */
    @Override
    public Map<String, String> getPageProperties() {
        Map<String, String> properties = super.getPageProperties();
        if (properties != null) {
            // Adds the page spm only when the base class returns a map; a null map is returned
            // unchanged.
            properties.put("spm-cnt", "a2o0j.13821763");
        }
        return properties;
    }

    private void initView() {
        mRootLayout = findViewById(R.id.mRootLayout);
        videoHolder = findViewById(R.id.video_holder);
        videoP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        sdkView = findViewById(R.id.rl_garvotra_sdk_view);

        progressBar = findViewById(R.id.progrss);
        // The progress bar and time label start hidden. The timer updates them either way, and
        // nothing here makes them visible.
        progressBar.setVisibility(View.GONE);

        timeInfo = findViewById(R.id.timeInfo);
        timeInfo.setVisibility(View.GONE);
        videoView = findViewById(R.id.yg_video);
        gauss = (ImageView) findViewById(R.id.iv_pic);
        gauss2 = (ImageView) findViewById(R.id.iv_pic2);
        // Runs after videoView has been found, because the player setup calls methods on it.
        initLivePlayer();
    }


    private void initLivePlayer() {
        TaoLiveVideoViewConfig taoLiveVideoViewConfig = new TaoLiveVideoViewConfig("ZALRIRIA");
        taoLiveVideoViewConfig.mScenarioType = 2;
        taoLiveVideoViewConfig.mPlayerType = 1;
        taoLiveVideoViewConfig.mScaleType = 0;
        taoLiveVideoViewConfig.mRenderType = 1;
        taoLiveVideoViewConfig.mDecoderTypeH265 = LiveUtil.shortVideoDecodeType();
        taoLiveVideoViewConfig.mDecoderTypeH264 = LiveUtil.shortVideoDecodeType();
        taoLiveVideoViewConfig.mbShowNoWifiToast = false;
        videoView.initConfig(taoLiveVideoViewConfig);
        videoView.setPropertyLong(20101, 1L);
        videoView.setBackgroundResource(R.color.live_transparent);

        // cleanUp unregisters each listener through the same field, so these fields must keep
        // referring to the registered objects.
        videoView.registerOnCompletionListener(onCompletionListener);
        videoView.registerOnErrorListener(onErrorListener);
        videoView.registerOnPreparedListener(onPreparedListener);
        videoView.registerOnStartListener(onStartListener);
        videoView.registerOnInfoListener(onInfoListener);
        videoView.registerOnPauseListener(onPauseListener);
    }

    private TaoLiveVideoView.OnPauseListener onPauseListener = new TaoLiveVideoView.OnPauseListener() {
        @Override
        public void onPause(IMediaPlayer iMediaPlayer) {
            TvBuyLog.d(TAG, "__DarenShortVAct__.videoListener onPauseListener   :");
        }
    };

    private TaoLiveVideoView.OnStartListener onStartListener = new TaoLiveVideoView.OnStartListener() {
        @Override
        public void onStart(IMediaPlayer iMediaPlayer) {
            TvBuyLog.d(TAG, "__DarenShortVAct__.videoListener onstart   :");
        }
    };


    private IMediaPlayer.OnPreparedListener onPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer iMediaPlayer) {
            TvBuyLog.d(TAG, "__DarenShortVAct__.videoListener onPrepared ");

        }
    };

    private IMediaPlayer.OnCompletionListener onCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer iMediaPlayer) {
            TvBuyLog.d(TAG, "__DarenShortVAct__.videoListener onCompletion ");
            // A finished video moves on through playNext instead of stopping.
            playNext();
        }
    };


    private IMediaPlayer.OnErrorListener onErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
            TvBuyLog.d(TAG, "__DarenShortVAct__.videoListener onError " + what + "," + extra);
            // Only error code -110 triggers a replay of the current item. Returning false leaves
            // any other handling to the player.
            if (what == -110) {
                replay();
            }
            return false;
        }
    };


    private IMediaPlayer.OnInfoListener onInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer iMediaPlayer, long what, long i1, long i2, Object o) {
            boolean handled = false;
            // Rendering start and 702 hide the loading overlay. Both 701 and 702 are reported as
            // handled, while rendering start is not.
            switch ((int) what) {
                case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    videoLoadSuccess();
                    break;
                case 701:
                    handled = true;
                    break;
                case 702:
                    handled = true;
                    videoLoadSuccess();
                    break;
            }
            return handled;
        }
    };

    @Override
    protected void onDestroy() {
        cleanUp();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        cleanUp();
        super.onBackPressed();
    }

    private boolean cleaned = false;

    private void cleanUp() {
        // Set only after a teardown finishes, so a later onDestroy after onBackPressed returns
        // here.
        if (cleaned) {
            return;
        }
        try {
            countDownTimer.cancel();
            // The null timer tells pending URL-conversion callbacks in playvideo to return without
            // touching the released player.
            countDownTimer = null;

            OperationShortVideoUI.getInstance(this).removeAllViews();
            OperationShortVideoUI.getInstance(DarenShortVideoActivity.this).onDestroy();
            videoView.unregisterOnCompletionListener(onCompletionListener);
            videoView.unregisterOnErrorListener(onErrorListener);
            videoView.unregisterOnPreparedListener(onPreparedListener);
            videoView.unregisterOnInfoListener(onInfoListener);
            videoView.unregisterOnStartListener(onStartListener);
            videoView.unregisterOnPauseListener(onPauseListener);

            // Pauses, detaches the view from its parent and then releases the player; a view with
            // no parent makes this throw, which is caught and printed.
            videoView.pause();
            ViewGroup viewGroup = (ViewGroup) videoView.getParent();
            viewGroup.removeView(videoView);
            videoView.release();
            cleaned = true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void playNext() {
        // Stays on the current index while the buy view or the video list is showing, so the same
        // video repeats. Otherwise it takes the next one: with itemIndex 3 it asks for item 4, and
        // playvideo then sets itemIndex to 4.
        int tmp = itemIndex;
        if(!isBuyViewShow()&&!isVideoListViewShown()) {
            tmp++;
        }
        VideoBean videoBean = OperationShortVideoUI.getInstance(this).getVideoAt(tmp);
        if (videoBean != null) {
            itemIndex++;
            playvideo(videoBean, tmp);
        }
    }

    private void replay() {
        // Plays the item at the current index again; nothing happens if the singleton returns null
        // for it.
        VideoBean videoBean = OperationShortVideoUI.getInstance(this).getVideoAt(itemIndex);
        if (videoBean != null) {
            playvideo(videoBean, itemIndex);
        }
    }

    /**
     * Index of the item being played, as last passed to playvideo.
     */
    int itemIndex = 0;
    /**
     * Stays empty until the first converted URL is applied. playvideo uses this to tell the first
     * play from later ones.
     */
    String currentPath = "";
    @Override
    public boolean playvideo(VideoBean item, int i) {
        String videoPath = item.getPlayUrl();
        // Before switching, reports how long the previous video played, in seconds, when it is
        // more than zero.
        if (playTime > 0) {
            HashMap<String, String> args = new HashMap<>();
            args.put("play_duration", playTime + "");
            UTAnalyUtils.utCustomHit("Button_VideoPlayer_ShortVideo", args);
        }
        TvLiveUt.addParams(UTAnalyUtils.getLiveUtParams(), VideoBean.convert(item));
        // The index is updated at once, before the converted URL arrives.
        itemIndex = i;
        boolean init;
        // init is true only while no conversion callback has applied a path yet. Two calls made
        // before the first callback therefore both take the switchVideoPath branch.
        if (currentPath.equals("")) {
            init = true;
        } else {
            init = false;
        }

        // Conversion is asynchronous. Its result is posted to the main-thread handler so that the
        // player is changed only on that thread.
        CloudAuthUtil.convertUrl(videoPath, new CloudAuthUtil.UrlConvertCallback() {
            @Override
            public void onConvertResult(String path) {
                final String result = path;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (countDownTimer == null) {
                            return;
                        }
                        currentPath = videoPath;
                        if (init) {
                            videoView.switchVideoPath(result, false);
                        } else {
                            // On devices where LiveUtil.isKangka553 is true, later videos are
                            // switched in place; on others the player is released and started
                            // again with the new path.
                            if(LiveUtil.isKangka553()){
                                videoView.switchVideoPath(result, false);
                            } else{
                                videoView.release();
                                videoView.setVideoPath(result);
                                videoView.start();
                            }

                        }
                        // Starts the progress timer on the first successful switch and afterwards
                        // only if its onFinish has run.
                        if (countDownTimer != null && !isTimerRunning()) {
                            setTimerRunning(true);
                            countDownTimer.start();
                        }


                    }

                });

            }
        });
        // Notifies the singleton and shows the loading overlay right away, before the converted
        // URL plays. onInfo hides the overlay when rendering starts.
        OperationShortVideoUI.getInstance(DarenShortVideoActivity.this).notifyPlayStart(item);
        videoLoadStart();
        if(item.getDaren()!=null) {
            updateBg(item.getDaren().getCover());
        }
        // Always returns false, whatever happens to the conversion.
        return false;
    }

    @Override
    public boolean stopPlay() {
        // Does nothing and always returns false.
        return false;
    }

    private void videoLoadStart() {
        // gauss2 holds the blurred cover and covers the video while it loads.
        gauss2.setVisibility(View.VISIBLE);
    }

    private void videoLoadSuccess() {
        gauss2.setVisibility(View.GONE);
    }

    private void updateBg(String bgurl) {
        TvBuyLog.d(TAG, "updateBg:" + bgurl);
        // A null or empty cover URL is skipped, which leaves the previous background in place.
        if (!StringUtil.isEmpty(bgurl)) {
            ImageLoaderManager.getImageLoaderManager(this).loadImage(bgurl, listener);
        }
    }

    ImageLoadingListener listener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String s, View view) {
        }

        @Override
        public void onLoadingFailed(String s, View view, FailReason failReason) {
            // On failure both backgrounds get the same solid color; any blurred bitmap already set
            // stays as the image.
            gauss.setBackgroundResource(R.color.c4);
            gauss2.setBackgroundResource(R.color.c4);
        }

        @Override
        public void onLoadingComplete(String s, View view, final Bitmap bitmap) {
            // A null bitmap keeps the earlier clearBg, so doBlur blurs the previous cover again.
            if (bitmap != null) {
                clearBg = bitmap;
                TvBuyLog.d(TAG, " ori width:" + bitmap.getWidth() + "   height:" + bitmap.getHeight());
            }
            doBlur();
        }

        @Override
        public void onLoadingCancelled(String s, View view) {
        }
    };

    /**
     * Blurring runs on a new thread each time. The result is applied to both image views on the UI
     * thread through gauss.post, and only when the blur produced a bitmap from the current clearBg.
     */
    private void doBlur() {
        // A local copy lets the worker thread and the later check refer to the same bitmap even if
        // clearBg is replaced during the blur.
        final Bitmap source = clearBg;
        if (source != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    getResources().getDisplayMetrics();
                    int blurHeight = source.getHeight();
                    int blurWidght = source.getWidth();
                    // The blur is given the source's own width and height.
                    final Bitmap blurred = FastBlur.doBlurAfterCompress(source, 2, 6, blurWidght, blurHeight, 0, 0);
                    gauss.post(new Runnable() {
                        @Override
                        public void run() {
                            if (blurred != null && source == clearBg) {
                                blurBg = blurred;
                                gauss.setImageBitmap(blurBg);
                                gauss2.setImageBitmap(blurBg);
                            }
                        }
                    });
                }
            }).start();
        }
    }

    private boolean buyViewShow = false;

    public boolean isBuyViewShow() {
        // The answer comes from the singleton's state of its own UI, not from the buyViewShow
        // field.
        return OperationShortVideoUI.getInstance(this).isShowingTaobaoUI();
    }

    public void setBuyViewShow(boolean buyViewShow) {
        this.buyViewShow = buyViewShow;
    }

    private boolean isVideoListViewShown(){
        // The list view is looked up on each call. A missing view counts as not shown, the same as
        // one that is hidden or gone.
        DarenVideoListView darenVideoListView = (DarenVideoListView)findViewById(R.id.darenVideosList);
        if(darenVideoListView!=null){
            if(darenVideoListView.getVisibility()==View.VISIBLE){
                return true;
            }
        }
        return false;
    }
}
