/*
 * A composite TV widget that shows an avatar image (daren) and, beside it, a text control (fav)
 * over layered background frames, and switches between an expanded two-part layout and a
 * contracted avatar-only layout. setHeader stores a DarenHeader and loads its picture through
 * setIconUrl. When the load finishes, fails or is cancelled, callOnHeadIconloaded refreshes the
 * frames and runs a callback that calls shrink or expand depending on the header's following flag.
 * updateFocusDisplay recomputes which frames are visible from three inputs: the expanded flag,
 * whether the header and image count as loaded, and which child holds focus. It runs on every
 * focus change of either child and after every layout switch.
 */
package com.zalriria.tvshortvideo.live.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Outline;
import android.os.Build;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewPropertyAnimator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.tvlife.imageloader.core.DisplayImageOptions;
import com.tvlife.imageloader.core.assist.FailReason;
import com.tvlife.imageloader.core.listener.ImageLoadingListener;
import com.zalriria.android.ui3.widget.RoundImageView;
import com.zalriria.common.util.ImageLoaderManager;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.tvshortvideo.R;
import com.zalriria.tvshortvideo.bean.daren.DarenHeader;
import com.zalriria.tvshortvideo.util.FollowSwitchUtil;

public class TvDarenIcon extends ConstraintLayout {

    private Context mContext;
    long minDuration = 2000;
    long downTime = 0L;

    /**
     * Tag value stored on the avatar when the URL is empty or loading fails. Because it is
     * non-empty, darenHeaderImgLoaded treats the view as loaded, unlike the "" stored for a null
     * header, a default header or a cancelled load.
     */
    private final String EMPTY_IMG_TAG = "-";


    /**
     * Receives true when either daren or fav holds focus after a focus change of either child, and
     * false when neither does.
     */
    public interface DarenFocusChangeListener {
        void onDarenFocusChange(boolean hasFocus);
    }

    /**
     * Null is treated as loaded by darenHeaderLoaded; only a header matched by
     * DarenHeader.isDefaultDaren counts as not loaded.
     */
    DarenHeader currentHeader;

    RoundImageView daren;
    TextView fav;
    ImageView bgLeft;
    ImageView bgCenter;
    ImageView bgRight;

    ImageView halfBg;
    ImageView fullBg;

    /**
     * Width animation from expandWidth down to contractWidth, created by shrink(true); expand and
     * cancelShrinkAnimation check whether it is still running.
     */
    ValueAnimator animator;

    ImageView favOkbg;
    ImageView favOk;
    OvershootInterpolator overshootInterpolator = new OvershootInterpolator();

    DarenFocusChangeListener darenFocusChangeListener;

    View centerDivider;

    String Tag = "mdaren";

    /**
     * Pixel widths read from dimension resources; resetViewWidth applies one of them to both this
     * view and fullBg.
     */
    int expandWidth, contractWidth;
    /**
     * MAX_SCALE_2 drives shrinkFullBg (0.94 wide, 0.88 high). MAX_SCALE is the largest scale
     * computeBgRightScale returns for bgRight and fav.
     */
    float MAX_SCALE_2 = 0.88f;
    float MAX_SCALE = 0.9f;
    /**
     * Starts true, so the first shrink call is not skipped, and an expand call before any shrink
     * only refreshes the frames.
     */
    boolean expanded = true;

    public void setDarenFocusChangeListener(DarenFocusChangeListener listener) {
        this.darenFocusChangeListener = listener;
    }

    public TvDarenIcon(Context context) {
        super(context);
        init(context);
    }

