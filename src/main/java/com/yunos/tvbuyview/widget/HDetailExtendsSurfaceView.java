/*
 * Draws an HDetailExtendsViewAnimator frame by frame onto a translucent SurfaceView that sits
 * above the window. Construction starts a HandlerThread and posts the view itself as a Runnable,
 * so run() loops on that thread. Each pass clears the surface, lets the animator draw if drawing
 * is allowed, and sleeps about 1000/drawInterval ms. The loop stops once isDestroy is set by
 * stopAnimation, onDestroy or surface destruction. Exit then hides the view on the UI thread and
 * reports the finish to the listener; no frame is locked until surfaceCreated has run.
 */
package com.yunos.tvbuyview.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.zalriria.common.util.TvBuyLog;
import com.yunos.tvbuyview.util.HDetailExtendsViewAnimator;

/**
 *
 * 使用SurfaceView和Canvas方式实现淘宝hDetail页面gallery展开详细信息的动画效果图
 * @see HDetailExtendsSurfaceView#init()
 * @see HDetailExtendsSurfaceView#draw()
 * @see HDetailExtendsViewAnimator#draw(Canvas)
 */

public class HDetailExtendsSurfaceView extends SurfaceView implements SurfaceHolder.Callback,Runnable{

    /**
     * Also used as the work thread's name, so the drawing thread can be identified in thread
     * dumps.
     */
    private static final String TAG = HDetailExtendsSurfaceView.class.getSimpleName();

    /**当surface创建完成后才置为true*/
    private boolean isSurfaceCreated = false;

    /**SurfaceView相关*/
    private SurfaceHolder mSurfaceHolder;

    /**SurfaceView相关*/
    private Handler mWorkHandler;

    /**SurfaceView相关*/
    private HandlerThread mWorkHandlerThread = new WorkHandlerThread(TAG);

    /**SurfaceView相关*/
    private HDetailExtendsViewAnimator currentAnimator;

    /**每秒绘制的帧数*/
    private int drawInterval =30;

    /**
     * 释放资源。
     * <p/>true：已经的释放了，不再循环绘制。false：需要继续绘制。
     */
    private volatile boolean isDestroy =false;

    /**
     * 动画事件
     */
    private OnAnimationListener mListener;

    /**
     * 是否允许绘制
     */
    private boolean canDraw = true;
    public HDetailExtendsSurfaceView(Context context) {
        super(context);
        init();
    }

    public HDetailExtendsSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HDetailExtendsSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public HDetailExtendsSurfaceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Every constructor ends here, so the drawing thread is running as soon as the view exists,
     * whether or not bitmaps or a listener have been set yet.
     */
    private void init() {

        mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(this);
        setZOrderOnTop(true);
        mSurfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
        // The thread must be started before getLooper, because getLooper returns a looper only for
        // a started thread and waits until it is prepared.
        mWorkHandlerThread.start();
        // The handler is bound to the work thread's looper, so the later post(this) runs run() on
        // that thread rather than on the UI thread.
        mWorkHandler = new WorkHandle(mWorkHandlerThread.getLooper());
        setVisibility(VISIBLE);

        // 硬件加速
        setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // 加到消息队列中
        mWorkHandler.post(this);

    }
    /**
     * draw() reads the flag on the work thread at each frame. The surface is still cleared when it
     * is false, so false leaves the view fully transparent rather than frozen on the last frame.
     */
    public void setCanDraw(boolean canDraw){
        TvBuyLog.v("TAG", " setCanDraw:"+canDraw);
        this.canDraw=canDraw;
        postInvalidate();
    }
    /**
     * Used as the divisor of the sleep in run(), so it must be positive. With integer division, 30
     * gives a 33 ms sleep and 60 gives 16 ms.
     */
    public void setDrawInterval(int drawInterval) {
        this.drawInterval = drawInterval;
    }
    /**
     * 设置两个图片对象
     * @param bmap
     * @param bmap2
     */
    public void setBitmaps(Bitmap bmap,Bitmap bmap2) {
        // Replaces any previous animator; the loop draws whichever animator is current at the next
        // frame, and startAnimation must be called again for the new one.
        this.currentAnimator = new HDetailExtendsViewAnimator(bmap, bmap2);
    }

