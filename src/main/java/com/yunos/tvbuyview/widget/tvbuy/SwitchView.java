/*
 * A view animator that builds one child view per adapter position and, while it is both started
 * and shown in a visible window, advances to the next child every flip interval using the loaded
 * in and out animations. The window visibility flag and the started flag are combined in
 * updateRunning, which posts or removes a self-reposting runnable, so the cycle continues until
 * either flag turns false. Setting an adapter or a click listener rebuilds all children. Clicks
 * report the child's adapter position, which is stored as the view tag.
 */
package com.yunos.tvbuyview.widget.tvbuy;

import android.content.Context;
import android.support.annotation.AnimRes;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewAnimator;

import com.yunos.tvbuyview.R;

public class SwitchView extends ViewAnimator {

	private static final String TAG = "TextViewSwitcher";
	
    /**
     * Default delay in milliseconds between flips, and the first delay after flipping starts.
     */
    private static final int DEFAULT_FLIP_INTERVAL = 5000;
    /**
     * Default duration in milliseconds applied to both the in and out animations.
     */
    private static final int DEFAULT_FLIP_DURATION = 400;
    private static final int DEFAULT_IN_ANIMATION = R.anim.garvotra_switch_v_in;
    private static final int DEFAULT_OUT_ANIMATION = R.anim.garvotra_switch_v_out;

    private int mFlipInterval = DEFAULT_FLIP_INTERVAL;
    private int mFlipDuration = DEFAULT_FLIP_DURATION;
    private @AnimRes int mInAnimation = DEFAULT_IN_ANIMATION;
    private @AnimRes int mOutAnimation = DEFAULT_OUT_ANIMATION;
    /**
     * Only read in onAttachedToWindow, where true calls startFlipping.
     */
    private boolean mAutoStart = false;
    /**
     * True only while the window reports VISIBLE; cleared again on detach.
     */
    private boolean mVisible = false;
    private boolean mStarted = false;
    /**
     * Whether the roll runnable is currently scheduled; changed only by updateRunning.
     */
    private boolean mRunning = false;
    
    private SwitchAdapter mAdapter;
    private OnItemClickListener mListener;
    /**
     * Position counter advanced by the roll runnable and reset to 0 in removeAllViews.
     */
    private int mCurItem = 0;
    
    public interface OnItemClickListener {
        public void onClick(int position);
    }
    
    /**
     * Both abstract methods have package access, so a concrete adapter must be declared in this
     * same package to implement them.
     */
    public static abstract class SwitchAdapter {
        abstract int getCount();
        abstract View getView(Context context, View recycle, int position);
    }
    
    /**
     * Each run flips once and reposts itself, giving one flip per interval until updateRunning
     * removes the callback or mRunning turns false.
     */
    private final Runnable mRollRunnable = new Runnable() {

        @Override
        public void run() {
            if (mRunning) {
                // Wraps after the last child: with 3 children the counter goes 0, 1, 2, 0.
                mCurItem = mCurItem == getChildCount() - 1 ? 0 : mCurItem + 1;
                showNext();
                // The repost uses the current mFlipInterval, so an interval change applies from
                // the next tick.
                SwitchView.this.postDelayed(mRollRunnable, mFlipInterval);
                Log.i(TAG, "child :" + getDisplayedChild() + " is "
                        + (getChildAt(getDisplayedChild()) != null
                                && getChildAt(getDisplayedChild()).getVisibility() == VISIBLE ? "VISIBLE" : "INVISIBLE"));
                
                Log.d(TAG, "updateRunning() mVisible=" + mVisible + ", mStarted=" + mStarted + ", mRunning=" + mRunning);
            }
        }
        
    };
    
    public SwitchView(Context context) {
        this(context, null);
    }
    
    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    /**
     * The animations must be loaded before setFlipDuration, which calls setDuration on both of
     * them.
     */
    private void init(Context context){
    	Animation in = AnimationUtils.loadAnimation(context, mInAnimation);
        setInAnimation(in);
        Animation out = AnimationUtils.loadAnimation(context, mOutAnimation);
        setOutAnimation(out);
        setFlipInterval(mFlipInterval);
        setFlipDuration(mFlipDuration);
        setAutoStart(mAutoStart);
    }
    
