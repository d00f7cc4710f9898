/*
 * A vertical focus list that moves its selection up and down. A move skips any row whose item view
 * implements FocusJudgeListener but reports no focus view, and the list rebuilds its children on
 * each layout pass. getNextSelectedPosition finds the target row and sets nextSelectHasNoSelect
 * when it skipped at least one row. moveDown and moveUp read that flag to decide whether a move
 * may go ahead in deep mode, then hand the deep-focus rectangle from the old item to the new one.
 * setAdapter selects the first row after the headers and asks for a layout, which layoutChildren
 * carries out by detaching, recycling and refilling children according to mLayoutMode.
 */
package com.yunos.tvbuyview.widget.tvbuy;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.ListAdapter;

import com.yunos.tv.app.widget.AbsBaseListView;
import com.yunos.tv.app.widget.focus.listener.DeepListener;
import com.yunos.tvbuyview.widget.FocusListView;

/**
 * Both the skip rule and the relayout logic sit on top of FocusListView state such as mLayoutMode,
 * mFirstPosition and the preloaded child counts.
 */
public class ADVFocusListView extends FocusListView {
    /**
     * Written only by getNextSelectedPosition, which resets it on every call, so it describes the
     * most recent lookup; moveDown and moveUp read it right after calling that method.
     */
    private boolean nextSelectHasNoSelect = false;

    public ADVFocusListView(Context context) {
        super(context);

    }

    public ADVFocusListView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public ADVFocusListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int getNextSelectedPosition(int direct) {
        nextSelectHasNoSelect = false;
        // Only FOCUS_DOWN counts as downward; any other direction value searches upward.
        boolean down = FOCUS_DOWN == direct;
        // Starts one row past the current selection in the chosen direction, e.g. selected 3
        // moving down searches from 4.
        int next = lookForSelectablePosition(getSelectedItemPosition() + (down? 1: -1), down);
        // Child index is relative to mFirstPosition; getChildAt returns null outside the attached
        // range, which ends the skip loop below, so rows that are not laid out are never skipped.
        View child = getChildAt(next - mFirstPosition);
        if (next >= 0) {
            // Skip items that have no focusable view
            while (child instanceof FocusJudgeListener &&
                    ((FocusJudgeListener)child).getFocusView() == null) {
                nextSelectHasNoSelect = true;
                next = lookForSelectablePosition(next + (down ? 1 : -1), down);
                child = getChildAt(next - mFirstPosition);
            }
        }
        // Any negative result, such as an upward search from the top, is reported as
        // INVALID_POSITION.
        if (next < 0)
            next = INVALID_POSITION;
        return next;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // Both the selected and the next-selected position are set to the header count, so the
        // default layout branch keeps that row, e.g. with 2 headers row 2 is selected.
        setSelectedPositionInt(getHeaderViewsCount());
        setNextSelectedPositionInt(getHeaderViewsCount());
        requestLayout();

    }

