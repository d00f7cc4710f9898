/*
 * Shows a streamer's round avatar with a "fav" label and two focus-highlight images, hiding or
 * fading the whole view depending on the header it is given. setHeader handles three cases: a null
 * header, a header that DarenHeader.isDefaultDaren reports as default, and a real header whose
 * picture is loaded through setIconUrl. setIconUrl runs its callback once the image is settled,
 * and that callback decides whether the view stays shown or is hidden. The URL of the last
 * successful load is kept as a tag on the image view so the same picture is not fetched twice.
 * Focus highlighting reads the LiveViewState passed to setState, so setState should be called
 * before focus updates matter.
 */
package com.zalriria.tvshortvideo.live.view;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.TextView;

import com.tvlife.imageloader.core.assist.FailReason;
import com.tvlife.imageloader.core.listener.ImageLoadingListener;
import com.zalriria.android.ui3.widget.RoundImageView;
import com.zalriria.common.util.ImageLoaderManager;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.tvshortvideo.R;
import com.zalriria.tvshortvideo.bean.daren.DarenHeader;
import com.zalriria.tvshortvideo.live.view.contract.LiveViewState;
import com.zalriria.tvshortvideo.util.FollowSwitchUtil;

public class TvLiveDarenIcon extends ConstraintLayout {

    /**
     * Last value passed to setHeader; darenHeaderLoaded reads it to decide whether focus images
     * may be shown.
     */
    DarenHeader currentHeader;
    RoundImageView daren;
    TextView fav;
    ImageView focusBg;
    ImageView focusStroke;
    /**
     * Provides isPlayerFocused; while null, updateFocusDisplay(false) keeps the focus images
     * hidden.
     */
    LiveViewState state;

    private boolean HideDefaultDarenIcon = true;//true 时默认头像隐藏，否则显示默认头像

    public TvLiveDarenIcon(Context context) {
        super(context);
        init();
    }

    public TvLiveDarenIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TvLiveDarenIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    public void setState(LiveViewState state) {
        this.state = state;
    }

    public LiveViewState getState() {
        return state;
    }

    private void init() {
        // Inflated with attachToRoot true so the layout's children become children of this view;
        // the findViewById lookups below depend on this having run first.
        LayoutInflater.from(getContext()).inflate(R.layout.daren_icon_live_lo, this, true);
        daren = (RoundImageView) findViewById(R.id.daren_img);
        fav = (TextView) findViewById(R.id.fav);
        focusBg = (ImageView) findViewById(R.id.focus_bg);
        focusStroke = (ImageView) findViewById(R.id.focus_corner);
    }


    /**
     * Focus images become VISIBLE only when forceHide is false, darenHeaderLoaded is true and the
     * state reports the player focused; every other path sets them INVISIBLE, so they still take
     * up layout space.
     */
    public void updateFocusDisplay(boolean forceHide) {
        TvBuyLog.d("TvDarenIcon", "  updateFocusDisplay   forceHide:" + forceHide);
        if (forceHide) {
            focusBg.setVisibility(View.INVISIBLE);
            focusStroke.setVisibility(View.INVISIBLE);
        } else {
            if (!darenHeaderLoaded()) {
                focusBg.setVisibility(View.INVISIBLE);
                focusStroke.setVisibility(View.INVISIBLE);
            } else {
                boolean focusOnPlayer = false;
                if (getState() != null) {
                    focusOnPlayer = getState().isPlayerFocused();
                }
                if (focusOnPlayer) {
                    focusBg.setVisibility(View.VISIBLE);
                    focusStroke.setVisibility(View.VISIBLE);
                } else {
                    focusBg.setVisibility(View.INVISIBLE);
                    focusStroke.setVisibility(View.INVISIBLE);
                }
            }
        }

    }

    public boolean darenHeaderLoaded() {
        // A null header also counts as loaded, so after setHeader(null) a later
        // updateFocusDisplay(false) can still show the focus images if the player is focused.
        return currentHeader == null || !DarenHeader.isDefaultDaren(currentHeader);
    }

