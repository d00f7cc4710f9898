/*
 * A rounded-corner image carousel. The caller passes image URLs and options through the setters
 * and then calls start(), which throws if setImages was never called. start() builds a ViewFlipper
 * with one ImageView per URL and adds a dot indicator only when there is more than one image. It
 * also hooks the flipper's in-animation so that each page change updates the indicator and every
 * second change triggers the attached DetailExtendsView. draw() clips all content to a cached
 * rounded-rect path, and detaching stops the flipping.
 */
package com.yunos.tvbuyview.widget.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.tvlife.imageloader.core.assist.FailReason;
import com.tvlife.imageloader.core.listener.SimpleImageLoadingListener;
import com.zalriria.com.R;
import com.zalriria.common.util.ImageLoaderManager;
import com.zalriria.common.util.Util;
import com.yunos.tvbuyview.widget.DetailExtendsView;

import java.util.List;

public class Banner extends FrameLayout {
    /**banner图片url列表**/
    private List<String> bannerUrlList;
    /***banner的当前圆角角度**/
    private int radius = Util.dip2px(getContext(), 10);
    /**轮播图每页延时时间，默认为4000ms**/
    private int delayTime = 2000*2;
    /**轮播图指示器距离左边的间距，默认6dp**/
    private int indicatorLeft = Util.dip2px(getContext(), 6);
    /**轮播图指示器距离底部的间距，默认未设置，为负，则与左间距相同**/
    private int indicatorBottom = -1;
    /**轮播图指示器未选中颜色**/
    private String mIndicatorSelectColor;
    /**
     * Clip path cached across draws and rebuilt by checkPathChanged only when the size or radius
     * changes.
     */
    private Path path;
    /**
     * width, height and lastRadius record the values the path was last built from. They start at
     * 0, so the first draw with a real size and the nonzero default radius builds the path.
     */
    private int width;
    private int height;
    private int lastRadius;
    private ViewFlipper viewFlipper;
    private BannerIndicator indicator;
    private boolean isDqb;
    /**
     * Counts in-animation starts, beginning at 1. The check runs before the increment, so the
     * first page change sees 1 and does nothing, the second sees 2 and fires, and so on for every
     * other change.
     */
    private int currentCount = 1;
    private DetailExtendsView mDetailExtendsView;

    public Banner(@NonNull Context context) {
        super(context);
        init();
    }