    public TvDarenIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TvDarenIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);


        init(context);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    /**
     * The avatar is drawn at 0.75 in the expanded layout and at full size when contracted. It runs
     * at the start of every updateFocusDisplay, so the scale always follows the expanded flag.
     */
    private void resetDarenIconSize() {
        if (isExpand()) {
            daren.setScaleX(0.75f);
            daren.setScaleY(0.75f);
        } else {
            daren.setScaleX(1.0f);
            daren.setScaleY(1.0f);
        }
    }

    /**
     * 聚焦到用户头像
     */
    public void focusDaren() {
        // Prefers fav whenever it is visible, which only happens in the expanded layout because
        // shrink sets it to GONE. Falls back to the avatar, and does nothing if neither is
        // visible.
        if (fav.getVisibility() == VISIBLE) {
            fav.requestFocus();
        } else if (daren.getVisibility() == VISIBLE) {
            daren.requestFocus();
        }
    }

    public void focusDarenForce() {
        daren.requestFocus();
    }

    public TextView getFav() {
        return fav;
    }

    public RoundImageView getDaren() {
        return daren;
    }

    private void init(final Context context) {
        mContext = context;
        // The container itself takes no focus, so D-pad focus lands on daren and fav, whose
        // listeners drive the display.
        this.setFocusable(false);


        // attachToRoot is true, so the inflated views become children of this layout and the
        // findViewById calls below resolve against them.
        LayoutInflater.from(getContext()).inflate(R.layout.daren_icon_lo,
                this, true);


        daren = (RoundImageView) findViewById(R.id.daren_img);
        fav = (TextView) findViewById(R.id.fav);
        bgLeft = (ImageView) findViewById(R.id.left_focus);
        bgCenter = (ImageView) findViewById(R.id.center_focus);
        bgRight = (ImageView) findViewById(R.id.right_focus);
        centerDivider = findViewById(R.id.center_divider);

        fullBg = (ImageView) findViewById(R.id.full_bg);
        halfBg = (ImageView) findViewById(R.id.half_bg);



        favOk = (ImageView) findViewById(R.id.ok_animator);
        favOkbg = (ImageView) findViewById(R.id.ok_animator_bg);

        expandWidth = getContext().getResources().getDimensionPixelSize(R.dimen.daren_icon_width_large);

        contractWidth = getContext().getResources().getDimensionPixelSize(R.dimen.daren_icon_width_small);


        // Both child listeners refresh the frames first and then notify the external listener with
        // the combined focus state of the two children.
        daren.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                TvBuyLog.d("curf", "daren  onFocusChange:" + hasFocus);

                updateFocusDisplay();
                fireDarenFocusChangeListener();
            }
        });
        fav.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                TvBuyLog.d("curf", "fav  onFocusChange:" + hasFocus);
                updateFocusDisplay();
                fireDarenFocusChangeListener();
            }
        });


        delayHandler = new Handler();


        // On API 21 and later, gives the view an oval outline of a fixed dp_64 square anchored at
        // the top-left, whatever its current width.
        if (Build.VERSION.SDK_INT >= 21) {
            ViewOutlineProvider viewOutlineProvider = new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    int size = getResources().getDimensionPixelSize(R.dimen.dp_64);
                    outline.setOval(0, 0, size, size);
                }
            };
            this.setOutlineProvider(viewOutlineProvider);
        }

    }

    private void fireDarenFocusChangeListener() {
        if (darenFocusChangeListener != null) {
            boolean FocusLeft = daren.isFocused();
            boolean FocusRight = fav.isFocused();

            darenFocusChangeListener.onDarenFocusChange(FocusLeft || FocusRight);
        }
    }

    /**
     * Example traces: expanded, loaded, fav focused gives bgRight visible and fullBg selected at
     * scale 1.0. Expanded with neither child focused shows the divider and shrinks fullBg to 0.94
     * by 0.88. Contracted shows halfBg, selected, only while the avatar is focused. Not loaded
     * shows only fullBg, full size while either child is focused.
     */
    public void updateFocusDisplay() {

        boolean FocusLeft = daren.isFocused();
        boolean FocusRight = fav.isFocused();

        TvBuyLog.d("TvDarenIcon", "updateFocusDisplay darenLoaded:" + darenHeaderLoaded() + "   daren:" + daren.getVisibility() + "   FocusLeft:" + FocusLeft + "  fav:" + fav.getVisibility() + "   FocusRight:" + FocusRight + "   isExpand:" + isExpand());

        resetDarenIconSize();

        if (darenHeaderLoaded() && darenHeaderImgLoaded()) {

            ///display  frame
            if (isExpand()) {
                bgCenter.setVisibility(INVISIBLE);
                fullBg.setVisibility(VISIBLE);
                halfBg.setVisibility(INVISIBLE);

                // These three checks cover one focused child or none. If both children reported
                // focus, none of them would run and the left and right frames would keep their
                // previous visibility.
                if (FocusLeft && !FocusRight) {
                    centerDivider.setVisibility(INVISIBLE);
                    bgLeft.setVisibility(VISIBLE);
                    bgRight.setVisibility(INVISIBLE);
                    restoreFullBg();
                    TvBuyLog.d("TvDarenIcon", "isExpand  FocusLeft:");
                }
                if (!FocusLeft && FocusRight) {
                    centerDivider.setVisibility(INVISIBLE);
                    bgLeft.setVisibility(INVISIBLE);
                    bgRight.setVisibility(VISIBLE);
                    restoreFullBg();
                    TvBuyLog.d("TvDarenIcon", "isExpand   FocusRight:");
                }
                if (!FocusLeft && !FocusRight) {
                    centerDivider.setVisibility(VISIBLE);
                    bgLeft.setVisibility(INVISIBLE);
                    bgRight.setVisibility(INVISIBLE);
                    shrinkFullBg();

                    TvBuyLog.d("TvDarenIcon", "isExpand   not focus on daren:");
                }
            } else {
                // In the contracted layout bgCenter stays hidden in both focus cases; only halfBg
                // changes.
                fullBg.setVisibility(INVISIBLE);
                halfBg.setVisibility(VISIBLE);
                centerDivider.setVisibility(INVISIBLE);
                bgLeft.setVisibility(INVISIBLE);
                bgRight.setVisibility(INVISIBLE);
                if (FocusLeft) {
                    TvBuyLog.d("TvDarenIcon", "not-expand  FocusLeft:");
                    bgCenter.setVisibility(INVISIBLE);
                    halfBg.setVisibility(VISIBLE);
                    halfBg.setSelected(true);
                } else {
                    bgCenter.setVisibility(INVISIBLE);
                    halfBg.setVisibility(INVISIBLE);
                    halfBg.setSelected(false);
                }
            }

        } else {
            // Reached for a default header or an avatar tag that is null or "". All frames are
            // hidden except fullBg, which still grows or shrinks with focus.
            centerDivider.setVisibility(INVISIBLE);
            bgLeft.setVisibility(INVISIBLE);
            bgRight.setVisibility(INVISIBLE);
            bgCenter.setVisibility(INVISIBLE);

            halfBg.setVisibility(INVISIBLE);
            fullBg.setVisibility(VISIBLE);

            if (FocusLeft || FocusRight) {
                restoreFullBg();
            } else {
                shrinkFullBg();
            }
        }
    }

    private void restoreFullBg() {
        fullBg.setSelected(true);
        fullBg.setScaleX(1.0f);
        fullBg.setScaleY(1.0f);
    }

    private void shrinkFullBg() {
        fullBg.setSelected(false);
        // With MAX_SCALE_2 = 0.88 the frame is scaled to 0.94 horizontally and 0.88 vertically.
        fullBg.setScaleX(MAX_SCALE_2 + 0.06f);
        fullBg.setScaleY(MAX_SCALE_2);
    }

    public boolean darenHeaderLoaded() {
        // A null header counts as loaded, so a null header with a loaded image still gets the full
        // focus frames.
        return currentHeader == null ? true : !DarenHeader.isDefaultDaren(currentHeader);
    }


    // 是否初始状态
    private void setExpanded(boolean b) {
        expanded = b;
    }

    private boolean isExpand() {
        return expanded;
    }

    /**
     * ValueAnimator.cancel also notifies end listeners, so cancelling the width animator runs
     * shrink's onAnimationEnd: the flag becomes contracted, fav is hidden and the check pop
     * animation starts. The two animate().cancel() calls that follow stop the animations queued on
     * the check views.
     */
    public void cancelShrinkAnimation() {
        TvBuyLog.i("cancel", "cancel");

        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }

        if (favOkbg.animate() != null) {
            favOkbg.animate().cancel();
        }
        if (favOk.animate() != null) {
            favOk.animate().cancel();
        }
    }


    /**
     * Returns at once when already contracted. The host activity's focused view is recorded before
     * any change so focus can be returned after fav is removed. Without animation the width, fav
     * visibility and frames change immediately. Focus then moves to the avatar if fav had it,
     * since fav becomes GONE, or else back to the recorded view.
     */
    public void shrink(boolean anim) {

        TvBuyLog.d("TvDarenIcon", "shrink:" + anim);
        if (!isExpand()) {
            //already done
            return;
        }
        // Captured before fav is hidden, because a GONE view loses focus.
        boolean currentFocusOnFav = fav.isFocused();

        centerDivider.setVisibility(INVISIBLE);

        if (getContext() instanceof Activity) {
            Activity host = (Activity) getContext();
            focusBeforeShrink = host.getCurrentFocus();
            if (focusBeforeShrink == null) {
                TvBuyLog.i("TvDarenIcon", "focusBeforeShrink:null");
            } else {
                TvBuyLog.i("TvDarenIcon", "focusBeforeShrink:" + focusBeforeShrink);
            }
        }

        if (!anim) {
            setExpanded(false);

            resetViewWidth(contractWidth);
            fav.setVisibility(View.GONE);

            updateFocusDisplay();
            if (currentFocusOnFav) {
                daren.requestFocus();
            } else if (focusBeforeShrink != null) {
                focusBeforeShrink.requestFocus();
            }
        }


        // Animated sequence: the check background fades in over 280 ms while the width animator
        // runs for 280 ms, resizing the view and scaling bgRight and fav each frame. At the end
        // the layout collapses and favOk pops from 0.1 to 0.8 with an overshoot over 120 ms. When
        // the pop ends, favOk is hidden, its background fades out over 80 ms and focus is
        // restored.
        if (anim) {

            ViewPropertyAnimator setOkBgOnAnimation = favOkbg.animate();
            setOkBgOnAnimation.alpha(1.0f);
            setOkBgOnAnimation.setDuration(280);

            animator = ValueAnimator.ofInt(expandWidth, contractWidth);


            setupRightBgPivotForAnimation();

            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int val = (int) valueAnimator.getAnimatedValue();

                    TvBuyLog.i("cancel", "1 -- val:" + val);
                    resetViewWidth(val);
                    // At the first frame the width equals expandWidth, giving a scale of MAX_SCALE
                    // (0.9). The scale falls linearly to 0 as the width reaches contractWidth.
                    rescaleRightBg(computeBgRightScale(val));
                }
            });

            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    setExpanded(false);

                    fav.setVisibility(View.GONE);
                    updateFocusDisplay();

                    // favOk starts tiny so the overshoot interpolator makes it spring up past 0.8
                    // before settling.
                    favOk.setScaleY(0.1f);
                    favOk.setScaleX(0.1f);

                    ViewPropertyAnimator showOkAnimation = favOk.animate();
                    showOkAnimation.setInterpolator(overshootInterpolator);

                    if (Build.VERSION.SDK_INT >= 19) {
                        showOkAnimation.setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                TvBuyLog.i("cancel", "2 -- fraction:" + animation.getAnimatedFraction());
                            }
                        });
                    }


                    showOkAnimation.setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            favOk.setAlpha(0.0f);

                            ViewPropertyAnimator hideOkBgAnimate = favOkbg.animate();
                            hideOkBgAnimate.setDuration(80);
                            hideOkBgAnimate.alpha(0.0f);

                            if (Build.VERSION.SDK_INT >= 19) {
                                hideOkBgAnimate.setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animation) {
                                        TvBuyLog.i("cancel", "3 -- fraction:" + animation.getAnimatedFraction());
                                    }
                                });
                            }

                            hideOkBgAnimate.start();

                            // Same focus rule as the immediate path. It runs only after the check
                            // animation, so a cancelled pop may restore focus earlier.
                            if (currentFocusOnFav) {
                                daren.requestFocus();
                            } else if (focusBeforeShrink != null) {
                                TvBuyLog.i("curf", "focusBeforeShrink----request focus");
                                focusBeforeShrink.requestFocus();
                            }
                        }
                    });

                    showOkAnimation.scaleX(0.8f);
                    showOkAnimation.scaleY(0.8f);
                    showOkAnimation.alpha(1.0f);
                    showOkAnimation.setDuration(120);
                    showOkAnimation.start();
                }
            });

            animator.setDuration(280);
            animator.start();

            setOkBgOnAnimation.start();
        }
    }

    /**
     * Maps the current width linearly onto 0..MAX_SCALE. For example, with expandWidth 300 and
     * contractWidth 100, a width of 200 gives (100 / 200) * 0.9 = 0.45.
     */
    private float computeBgRightScale(int progress) {
        final float seekWidth = (progress - contractWidth) + 0.0f;
        final int deltaWidth = expandWidth - contractWidth;
        return (seekWidth / deltaWidth) * MAX_SCALE;
    }

    private void setupRightBgPivotForAnimation() {
        bgRight.setPivotX(0.0f);
        bgRight.setPivotY(bgRight.getWidth() / 2);
    }

    private void setupRightBgPivotForNormalDisplay() {
    }

    /**
     * fav pivots on its left edge, so it shrinks toward the avatar side rather than around its
     * centre.
     */
    private void rescaleRightBg(final float scale) {
        bgRight.setScaleX(scale);
        bgRight.setScaleY(scale);

        fav.setPivotX(0.0f);
        fav.setScaleX(scale);
        fav.setScaleY(scale);
    }

    // 加载正在关注角标
    public void expand() {
        TvBuyLog.i("TvDarenIcon", "expand");
        if (!FollowSwitchUtil.isShowFollow(mContext)) {
            shrink(false);
        } else {
            if (animator != null && animator.isRunning()) {
                cancelShrinkAnimation();
            }
            if (isExpand()) {
                updateFocusDisplay();
                return;
            }
            resetViewWidth(expandWidth);
            setupRightBgPivotForNormalDisplay();
            rescaleRightBg(1.0f);
            setExpanded(true);
            fav.setVisibility(View.VISIBLE);
            updateFocusDisplay();
        }
    }

    /**
     * Set by each shrink when the context is an Activity; read when the shrink finishes to hand
     * focus back.
     */
    View focusBeforeShrink = null;

    /**
     * Expects both fullBg and this view to already have layout params; this view's width follows
     * the frame width.
     */
    private void resetViewWidth(int width) {

        ViewGroup.LayoutParams bgP = fullBg.getLayoutParams();
        bgP.width = width;
        fullBg.setLayoutParams(bgP);

        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        layoutParams.width = width;
        this.setLayoutParams(layoutParams);
        TvBuyLog.i("curf", "resetViewWidth    width:" + width);
    }


    // "正在关注"浮层头部
    public void setHeader(final DarenHeader header) {
        TvBuyLog.d("TvDarenIcon", " setHeader ---------------- call " + (header == null));
        currentHeader = header;

        if (currentHeader == null) {
            TvBuyLog.d("TvDarenIcon", "  header   setHeader  1:" + (header == null) + "  2:" + (currentHeader == null));

            daren.setImageResource(R.drawable.shortvideo_darenicon_default);
            daren.setTag(R.id.daren_icon_url_key, "");
        } else {

            if (DarenHeader.isDefaultDaren(currentHeader)) {
                daren.setImageResource(R.color.live_transparent);
                daren.setTag(R.id.daren_icon_url_key, "");
                centerDivider.setVisibility(INVISIBLE);
                fav.setText("");
                expand();
                TvBuyLog.d("TvDarenIcon", " header  setHeader:default ");
            } else {
                TvBuyLog.d("TvDarenIcon", "  header   setHeader:" + header.getPicUrl());

                setIconUrl(header.getPicUrl(), new Runnable() {
                    @Override
                    public void run() {
                        final String following = header.getFollowing();
                        // "true".equals also covers a null flag, which leads to expand. shrink
                        // animates only when the header asks for the add-follow animation.
                        if ("true".equals(following)) {
                            shrink(header.isShowAddFavAnim());
                        } else {
                            expand();
                        }
                    }
                });
            }
        }
    }

    /**
     * 是否已经加载达人的图片了
     */
    private boolean darenHeaderImgLoaded() {
        // True for a stored URL or EMPTY_IMG_TAG; false when the tag is null or "".
        String tagUrl = (String) daren.getTag(R.id.daren_icon_url_key);
        return !TextUtils.isEmpty(tagUrl);
    }

    Handler delayHandler;
    DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.shortvideo_darenicon_default).showImageForEmptyUri(R.drawable.shortvideo_darenicon_default).build();

    /**
     * Three paths. An empty URL shows the default image, stores EMPTY_IMG_TAG and calls back at
     * once. A URL equal, ignoring case, to the stored tag skips loading and calls back at once.
     * Any other URL loads asynchronously, and the tag is updated only in the completion, failure
     * or cancel callback, each of which then calls back.
     */
    public void setIconUrl(final String url, final Runnable OnImageLoadedOrFailedCb) {
        String prevUrl = (String) daren.getTag(R.id.daren_icon_url_key);

        if (TextUtils.isEmpty(url)) {
            daren.setImageResource(R.drawable.shortvideo_darenicon_default);
            daren.setTag(R.id.daren_icon_url_key, EMPTY_IMG_TAG);
            callOnHeadIconloaded(OnImageLoadedOrFailedCb);
        } else if (url.equalsIgnoreCase(prevUrl)) {
            callOnHeadIconloaded(OnImageLoadedOrFailedCb);
        } else {
            ImageLoaderManager.getImageLoaderManager(getContext()).displayImage(url, daren, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                    TvBuyLog.d("TvDarenIcon", "  onLoadingStarted:" + s);
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    TvBuyLog.d("TvDarenIcon", "  onLoadingFailed:" + s);
                    daren.setImageResource(R.drawable.shortvideo_darenicon_default);
                    daren.setTag(R.id.daren_icon_url_key, EMPTY_IMG_TAG);
                    callOnHeadIconloaded(OnImageLoadedOrFailedCb);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    TvBuyLog.d("TvDarenIcon", "  onLoadingComplete:" + s);
                    // The tag is written only on success, so a later call with the same URL is
                    // skipped as already shown.
                    daren.setTag(R.id.daren_icon_url_key, url);
                    callOnHeadIconloaded(OnImageLoadedOrFailedCb);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    TvBuyLog.d("TvDarenIcon", "  onLoadingCancelled:" + s);
                    daren.setImageResource(R.drawable.shortvideo_darenicon_default);
                    // Cancel stores "" rather than the marker, so the avatar counts as not loaded
                    // and the same URL is fetched again next time.
                    daren.setTag(R.id.daren_icon_url_key, "");
                    callOnHeadIconloaded(OnImageLoadedOrFailedCb);

                }
            });
        }
    }

    /**
     * Refreshes the frames first so they reflect the tag just stored, then sets fav's fixed label.
     * The callback runs last, and the shrink or expand it triggers does its own refresh.
     */
    private void callOnHeadIconloaded(Runnable OnImageLoadedOrFailedCb) {

        updateFocusDisplay();
        fav.setText("\u5173\u6ce8");
        if (OnImageLoadedOrFailedCb != null) {
            OnImageLoadedOrFailedCb.run();
        }

    }
}