    @Override
    protected void layoutChildren() {

        // Guards against re-entrant layout: a nested call returns at once, and the finally block
        // clears the flag only when this call was the one that set it.
        final boolean blockLayoutRequests = mBlockLayoutRequests;
        if (blockLayoutRequests) {
            return;
        } else {
            mBlockLayoutRequests = true;
        }
        try {
            invalidate();

            if (getAdapter() == null) {
                resetList();
                return;
            }
            // Content band inside the list padding, e.g. height 600 with top and bottom padding 20
            // gives 20 and 580.
            final int childrenTop = mListPadding.top;
            final int childrenBottom = getBottom() - getTop() - mListPadding.bottom;

            final int childVisibleWidth = getVisibleChildCount();
            final int childCount = getChildCount();
            int delta = 0;
            View oldSel = null;
            View oldFirst = null;
            View newSel = null;
            View focusLayoutRestoreView = null;
            View focusLayoutRestoreDirectChild = null;
            int lastPosition = getLastPosition();
            final boolean dataChanged = mDataChanged;
            // After a data change the mode is forced so the second switch refills either from the
            // middle (when mFocusTopAmount is -1) or at a specific top taken from mFocusTopAmount.
            if (dataChanged) {
                if (mFocusTopAmount == -1) {
                    mLayoutMode = 9;
                } else {
                    mLayoutMode = 4;
                }
            }
            int index;
            // Captures views before they are detached. Child indexes add getUpPreLoadedCount
            // because preloaded rows sit ahead of the visible ones, e.g. first position 10,
            // selected 12 and 2 preloaded gives child index 4.
            switch (mLayoutMode) {
                case 1:
                case 3:
                case 4:
                case 5:
                    break;
                case 2:
                    index = mNextSelectedPosition - mFirstPosition;
                    if (index >= 0 && index < childVisibleWidth) {
                        newSel = getChildAt(getUpPreLoadedCount() + index);
                    }
                    break;
                default:
                    // Remember the previously selected view
                    index = mSelectedPosition - mFirstPosition;
                    if (index >= 0 && index < childVisibleWidth) {
                        oldSel = getChildAt(index + getUpPreLoadedCount());
                    }
                    oldFirst = getFirstVisibleChild();
                    if (mNextSelectedPosition >= 0) {
                        // delta is how far the pending selection moves, e.g. next 13 from selected
                        // 12 gives 1, and it shifts both the new-selection lookup and the range
                        // check in the default fill.
                        delta = mNextSelectedPosition - mSelectedPosition;
                    }
                    // Caution: newSel might be null
                    newSel = getChildAt(index + delta + getUpPreLoadedCount());
                    break;
            }
            if (dataChanged) {
                handleDataChanged();
            }

            // handleDataChanged may change mItemCount, so emptiness and the adapter count check
            // are tested only after it runs.
            if (mItemCount == 0) {
                resetList();
                return;
            } else if (mItemCount != getAdapter().getCount()) {
                throw new IllegalStateException("The content of the adapter has changed but "
                        + "ListView did not receive a notification. Make sure the content of "
                        + "your adapter is not modified from a background thread, but only from "
                        + "the UI thread. [in ListView(" + getId() + ", " + getClass() + ") with Adapter(" + getAdapter().getClass() + ")]");
            }

            // The pending selection is committed before filling so the fill methods below work
            // from it.
            setSelectedPositionInt(mNextSelectedPosition);
            final int firstPositioni = mFirstPosition;
            final AbsBaseListView.RecycleBin recycleBin = mRecycler;
            View child = null;
            int firstviewIndex = 0;
            // Every child is scrapped under its adapter position, index minus preloaded count plus
            // first position, e.g. index 0 with 2 preloaded and first 10 is position 8; the two
            // loops together cover all children.
            if (dataChanged) {
                firstviewIndex = getFirsVisibletChildIndex();
                for (int i = firstviewIndex - 1; i >= 0; i--) {
                    child = getChildAt(i);
                    recycleBin.addScrapView(child, i - getUpPreLoadedCount() + firstPositioni);

                }
                for (int i = firstviewIndex; i < childCount; i++) {
                    child = getChildAt(i);
                    recycleBin.addScrapView(child, i - getUpPreLoadedCount() + firstPositioni);
                }
            } else {
                // Without a data change the current children are kept as active views so the fills
                // can reuse them by position.
                recycleBin.fillActiveViews(childCount, firstPositioni);
            }

            // Clear out old views
            final View focusedChild = getFocusedChild();
            // The focused descendant is told it is temporarily detached before
            // detachAllViewsFromParent, and is told it is finished at the end only if it is still
            // in a window.
            if (focusedChild != null) {
                if (!dataChanged || isDirectChildHeaderOrFooter(focusedChild)) {
                    // If the view had focus before the layout then save it in a holder so
                    // we can restore it before we continue. We don't restore it if it is our
                    // current child or a direct child (such as mResurectView) that is being
                    // reattached after the data changed as these could have changed
                    // significantly since the last layout. The embedded child can still
                    // restore since we are still its direct descendant.
                    focusLayoutRestoreDirectChild = focusedChild;
                    focusLayoutRestoreView = findFocus();
                    if (focusLayoutRestoreView != null) {
                        focusLayoutRestoreView.onStartTemporaryDetach();
                    }
                }
                requestFocus();
            }
            detachAllViewsFromParent();
            recycleBin.removeSkippedScrap();
            // The fill calls below rebuild the preloaded counts, so they start from zero.
            mUpPreLoadedCount = 0;
            mDownPreLoadedCount = 0;
            // Mode 1 fills from position 0 at the top, mode 3 fills upward from the last item,
            // mode 4 fills at a reconciled position and offset, mode 9 fills from the middle, and
            // any other mode keeps the selection near where it was.
            switch (mLayoutMode) {
                case 1:
                    mFirstPosition = 0;
                    newSel = fillFromTop(childrenTop);
                    adjustViewsUpOrDown();
                    break;
                case 3:
                    newSel = fillUp(mItemCount - 1, childrenBottom);
                    adjustViewsUpOrDown();
                    break;
                case 4:
                    if (dataChanged) {
                        mSpecificTop = mFocusTopAmount;
                    }
                    newSel = fillSpecific(reconcileSelectedPosition(), mSpecificTop);
                    break;
                case 9:
                    newSel = fillFromMiddle(childrenTop,childrenBottom);
                    break;
                default:
                    if (childCount == 0) { // Nothing selected
                        if (!mStackFromBottom) {
                            final int position = lookForSelectablePosition(mSelectedPosition, true);
                            setSelectedPositionInt(position);
                            newSel = fillFromTop(childrenTop);
                        } else {
                            final int position = lookForSelectablePosition(mItemCount - 1, false);
                            setSelectedPositionInt(position);
                            newSel = fillUp(mItemCount - 1, childrenBottom);
                        }
                    } else {
                        // The selection is kept if it lies in the old visible range shifted by
                        // delta; otherwise the first position plus delta is anchored at the old
                        // first child's top. With first 10, last 15 and delta 1, selection 13 is
                        // kept, while 20 becomes 11.
                        int selectPsotion = mSelectedPosition;
                        if (mSelectedPosition >= firstPositioni + delta &&
                                mSelectedPosition <=lastPosition + delta) {
                            selectPsotion = mSelectedPosition;
                        } else {
                            selectPsotion = mFirstPosition + delta;
                            oldSel = oldFirst;
                        }
                        // If the selection is out of range, the fill falls back to the first
                        // position, then to row 0.
                        if (mSelectedPosition >= 0 && mSelectedPosition < mItemCount) {
                            newSel = fillSpecific(selectPsotion,
                                    oldSel == null ? childrenTop : oldSel.getTop());
                        } else if (mFirstPosition < mItemCount) {
                            newSel = fillSpecific(mFirstPosition,
                                    oldFirst == null ? childrenTop : oldFirst.getTop());
                        } else {
                            newSel = fillSpecific(0, childrenTop);
                        }
                    }
                    break;
            }
            // Active views that no fill reused move to the scrap heap.
            recycleBin.scrapActiveViews();
            if (newSel != null) {
                // When items can take focus, the restored view or the new selection is asked for
                // focus first; the selector is drawn only if neither takes it.
                if (mItemsCanFocus && hasFocus() && !newSel.hasFocus()) {
                    // There are focusable views in the list and this list or
                    // a child has focus
                    boolean focusWasTaken = (newSel == focusLayoutRestoreDirectChild &&
                            focusLayoutRestoreView != null &&
                            focusLayoutRestoreView.requestFocus()) || newSel.requestFocus();
                    if (!focusWasTaken) {
                        // Selected item didn't take focus
                        final View focused = getFocusedChild();
                        if (focused != null) {
                            focused.clearFocus();
                        }
                        positionSelector(INVALID_POSITION, newSel);
                    } else {
                        // The selected item was assigned focus successfully. A descendant of newSel
                        // is now the focused View.
                        newSel.setSelected(false);
                        mSelectorRect.setEmpty();
                    }
                } else {
                    positionSelector(INVALID_POSITION, newSel);
                }
            } else {
                // In touch modes 1 and 2 the selector follows the touched row when that child is
                // attached.
                if (mTouchMode > 0 && mTouchMode < 3) {
                    final View v = getChildAt(mMotionPosition - mFirstPosition);
                    if (v != null)
                        positionSelector(mMotionPosition, v);
                } else {
                    mSelectorRect.setEmpty();
                }
                // Make sure the view that was previously focused has focus
                if (hasFocus() && focusLayoutRestoreView != null) {
                    focusLayoutRestoreView.requestFocus();
                }
            }
            if (focusLayoutRestoreView != null && focusLayoutRestoreView.getWindowToken() != null) {
                focusLayoutRestoreView.onFinishTemporaryDetach();
            }
            // Clears the one-shot state so the next pass uses the default branch unless something
            // sets a mode again, and makes the pending selection match the committed one.
            mLayoutMode = 0;
            mDataChanged = false;
            mNeedSync = false;
            setNextSelectedPositionInt(mSelectedPosition);
            if (mItemCount > 0) {
                checkSelectionChanged();
            }
        } finally {
            if (!blockLayoutRequests) {
                mBlockLayoutRequests = false;
            }
        }
    }

