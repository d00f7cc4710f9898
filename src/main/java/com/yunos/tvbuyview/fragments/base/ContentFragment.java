/*
 * Base class for the screens this module shows, driven by lifecycle calls from outside.
 * loadViewWithAnimation records the root view and must run before onViewCreated. onViewCreated
 * then links back presses from an enclosing FragmentViewGroup to onBackPress. onResume/onPause
 * report page appear and disappear events to UTAnalyUtils. onStop/onResume hide and re-show the
 * root view when the hide-when-stop flag is set. onDestroy releases the root view and uses
 * reflection to null most subclass reference fields.
 */
package com.yunos.tvbuyview.fragments.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.tvlife.imageloader.core.assist.FailReason;
import com.tvlife.imageloader.core.listener.ImageLoadingListener;
import com.zalriria.common.listener.OnBackPressListener;
import com.zalriria.common.login.SsotokenManager;
import com.zalriria.common.util.ImageLoaderManager;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.tvalibaselib.util.UTAnalyUtils;
import com.yunos.tvbuyview.ZalriRiaImp;
import com.yunos.tvbuyview.fragments.InnerDirectAction;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public abstract class ContentFragment {
    /**
     * The tag is built from the base class name, so subclasses log under it unless they assign
     * their own.
     */
    protected String TAG = ContentFragment.class.getName();
    protected Context mContext;
    private Bundle mData;
    private View mRootView;
    /**
     * Cleared by onViewCreated and set by onDestroyView; callers read it through isDestroy().
     */
    private boolean isDestroy = false;
    private boolean isNeedHideWhenStop;
    private FragmentViewGroup viewGroup;
    private boolean isResume = false;
    /**
     * Defaults to the simple class name, but utPageAppear replaces it with the fully qualified
     * name from getPageName, so the first appear event normally changes it.
     */
    private String mPageName = getClass().getSimpleName();
    public int fragmentIndex;//标识fragment的索引
    public WeakReference<View> mUserToDetchGC;

    /**
     * Static, so every instance shares one cached size; 0 means not measured yet, and only the
     * first loadViewWithAnimation call fills it.
     */
    private static int screenWid = 0;// 所在窗口的屏幕大小
    private static int screenHei = 0;// 所在窗口的屏幕大小
    public static boolean IS_VIDEO_SDk = false;
    public static boolean IS_SHORT_VIDEO_SDk = false;
    /**
     * Bundle key constants whose values equal their own names, for arguments passed through
     * setArguments.
     */
    public static final String mType = "mType";
    public static final String mQuantity = "mQuantity";
    public static final String mAddressDate = "mAddressDate";
    public static final String mExParams = "mExParams";
    public static final String mKeyPayOrderId = "mKeyPayOrderId";
    public static final String mKeyPayPrice = "mKeyPayPrice";
    public static final String mKeyPayParams = "mKeyPayParams";
    public static final String mKeyPayAccount = "mKeyPayAccount";
    public static final String mKeyPayAlipayId = "mKeyPayAlipayId";
    public static final String mItemId = "mItemId";
    public static final String mSkuId = "mSkuId";
    public static final String mSellerId = "mSellerId";
    public static final String mIsBuyOrAddToBag = "mIsBuyOrAddToBag";
    protected InnerDirectAction mAction;
    /**
     * When true, utPageAppear and utPageDisAppear report nothing.
     */
    private boolean skipUtAppearAndDisapper = false;

    public void setArguments(Bundle data) {
        this.mData = data;
    }

    protected Bundle getArguments() {
        return this.mData;
    }

    /**
     * Stores the given view as the root and returns it unchanged; the display size is read from
     * its resources once per process.
     */
    protected View loadViewWithAnimation(View contentView) {
        mRootView = contentView;
        if (screenWid == 0) {

            screenWid = mRootView.getContext().getResources()
                    .getDisplayMetrics().widthPixels;
            screenHei = mRootView.getContext().getResources()
                    .getDisplayMetrics().heightPixels;
        }

        return contentView;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        isDestroy = false;
        // mRootView must already be set by loadViewWithAnimation, or this dereference fails.
        ViewParent parent = mRootView.getParent();
        // The FragmentViewGroup is the grandparent of the root view, not its direct parent; if it
        // is absent, viewGroup stays null and back presses are not forwarded.
        if (null != parent && parent.getParent() instanceof FragmentViewGroup) {
            viewGroup = (FragmentViewGroup) parent.getParent();
            viewGroup.setOnBackPressListener(new OnBackPressListener() {
                @Override
                public boolean onBackPress() {
                    // Delegates to the overridable onBackPress, which returns false by default, so
                    // subclasses decide whether the press is consumed.
                    return ContentFragment.this.onBackPress();
                }
            });
        }
    }

    public void onStart() {
    }

    public void onResume() {
        TvBuyLog.i(TAG, "the " + this + " onResume isNeedHideWhenStop = " + isNeedHideWhenStop());
        isResume = true;
        // Undoes the GONE set in onStop, so a hidden screen becomes visible again on resume.
        if (isNeedHideWhenStop()) {
            mRootView.setVisibility(View.VISIBLE);
        }
        utPageAppear();
    }

    public void onPause() {
        utPageDisAppear();
    }

    public void onStop() {
        TvBuyLog.i(TAG, "the " + this + " onStop isNeedHideWhenStop = " + isNeedHideWhenStop());
        if (isNeedHideWhenStop()) {
            mRootView.setVisibility(View.GONE);
        }

    }

    public void onDetach() {
    }

    public void onDestroyView() {
        isDestroy = true;
        if (viewGroup != null) {
            TvBuyLog.v(TAG, " time recode " + System.currentTimeMillis() + "  end");
        }
    }

    /**
     * Clears the SsotokenManager singleton, then keeps only a weak reference to the root view
     * before dropping the strong one.
     */
    public void onDestroy() {
        // dispose all field instances.
        SsotokenManager.getInstance().clear();
        mUserToDetchGC = new WeakReference<View>(mRootView);
        mRootView = null;

        // Starts at the runtime subclass and climbs superclasses. It stops before ContentFragment,
        // so this class's own fields are not touched by the loop.
        Class<?> clazz = this.getClass();
        do {
            Field[] fields = clazz.getDeclaredFields();
            if (fields != null && fields.length > 0) {
                for (Field f : fields) {
                    // Only non-final, non-synthetic, instance fields of reference type qualify;
                    // primitives and constants keep their values.
                    if (!Modifier.isFinal(f.getModifiers()) && !f.isSynthetic() && !Modifier.isStatic(f.getModifiers())
                            && !f.getType().isPrimitive()) {
                        f.setAccessible(true);
                        boolean bNull = true;
                        try {
                            Object val = f.get(this);
                            if (null != val) {
                                // Values that are anonymous or member-class instances, or Strings,
                                // are kept. Any other non-null value, or one whose read throws, is
                                // set to null. Example: an ArrayList field is nulled, while an
                                // inner listener instance is left.
                                if (val.getClass().isAnonymousClass() || val.getClass().isMemberClass()
                                        || val instanceof String) {
                                    bNull = false;
                                }
                            }
                        } catch (Exception e) {
                        }
                        if (bNull) {
                            try {
                                f.set(this, null);
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            }
            clazz = clazz.getSuperclass();
        } while (clazz != null && clazz != ContentFragment.class);
    }

    public abstract void destroyView();

    public boolean isResume() {
        return isResume;
    }

    public void onAttach(Context context) {
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName();
    }

    public boolean isDestroy() {
        return isDestroy;
    }

    public boolean needContentBackground() {
        return true;
    }

    public boolean onBackPress() {
        return false;
    }

    public boolean isNeedHideWhenStop() {
        return isNeedHideWhenStop;
    }

    public void setNeedHideWhenStop(boolean isNeedHideWhenStop) {
        this.isNeedHideWhenStop = isNeedHideWhenStop;
    }

    public void finish() {
        // Asks the shared fragment transaction to remove this screen, passing false as the show
        // argument.
        ZalriRiaImp.getDefault(mContext).getFragmentTransaction().remove(this,
                false);
    }

    protected void loadLogoImage(final View logoView, String imgUrl) {
        // A null view or an empty URL skips loading entirely.
        if (logoView != null && !TextUtils.isEmpty(imgUrl)) {
            ImageLoaderManager.getImageLoaderManager(logoView.getContext()).loadImage(imgUrl, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String s, View view) {
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    // Only a successful load with a bitmap changes the background; a failed or
                    // cancelled load leaves the old one.
                    if (bitmap != null) {
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
                        // setBackground exists from API 16 (JELLY_BEAN); older releases fall back
                        // to setBackgroundDrawable.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            logoView.setBackground(bitmapDrawable);
                        } else {
                            logoView.setBackgroundDrawable(bitmapDrawable);
                        }
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                }
            });
        }
    }

    public FragmentViewGroup getFragmentViewGroup() {
        return viewGroup;
    }

    /**
     * .页面名称 1.
     */
    public String getPageName() {
        // Returns the fully qualified class name, which differs from the simple name that
        // mPageName starts with.
        return this.getClass().getName();
    }

    /**
     * .埋点属性 1.
     */
    public Map<String, String> getPageProperties() {
        Map<String, String> pageProperties = new HashMap<String, String>();
        // Common parameters go in first; the video fields from mAction are added only when
        // non-empty. The live parameters are copied last, so a live "video_id" overwrites the one
        // taken from mAction.
        pageProperties = UTAnalyUtils.addCommonParams(pageProperties, null);
        if (mAction != null) {
            String videoID = mAction.getVideoId();
            String videoName = mAction.getVideoName();
            String videoType = mAction.getVideoType();
            if (!TextUtils.isEmpty(videoID)) {
                pageProperties.put("video_id", videoID);
            }
            if (!TextUtils.isEmpty(videoName)) {
                pageProperties.put("video_name", videoName);
            }
            if (!TextUtils.isEmpty(videoType)) {
                pageProperties.put("video_type", videoType);
            }
        }

        if (UTAnalyUtils.getLiveUtParams().size() > 0) {
            pageProperties.putAll(UTAnalyUtils.getLiveUtParams());
        }
        return pageProperties;
    }

    public void utPageAppear() {
        if (!skipUtAppearAndDisapper()) {
            String pageName = getPageName();
            if (!TextUtils.isEmpty(pageName)) {
                mPageName = pageName;
            }
            // Reports under mPageName, which utPageDisAppear reuses, so the appear and disappear
            // events carry the same page name.
            UTAnalyUtils.utPageAppear(UTAnalyUtils.Type, mPageName);
        }
    }

    public void utPageDisAppear() {
        if (!skipUtAppearAndDisapper()) {
            Map<String, String> properties = getPageProperties();
            if (properties != null) {
                // Properties are attached to the page just before the disappear event for that
                // page is sent.
                UTAnalyUtils.utUpdatePageProperties(mPageName, properties);
            }
            UTAnalyUtils.pageDisAppear(mPageName);
        }
    }

    public boolean skipUtAppearAndDisapper() {
        return skipUtAppearAndDisapper;
    }

    public void setSkipUtAppearAndDisapper(boolean skipUtAppearAndDisapper) {
        this.skipUtAppearAndDisapper = skipUtAppearAndDisapper;
    }
}
