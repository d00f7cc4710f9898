/*
 * Shows a blurred copy of the current video's cover behind the live screen, and drives the host's
 * loading dialog, error toasts and focus save and restore. It listens on the parent's view state:
 * a video change loads the cover through ImageLoaderManager. The loading listener keeps the bitmap
 * and blurs it on a worker thread, and the result is posted back to bg only if no newer cover has
 * arrived. setData handles the loading, init failure, channel arrival, empty channel and failed
 * favourite actions. The dialog and host are shared by the state listener and setData.
 */
package com.zalriria.tvshortvideo.live.view;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.ali.auth.third.core.util.StringUtil;
import com.tvlife.imageloader.core.assist.FailReason;
import com.tvlife.imageloader.core.listener.ImageLoadingListener;
import com.zalriria.common.base.BaseActivity;
import com.zalriria.common.delegate.SdkDelegateConfig;
import com.zalriria.common.util.FastBlur;
import com.zalriria.common.util.ImageLoaderManager;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.tvalibaselib.util.DeviceUtil;
import com.zalriria.tvshortvideo.R;
import com.zalriria.tvshortvideo.live.model.DataCenter;
import com.zalriria.tvshortvideo.live.model.GarvoTraVideosCollection;
import com.zalriria.tvshortvideo.live.view.contract.LiveView;
import com.zalriria.tvshortvideo.live.view.contract.LiveViewState;

public class GaussianBackground implements LiveView.LiveTotalBackground {
    LiveView.LiveParentView parent;
    ImageView bg;
    // 存储原始的、无毛玻璃的背景图片
    private Bitmap clearBg;
    // 存储已经毛玻璃处理过的背景图片
    private Bitmap blurBg;
    // 保存上一个获焦元素的引用
    private View lastFocus;
    /**
     * Not assigned in this class; setData reads it on ACTION_SHOW_LOADING.
     */
    View anchorView;

    private String TAG = "GaussianBackground";