    @Override
    protected boolean moveDown() {
        // The move goes ahead when deep mode is off, when rows were skipped, or when the target
        // child is attached; otherwise the key is consumed without moving.
        int next = getNextSelectedPosition(FOCUS_DOWN);
        if (!mDeepMode || nextSelectHasNoSelect
                || next != INVALID_POSITION && getChildAt(next - getFirstPosition()) != null) {
            // The current item is deselected before the selection indexes change.
            performSelect(false);
            mReset = false;
            if (next != INVALID_POSITION) {
                setSelectedPositionInt(next);
                setNextSelectedPositionInt(next);

                // In deep mode the previous deep item gives up deep focus and its focus rectangle
                // is saved, so a new deep-capable selection can start from the same spot.
                if (mDeepMode) {
                    Rect lastSelect = null;
                    View lastSelectView = null;
                    if (mDeep != null) {
                        lastSelect = new Rect(mDeep.getFocusParams().focusRect());
                        lastSelectView = (View) mDeep;
                        mDeep.onFocusDeeped(false, FOCUS_DOWN, null);
                    }
                    mDeep = null;
                    if (getSelectedView() instanceof DeepListener) {
                        DeepListener d = (DeepListener) getSelectedView();
                        if (d != null && d.canDeep()) {
                            mDeep = d;
                            if (lastSelect != null) {
                                if (lastSelectView != null) {
                                    View v = lastSelectView;
                                    ViewParent p = v.getParent();
                                    // Climbs the parent chain; the rectangle is converted from the
                                    // old view into this list and then into the new selected view
                                    // only if the old view is still a descendant.
                                    while (p != null && p instanceof View && p != this) {
                                        p = p.getParent();
                                    }
                                    if (p == this) {
                                        offsetDescendantRectToMyCoords(lastSelectView, lastSelect);
                                        offsetRectIntoDescendantCoords(getSelectedView(), lastSelect);
                                    }
                                }
                            }
                            // lastSelect stays null when there was no previous deep item.
                            mDeep.onFocusDeeped(true, FOCUS_DOWN, lastSelect);
                        }
                    }
                }
                // If the view cannot draw yet, mReset records that the selection still has to be
                // performed later.
                if (canDraw()) {
                    mReset = false;
                    performSelect(true);
                } else {
                    mReset = true;
                }
                // Scrolls so the new selection is brought toward the centre before the move
                // reports success.
                amountToCenterScroll(FOCUS_DOWN, next);
                return true;
            }
            // Returning false when there is no next row leaves the key unhandled by this list.
            return false;
        }
        // In deep mode the move is consumed while the next item is not laid out
        return true;
    }