    public void setHeader(final DarenHeader header) {
        this.currentHeader = header;

        // Clearing the tag to "" ensures the next real URL never matches prevUrl in setIconUrl and
        // is fetched again.
        if (this.currentHeader == null) {
            updateFocusDisplay(true);
            daren.setImageResource(R.drawable.shortvideo_darenicon_default);
            daren.setTag(R.id.daren_icon_url_key, "");
            TvBuyLog.d("TvDarenIcon", "  header   setHeader:null");
            if (HideDefaultDarenIcon) {
                this.setVisibility(View.VISIBLE);
            }
        } else if (DarenHeader.isDefaultDaren(this.currentHeader)) {
            // With the flag true, the default header only hides the view and leaves the current
            // image and tag untouched.
            if (HideDefaultDarenIcon) {
                this.setVisibility(View.INVISIBLE);
            } else {
                expand();
                updateFocusDisplay(true);
                daren.setImageResource(R.color.live_transparent);
                daren.setTag(R.id.daren_icon_url_key, "");
                fav.setVisibility(View.INVISIBLE);
                TvBuyLog.d("TvDarenIcon", " header  setHeader:default ");
            }
        } else {

            TvBuyLog.d("TvDarenIcon", "  header   setHeader:" + header.getPicUrl());
            // The callback runs after the load completes, fails or is cancelled, or immediately
            // when the URL is empty or equals the last loaded one. It reads the captured header
            // rather than currentHeader.
            setIconUrl(this.currentHeader.getPicUrl(), new Runnable() {
                @Override
                public void run() {
                    // getFollowing is compared as a string, so null or any value other than "true"
                    // takes the not-following branch. A followed streamer is shown and then
                    // shrunk, animated only if isShowAddFavAnim is true.
                    if ("true".equals(header.getFollowing())) {
                        expand();
                        shrink(header.isShowAddFavAnim());
                    } else {
                        if (FollowSwitchUtil.isShowFollow(getContext())) {
                            expand();
                            updateFocusDisplay(false);
                        } else {
                            expand();
                            shrink(header.isShowAddFavAnim());
                        }
                    }
                }
            });
        }
    }


    /**
     * The alpha reset is needed because an animated shrink leaves alpha at 0; without it the view
     * would be VISIBLE but fully transparent.
     */
    private void expand() {
        setAlpha(1.0f);
        setVisibility(View.VISIBLE);
    }

    /**
     * With anim set, the view fades to alpha 0 over 300 ms and the listener then makes it
     * INVISIBLE; otherwise it becomes INVISIBLE at once and alpha is unchanged.
     */
    private void shrink(boolean anim) {
        TvBuyLog.d("TvDarenIcon", "shrink:" + anim);
        if (anim) {
            final ViewPropertyAnimator animiator = animate();
            animiator.alpha(0.0f);
            animiator.setDuration(300);
            animiator.setListener(listener);
            animiator.start();
        } else {
            setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Only onAnimationEnd does any work, so a cancelled fade leaves the view VISIBLE at whatever
     * alpha it had reached.
     */
    Animator.AnimatorListener listener = new Animator.AnimatorListener() {

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {

            TvLiveDarenIcon.this.setVisibility(View.INVISIBLE);

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    /**
     * The URL comparison ignores case. Failure and cancellation reset the tag to "", so the same
     * URL is fetched again on the next call. Only a completed load stores the URL, which lets a
     * repeat call skip the loader and run the callback immediately.
     */
    public void setIconUrl(final String url, final Runnable OnImageLoadedOrFailedCb) {
        // Before any tag is set this is null, and equalsIgnoreCase(null) returns false, so the
        // first non-empty URL always starts a load.
        String prevUrl = (String) daren.getTag(R.id.daren_icon_url_key);
        if (TextUtils.isEmpty(url)) {
            daren.setImageResource(R.drawable.shortvideo_darenicon_default);
            daren.setTag(R.id.daren_icon_url_key, "");
            callOnHeadIconloaded(OnImageLoadedOrFailedCb);

        } else if (url.equalsIgnoreCase(prevUrl)) {
            callOnHeadIconloaded(OnImageLoadedOrFailedCb);
        } else {
            ImageLoaderManager.getImageLoaderManager(getContext())
                    .displayImage(url, daren, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {
                            TvBuyLog.d("TvDarenIcon", "  onLoadingStarted:" + s);
                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            TvBuyLog.d("TvDarenIcon", "  onLoadingFailed:" + s);
                            daren.setImageResource(R.drawable.shortvideo_darenicon_default);
                            daren.setTag(R.id.daren_icon_url_key, "");
                            callOnHeadIconloaded(OnImageLoadedOrFailedCb);
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            TvBuyLog.d("TvDarenIcon", "  onLoadingComplete:" + s);
                            daren.setTag(R.id.daren_icon_url_key, url);
                            callOnHeadIconloaded(OnImageLoadedOrFailedCb);
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {
                            TvBuyLog.d("TvDarenIcon", "  onLoadingCancelled:" + s);
                            daren.setImageResource(R.drawable.shortvideo_darenicon_default);
                            daren.setTag(R.id.daren_icon_url_key, "");
                            callOnHeadIconloaded(OnImageLoadedOrFailedCb);
                        }
                    });
        }
    }

    private void callOnHeadIconloaded(Runnable OnImageLoadedOrFailedCb) {
        //*************如果控制用头像是否聚焦，将加载完成图片的逻辑用在此处即可  *******************//
        fav.setVisibility(View.VISIBLE);
        if (OnImageLoadedOrFailedCb != null) {
            OnImageLoadedOrFailedCb.run();
        }
    }

}
