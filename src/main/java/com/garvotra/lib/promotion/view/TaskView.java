/*
 * Countdown progress bar for a timed browsing task. startTimedTask cancels any running DqbTimer
 * and schedules a new one every 500 ms on a single-thread executor. Each tick posts to a
 * main-thread handler, which adds the wall time passed, updates the progress percentage and the
 * remaining-seconds text. When the limit is reached, the tick shows the completion text, calls the
 * listener, marks the goods item finished and cancels itself. exit shuts the executor down and
 * clears the context reference, after which startTimedTask schedules nothing.
 */
package com.garvotra.lib.promotion.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotra.lib.promotion.R;
import com.garvotra.lib.promotion.data.DqbGoodsItem;
import com.garvotra.lib.promotion.data.DqbProfile;
import com.zalriria.common.util.ImageLoaderManager;

import java.lang.ref.WeakReference;
import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskView extends ConstraintLayout {
    /**
     * The current countdown; replaced by each startTimedTask and stopped by cancel or exit.
     */
    DqbTimer task;

    private DqbGoodsItem goodsItem;
    private ImageView ivTask;
    private LevelProgress levelProgress;
    private TextView tvMsg;
    private Handler handler;
    /**
     * startTimedTask returns early when this is null (after exit) or its context has been
     * collected.
     */
    private WeakReference<Context> activityRef;
    /**
     * One scheduler thread per view, created in init and shut down and nulled by exit.
     */
    private ScheduledExecutorService timer;
    private CompleteMissionListener completeMissionListener;
    String itemId;

    public TaskView(Context context) {
        super(context);
        init(context);
    }

    public TaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs from every constructor; the null check keeps a single executor.
     */
    public void init(Context context){
        activityRef = new WeakReference<Context>(context);
        if(this.timer == null){
            this.timer = new ScheduledThreadPoolExecutor(1);
        }
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.dqb_taobao_task, this);
        ivTask = (ImageView) findViewById(R.id.iv_task);
        levelProgress=(LevelProgress)findViewById(R.id.level_progress);
        // Transparent background (0) and a fixed progress color that setTaskViewStyle may replace.
        levelProgress.setLeftRoundCorner(true);
        levelProgress.setBgColor(0);
        levelProgress.setProgressColor(0xFFFFD615);

        tvMsg=(TextView)findViewById(R.id.tv_msg);
        // Ticks arrive on the executor thread, so views are updated only through this main-looper
        // handler.
        handler =new Handler(Looper.getMainLooper());
    }

    /**
     * Percent is truncated; e.g. 7 of 15 seconds gives 46 and shows 8 seconds remaining.
     */
    public void publishProgress(long currentTimerInSeconds,int timeInSeconds){
        levelProgress.setProgress((int) (100.0f * currentTimerInSeconds / timeInSeconds));
        tvMsg.setText(String.format("浏览%d秒", (timeInSeconds - currentTimerInSeconds)));
    }
    /**
     * The item and its id are stored before any early return. A non-positive time or stopped
     * executor schedules nothing, though the old task is still cancelled.
     */
    public void startTimedTask(DqbGoodsItem goodsItem,int timeInSeconds) {
        if (goodsItem == null){
            return;
        }
        this.goodsItem = goodsItem;
        this.itemId=goodsItem.getItemId();
        if(activityRef == null || activityRef.get() == null){
            return;
        }

        // Cancelling first keeps two timers from updating the same views.
        if(task != null){
            task.cancel();
        }
        if(timer!= null && !timer.isShutdown() && timeInSeconds>0) {
            task = new DqbTimer( timeInSeconds,handler,completeMissionListener,levelProgress,tvMsg,goodsItem);
            // First tick at once, then every 500 ms; the future is kept so cancel can stop further
            // runs.
            task.future = timer.scheduleAtFixedRate(task, 0, 500, TimeUnit.MILLISECONDS);
        }
    }

    public void cancel() {
        if(task != null){
            task.cancel();
        }
    }

    /**
     * Scheduled through a ScheduledExecutorService rather than a Timer, so the stored future, not
     * TimerTask.cancel, is what stops the repeats.
     */
    class DqbTimer extends TimerTask {
        private long startTime;
        /**
         * Milliseconds counted so far; startTime holds the time of the previous tick.
         */
        private long elapsed;
        private Handler handler;
        int timeInSeconds;
        boolean cancelled;
        CompleteMissionListener completeMissionListener;
        LevelProgress levelProgress;
        TextView tvMsg;
        /**
         * While true, ticks move startTime forward without adding to elapsed, so paused time is
         * not counted.
         */
        private boolean pause=false;
        DqbGoodsItem goodsItem;
        ScheduledFuture<?> future;
        DqbTimer(int timeInSeconds, Handler handler,CompleteMissionListener completeMissionListener,LevelProgress levelProgress,TextView tvMsg
        ,DqbGoodsItem goodsItem) {
            this.timeInSeconds = timeInSeconds;
            startTime=System.currentTimeMillis();
            elapsed=0;
            this.handler = handler;
            this.completeMissionListener = completeMissionListener;
            this.levelProgress = levelProgress;
            this.tvMsg = tvMsg;
            this.goodsItem=goodsItem;

        }

        @Override
        public void run()
        {
            // Checked here and again inside the posted runnable, because cancel can run after a
            // tick is posted but before it executes.
            if(!cancelled) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(cancelled){
                            return;
                        }
                        long currentTime = System.currentTimeMillis();
                        if (!pause) {
                            // Adds the time since the last tick; ticks at 0, 500 and 1010 ms leave
                            // elapsed at 1010.
                            elapsed = elapsed + (currentTime - startTime);
                            startTime = currentTime;
                        } else {
                            startTime = currentTime;
                        }
                        // Clamping keeps progress at most 100 and the remaining seconds from going
                        // negative.
                        if(elapsed>=(timeInSeconds*1000) )
                        {
                            elapsed = timeInSeconds*1000;
                        }
                        // Integer division truncates: 14900 ms against a 15 s limit shows 14
                        // elapsed and 1 remaining.
                        long elapsedTimeInSeconds = elapsed/1000;
                        if (levelProgress != null && tvMsg != null) {
                            levelProgress.setProgress((int) (100.0f * elapsedTimeInSeconds / timeInSeconds));
                            tvMsg.setText(String.format("浏览%d秒", (timeInSeconds - elapsedTimeInSeconds)));
                            // Runs once: the cancel below sets cancelled, so runnables already
                            // queued return at the first check.
                            if (timeInSeconds*1000 <= elapsed) {
                                {
                                    tvMsg.setText("任务完成");
                                    if(completeMissionListener!=null){
                                        completeMissionListener.completeMission();
                                    }
                                    levelProgress.setProgress((int) 100);
                                    if(goodsItem != null) {
                                        goodsItem.setFinishTask(true);
                                    }
                                    // The Runnable has no cancel method, so this calls the
                                    // enclosing DqbTimer's cancel.
                                    cancel();
                                }
                            }
                        }
                    }
                });
            }
        }

        @Override
        public boolean cancel() {
            // Sets the flag read by queued runnables, zeroes the limit and cancels the future
            // without interrupting a tick in progress.
            cancelled = true;
            timeInSeconds = 0;
            if (future != null) {
                future.cancel(false);
            }
            return super.cancel();
        }

    }
    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
    }
    /**
     * Can be called repeatedly; each step null-checks. shutdownNow also drops any pending
     * scheduled runs.
     */
    public void exit(){
        activityRef = null;
        if(task != null){
            task.cancel();
            task = null;
        }
        if(timer != null){
            timer.shutdownNow();
            timer = null;
        }
    }
    /**
     * DqbTimer copies the listener when built, so a change applies from the next startTimedTask.
     */
    public void setCompleteMissionListener(CompleteMissionListener completeMissionListener){
        this.completeMissionListener = completeMissionListener;
    }
    public interface CompleteMissionListener{
        void completeMission();
    }
    /**
     * dqbProfile must not be null. The image loads only for a non-empty URL; an unparsable color
     * is logged and the current color kept.
     */
    public void setTaskViewStyle(DqbProfile dqbProfile){
        if(!TextUtils.isEmpty(dqbProfile.getRetentiontime_bg_v2())) {
            ImageLoaderManager.getImageLoaderManager(getContext()).displayImage(dqbProfile.getRetentiontime_bg_v2(), ivTask);
        }
        if(!TextUtils.isEmpty(dqbProfile.getRetentiontime_prg_color())){
            try {
              levelProgress.setProgressColor(Color.parseColor(dqbProfile.getRetentiontime_prg_color()));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    /**
     * Sets the finished look directly, without a timer, listener call or goods-item update.
     */
    public void showFinish(){
        tvMsg.setText("任务完成");
        levelProgress.setProgress((int) 100);
    }
}
