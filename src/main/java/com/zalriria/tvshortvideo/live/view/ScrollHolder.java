/*
 * Turns vertical drags on this overlay into paging between items by moving a container view and a
 * mock container that stands in for the neighbouring item. On each move the container follows the
 * summed drag, and the mock sits one display height above or below it. On release the Scroller
 * either animates back to 0 or animates a full display height in the drag direction and records a
 * pending action. It goes back if the drag is under one sixth of the display height or the trigger
 * reports no item that way. computeScroll applies the Scroller position each frame, and once the
 * animation is finished it calls the trigger's onNext or onPre only when the pending action
 * matches the direction. totalTranslateY is the shared state: its sign picks the direction at
 * every step, and only ACTION_DOWN resets it.
 */
package com.zalriria.tvshortvideo.live.view;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.zalriria.tvshortvideo.R;

public class ScrollHolder extends View {

    /**
     * Sum of every move delta since the last ACTION_DOWN; negative means dragging up toward the
     * next item, positive toward the previous one. It is not changed during the animation, so
     * computeScroll keeps deciding direction and snap-back from the value at release.
     */
    private float totalTranslateY;
    private Trigger trigger;


    private View container;

    /**
     * Kept one display height from the container so it slides in from the side being revealed.
     */
    private View mockContainer;

    private float mLastOnTouchY;
    Scroller mScroller;
    /**
     * Full physical screen height from system resources, not this view's height; it is both the
     * paging distance and the base of the one-sixth snap-back threshold.
     */
    float dispHeight;
    /**
     * PENDING_NEXT or PENDING_PRE while a page animation is outstanding, 0 otherwise; triggerNew
     * clears it after firing.
     */
    int pendingAction = 0;






    public static final int PENDING_PRE = -1;
    public static final int PENDING_NEXT = 1;


    public ScrollHolder(Context context) {
        super(context);
        init();
    }



