/*
 * Builds a focusable TV widget that shows an avatar with a label beside it, and can collapse into
 * a square, avatar-only badge. init() creates every child in code. The first layout saves a copy
 * of the full-size layout params so that restore() can return to them after shrink() has made the
 * view square. Inside the expanded view, focusLeft() and focusRight() move a highlight between the
 * avatar half and the label half. Focus changes and the shouldSwitch2subFocus checks decide which
 * half is lit. postAnim() flashes a check icon, and focus handling is paused while that icon fades
 * out.
 */
package com.zalriria.tvshortvideo.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalriria.android.ui3.widget.RoundImageView;
import com.zalriria.common.util.ImageLoaderManager;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.tvshortvideo.R;
import com.zalriria.tvshortvideo.bean.daren.DarenHeader;

public class DarenIcon extends ConstraintLayout {

    /**
     * Log tag passed to every TvBuyLog call in this class.
     */
    private String TAG = "DarenIcon";
    private RoundImageView imageView;
    private TextView favText;
    private ImageView iconSuccess;

    /**
     * Refuses focus that arrives moving down with no source rectangle by returning false, so that
     * kind of request never lands here. Every other request goes to the normal ConstraintLayout
     * handling.
     */
    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        if (direction == FOCUS_DOWN && previouslyFocusedRect == null ) {
            return false;
        }
        return super.requestFocus(direction, previouslyFocusedRect);
    }


    public DarenIcon(Context context) {
        super(context);
        init();
    }

    public DarenIcon(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DarenIcon(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs after each layout, but backupLayoutParams() only stores params while no backup
        // exists yet, so only the first laid-out size is kept.
        backupLayoutParams();
    }

    /**
     * Builds the children in stacking order: the hidden highlight behind the avatar, the avatar,
     * the separator, the hidden label and the hidden check icon. All sizes come from dimension
     * resources. The hardware layer uses an anti-aliased paint.
     */
    private void init(){
        setBackgroundResource(R.drawable.shortvideo_darenicon_bg);
        Paint p = new Paint();
        p.setAntiAlias(true);
        setLayerType(LAYER_TYPE_HARDWARE, p);
        // Highlight drawn behind the avatar when the left half is selected. It is 60x64 with a
        // 4-unit inset and starts hidden.
        imageViewDummyBg = new View(getContext());
        LayoutParams lp = new LayoutParams(getContext().getResources().getDimensionPixelSize(R.dimen.dp_60), getContext().getResources().getDimensionPixelSize(R.dimen.dp_64));
        lp.topToTop = 0;
        lp.bottomToBottom = 0;
        lp.leftToLeft = 0 ;
        lp.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_4);
        lp.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dp_4);
        lp.leftMargin = getResources().getDimensionPixelSize(R.dimen.dp_4);
        addView(imageViewDummyBg, lp);
        imageViewDummyBg.setBackgroundResource(R.drawable.shortvideo_favtextbg_left);
        imageViewDummyBg.setVisibility(GONE);
        imageView = new RoundImageView(getContext());
        imageView.setDrawWay(RoundImageView.DrawWay.normal);
        imageView.setRadius(getResources().getDimensionPixelSize(R.dimen.dp_24));
        // The avatar is 48x48 with a 10-unit margin and radius 24, so it draws as a circle.
        // restore() rebuilds exactly these values.
        lp = new LayoutParams(getContext().getResources().getDimensionPixelSize(R.dimen.dp_48), getContext().getResources().getDimensionPixelSize(R.dimen.dp_48));
        lp.leftToLeft = 0;
        lp.topToTop = 0;
        lp.bottomToBottom = 0;
        lp.leftMargin = getResources().getDimensionPixelSize(R.dimen.dp_10);
        lp.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_10);
        lp.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dp_10);
        addView(imageView, lp);

        separator = new View(getContext());
        separator.setBackgroundColor(Color.WHITE);
        separator.setId(R.id.values_view_id_2);
        separator.setAlpha(0.2f);
        lp = new LayoutParams(getResources().getDimensionPixelSize(R.dimen.dp_2), getResources().getDimensionPixelSize(R.dimen.dp_48));
        lp.leftToLeft = 0;
        lp.topToTop = 0;
        // With both left and right tied to the parent, the 2-wide separator sits in the horizontal
        // centre.
        lp.rightToRight = 0;
        lp.bottomToBottom = 0;
        addView(separator, lp);
        favText = new TextView(getContext());
        favText.setText("关注");
        favText.setId(R.id.values_view_id_1);
        favText.setTextColor(Color.WHITE);
        favText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dp_20));
        favText.setGravity(Gravity.CENTER);
        lp = new LayoutParams(getContext().getResources().getDimensionPixelSize(R.dimen.dp_64), getContext().getResources().getDimensionPixelSize(R.dimen.dp_64));
        lp.topToTop = 0;
        lp.bottomToBottom = 0;
        // The label's left edge lines up with the separator, which places the label in the right
        // half. Because of this constraint the separator needs the id set above.
        lp.leftToLeft = separator.getId();
        lp.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_4);
        lp.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dp_4);
        lp.rightMargin = getResources().getDimensionPixelSize(R.dimen.dp_4);
        addView(favText, lp);

        // The label stays hidden until restore() shows it, and the sub-focus logic only acts while
        // it is visible.
        favText.setVisibility(GONE);

        iconSuccess = new ImageView(getContext());
        iconSuccess.setImageResource(R.drawable.shortvideo_icon_favsuccess);
        iconSuccess.setBackgroundResource(R.drawable.shortvideo_icon_success_bg);
        iconSuccess.setVisibility(GONE);
        // The check icon is 64x64 and centred. Its inset matches the avatar's shrunk layout, so it
        // covers the avatar.
        lp = new LayoutParams(getContext().getResources().getDimensionPixelSize(R.dimen.dp_64), getContext().getResources().getDimensionPixelSize(R.dimen.dp_64));
        lp.topToTop = 0;
        lp.bottomToBottom = 0;
        lp.leftToLeft = 0;
        lp.rightToRight = 0;
        lp.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_4);
        lp.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dp_4);
        lp.rightMargin = getResources().getDimensionPixelSize(R.dimen.dp_4);
        lp.leftMargin = getResources().getDimensionPixelSize(R.dimen.dp_4);
        addView(iconSuccess, lp);
        iconSuccess.setVisibility(GONE);


    }

    /**
     * Copy of the first laid-out params, used as the full-size layout for restore(). Locals in
     * restore() and shrink() hide this field's name.
     */
    private ViewGroup.LayoutParams lp;
    private View separator;
    private View imageViewDummyBg;

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        TvBuyLog.i(TAG, "onFocusChanged:" + gainFocus + "   direction:" + direction);
        if (previouslyFocusedRect == null) {
            TvBuyLog.i(TAG, "onFocusChanged: previouslyFocusedRect null");
        }else{
            TvBuyLog.i(TAG, "onFocusChanged: previouslyFocusedRect:" + previouslyFocusedRect.toString());
        }
        //当前不允许focus
        if (iconSuccess.getVisibility() == VISIBLE && iconSuccess.getAnimation() != null && !iconSuccess.getAnimation().hasEnded()){
            return;
        }
        if (hasFocus() ){
            if (favText.getVisibility() == VISIBLE){
                // Focus that arrives moving left lights the label. Focus that arrives moving down
                // or right lights the avatar.
                if (direction == FOCUS_LEFT){ focusRight(); }
                if (direction == FOCUS_DOWN || direction == FOCUS_RIGHT){ focusLeft(); }
            }
        } else{
            // On losing focus, both highlights are cleared and the separator is shown again.
            if (favText.getVisibility() == VISIBLE){
                favText.setBackgroundColor(Color.TRANSPARENT);
                separator.setVisibility(View.VISIBLE);
            }
            if (imageViewDummyBg.getVisibility() == VISIBLE){
                imageViewDummyBg.setVisibility(GONE);
            }
        }
    }


    public void setIconUrl(String url){
        ImageLoaderManager.getImageLoaderManager(getContext()).displayImage(url, imageView);
    }

    public void setIconResource(@DrawableRes int res){
        imageView.setImageResource(res);
    }

    /**
     * Undoes shrink(): it clears the selected state, stops and hides the check icon, and reapplies
     * the backup if one exists. The label is shown in every case. If the view still has focus, the
     * half that was last highlighted stays highlighted; otherwise the highlight flag is reset.
     */
    public void restore(){
        TvBuyLog.i(TAG, "restore:");
        setSelected(false);
        iconSuccess.clearAnimation();
        iconSuccess.setVisibility(GONE);
        if (lp != null){
            // A copy is applied rather than the backup itself, so a later shrink() that changes
            // the live params leaves the backup untouched.
            LayoutParams params = new LayoutParams((LayoutParams) lp);
            setLayoutParams(params);
            //imageView也要更改宽高
            LayoutParams lp = new LayoutParams(getContext().getResources().getDimensionPixelSize(R.dimen.dp_48), getContext().getResources().getDimensionPixelSize(R.dimen.dp_48));
            lp.leftToLeft = 0;
            lp.topToTop = 0;
            lp.bottomToBottom = 0;
            lp.leftMargin = getResources().getDimensionPixelSize(R.dimen.dp_10);
            lp.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_10);
            lp.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dp_10);
            updateViewLayout(imageView, lp);
            imageView.setRadius(getResources().getDimensionPixelSize(R.dimen.dp_24));
            requestLayout();
        }
        favText.setVisibility(VISIBLE);
        if (hasFocus()) {
            if (favTextHighLight){
                focusRight();
            }else{
                focusLeft();
            }
        }else {
            favText.setBackgroundColor(Color.TRANSPARENT);
            favTextHighLight = false;
        }
    }

    private void backupLayoutParams(){
        if (lp == null ) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            if (lp instanceof LayoutParams){
                this.lp = new LayoutParams((LayoutParams) lp);
            }
        }
    }

    /**
     * Sets the width to the current height, making the view square. This is the condition
     * isShrunk() checks. The avatar grows to 64 with a 4-unit margin on every side and radius 32,
     * so it stays a circle that fills the square. If the height is still 0, the width becomes 0,
     * which is why setHeader() waits for layout.
     */
    public void shrink(boolean anim){
        ViewGroup.LayoutParams lp = getLayoutParams();
        getWidth();
        int height = getHeight();
        lp.width = height;
        //imageView也要更改宽高
        LayoutParams imgLp = (LayoutParams) imageView.getLayoutParams();
        imgLp.width = getResources().getDimensionPixelSize(R.dimen.dp_64);
        imgLp.height = imgLp.width;
        imgLp.leftToLeft = 0;
        imgLp.topToTop = 0;
        imgLp.bottomToBottom = 0;
        imgLp.rightToRight = 0;
        imgLp.leftMargin = getResources().getDimensionPixelSize(R.dimen.dp_4);
        imgLp.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_4);
        imgLp.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dp_4);
        imgLp.rightMargin = getResources().getDimensionPixelSize(R.dimen.dp_4);
        favText.setVisibility(GONE);
        updateViewLayout(imageView, imgLp);
        imageView.setRadius(getResources().getDimensionPixelSize(R.dimen.dp_32));
        // The selected state marks the shrunk look; restore() clears it.
        setSelected(true);
        requestLayout();


        imageViewDummyBg.setVisibility(GONE);

        if (anim) {
            postAnim();
        }
    }

    /**
     * Shows the check icon, then, after a 1000 ms start offset, fades it from alpha 1 to 0 over
     * 500 ms and hides it when it ends, for about 1.5 s in total. A call made while an earlier
     * fade is still running is ignored.
     */
    public void postAnim(){
        if (iconSuccess.getAnimation() != null && !iconSuccess.getAnimation().hasEnded()) return;
        iconSuccess.setVisibility(VISIBLE);
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(500);
        animation.setRepeatCount(0);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                iconSuccess.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        animation.setStartOffset(1000);
        iconSuccess.startAnimation(animation);
    }

    public void setHeader(DarenHeader header){
        setIconUrl(header.getPicUrl());
        // The comparison is exact and null-safe: only the string "true" shrinks the view, and it
        // does so without the check animation.
        if ("true".equals(header.getFollowing())){
            if (getHeight() == 0) {
                // Not laid out yet: the shrink waits for the first layout, which backs up the real
                // size first.
                addOnLayoutChangeListener(new OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        // The listener removes itself, so the shrink runs only once. Layout-change
                        // listeners run after onLayout(), so the backup is taken before the width
                        // changes.
                        removeOnLayoutChangeListener(this);
                        shrink(false);
                    }
                });
            } else {
                shrink(false);
            }
        }
    }

    /**
     * True when the view is square. For example, a 64x64 view after shrink() returns true. Before
     * the first layout both sizes are 0, so it also returns true then.
     */
    public boolean isShrunk(){
        return getWidth() == getHeight();
    }

    /**
     * Tracks which half is lit: true means the label, false means the avatar. restore() reads it
     * to bring the highlight back.
     */
    boolean favTextHighLight = false;

    /**
     * True when the view itself has focus, the label is shown and the avatar half is lit, meaning
     * a move right can stay inside this view.
     */
    public boolean shouldSwitch2subFocusRight(){
        return  isFocused() &&  favText.getVisibility() == VISIBLE && !favTextHighLight;
    }

    public void focusLeft(){
        imageViewDummyBg.setVisibility(VISIBLE);
        favText.setBackgroundColor(Color.TRANSPARENT);
        favTextHighLight = false;
        // INVISIBLE instead of GONE keeps the separator's space, so the label, which is tied to
        // it, does not move.
        separator.setVisibility(INVISIBLE);
    }

    /**
     * The mirror of the check above: true when the label half is lit and a move left can stay
     * inside this view.
     */
    public boolean shouldSwitch2subFocusLeft(){
        return isFocused() &&  favText.getVisibility() == VISIBLE && favTextHighLight;
    }

    public void focusRight(){
        imageViewDummyBg.setVisibility(GONE);
        favText.setBackgroundResource(R.drawable.shortvideo_favtextbg);
        favTextHighLight = true;
        separator.setVisibility(INVISIBLE);
    }
}