    @Override
    protected boolean moveUp() {
        // Same flow as moveDown, searching and scrolling in the FOCUS_UP direction.
        int next = getNextSelectedPosition(FOCUS_UP);
        if (!mDeepMode || nextSelectHasNoSelect
                || next != INVALID_POSITION && getChildAt(next - getFirstPosition()) != null) {
            performSelect(false);
            mReset = false;
            if (next != INVALID_POSITION) {
                setSelectedPositionInt(next);
                setNextSelectedPositionInt(next);

                if (mDeepMode) {
                    Rect lastSelect = null;
                    View lastSelectView = null;
                    if (mDeep != null) {
                        lastSelect = new Rect(mDeep.getFocusParams().focusRect());
                        lastSelectView = (View) mDeep;
                        mDeep.onFocusDeeped(false, FOCUS_UP, null);
                    }
                    // mDeep is cleared before the new selection is checked, so it stays null when
                    // that view cannot go deep.
                    mDeep = null;
                    if (getSelectedView() instanceof DeepListener) {
                        DeepListener d = (DeepListener) getSelectedView();
                        if (d != null && d.canDeep()) {
                            mDeep = d;
                            if (lastSelect != null) {
                                if (lastSelectView != null) {
                                    // The rectangle is converted from the old child's coordinates
                                    // into this list's coordinates, then into the new selected
                                    // view's coordinates. The old view must still be a descendant
                                    // of this list.
                                    ViewParent p = lastSelectView.getParent();
                                    while (p != null && p instanceof View && p != this) {
                                        p = p.getParent();
                                    }
                                    if (p == this) {
                                        offsetDescendantRectToMyCoords(lastSelectView, lastSelect);
                                        offsetRectIntoDescendantCoords(getSelectedView(), lastSelect);
                                    }
                                }
                            }
                            mDeep.onFocusDeeped(true, FOCUS_UP, lastSelect);
                        }
                    }
                }
                if (canDraw()) {
                    mReset = false;
                    performSelect(true);
                } else {
                    mReset = true;
                }
                // The upward counterpart of the centring scroll in moveDown, run after selection
                // and deep focus are settled.
                amountToCenterScroll(FOCUS_UP, next);
                return true;
            }
            return false;
        }
        // In deep mode the move is consumed while the next item is not laid out
        return true;
    }
}
