/*
 * Keeps a stack of ContentFragment pages and shows them inside one FragmentViewGroup. That
 * container is attached either to a root view given through setRootView or, when there is none, to
 * an InnerDialog created on demand. switchToShow first prepares the container, then applies the
 * launch mode by pushing pages with the add of the internal FragmentTransfer and popping them with
 * its remove; these calls drive each page's lifecycle and keep contentFragments and
 * currentShowContentFragment in step. Back presses, loading indicators and tip messages use the
 * container's preview layer, and the UI work for loading and messages is posted to the main-thread
 * handler. disappear tears down the stack and container, and destroy releases the handler,
 * transaction and references; because disappear uses the transaction, it has to run first.
 */
package com.yunos.tvbuyview.fragments.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalriria.common.util.TvBuyLog;
import com.yunos.tvbuyview.fragments.InnerDirectAction;
import com.yunos.tvbuyview.fragments.vertical.VDetailFragment;
import com.yunos.tvbuyview.fragments.vertical.VLiveFragment;
import com.yunos.tvbuyview.widget.DetailExtendsView;
import com.yunos.tvbuyview.widget.TipViewLayout;
import com.yunos.tvbuyview.widget.VTipViewLayout;
import com.yunos.tvbuyview.widget.tvbuy.LoadingView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FragmentManager {

    private final static String TAG = "FragmentManager";

    /**
     * Page stack in push order, where the last element is the top, shown page. Removal finds pages
     * by identity, while launch modes match them by simple class name.
     */
    private List<ContentFragment> contentFragments;
    private Context context;
    /**
     * The top page that was last resumed; it becomes null once the stack empties.
     */
    private ContentFragment currentShowContentFragment;
    /**
     * Shared container whose content group holds one child view per stacked page and whose preview
     * layer holds loading and tip overlays.
     */
    private FragmentViewGroup fragmentViewGroup;
    // 添加和删除Fragment的代理
    private FragmentTransfer tvFragmentTransaction;
    // loading框
    private LoadingView loadingView;

    /**
     * Host supplied by setRootView; while it is null the container is shown in innerDialog
     * instead.
     */
    private ViewGroup rootView;

    private InnerDialog innerDialog;
    // 是横屏还是竖屏
    private boolean horizontal;

    // 主线程Handler
    private Handler mHandler;
    private InnerDirectAction action;
    // True while removeAll removes a page that has more to remove below it.
    private boolean popping;

    public FragmentManager(Context context, InnerDirectAction action) {
        contentFragments = new ArrayList<ContentFragment>();
        mHandler = new Handler(Looper.getMainLooper());

        // Both operations share sparseArray: remove saves a page's view state into it and add
        // restores from it. It is cleared only when the stack becomes empty or on destroy.
        tvFragmentTransaction = new FragmentTransfer() {

            private SparseArray<Parcelable> sparseArray = new SparseArray<Parcelable>();

            @Override
            public FragmentTransfer add(boolean isNeedHideWhenStop, ContentFragment fragment) {

                TvBuyLog.i(TAG, "the currentShowContentFragment is = " + currentShowContentFragment + "   curent stack size:" + contentFragments.size());

                // After destroy has nulled the context nothing is added, so the page never joins
                // the stack.
                if (FragmentManager.this.context == null) {
                    return this;
                }

                // The covered page is paused and stopped before the new one is created, and
                // isNeedHideWhenStop goes to the covered page, not the new one.
                if (currentShowContentFragment != null) {
                    currentShowContentFragment.setNeedHideWhenStop(isNeedHideWhenStop);
                    currentShowContentFragment.onPause();
                    currentShowContentFragment.onStop();
                }

                fragment.onCreate(null);
                fragment.onStart();

                View current = fragment.onCreateView(LayoutInflater.from(FragmentManager.this.context), fragmentViewGroup.getContentGroup(), null);

                // A null view aborts with a RuntimeException after onCreate and onStart have
                // already run and the previous page was already stopped.
                if (current == null) {
                    throw new RuntimeException(" fragment.onCreateView() return null");
                }

                // The id is the hash of the class's simple name, so every page of one class gets
                // the same id, and restoreHierarchyState can hand it state that remove saved from
                // an earlier page of that class. The tag links the view back to its page for
                // remove.
                int identityId = fragment.getClass().getSimpleName().hashCode();

                current.setId(identityId);
                current.setTag(fragment);
                current.restoreHierarchyState(sparseArray);

                TvBuyLog.i(TAG, "fragmentViewGroup = " + fragmentViewGroup);

                fragmentViewGroup.getContentGroup().addView(current, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                // Each push sets the container background to what the new top page asks for.
                if (fragment.needContentBackground()) {
                    fragmentViewGroup.setContentBackground();
                } else {
                    fragmentViewGroup.clearContentBackground();
                }

                // The page joins the stack only after its view is in the container, and onResume
                // runs last, so it is fully set up when it becomes current.
                contentFragments.add(fragment);

                fragment.onViewCreated(current, null);
                fragment.onResume();

                currentShowContentFragment = fragment;

                TvBuyLog.v(TAG, "  trans  focus view is  " + current.findFocus());
                TvBuyLog.v(TAG, "  trans  add View " + fragment.getClass().getSimpleName());


                return this;
            }

            @Override
            public FragmentTransfer remove(ContentFragment fragment, boolean isGotoGame) {
                // A page not in the stack (checked by identity) or a missing container makes
                // remove do nothing, so a second remove of the same page has no effect.
                if (fragmentViewGroup == null || !hasTragetFragments(fragment)) {
                    return this;
                }

                FrameLayout layout = fragmentViewGroup.getContentGroup();


                boolean resetFlag = false;

                int currentIndex = contentFragments.indexOf(fragment);

                // When the fragment below is a VLiveFragment, the container stays non-focusable
                // while the view is torn down. It is made focusable again once the view is
                // removed.
                if (currentIndex > 0) {

                    ContentFragment prev = contentFragments.get(currentIndex - 1);
                    if (prev instanceof VLiveFragment)
                        resetFlag = true;
                }


                // Children are matched by the tag set in add, so only this page's view is torn
                // down.
                for (int i = 0; i < layout.getChildCount(); i++) {

                    View current = layout.getChildAt(i);

                    if (current.getTag() == fragment) {

                        // A page already paused when it was covered is not paused again.
                        if (fragment.isResume()) {
                            fragment.onPause();
                            fragment.onStop();
                        }

                        // State is saved before the view leaves the container, into the array that
                        // add restores from.
                        current.saveHierarchyState(sparseArray);

                        if (resetFlag)
                            fragmentViewGroup.setFocusable(false);


                        layout.removeView(current);

                        // Teardown order is: off the stack, onDetach, view destruction, then
                        // onDestroy. hideLoading then posts removal of any loading overlay.
                        contentFragments.remove(fragment);

                        fragment.onDetach();
                        fragment.destroyView();
                        fragment.onDestroyView();

                        // isGotoGame clears the background before the page is destroyed; unless
                        // popping, the next top page sets it again below.
                        if (isGotoGame)
                            fragmentViewGroup.clearContentBackground();

                        fragment.onDestroy();

                        hideLoading();

                        TvBuyLog.i(TAG, fragment + " is remove");
                    }
                }

                // A page that is being removed too is not resumed (see removeAll).
                if (popping) {
                    if (resetFlag)
                        fragmentViewGroup.setFocusable(true);
                    return this;
                }
                // The new top page gets its background and onResume; with stack [A, B], removing B
                // resumes A.
                if (contentFragments.size() > 0) {
                    currentShowContentFragment = contentFragments.get(contentFragments.size() - 1);

                    if (currentShowContentFragment.needContentBackground()) {
                        fragmentViewGroup.setContentBackground();
                    } else {
                        fragmentViewGroup.clearContentBackground();
                    }
                    if (resetFlag)
                        fragmentViewGroup.setFocusable(true);
                    currentShowContentFragment.onResume();
                } else {
                    // With the stack empty the saved view states are dropped, so a later fresh
                    // stack restores nothing.
                    sparseArray.clear();
                    currentShowContentFragment = null;
                }


                return this;
            }

            // Linear search by reference; equals is not used, so another instance of the same
            // class does not count.
            private boolean hasTragetFragments(ContentFragment targetFragment) {
                boolean hasTargetFragments = false;
                if (contentFragments != null) {
                    for (ContentFragment contentFragment : contentFragments) {
                        if (contentFragment == targetFragment) {
                            hasTargetFragments = true;
                            break;
                        }
                    }
                }
                return hasTargetFragments;
            }

            @Override
            public void destroy() {
                // FragmentManager.destroy drops the transaction right after this call.
                sparseArray.clear();
                sparseArray = null;
            }
        };

        this.context = context;

        this.action = action;
    }

    /**
     * prepareRootView runs first so the container exists and is attached before any add uses its
     * content group.
     */
    public void switchToShow(ContentFragment contentFragment, LaunchMode launchMode, boolean isNeedHide) {
        prepareRootView();

        TvBuyLog.i(TAG, "switchToShow   contentFragment:" + contentFragment.getClass().getSimpleName() + "   fragmentViewGroup:" + fragmentViewGroup.toString());

        String targetFragmentName = contentFragment.getClass().getSimpleName();

        int fragmentSize = contentFragments.size();


        switch (launchMode) {
            case STANDARD:
                // 在栈顶重复添加
                tvFragmentTransaction.add(isNeedHide, contentFragment);
                currentShowContentFragment = contentFragment;
                break;

            // Names are compared, not instances: with stack [A, B] a new B changes nothing, while
            // a new C gives [A, B, C].
            case SINGLE_TOP:
                // 当前节点和启动节点不相同才进行压栈,
                if (fragmentSize > 0) {
                    ContentFragment topFragment = contentFragments.get(fragmentSize - 1);
                    String topFragmentName = topFragment.getClass().getSimpleName();
                    if (!targetFragmentName.equals(topFragmentName)) {
                        // 如果不相同就添加进栈中
                        tvFragmentTransaction.add(isNeedHide, contentFragment);
                        currentShowContentFragment = contentFragment;
                    }
                } else {
                    tvFragmentTransaction.add(isNeedHide, contentFragment);
                    currentShowContentFragment = contentFragment;
                }
                break;

            // Only fragments after the first match that are of another class are removed, top
            // first once they are all found. A later same-class fragment becomes the target instead.
            case SINGLE_TASK:

                // 在当前栈中如果有该对象就移除后面的节点
                ContentFragment targetFragment = null;

                List<ContentFragment> contentFragmentList = new ArrayList<ContentFragment>();
                List<ContentFragment> above = new ArrayList<ContentFragment>();

                contentFragmentList.addAll(contentFragments);

                // Example with stack [A, B, A2, C] and target class A: A sets the target, B is
                // collected, A2 replaces the target, C is collected. removeAll then pops C and B,
                // leaving A2 on top, shown without a new push.
                for (ContentFragment fragment : contentFragmentList) {
                    if (fragment.getClass().getSimpleName().equals(targetFragmentName)) {
                        targetFragment = fragment;
                    } else {
                        // 移除该节点后面的节点
                        if (targetFragment != null) {
                            // 出现过一次后多次移除
                            above.add(fragment);
                        }
                    }
                }
                removeAll(above);


                // 没有该对象则在节点中进行添加.有该对象则直接显示
                if (targetFragment != null) {
                    // When pages were removed, the last removal already resumed this page; when
                    // nothing sat above it, no lifecycle call is made.
                    currentShowContentFragment = targetFragment;
                } else {
                    tvFragmentTransaction.add(isNeedHide, contentFragment);
                    currentShowContentFragment = contentFragment;
                }

                break;

            // Removing every fragment, top first, empties the stack, which also clears saved view
            // state before the new fragment is added.
            case SINGLE_INSTANCE:
                // 新建一个栈中
                List<ContentFragment> contentFragmentList2 = new ArrayList<ContentFragment>();
                contentFragmentList2.addAll(contentFragments);

                removeAll(contentFragmentList2);
                // With the stack now empty, add finds no current page, so isNeedHide reaches no
                // page.
                tvFragmentTransaction.add(isNeedHide, contentFragment);
                currentShowContentFragment = contentFragment;
                break;
        }
    }


    /**
     * Removes the given pages (in stack order) as a stack does: top first, each destroyed, and
     * only the page left on top afterwards is resumed.
     */
    private void removeAll(List<ContentFragment> pages) {
        // popping is true for every removal except the last (i == 0), so remove skips resuming
        // while more pages follow. For pages [B, C], C is removed with popping true, then B with
        // popping false, and the page under B is resumed. The flag ends false.
        for (int i = pages.size() - 1; i >= 0; i--) {
            popping = i > 0;
            tvFragmentTransaction.remove(pages.get(i), false);
        }
    }

    /**
     * Removes every page through the transaction, top first, then drops the container.
     */
    public void disappear() {
        TvBuyLog.i(TAG, "garvotra view is disappear");


        // The overlay is hidden directly here, not posted, because the container is dropped below.
        if (loadingView != null && loadingView.isShow() && fragmentViewGroup != null) {

            loadingView.hideLoading(fragmentViewGroup.getPreView());
        }

        loadingView = null;

        // Pages are removed top first; the final removal empties the stack, which clears the saved
        // state and currentShowContentFragment.
        removeAll(new ArrayList<ContentFragment>(contentFragments));
        currentShowContentFragment = null;

        contentFragments.clear();

        // Kept because fragmentViewGroup is nulled before the container is removed from rootView.
        FragmentViewGroup oldViewGroup = fragmentViewGroup;

        if (fragmentViewGroup != null) {
            fragmentViewGroup.setFocusable(false);
            fragmentViewGroup.setFocusableInTouchMode(false);
            fragmentViewGroup.clearFocus();
            fragmentViewGroup.clearAnimation();
            fragmentViewGroup.removeAllViews();
            fragmentViewGroup = null;
        }

        // The dialog reference is released only if the dialog was showing; a hidden dialog is kept
        // for the next prepareRootView.
        if (innerDialog != null && innerDialog.isShowing()) {
            innerDialog.dismiss();
            innerDialog = null;

            TvBuyLog.i(TAG, "dialog dismiss");
        }

        if (rootView != null) {
            rootView.removeView(oldViewGroup);

            TvBuyLog.i(TAG, "rootView remove fragmentViewGroup");
        }
    }


    /**
     * rootView takes precedence: a dialog is created only while no rootView is set, and the
     * container is added to rootView only while it has no parent. Example: on a first call with
     * rootView null, a new container and a new dialog are made and the dialog is shown; a second
     * call reuses both.
     */
    private void prepareRootView() {


        // fragmentViewGroup 作为Dialog的View和容器的View保存一份公用的.
        if (fragmentViewGroup == null) {
            fragmentViewGroup = FragmentViewGroup.newInstance(context, action);
            // A dialog kept from an earlier session gets the new container as its content.
            if (innerDialog != null && rootView == null) {
                innerDialog.setContentView(fragmentViewGroup);
            }
        }

        if (rootView != null && fragmentViewGroup.getParent() == null) {
            TvBuyLog.i(TAG, "rootView is" + rootView.toString());
            rootView.addView(fragmentViewGroup, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        if (rootView == null && innerDialog == null) {
            innerDialog = new InnerDialog(context, action);
            innerDialog.setContentView(fragmentViewGroup);
            TvBuyLog.i(TAG, "dialog is " + innerDialog.toString());
        }

        // Focus is set on every call because disappear turned it off.
        fragmentViewGroup.setFocusable(true);
        fragmentViewGroup.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        fragmentViewGroup.setFocusableInTouchMode(true);

        if (innerDialog != null && !innerDialog.isShowing()) {
            innerDialog.show();
        }
    }

    /**
     * 分发返回键
     */
    public boolean dispatchBackPress() {
        // Always reports the key as handled. An overlay in the preview layer is cleared first, and
        // nothing else happens on that press. Otherwise the top page is popped only when another
        // page is under it. With one page left nothing is removed, and disappear runs only when
        // the stack is already empty.
        TvBuyLog.i(TAG, "dispatchBackPress");
        if (fragmentViewGroup != null) {
            FrameLayout preView = fragmentViewGroup.getPreView();
            int childCount = preView.getChildCount();
            if (childCount > 0) {
                // 浮层中有内容时先清空浮层
                preView.removeAllViews();
                return true;
            }
        }

        // 还没到底层时移除栈顶节点
        if (contentFragments.size() > 1) {
            ContentFragment fragment = contentFragments.get(contentFragments.size() - 1);
            tvFragmentTransaction.remove(fragment, false);
        }

        if (contentFragments == null || contentFragments.size() == 0) {
            disappear();
        }

        return true;
    }

    // 重新初始化视图容器和对话框动画
    public void reInit() {
        if (fragmentViewGroup != null) {
            fragmentViewGroup.init();
        }

        if (innerDialog != null) {
            innerDialog.initDialogAnimations();
        }
    }


    /**
     * Key events are intercepted at once, while the overlay is created and shown later on the main
     * thread. The LoadingView is built lazily with the current horizontal flag and reused until
     * hideLoading drops it. A call while an overlay is showing does nothing.
     */
    public void showLoading(final int width) {
        if (fragmentViewGroup == null) {
            return;
        }
        if (loadingView == null || !loadingView.isShow()) {

            fragmentViewGroup.setInterceptKeyEvent(true);

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (loadingView == null) {
                        loadingView = new LoadingView(context, horizontal);
                    }
                    // The container may be gone by the time this task runs, for example after
                    // disappear.
                    if (fragmentViewGroup != null)
                        loadingView.showLoading(fragmentViewGroup.getPreView(), width);
                }
            });
        }
    }

    /**
     * Returns whether an overlay was showing at call time; the hide itself is posted. Key
     * interception is lifted 100 ms after the overlay is hidden, and only on that path, so a call
     * with no loadingView leaves interception as it is.
     */
    public boolean hideLoading() {

        boolean isShow = loadingView != null && loadingView.isShow();


        if (isShow || fragmentViewGroup != null) {

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (loadingView != null && fragmentViewGroup != null) {
                        loadingView.hideLoading(fragmentViewGroup.getPreView());
                        loadingView = null;
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (fragmentViewGroup != null)
                                    fragmentViewGroup.setInterceptKeyEvent(false);
                            }
                        }, 100);
                    }
                }
            });
        }

        return isShow;
    }

    /**
     * The returned value is read before the posted task runs, so it is the clock at call time
     * minus 5000 ms; the task's later write to the array does not change it.
     */
    public long showMessage(final int type, final String message) {

        final long[] lastShowMessageTime = {SystemClock.elapsedRealtime() - 5000};

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (fragmentViewGroup != null) {
                    // 详情页先隐藏扩展信息, 2秒后恢复
                    if (getCurrentShowContentFragment() instanceof VDetailFragment) {
                        final VDetailFragment curr = (VDetailFragment) getCurrentShowContentFragment();
                        curr.detailExtendsView.hideSfHdetailExtends();
                        mHandler.postDelayed(new Runnable() {
                            // The weak reference lets the delayed restore skip a view that has
                            // since been collected.
                            WeakReference<DetailExtendsView> ref = new WeakReference<DetailExtendsView>(curr.detailExtendsView);

                            @Override
                            public void run() {
                                if (ref != null && ref.get() != null) {
                                    DetailExtendsView view = ref.get();
                                    view.showSfHdetailExtends();
                                }
                            }
                        }, 2000);
                    }

                    if (fragmentViewGroup == null) {
                        return;
                    }

                    // horizontal picks the tip layout, and only the vertical layout receives
                    // action.
                    if (horizontal) {
                        TipViewLayout currentTipViewLayout = new TipViewLayout(context);
                        currentTipViewLayout.show(fragmentViewGroup.getPreView(), type, message);
                    } else {
                        VTipViewLayout currentVTipViewLayout = new VTipViewLayout(context);
                        currentVTipViewLayout.show(fragmentViewGroup.getPreView(), type, message, action);
                    }
                }
                lastShowMessageTime[0] = SystemClock.elapsedRealtime();
                // Showing a tip also removes any loading overlay.
                hideLoading();
            }
        });

        return lastShowMessageTime[0];
    }


    /**
     * Pending posted tasks are cancelled, so loading, message and key-interception tasks that have
     * not yet run are dropped. Pages are not removed here, and the handler and transaction are
     * nulled, so disappear has to be called before this.
     */
    public void destroy() {
        rootView = null;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        if (tvFragmentTransaction != null) {
            tvFragmentTransaction.destroy();
            tvFragmentTransaction = null;
        }

        fragmentViewGroup = null;

        currentShowContentFragment = null;

        context = null;
    }

    public void setRootView(ViewGroup rootView) {
        this.rootView = rootView;
    }

    public View getRootView() {
        return rootView;
    }

    public View getSDKContentView() {
        return fragmentViewGroup;
    }

    public void setHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
    }

    /**
     * Returns the live stack, not a copy; changes made through it bypass the lifecycle calls.
     */
    public List<ContentFragment> getContentFragments() {
        return contentFragments;
    }

    public ContentFragment getCurrentShowContentFragment() {
        return currentShowContentFragment;
    }

    /**
     * Adding or removing through this transaction directly skips launch-mode handling and the
     * popping logic of removeAll.
     */
    public FragmentTransfer getFragmentTransaction() {
        return tvFragmentTransaction;
    }
}
