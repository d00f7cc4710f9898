/*
 * Horizontal focus list that moves its selection with left and right keys, stepping over items
 * that implement FocusProvider but currently have no view to focus. findNextFocusable computes the
 * target and records in hasSkippedItems whether anything was stepped over; moveLeft and moveRight
 * read that flag right after calling it, so the two must run in that order. The moves refuse to
 * act while the scroll distance exceeds three widths of the first child, hand deep focus from the
 * old DeepListener item to the new one, and send a scroll notification at once or mark it pending.
 * layoutChildren rebuilds the visible children with a fill strategy chosen by the layout mode.
 */
package com.yunos.tvbuyview.widget.tvbuy;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import com.yunos.tv.app.widget.AbsBaseListView;
import com.yunos.tv.app.widget.focus.listener.DeepListener;
import com.yunos.tvbuyview.widget.FocusHListView;

public class ADVFocusHListView extends FocusHListView {
    /**
     * Set by each findNextFocusable call; true when at least one item without a focus view was
     * passed over, which lets moveLeft and moveRight bypass their deep-mode early exits.
     */
    private boolean hasSkippedItems = false;

    public ADVFocusHListView(Context c) {
        super(c);
    }
    public ADVFocusHListView(Context c, AttributeSet attrs) {
        super(c, attrs);
    }
    public ADVFocusHListView(Context c, AttributeSet attrs, int i) {
        super(c, attrs, i);
    }

    @Override
    public int findNextFocusable(int direction) {
        hasSkippedItems = false;
        // Any direction other than FOCUS_RIGHT is treated as moving left.
        boolean rightOrLeft = (direction == View.FOCUS_RIGHT);
        int step = rightOrLeft ? 1 : -1;
        int targetIndex = this.getSelectedItemPosition() + step;
        targetIndex = lookForSelectablePosition(targetIndex, rightOrLeft);
        // Children are indexed relative to mFirstPosition; a target outside the visible range
        // gives a null child, which is not a FocusProvider, so the loop below stops there.
        View targetView = this.getChildAt(targetIndex - mFirstPosition);
        if (targetIndex >= 0) {
            // skip items that have no view to take the focus
            while(targetView instanceof FocusProvider && ((FocusProvider)targetView).getFocusView() == null) {
                // For example, selected 3 with first visible 2, moving right: target 4 maps to
                // child 2; if it has no focus view the flag is set and target 5 (child 3) is tried
                // next.
                hasSkippedItems = true;
                targetIndex += step;
                targetIndex = lookForSelectablePosition(targetIndex, rightOrLeft);
                targetView = this.getChildAt(targetIndex - mFirstPosition);
            }
        }
        // Any negative result, including one reached inside the loop, is reported as -1, which
        // moveLeft and moveRight treat as no target.
        return targetIndex >= 0 ? targetIndex : -1;
    }