    public GaussianBackground(LiveView.LiveParentView parent, ImageView bg, BaseActivity host) {
        this.parent = parent;
        this.bg = bg;
        this.host = host;

        // The dialog is created before the listener is added, so the show and dismiss calls from
        // state events find it in place.
        initProgress(host);

        getParent().getViewState().addViewStateChangeListeners(new LiveViewState.OnViewStateChangeListener() {
            @Override
            public void onViewStateChange(int type, final LiveViewState state) {
                    if(type == LiveViewState.VIDEO_CHANGE){
                        // The cover load is posted on bg with a 10 ms delay, and the current video
                        // is read when the runnable runs, not when the event fired.
                        GaussianBackground.this.bg.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                String url = state.getCurrentVideo().coverImg;
                                updateBg(url);
                            }
                        },10);
                    }
                    if(type==LiveViewState.HOST_ACTIVITY_LOADING_START){
                        if(host!=null && !host.isFinishing()) {
                            try {
                                dialog.show();
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    if(type==LiveViewState.HOST_ACTIVITY_LOADING_END) {
                        if (host != null && !host.isFinishing()) {
                            try {
                                dialog.dismiss();
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // FOCUS_SAVE and FOCUS_RESTORE work as a pair: a restore refocuses the saved
                    // view once and clears it, so a second restore without a new save does
                    // nothing.
                    if(type==LiveViewState.FOCUS_SAVE && host!=null){
                        lastFocus = host.getCurrentFocus();
                    }
                    if(type==LiveViewState.FOCUS_RESTORE && host!=null && lastFocus != null){
                        try{
                            lastFocus.requestFocus();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        lastFocus = null;
                    }
            }
        });
        // The "skiphuashu" config value is read twice; when it is absent or false, a long toast is
        // shown during construction.
        boolean skipHuaShu = false;
        if(SdkDelegateConfig.getResourceId("skiphuashu",Boolean.class)!=null) {
            skipHuaShu = SdkDelegateConfig.getResourceId("skiphuashu", Boolean.class).booleanValue();
        }
        if(!skipHuaShu){
            Toast.makeText(host, "正在请求播控牌照方认证...", Toast.LENGTH_LONG).show();
        }
    }

    ImageLoadingListener listener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String s, View view) {
        }

        @Override
        public void onLoadingFailed(String s, View view, FailReason failReason) {
            // On failure the placeholder color becomes the background, and the image bitmap
            // already on bg is left as it is.
            bg.setBackgroundResource(R.color.c4);
        }

        @Override
        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
            if(bitmap!=null){//在onLoadingComplete方法中拿到下载的图片Bitmap对象
                clearBg = bitmap;
                TvBuyLog.d(TAG, " ori width:"+clearBg.getWidth() + "   height:" + clearBg.getHeight());
            }
            // doBlur runs even when bitmap is null, which blurs the previously stored clearBg
            // again.
            doBlur();
        }

        @Override
        public void onLoadingCancelled(String s, View view) {

        }
    };

    private void updateBg(String imageUrl){
        TvBuyLog.d(TAG, "updateBg:" + imageUrl);
        // Null or empty URLs are skipped, so the last background stays.
        if(!StringUtil.isEmpty(imageUrl)){
            ImageLoaderManager.getImageLoaderManager(bg.getContext()).loadImage(imageUrl, listener);
        }
    }

    private void doBlur(){
    // 进行高斯模糊处理
        if (clearBg != null) {
            // src pins the bitmap being blurred. On the UI thread the result is applied only while
            // clearBg is still that same object, so a blur that finishes after a newer cover has
            // arrived is dropped.
            final Bitmap src = clearBg;
            // 模糊处理
            new Thread(new Runnable() {
                @Override
                public void run() {

                    bg.getContext().getResources().getDisplayMetrics();
                    int h = src.getHeight();
                    int w = src.getWidth();
                    // 缩放
                    final Bitmap result = FastBlur.doBlurAfterCompress(src, 2, 6, w, h, 0, 0);
                    TvBuyLog.d(TAG, " after width:"+result.getWidth() + "   height:" + result.getHeight());
                    bg.post(new Runnable() {
                        @Override
                        public void run() {
                            // 展示blurBg
                            if (result != null && src == clearBg) {
                                blurBg = result;
                                bg.setImageBitmap(blurBg);
                            }
                        }
                    });
                }
            }).start();
        }
    }

    Dialog dialog;
    BaseActivity host;

    private void initProgress(BaseActivity host) {
        // On touch devices the dialog is made non-cancelable, so the back key and outside taps
        // cannot close it; dismiss runs on loading end or channel update.
        dialog = new PDialog(host);
        if (DeviceUtil.isTouch(host)) {
            dialog.setCancelable(false);
        }
    }
    /**
     * Decremented once per ACTION_CHANNEL_UPDATE and never below 0.
     */
    int displayCount = 1;

    @Override
    public void setData(int action, GarvoTraVideosCollection data) {
        // ACTION_SHOW_LOADING makes the backgrounds of anchorView's parent and grandparent
        // transparent. Failures there, such as a null anchorView, are swallowed so the dialog is
        // still shown.
        if(action == DataCenter.ACTION_SHOW_LOADING && host!=null && !host.isFinishing()) {
            try {
                View vi = (ViewGroup)anchorView.getParent();
                vi.setBackgroundColor(0);
                vi = (ViewGroup)vi.getParent();
                vi.setBackgroundColor(0);
            } catch (Throwable e) {}
            try {
                dialog.show();
            } catch (Throwable e) {}
        }
        // ACTION_INIT_FAIL shows the init error and finishes the host even if it is already
        // finishing.
        if(action == DataCenter.ACTION_INIT_FAIL && host!=null) {
            Toast.makeText(host, data.getInitErrMsg(), Toast.LENGTH_LONG).show();
            host.finish();
        }
        // ACTION_CHANNEL_UPDATE brings the channel list, which ends the loading dialog.
        if(action == LiveView.ACTION_CHANNEL_UPDATE && host!=null && !host.isFinishing()) {
            try {
                dialog.dismiss();
            } catch (Throwable e) {}
            if (displayCount > 0) {
                displayCount--;
            }
        }
        // VIDEOS_EMPTY reports an empty channel through the host's error dialog, with the
        // back-intercept flag set to true.
        if(action==DataCenter.VIDEOS_EMPTY && host!=null){
            host.showErrorDialogAndInterceptBack("该频道没有视频内容，点击返回键关闭", true);
        }
        if(action==DataCenter.ACTION_ADD_FAV_FAIL){
            // The message is looked up with the action written as a string, the key DataCenter
            // stores it under.
            String str = data.getErrorMsg(DataCenter.ACTION_ADD_FAV_FAIL+"");
            Toast.makeText(host, str, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public LiveView.LiveParentView getParent() {
        return parent;
    }

    @Override
    public View findFocus() {
        return null;
    }
}
