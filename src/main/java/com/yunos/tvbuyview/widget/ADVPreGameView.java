/*
 * Shows an advertising tile that displays either a pre-draw prize result or a plain game entry
 * built from a GoodItem, and opens the item's URI when clicked. The constructor reads the
 * isVertical attribute before initView, because that flag picks the vertical or horizontal layout
 * and also the fallback drawables used later. setData chooses a status from preDraw and drawType
 * and starts asynchronous image loads. Their callbacks set the award picture or the view's own
 * background. setData also installs a click listener that records the click according to status
 * and then passes the URI to GarvoTraSDKUri. status is the state setData and the click handler
 * share, so the value read at click time is whatever the latest setData left.
 */
package com.yunos.tvbuyview.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ali.auth.third.core.util.StringUtil;
import com.tvlife.imageloader.core.assist.FailReason;
import com.tvlife.imageloader.core.listener.SimpleImageLoadingListener;
import com.zalriria.common.bean.GoodItem;
import com.zalriria.common.util.ImageLoaderManager;
import com.zalriria.common.util.UserManager;
import com.yunos.tv.app.widget.RelativeLayout;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.ZalriRiaImp;
import com.yunos.tvbuyview.util.TvBuyUT;
import com.yunos.tvbuyview.util.GarvoTraSDKUri;

/**
 * 广告位预抽奖游戏view
 */
public class ADVPreGameView extends RelativeLayout {

    private TextView txtTitle;
    private TextView txtContent;
    private ImageView imgContent;
    /**
     * Fixed at construction; it selects the layout and the default drawables used when an image
     * fails to load.
     */
    private boolean isVertical = true;

    /**
     * The three status values decide which tracking call a click makes: no argument, true or
     * false.
     */
    private static final int NORMAL_GAME = 0;
    private static final int PRE_GAME_WIN = 1;
    private static final int PRE_GAME_NO_WIN = 2;

    /**
     * Written by setData and read when a click happens.
     */
    private int status = NORMAL_GAME;


    public ADVPreGameView(Context context) {
        this(context, null);
    }

    public ADVPreGameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ADVPreGameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // When the attribute is absent getBoolean returns false, so the field's initial true is
        // always overwritten here.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ADVPreGameView, defStyleAttr, 0);
        isVertical = typedArray.getBoolean(R.styleable.ADVPreGameView_isVertical, false);

        // The TypedArray is recycled only after the flag has been copied out; reading it after
        // recycle is not allowed.
        typedArray.recycle();

        // Must follow the attribute read, since initView branches on isVertical.
        initView();
    }

    private void initView() {
        int layoutResID;
        if (isVertical) {
            layoutResID = R.layout.garvotra_layout_adv_pre_gameview_v;
        } else {
            layoutResID = R.layout.garvotra_layout_adv_pre_gameview_h;
        }

        // attachToRoot is true, so the inflated children join this view and the lookups below
        // search them; both layouts must contain the three ids.
        LayoutInflater.from(getContext()).inflate(layoutResID, this, true);
        txtTitle = (TextView) findViewById(R.id.txt_title);
        txtContent = (TextView) findViewById(R.id.txt_content);
        imgContent = (ImageView) findViewById(R.id.img_content);

    }

    /**
     * A null item does nothing, leaving the previous status, images and click listener in place.
     * Each call starts new loads and replaces the click listener.
     */
    public void setData(final GoodItem goodItem) {
        if (goodItem != null) {
            String preDraw = goodItem.getPreDraw();
            // Only the exact string "true" selects the pre-draw path; "TRUE" or null falls through
            // to the normal game path.
            if ("true".equals(preDraw)) {//预抽奖
                String type = goodItem.getDrawType();
                // Both "unlucky" and "ztcItem" count as no win. In that case the title and content
                // texts are not set, so they keep whatever they last showed.
                if ("unlucky".equals(type)|| "ztcItem".equals(type)) {
                    //不中奖
                    status = PRE_GAME_NO_WIN;
                } else {
                    //中奖
                    status = PRE_GAME_WIN;
                    // The wording depends on login: a logged-in user is told the award was won,
                    // others that it was found.
                    if (UserManager.isLogin()) {
                        txtTitle.setText("中奖啦！");
                        txtContent.setText("获得" + goodItem.getAwardName());
                    } else {
                        txtTitle.setText("前方高能！");
                        txtContent.setText("发现" + goodItem.getAwardName());
                    }
                }
                // The award picture is loaded for both win and no-win outcomes. On failure it
                // falls back to a bundled drawable that matches the orientation.
                ImageLoaderManager.getImageLoaderManager(getContext()).loadImage(goodItem.getAwardPic(), new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        imgContent.setImageBitmap(loadedImage);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        super.onLoadingFailed(imageUri, view, failReason);
                        // The fallback shows the default prize picture in the award image.
                        if (isVertical) {
                            imgContent.setImageResource(R.drawable.garvotra_default_prize_vadv_pre_game);
                        } else {
                            imgContent.setImageResource(R.drawable.garvotra_default_prize_adv_pre_game);
                        }
                    }

                });

                //预抽奖背景图片
                ImageLoaderManager.getImageLoaderManager(getContext()).loadImage(goodItem.getPreDrawGifBackground(), new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        // setBackground exists only from JELLY_BEAN (API 16); older systems use
                        // the deprecated setBackgroundDrawable.
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(loadedImage);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            setBackground(bitmapDrawable);
                        } else {
                            setBackgroundDrawable(bitmapDrawable);
                        }
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        super.onLoadingFailed(imageUri, view, failReason);
                        // The fallback background differs between the pre-draw and normal paths,
                        // and also by orientation.
                        if (isVertical) {
                            setBackgroundResource(R.drawable.garvotra_default_vadv_pre_game_bg);
                        } else {
                            setBackgroundResource(R.drawable.garvotra_default_adv_pre_game_bg);
                        }
                    }

                });

            } else {
                // The normal path loads picUrl as the whole tile background and sets no title,
                // content or award image.
                status = NORMAL_GAME;
                ImageLoaderManager.getImageLoaderManager(getContext()).loadImage(goodItem.getPicUrl(), new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(loadedImage);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            setBackground(bitmapDrawable);
                        } else {
                            setBackgroundDrawable(bitmapDrawable);
                        }
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        super.onLoadingFailed(imageUri, view, failReason);
                        if (isVertical) {
                            setBackgroundResource(R.drawable.garvotra_default_vadv_game_bg);
                        } else {
                            setBackgroundResource(R.drawable.garvotra_default_adv_game_bg);
                        }
                    }
                });
            }

            // The listener reads status when the click happens, not when it is installed.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (goodItem != null) {
                        String uri = goodItem.getUri();
                        //统计点击
                        if (status == NORMAL_GAME) {
                            // Each status maps to one tracking overload: the no-argument call for
                            // a normal game, true for a win and false for no win.
                            TvBuyUT.utADVGameClick();
                        } else if (status == PRE_GAME_WIN) {
                            TvBuyUT.utADVGameClick(true);
                        } else if (status == PRE_GAME_NO_WIN) {
                            TvBuyUT.utADVGameClick(false);
                        }

                        // With an empty URI the click is only counted and nothing opens.
                        if (!StringUtil.isEmpty(uri)) {
                            // The instance returned by getDefault is cast to ZalriRiaImp before it
                            // is handed to the URI parser.
                            ZalriRiaImp zalriRiaImp = (ZalriRiaImp) ZalriRiaImp.getDefault(getContext());
                            GarvoTraSDKUri.parse(zalriRiaImp, uri);
                        }
                    }
                }
            });
        }
    }
}