    public Banner(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Banner(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public Banner(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * All constructors end here. A software layer keeps canvas.clipPath in draw() working where
     * hardware acceleration lacks it. setWillNotDraw(false) makes the framework call the
     * overridden draw() instead of skipping straight to dispatchDraw.
     */
    private void init() {
        path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        setWillNotDraw(false);
    }

    /**
     * 设置图片列表的url
     * @param imgUrls
     * @return
     */
    public Banner setImages(List<String> imgUrls) {
        // The list reference is stored as given. Nothing is built until start() reads it, so
        // changes made to the list before start() are picked up.
        bannerUrlList=imgUrls;
        return this;
    }

    /**
     * 设置延时时间，默认为4000ms
     * @param delayTime 延迟时间
     */
    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    /**
     * 设置轮播图指示器距离左边的间距
     * @param indicatorLeft
     */
    public void setIndicatorLeft(int indicatorLeft) {
        this.indicatorLeft = indicatorLeft;
    }

    /**
     * 设置轮播图指示器距离底部的间距，默认与左边距离相等
     * @param indicatorBottom
     */
    public void setIndicatorBottom(int indicatorBottom) {
        this.indicatorBottom = indicatorBottom;
    }

    /**
     *  设置轮播图指示器未选中颜色
     * @param mIndicatorSelectColor
     */
    public void setmIndicatorSelectColor(String mIndicatorSelectColor) {
        this.mIndicatorSelectColor = mIndicatorSelectColor;
    }

    /**
     * 设置banner的圆角角度
     * @param radius 圆角角度（单位像素）
     * @return
     */
    public Banner setCornerRadius(int radius) {
        this.radius = radius;
        return this;
    }

    public void setDqb(boolean dqb) {
        isDqb = dqb;
    }

    public void setDetailExtendsView(DetailExtendsView detailExtendsView) {
        this.mDetailExtendsView = detailExtendsView;
    }

    /**
     * 开始执行
     */
    public void start() {
        if(bannerUrlList == null)
            throw new RuntimeException("please setImages before start!");
        //初始化ViewFlipper
        initViewFlipper();
        //初始化指示器组件
        if(bannerUrlList.size() > 1) {
            initIndicatorView();
        }
        initImageContent();

        // initViewFlipper always installs an in-animation, an empty AnimationSet for a single
        // image, so getInAnimation() is non-null here.
        viewFlipper.getInAnimation().setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // By the time the in-animation starts, the flipper has already switched its
                // displayed child, so this is the incoming page. Its tag is the list index set in
                // initImageContent.
                View currentView = viewFlipper.getCurrentView();
                Integer position = (Integer)currentView.getTag();
                if (indicator != null) {
                    indicator.setCurrentPosition(position);
                }
                if (null != mDetailExtendsView && (currentCount % 2 == 0)) {
                        mDetailExtendsView.startAnimation();
                }
                currentCount++;
                // An int can reach Integer.MAX_VALUE, so the counter is reset at that value
                // instead of overflowing to a negative.
                if(currentCount >= Integer.MAX_VALUE){
                    currentCount = 1;
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**初始化viewFlipper**/
    private void initViewFlipper() {
        // A repeated start() reuses the same flipper and drops the previous pages, so images are
        // not duplicated.
        if(viewFlipper == null)
            viewFlipper = new ViewFlipper(getContext());
        else
            viewFlipper.removeAllViews();
        //设置每页时间
        viewFlipper.setFlipInterval(delayTime);
        viewFlipper.setAutoStart(true);
        // With several images the loaded in-animation gets the ease-in-out curve below. A single
        // image gets empty animation sets, so nothing moves, yet start() still has an animation to
        // attach its listener to.
        if(bannerUrlList.size()>1){
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.garvotra_banner_anim_in);
            animation.setInterpolator(new AccelerateDecelerateInterpolator());
            viewFlipper.setInAnimation(animation);
            viewFlipper.setOutAnimation(getContext(), R.anim.garvotra_banner_anim_out);
        }else{
            viewFlipper.setInAnimation(new AnimationSet(false));
            viewFlipper.setOutAnimation(new AnimationSet(false));
        }
        // The flipper is added only on the first start().
        if (viewFlipper.getParent() == null)
            addView(viewFlipper);
    }

    /**初始化指示器组件**/
    private void initIndicatorView() {
        // The indicator is reused across start() calls, so a color set after its first creation is
        // not applied.
        if(indicator == null){
            indicator = new BannerIndicator(getContext());
            if (!TextUtils.isEmpty(mIndicatorSelectColor)){
                indicator.setmIndicatorSelectColor(Color.parseColor(mIndicatorSelectColor));
            }
        }
        FrameLayout.LayoutParams indicatorParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        indicatorParams.gravity = Gravity.BOTTOM;
        indicatorParams.leftMargin = indicatorLeft;
        if (indicatorBottom < 0){
            indicatorParams.bottomMargin = indicatorLeft;
        } else {
            indicatorParams.bottomMargin = indicatorBottom;
        }
        // An indicator that is already attached is not re-added, so it keeps the margins from the
        // first start().
        if (indicator.getParent() == null)
            addView(indicator, indicatorParams);
        // Resets the highlight to page 0 and sizes the dots to the current image count on every
        // start().
        indicator.setCurrentPosition(0);
        indicator.setCellCount(bannerUrlList.size());
    }

    /**初始化图片组件**/
    private void initImageContent() {
        for (int i = 0; i < bannerUrlList.size(); i++) {
            final ImageView imageView = new ImageView(getContext());
            // A fixed size suffix is appended to each URL; for example "a" becomes
            // "a_320x320.jpg".
            String imgUrl = bannerUrlList.get(i)+"_320x320.jpg";
            // loadImage is used with a listener rather than binding the view, so each callback
            // writes to the captured imageView itself.
            ImageLoaderManager.getImageLoaderManager(getContext()).loadImage(imgUrl, new SimpleImageLoadingListener(){

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    super.onLoadingStarted(imageUri, view);
                    // Clears any earlier bitmap and shows the placeholder background while
                    // loading. The choice between the two placeholders depends on isDqb.
                    imageView.setImageBitmap(null);
                    if (isDqb) {
                        imageView.setBackgroundResource(R.drawable.garvotra_goods_default_img);
                    } else {
                        imageView.setBackgroundResource(R.drawable.garvotra_detail_img_default_bg);
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    // The placeholder background stays set behind the loaded bitmap.
                    imageView.setImageBitmap(loadedImage);
                    if (isDqb) {
                        imageView.setBackgroundResource(R.drawable.garvotra_goods_default_img);
                    } else {
                        imageView.setBackgroundResource(R.drawable.garvotra_detail_img_default_bg);
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // On failure no bitmap is set, so only the placeholder background shows.
                    super.onLoadingFailed(imageUri, view, failReason);
                    if (isDqb) {
                        imageView.setBackgroundResource(R.drawable.garvotra_goods_default_img);
                    } else {
                        imageView.setBackgroundResource(R.drawable.garvotra_detail_img_default_bg);
                    }
                }

            });


            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(lp);
            // The position tag is read back in onAnimationStart to move the indicator.
            imageView.setTag(i);// 设置位置tag，方便取出与当前位置对应
            viewFlipper.addView(imageView);
        }
    }



    /**检查banner路径是否发生变化**/
    private void checkPathChanged() {
        // Skips the rebuild when nothing changed since the last draw.
        if (getWidth() == width && getHeight() == height && lastRadius == radius)
            return;
        width = getWidth();
        height = getHeight();
        lastRadius = radius;
        path.reset();
        // For example, a 300x200 view with radius 20 gives a rectangle from (0,0) to (300,200)
        // with 20px corners.
        path.addRoundRect(new RectF(0, 0, width, height), radius, radius, Path.Direction.CW);
    }

    /**创建一个减速加速曲线**/
    public class AccelerateDecelerateInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float input) {
            return (float) (Math.cos((input + 1) * Math.PI) / 2.0f) + 0.5f;
        }
    }


    /**将不是圆角位置的剪裁去除**/
    @Override
    public void draw(Canvas canvas) {
        // The clip is applied between save and restore, so it affects only this view and its
        // children, not whatever the parent draws afterwards.
        int saveCount = canvas.save();
        checkPathChanged();
        canvas.clipPath(path);
        super.draw(canvas);
        canvas.restoreToCount(saveCount);
    }

    /**停止轮播**/
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only this banner's own flipping is stopped; auto start resumes it on the next attach.
        if (viewFlipper != null)
            viewFlipper.stopFlipping();
    }
}