    public ScrollHolder(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScrollHolder(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mScroller = new Scroller(getContext());
        dispHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public View getContainer() {
        return container;
    }

    public void setContainer(View container) {
        this.container = container;
    }

    public View getMockContainer() {
        return mockContainer;
    }


    public Trigger getTrigger() {
        return trigger;
    }

    public void setTrigger(Trigger trigger) {
        this.trigger = trigger;
    }

    public void updateMockVisibility(int v) {
        if (mockContainer != null && mockContainer.getVisibility() != v) {
            mockContainer.setVisibility(v);
        }
    }

    public void setMockContainer(View mockContainer) {
        this.mockContainer = mockContainer;

        if (mockContainer != null) {
            View fakeF = mockContainer.findViewById(R.id.fake_playerfocus);
            if (fakeF != null) {
                fakeF.setVisibility(GONE);
            }
        }
    }


    /**
     * Above 0 once noNextCache holds this gesture's answer; -1 forces the next hasNoNextCached
     * call to recompute.
     */
    private int noNextCacheFlag = -1;
    private boolean noNextCache = false;


    private void resetTotalTranslateY() {
        totalTranslateY = 0;
    }

    /**
     * Adds f to the running total rather than replacing it; each ACTION_MOVE passes its own delta.
     */
    private void resetTotalTranslateY(float f) {
        totalTranslateY += f;
    }

    private boolean isScrollNext() {
        return totalTranslateY < 0;
    }

    private boolean isScrollPre() {
        return totalTranslateY > 0;
    }

    /**
     * On a 1080-pixel display the threshold is 180, so releasing after 150 pixels snaps back while
     * 200 pixels pages.
     */
    private boolean isScrollBack() {
        return Math.abs(totalTranslateY) < (dispHeight / 6f);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // abortAnimation moves the Scroller to its final position, so the container jumps
                // to where the animation would end. The computeScroll call then finds the Scroller
                // finished and, for a page animation, fires triggerNew while the old total is
                // still set, so it must run before resetTotalTranslateY below.
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                    if (getContainer() != null) {
                        getContainer().setTranslationY(mScroller.getCurrY());
                    }
                    if (isScrollBack()) {
                        updateMockVisibility(GONE);
                    }
                    computeScroll();
                }
                // Makes hasNoNextCached ask the trigger again for the new gesture.
                clearNoNextCache();
                mLastOnTouchY = event.getY();
                resetTotalTranslateY();
                // Returning false from ACTION_DOWN makes the framework stop delivering the rest of
                // this gesture to the view, so no drag happens while showBuying is true.
                if (getTrigger() != null && getTrigger().showBuying()) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The total at release decides; with no item in the drag direction the drag is
                // undone at any distance. A total of 0 counts as scroll-back with a zero-length
                // animation.
                if (isScrollBack() || hasNoNext()) {
                    smoothScrollBack();
                } else {
                    if (isScrollNext()) {
                        smoothScrollNext();
                    }
                    if (isScrollPre()) {
                        smoothScrollPre();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                final float y = event.getY();
                // The delta is taken from the previous event, not from the gesture start, so the
                // deltas add up in totalTranslateY.
                final float dy = y - mLastOnTouchY;
                resetTotalTranslateY(dy);

                if (getContainer() != null) {
                    getContainer().setTranslationY(totalTranslateY);
                }


                // A drag of -200 on a 1080 display puts the container at -200 and the mock at 880,
                // just below it; a total of +200 puts the mock at -880, above it.
                float mockTranslateY = 0;
                if (isScrollNext()) {
                    mockTranslateY = totalTranslateY + dispHeight;
                } else {
                    mockTranslateY = totalTranslateY - dispHeight;
                }


                // Within one pixel of rest the mock stays hidden.
                if (Math.abs(totalTranslateY) > 1) {
                    updateMockVisibility(VISIBLE);
                } else {
                    updateMockVisibility(GONE);
                }


                if (getMockContainer() != null) {

                    // Evaluated on the first move of the gesture that has a direction, using the
                    // direction at that moment, and reused for the rest of the drag.
                    if (hasNoNextCached()) {
                        updateMockVisibility(GONE);
                    }

                    getMockContainer().setTranslationY(mockTranslateY);

                }

                mLastOnTouchY = y;
                break;
        }

        return true;
    }

    private void smoothScrollBack() {
        mScroller.abortAnimation();
        // Animates from the current offset to 0 over the Scroller's default duration.
        mScroller.startScroll(0, (int) totalTranslateY, 0, (int) -totalTranslateY);
        invalidate();
    }

    private void smoothScrollNext() {
        setPendingAction(PENDING_NEXT);
        // A total of -300 on a 1080 display gives dy = -780, ending at -1080 with the container
        // fully above the screen.
        int dy = (int) (-dispHeight - totalTranslateY);
        mScroller.abortAnimation();
        mScroller.startScroll(0, (int) totalTranslateY, 0, dy);
        invalidate();
    }

    private void smoothScrollPre() {
        setPendingAction(PENDING_PRE);
        // A total of 300 gives dy = 780, ending at 1080.
        int dy = (int) (dispHeight - totalTranslateY);
        mScroller.abortAnimation();
        mScroller.startScroll(0, (int) totalTranslateY, 0, dy);
        invalidate();
    }

    public int getPendingAction() {
        return pendingAction;
    }

    public void setPendingAction(int pendingAction) {
        this.pendingAction = pendingAction;
    }

    private void triggerNew(int triggerFlag) {
        debogLog("triggerNew:" + triggerFlag + "   pendingAction:" + pendingAction);
        // computeScroll can call this repeatedly after the animation ends, but clearing
        // pendingAction at the end lets each page animation fire its callback once; snap-backs set
        // no pending action, so they never fire.
        if (getPendingAction() == triggerFlag) {
            if (getPendingAction() == PENDING_NEXT && getTrigger() != null) {
                getTrigger().onNext();
            }
            if (getPendingAction() == PENDING_PRE && getTrigger() != null) {
                getTrigger().onPre();
            }
            if (getContainer() != null) {
                getContainer().setTranslationY(0);
            }

            //延迟隐藏假容器
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateMockVisibility(GONE);
                }
            }, 1000);

            setPendingAction(0);
        }
    }

    /**
     * The framework calls this while drawing; invalidate() from the smoothScroll methods starts
     * the loop, and the invalidate below keeps it going until the Scroller finishes.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        if (mScroller.computeScrollOffset()) {
            // The branch follows the total at release, not the current Scroller position.
            if (isScrollBack()) {
                int currY = mScroller.getCurrY();
                if (getContainer() != null) {
                    getContainer().setTranslationY(currY);
                }
                // With a total of exactly 0, neither direction applies and the mock is put at
                // offset 0.
                int mockCurrY = 0;
                if (isScrollNext()) {
                    mockCurrY = (int) (currY + dispHeight);
                }

                if (isScrollPre()) {
                    mockCurrY = (int) (currY - dispHeight);
                }

                if (getMockContainer() != null) {
                    getMockContainer().setTranslationY(mockCurrY);
                }
            } else {
                int currY = mScroller.getCurrY();
                int mockCurrY;
                if (isScrollNext()) {

                    if (getMockContainer() != null) {
                        mockCurrY = (int) (currY + dispHeight);
                        getMockContainer().setTranslationY(mockCurrY);
                    }
                    if (getContainer() != null){
                        getContainer().setTranslationY(currY);
                    }
                }
                if (isScrollPre()) {
                    if (getMockContainer() != null) {
                        mockCurrY = (int) (currY - dispHeight);
                        getMockContainer().setTranslationY(mockCurrY);
                        if (hasNoNext()) {
                            updateMockVisibility(GONE);
                        }
                    }
                    if (getContainer() != null) {
                        getContainer().setTranslationY(currY);
                        if (hasNoNext()) {
                            updateMockVisibility(GONE);
                        }
                    }

                }
            }
            invalidate();
        } else {
            // When no animation is running, the direction of the last gesture picks which pending
            // action may fire.
            if (isScrollNext()) {
                triggerNew(PENDING_NEXT);
            }
            if (isScrollPre()) {
                triggerNew(PENDING_PRE);
            }
        }
    }

    /**
     * The cache locks only once the total is non-zero, because hasNoNext returns false at 0 and a
     * zero first delta would otherwise freeze a directionless answer.
     */
    private boolean hasNoNextCached(){
        if(noNextCacheFlag > 0){
            return noNextCache;
        }else {
            noNextCache = hasNoNext();
            if (totalTranslateY != 0) {
                noNextCacheFlag = 1;
            }
            return noNextCache;
        }
    }

    private void clearNoNextCache(){
        noNextCacheFlag = -1;
    }

    private boolean hasNoNext() {
        // True only when a trigger is set and the total's direction has no item according to
        // hasNext, which receives PENDING_NEXT or PENDING_PRE as its argument.
        return getTrigger() != null && ((isScrollNext() && !getTrigger().hasNext(PENDING_NEXT)) || (isScrollPre() && !getTrigger().hasNext(PENDING_PRE)));
    }

    private void debogLog(String s) {
        Log.d("scrollholder", s);
    }

    /**
     * Callbacks from this view: hasNext is asked per direction, showBuying on each ACTION_DOWN,
     * and onNext or onPre once a page animation completes.
     */
    public interface Trigger {
        void onNext();

        void onPre();

        boolean hasNext(int dir);

        boolean showBuying();
    }
}