    /**
     * Rebuilds every child from the adapter. When the adapter is null or empty, the existing
     * children are left in place.
     */
    private void start() {
        if (mAdapter != null && mAdapter.getCount() > 0) {
            // Also resets mCurItem through the override below.
            removeAllViews();
            
            for (int i = 0; i < mAdapter.getCount(); i++) {
                final View v = mAdapter.getView(getContext(), getCurrentView(), i);
                addView(v);
                // The tag and click handler are attached only when a listener is already set,
                // which is why setOnItemClickListener rebuilds the children.
                if (mListener != null) {
                    v.setTag(Integer.valueOf(i));
                    v.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The Integer tag is unboxed back to the adapter position, for example
                            // 2 for the third child.
                            mListener.onClick((Integer)v.getTag());
                        }
                        
                    });
                }
            }
        }
    }
    
    public void setAdapter(SwitchAdapter adapter) {
        mAdapter = adapter;
        start();
    }
    
    public SwitchAdapter getAdapter() {
        return mAdapter;
    }
    
    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
        start();
    }
    
    private void updateRunning() {
        updateRunning(true);
    }

    /**
     * Shows only the child at {@code childIndex} and hides the others,
     * optionally animating the change.
     */
    void showOnlyOneChild(int childIndex, boolean animate){
        // Marks one child VISIBLE and the rest GONE; out animations play only on children that
        // were visible.
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (i == childIndex) {
                if (animate && getInAnimation() != null) {
                    child.startAnimation(getInAnimation());
                }
                child.setVisibility(View.VISIBLE);
            } else {
                if (animate && getOutAnimation() != null && child.getVisibility() == View.VISIBLE) {
                    child.startAnimation(getOutAnimation());
                } else if (child.getAnimation() == getInAnimation()){
                    child.clearAnimation();
                }
                child.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Internal method to start or stop posting the roll runnable
     * based on {@link #mVisible} and {@link #mStarted} status.
     */
    private void updateRunning(boolean flipNow) {
        // Flipping runs only when both attached-visible and started hold.
        boolean running = mVisible && mStarted;
        // Acts only on a change of state, so repeated calls never post the runnable twice.
        if (running != mRunning) {
            if (running) {
                // Every caller that can turn running on passes false, so the current child is
                // shown without animation here.
                showOnlyOneChild(getDisplayedChild(), flipNow);
                // The first flip happens one full interval after running begins.
                postDelayed(mRollRunnable, mFlipInterval);
            } else {
                removeCallbacks(mRollRunnable);
            }
            mRunning = running;
        }
    }
    
    @Override
    public void removeAllViews() {
        super.removeAllViews();
        mCurItem = 0;
    }
    
    /** {@inheritDoc} */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.i(TAG, "onAttachedToWindow");
        // Auto start only sets the started flag; flipping still waits until the window becomes
        // visible.
        if (mAutoStart) {
            startFlipping();
        }
    }

    /** {@inheritDoc} */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.i(TAG, "onDetachedFromWindow");
        // Detaching clears visibility, so the runnable is removed.
        mVisible = false;
        updateRunning();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        Log.i(TAG, "onWindowVisibilityChanged  " + (visibility == View.VISIBLE ? "VISIBLE" : "INVISIBLE"));
        // INVISIBLE and GONE both count as not visible; the log prints INVISIBLE for either.
        mVisible = visibility == View.VISIBLE;
        updateRunning(false);

    }

    public void setAutoStart(boolean autoStart) {
        mAutoStart = autoStart;
    }

    public boolean isAutoStart() {
        return mAutoStart;
    }

    /**
     * Start a timer to cycle through child views
     */
    public void startFlipping() {
        // Passes false so that resuming shows the current child without an animation.
        mStarted = true;
        updateRunning(false);
    }

    /**
     * No more flips
     */
    public void stopFlipping() {
        mStarted = false;
        updateRunning();
    }

    /**
     * @return true if the flipper should start flipping an item on a timer
     */
    public boolean isFlipping() {
        // Reports the started flag, not whether flips are actually being posted, which also needs
        // window visibility.
        return mStarted;
    }

    /**
     * Set the amount of time to display each child view
     * @param milliseconds Time in milliseconds
     */
    public void setFlipInterval(int milliseconds) {
        // An already posted runnable keeps its old delay; the new value applies from the next
        // post.
        mFlipInterval = milliseconds;
    }

    /**
     * Set the animation duration to display each child view
     * @param milliseconds Time in milliseconds
     */
    public void setFlipDuration(int milliseconds) {
        // Sets the duration on the current animation objects, so the in and out animations must be
        // set before this is called.
        mFlipDuration = milliseconds;
        getInAnimation().setDuration(mFlipDuration);
        getOutAnimation().setDuration(mFlipDuration);
    }

}