    public void startAnimation() {
        if(currentAnimator!=null) {
            currentAnimator.start();
        }
    }

    /**
     * Sets the flag at once so the loop exits after its current pass. The view changes go through
     * post because this can be called from the work thread, and notifyFinished therefore runs on
     * the UI thread.
     */
    public void stopAnimation() {


        post(new Runnable() {
            @Override
            public void run() {
                setVisibility(INVISIBLE);
                setLayerType(View.LAYER_TYPE_NONE,null);
                notifyFinished();
            }
        });
        isDestroy =true;

    }
    /**
     * Besides ending the loop, this removes run() if it has not started yet and quits the looper,
     * so the thread ends once run returns.
     */
    public void onDestroy(){

        isDestroy =true;
        if(currentAnimator!=null){
            currentAnimator.stop();
        }
        if(mWorkHandler!=null){
            mWorkHandler.removeCallbacks(this);
        }
        if(mWorkHandlerThread!=null){
            Looper mLooper = mWorkHandlerThread.getLooper();
            if (mLooper != null){
                mLooper.quit();
            }

        }
    }
    public void setListener(OnAnimationListener listener) {
        mListener = listener;
    }
    /**
     * The draw loop skips every frame until this flag is set; nothing resets it afterwards.
     */
    @Override public void surfaceCreated(SurfaceHolder holder) {
        isSurfaceCreated =true;
        TvBuyLog.d(TAG, "surfaceCreated");

    }

    @Override public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        TvBuyLog.d(TAG, "surfaceChanged");
    }

    @Override public void surfaceDestroyed(SurfaceHolder holder) {
        TvBuyLog.d(TAG, "surfaceDestroyed");
        isDestroy =true;
        stopAnimation();
    }

    /**
     * notifyStart and the loop run on the work thread, so listener code that touches views must
     * hand off to the UI thread itself. An interrupt during sleep is only printed, and the loop
     * keeps going.
     */
    @Override public void run() {
        notifyStart();
        while (!isDestroy){
            try {
                draw();
                Thread.sleep(1000/drawInterval);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
        stopAnimation();
    }

    private void draw(){
        if(isSurfaceCreated){
            try {
                // lockCanvas can return null when the surface is not ready, in which case the
                // frame is simply skipped.
                Canvas canvas = mSurfaceHolder.lockCanvas();
                if (canvas != null) {
                    try {
                        // CLEAR mode wipes the previous frame to transparent pixels, which the
                        // translucent format shows as the content underneath.
                        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                        if (canDraw && currentAnimator != null) {
                            currentAnimator.draw(canvas);
                        }
                    } finally {
                        // Unlocking in finally posts the canvas even if the animator throws;
                        // otherwise the surface would stay locked and later lockCanvas calls would
                        // fail.
                        mSurfaceHolder.unlockCanvasAndPost(canvas);
                    }
                }
            }catch (Exception e){
                // Exceptions are logged and swallowed, so one bad frame does not end the loop.
                TvBuyLog.e(TAG,e.toString());
            }
        }
    }


    private void notifyStart() {
        if (mListener != null) {
            mListener.onAnimationStart();
        }
    }

    private void notifyFinished() {
        if (mListener != null) {
            mListener.onAnimationFinished();
        }
    }

    public interface OnAnimationListener {
        void onAnimationStart();
        void onAnimationFinished();
    }

    private static class WorkHandlerThread extends HandlerThread {

        public WorkHandlerThread(String name) {
            super(name);
        }
    }
    private static class WorkHandle extends Handler {

        public WorkHandle(Looper looper) {
            super(looper);
        }
    }
}