    @Override
    protected void layoutChildren() {
        // Guards against re-entry: a nested call during layout returns at once, and the finally
        // block clears the flag only when this call set it.
        final boolean blockLayoutRequests = mBlockLayoutRequests;
        if (blockLayoutRequests) {
            return;
        }

        mBlockLayoutRequests = true;

        try{
            // constraint it to redraw itself at my own.
            invalidate();

            if (getAdapter() == null) {
                resetList();
                return;
            }

            final int childrenLeft = mListPadding.left;
            final int childrenRight = getRight() - getLeft() - mListPadding.right;
            final int childCount = getChildCount();

            int delta = 0;
            View oldSel = null;
            View oldFirst = null;
            View newSel = null;
            View focusLayoutView = null;
            int lastVisiblePosition = getLastVisiblePosition();

            boolean dataChanged = mDataChanged;
            if (dataChanged) {
                // restore the saved left offset if there is one, else fill from the middle
                if (savedSpecificLeft == -1) {
                    mLayoutMode = 9;
                } else {
                    mLayoutMode = 4;
                }
            }

            // Remember stuff we will need down below
            switch (mLayoutMode) {
                // Views are captured here because detachAllViewsFromParent below removes them;
                // mode 2 needs only the child at the next selected position.
                case 2: {
                    int index = mNextSelectedPosition - mFirstPosition;
                    if (index >= 0 && index < childCount) {
                        newSel = getChildAt(index);
                    }
                    break;
                }
                case 4:
                case 5:
                case 7:
                case 8:
                    break;
                default: {
                    // Remember the previously selected view
                    int index = mSelectedPosition - mFirstPosition;
                    if (index >= 0 && index < childCount) {
                        oldSel = getChildAt(index);
                    }

                    // Remember the previous first child
                    oldFirst = getChildAt(0);

                    // delta is the pending change of selection; selected 5 and next 7 give delta
                    // 2, so newSel is the child two slots right of oldSel. A negative
                    // mNextSelectedPosition leaves delta at 0.
                    if (mNextSelectedPosition >= 0) {
                        delta = mNextSelectedPosition - mSelectedPosition;
                    }

                    // Caution: newSel might be null
                    newSel = getChildAt(index + delta);
                    break;
                }
            }

            if (dataChanged) {
                handleDataChanged();
            }

            // Handle the empty set by removing all views that are visible
            // and calling it a day
            if (mItemCount == 0) {
                resetList();
                return;
            } else if (mItemCount != getAdapter().getCount()) {
                // The adapter count must match the count set by handleDataChanged; a mismatch
                // means the data changed without a notification, and layout stops with this
                // exception.
                throw new IllegalStateException("The content of the adapter has changed but "
                                                        + "ListView did not receive a notification. Make sure the content of "
                                                        + "your adapter is not modified from a background thread, but only "
                                                        + "from the UI thread. [in ListView(" + getId() + ", " + getClass()
                                                        + ") with Adapter(" + getAdapter().getClass() + ")]");
            }

            // The pending selection becomes the current one before filling, so the fill methods
            // below lay views out around it.
            setSelectedPositionInt(mNextSelectedPosition);

            // Pull all children into the RecycleBin.
            // These views will be reused if possible
            final int firstPosition = mFirstPosition;
            final AbsBaseListView.RecycleBin recycleBin = mRecycler;

            View focusLayoutRestoreView = null;

            // After a data change old children are scrapped under their former positions because
            // they may no longer match; otherwise they are kept as active views keyed from
            // firstPosition for direct reuse.
            if (dataChanged) {
                for (int i = 0; i < childCount; i++) {
                    recycleBin.addScrapView(getChildAt(i), i + firstPosition);
                }
            } else {
                recycleBin.fillActiveViews(childCount, firstPosition);
            }

            final View focusedChild = getFocusedChild();
            if (focusedChild != null) {
                // we hang onto the view that had focus if we are layout and update
                // the list data because we don't want to lose focus changes
                // that were made elsewhere
                if (!dataChanged || isDirectChildHeaderOrFooter(focusedChild)) {
                    focusLayoutView = findFocus();
                    if (focusLayoutView != null) {
                        // Temporarily detach the focused child to ensure it is retained in the
                        // focused state before we lay it out again
                        focusLayoutView.onStartTemporaryDetach();
                    }
                    focusLayoutRestoreView = focusedChild;
                }

                // Focus is parked on the list itself while its children are detached.
                requestFocus();
            }

            // Temporarily detach all of the views from the layout.
            // Views will be further positioned in the math below.
            detachAllViewsFromParent();
            recycleBin.removeSkippedScrap();

            switch (mLayoutMode) {
                case 2:
                    if (newSel != null) {
                        newSel = fillFromSelection(newSel.getLeft(), childrenLeft, childrenRight);
                    } else {
                        newSel = fillFromMiddle(childrenLeft, childrenRight);
                    }
                    break;
                case 4:
                    // Restoring after a data change uses the left offset saved earlier in
                    // savedSpecificLeft, not the current mSpecificLeft.
                    if (dataChanged) {
                        mSpecificLeft = savedSpecificLeft;
                    }
                    newSel = fillSpecific(reconcileSelectedPosition(), mSpecificLeft);
                    break;
                case 5:
                    newSel = fillSpecific(mSyncPosition, mSpecificLeft);
                    break;
                case 6:
                    newSel = moveSelection(oldSel, newSel, delta, childrenLeft, childrenRight);
                    break;
                // Fills from item 0 at the left edge and then lets adjustViewsLeftOrRight shift
                // the row; mode 8 does the reverse, laying items out leftward so the last item
                // ends at the right edge.
                case 7:
                    mFirstPosition = 0;
                    newSel = fillFromLeft(childrenLeft);
                    adjustViewsLeftOrRight();
                    break;
                case 8:
                    newSel = fillLeft(mItemCount - 1, childrenRight);
                    adjustViewsLeftOrRight();
                    break;
                case 9:
                    newSel = fillFromMiddle(childrenLeft, childrenRight);
                    break;
                default:
                    // With no old children there is nothing to anchor on, so the list starts from
                    // the first selectable item, or the last one when stacking from bottom, and
                    // fills from that edge.
                    if (childCount == 0) {
                        if (!mStackFromBottom) {
                            final int position = lookForSelectablePosition(mSelectedPosition, true);
                            setSelectedPositionInt(position);
                            newSel = fillFromLeft(childrenLeft);
                        } else {
                            final int position = lookForSelectablePosition(mItemCount - 1, false);
                            setSelectedPositionInt(position);
                            newSel = fillLeft(mItemCount - 1, childrenRight);
                        }
                    } else {
                        if (mSelectedPosition >= 0 && mSelectedPosition < mItemCount) {
                            int leftPosition;
                            View sel;

                            // If the selection, shifted by delta, lay within the old visible
                            // range, it is placed at oldSel's former left edge; otherwise the
                            // first position shifted by delta is anchored at oldFirst's left, with
                            // childrenLeft as the fallback when that view is missing.
                            if (mSelectedPosition >= firstPosition + delta
                                    && mSelectedPosition <= lastVisiblePosition + delta) {
                                leftPosition = mSelectedPosition;
                                sel = oldSel;
                            } else {
                                leftPosition = mFirstPosition + delta;
                                sel = oldFirst;
                            }
                            newSel = fillSpecific(leftPosition, sel != null ? sel.getLeft() : childrenLeft);

                        } else if (mFirstPosition < mItemCount) {
                            // Without a valid selection the first position is kept if it still
                            // exists, else the list restarts at item 0.
                            newSel = fillSpecific(mFirstPosition, oldFirst != null ? oldFirst.getLeft()
                                    : childrenLeft);
                        } else {
                            newSel = fillSpecific(0, childrenLeft);
                        }
                    }
                    break;
            }

            // Flush any cached views that did not get reused above
            recycleBin.scrapActiveViews();

            if (newSel != null) {
                // the current selected item should get focus if items
                // are focusable
                if (mItemsCanFocus && hasFocus() && !newSel.hasFocus()) {
                    // Focus goes first back to the view that held it before layout when the new
                    // selection is the child that contained it, and otherwise to the selected item
                    // itself.
                    final boolean focusWasTaken =
                            (newSel == focusLayoutRestoreView && focusLayoutView != null && focusLayoutView.requestFocus()) ||
                                    newSel.requestFocus();
                    if (!focusWasTaken) {
                        // selected item didn't take focus, but focus is somewhere on the list
                        // leave focus there
                        View focused = getFocusedChild();
                        if (focused != null) {
                            focused.clearFocus();
                        }
                        positionSelector(INVALID_POSITION, newSel);
                    } else {
                        // Deselect the currently selected item
                        newSel.setSelected(false);
                        mSelectorRect.setEmpty();
                    }
                } else {
                    positionSelector(INVALID_POSITION, newSel);
                }
            } else {
                // For touch modes 1 and 2 the selector follows the touched child when it is
                // visible; in other modes it is hidden.
                if (mTouchMode > 0 && mTouchMode < 3) {
                    final View child = getChildAt(mMotionPosition - mFirstPosition);
                    if (child != null) {
                        positionSelector(mMotionPosition, child);
                    }
                } else {
                    mSelectorRect.setEmpty();
                }
                // even without a selected view, try to keep the focus
                // where it was.
                if (hasFocus() && focusLayoutView != null) {
                    focusLayoutView.requestFocus();
                }
            }

            // Ends the temporary detach started above, but only when the view is still attached to
            // a window.
            if (focusLayoutView != null && focusLayoutView.getWindowToken() != null) {
                focusLayoutView.onFinishTemporaryDetach();
            }

            // Clears the one-shot state so the next pass uses the default mode and does not treat
            // the data as changed again; the next selection is aligned with the current one.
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
    protected boolean moveLeft() {
        boolean handled = false;

        int index = findNextFocusable(FOCUS_LEFT);
        // In deep mode, when no item was skipped, a move with no target or with a target not on
        // screen is consumed by returning true without changing the selection.
        if(deepMode && hasSkippedItems == false) {
            if(index == -1) {
                return true;
            }
            View target = this.getChildAt(index - getFirstPosition());
            if(target == null) {
                return true;
            }
        }

        // While the scroll distance in either direction exceeds three widths of the first child
        // (600 for a 200-pixel child), the key is consumed without moving.
        if(Math.abs(getLeftScrollDistance()) > (getChildAt(0).getWidth()*3)) {
            return true;
        }

        // Any current scroll notification is ended before the selection changes; a new one is sent
        // after the move or deferred through pendingScrollNotify.
        _notifyScroll(false);
        pendingScrollNotify = false;
        if(index != -1) {
            setSelectedPositionInt(index);
            setNextSelectedPositionInt(index);

            //对当前细颗粒度焦点状态的处理，如何下一个View需要细颗粒度，则进行新的设置
            if(deepMode && this.deepListener != null) {

                // The old deep view and a copy of its focus rectangle are taken before it is told
                // to leave deep focus, so the rectangle is kept whatever that call does.
                final View oldFocusView = (View) deepListener;

                Rect oldRect = new Rect(deepListener.getFocusParams().focusRect());

                deepListener.onFocusDeeped(false, FOCUS_LEFT, null);

                this.deepListener = null;
                if(getSelectedView() instanceof DeepListener && ((DeepListener)getSelectedView()).canDeep()) {
                    deepListener = (DeepListener) getSelectedView();

                    // The old view must still be a descendant of this list.
                    ViewParent p = oldFocusView.getParent();
                    while (p instanceof View && p != this) {
                        p = p.getParent();
                    }
                    // The rectangle is converted from the old view's coordinates into the list's
                    // and then into the new selected view's; if the old view is no longer a
                    // descendant it is passed on unchanged.
                    if (p == this) {
                        offsetDescendantRectToMyCoords(oldFocusView, oldRect);
                        offsetRectIntoDescendantCoords(getSelectedView(), oldRect);
                    }

                    deepListener.onFocusDeeped(true, FOCUS_LEFT, oldRect);
                }

            }

            // When the list cannot draw yet, the notification is deferred by setting
            // pendingScrollNotify.
            if (canDraw()) {
                pendingScrollNotify = false;
                _notifyScroll(true);
            } else {
                pendingScrollNotify = true;
            }
            handled = true;

            // Runs only after the selection and the deep focus have been updated.
            onSelectionMoved(FOCUS_LEFT, index);
        }

        return handled;
    }

    @Override
    protected boolean moveRight() {

        boolean handled = false;

        // Mirrors moveLeft with FOCUS_RIGHT; the deep-mode exits, the deep-focus handoff and the
        // scroll notification behave the same way.
        int index = findNextFocusable(FOCUS_RIGHT);
        if(deepMode && hasSkippedItems == false) {
            if(index == -1) {
                return true;
            }
            View target = this.getChildAt(index - getFirstPosition());
            if(target == null) {
                return true;
            }
        }

        // Unlike moveLeft, the signed scroll distance is compared, so only a distance beyond three
        // child widths in the positive direction blocks the move.
        if(getLeftScrollDistance()> getChildAt(0).getWidth()*3) {
            return true;
        }
        _notifyScroll(false);
        pendingScrollNotify = false;
        if(index != -1) {
            setSelectedPositionInt(index);
            setNextSelectedPositionInt(index);

            //对当前细颗粒度焦点状态的处理，如何下一个View需要细颗粒度，则进行新的设置
            if(deepMode && this.deepListener != null) {

                final View oldFocusView = (View) deepListener;

                // Copied before onFocusDeeped(false), as in moveLeft, so the rectangle handed to
                // the new item is the old item's.
                Rect oldRect = new Rect(deepListener.getFocusParams().focusRect());

                deepListener.onFocusDeeped(false, FOCUS_RIGHT, null);

                this.deepListener = null;
                if(getSelectedView() instanceof DeepListener && ((DeepListener)getSelectedView()).canDeep()) {
                    deepListener = (DeepListener) getSelectedView();

                    // The old view must still be a descendant of this list.
                    ViewParent p = oldFocusView.getParent();
                    while (p instanceof View && p != this) {
                        p = p.getParent();
                    }
                    if (p == this) {
                        offsetDescendantRectToMyCoords(oldFocusView, oldRect);
                        offsetRectIntoDescendantCoords(getSelectedView(), oldRect);
                    }

                    deepListener.onFocusDeeped(true, FOCUS_RIGHT, oldRect);
                }

            }

            if (canDraw()) {
                pendingScrollNotify = false;
                _notifyScroll(true);
            } else {
                pendingScrollNotify = true;
            }

            handled = true;

            onSelectionMoved(FOCUS_RIGHT, index);
        }
        return handled;

    }
}
