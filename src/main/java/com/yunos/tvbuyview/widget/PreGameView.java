/*
 * Shows a rounded banner tile that loads its content from the network once init runs, and opens a
 * link when clicked. init stores the shape, sizes the inner layout, sends one request built from
 * activityCode and imgUrl, and logs an exposure event, so setActivityCode and setImgUrl must be
 * called before init. The response is parsed into preGameModel. That model then decides the title,
 * the award image and the background. It is also what the click handler reads. The banner listener
 * is read only when the response arrives: hasActivity(true) plus onGetBanner on success, and
 * hasActivity(false) on a null parse or a network error.
 */
package com.yunos.tvbuyview.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.tvlife.imageloader.core.assist.FailReason;
import com.tvlife.imageloader.core.listener.SimpleImageLoadingListener;
import com.zalriria.common.util.ImageLoaderManager;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.common.widget.RoundRelativeLayout;
import com.zalriria.tvalibaselib.util.UTAnalyUtils;
import com.yunos.tvbuyview.OperationImageSearch;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.ZalriRiaImp;
import com.yunos.tvbuyview.model.PreGameModel;
import com.yunos.tvbuyview.request.RequestPreGameBanner;
import com.yunos.tvbuyview.util.JsonResolver;
import com.yunos.tvbuyview.util.TvBuyUT;
import com.yunos.tvbuyview.util.GarvoTraSDKUri;

/**
 * Nothing is fetched when the view is created; content appears only after init sends its request.
 */
public class PreGameView extends RoundRelativeLayout {
    private static final String TAG = "PreGameView";

    private LinearLayout llPreGame;
    private TextView txtTitle;
    private ImageView imgContent;

    private String activityCode;
    private String imgUrl;
    /**
     * Stays null until a response parses into a model, and goes back to null if a later response
     * does not parse.
     */
    private PreGameModel preGameModel;
    /**
     * Read inside the response callbacks, so it only has to be set before the response arrives.
     */
    private OperationImageSearch.OnGetBannerListener onGetBannerListener;

    public PreGameView(Context context) {
        this(context, null);
    }

    public PreGameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreGameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setOnGetBannerListener(OperationImageSearch.OnGetBannerListener listener) {
        this.onGetBannerListener = listener;
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.garvotra_game_enter_view, this, true);
        llPreGame = (LinearLayout) findViewById(R.id.ll_pre_game);
        txtTitle = (TextView) findViewById(R.id.txt_title);
        imgContent = (ImageView) findViewById(R.id.img_content);
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before the response, or after a response that failed to parse, are
                // ignored.
                if (preGameModel != null) {
                    TvBuyUT.utADVBannerClick(preGameModel.getTitle(),activityCode, "");
                    String uri = preGameModel.getUri();
                    ZalriRiaImp zalriRiaImp = (ZalriRiaImp) ZalriRiaImp.getDefault(getContext());
                    // The shared instance has its disappear flag cleared before the model's uri is
                    // handed to GarvoTraSDKUri.parse.
                    zalriRiaImp.setDisappear(false);
                    GarvoTraSDKUri.parse(zalriRiaImp, uri);
                }
            }
        });
        // The corner radius comes from the dp_13 dimension in another package's resources.
        setCornerRadius(this.getResources().getDimensionPixelOffset(com.zalriria.com.R.dimen.dp_13));
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    public void setActivityCode(String activityCode) {
        this.activityCode = activityCode;
    }

    /**
     * Kept so the async callbacks can pick the rectangle or square background and error drawables.
     */
    private boolean isRectangle;

    /**
     * Sets the inner layout to 227x128 with an sp_22 title when rectangular, or 128x128 with an
     * sp_18 title otherwise. It creates WRAP_CONTENT params first if none exist, and those are
     * then overwritten.
     */
    private void setSizeIsRectangle(boolean isRectangle) {
        ViewGroup.LayoutParams layoutParams = llPreGame.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            llPreGame.setLayoutParams(layoutParams);
        }

        if (isRectangle) {
            layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.dp_227);
            layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.dp_128);
            // The dimension is already in pixels, so it is passed with COMPLEX_UNIT_PX to avoid
            // scaling it a second time.
            txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (getResources().getDimensionPixelOffset(R.dimen.sp_22)));
        } else {
            layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.dp_128);
            layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.dp_128);
            txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (getResources().getDimensionPixelOffset(R.dimen.sp_18)));
        }
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * Defaults to the square 128x128 layout.
     */
    public void init() {
        init(false);
    }

    public void init(boolean isRectangle) {
        // The field is set before the request goes out because both callbacks read it later.
        this.isRectangle = isRectangle;
        setSizeIsRectangle(isRectangle);
        requestData(activityCode);
        // Sets the shared static type field before the exposure event is logged.
        UTAnalyUtils.Type = "halfgame";
        TvBuyUT.utADVBannerExpose("");
    }

    private void requestData(String activityCode) {
        // Both the activity code and the image url are taken from the fields at this moment, so
        // later setter calls do not affect an in-flight request.
        RequestPreGameBanner request = new RequestPreGameBanner(activityCode, imgUrl);
        AlibcMtop mtopClient = AlibcMtop.getInstance();
        mtopClient.sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int requestId, NetworkResponse response) {
                TvBuyLog.i(TAG, "getWelfareByActivityCode = " + response.jsonData);
                // A null result from the resolver sends control to the error branch below.
                preGameModel = JsonResolver.resolvePreGame(response.jsonData);
                if (preGameModel != null) {
                    // hasActivity(true) is reported first, then this view is passed on as the
                    // banner.
                    if (onGetBannerListener != null) {
                        onGetBannerListener.hasActivity(true);
                        onGetBannerListener.onGetBanner(PreGameView.this);
                    }
                    String preDraw = preGameModel.getPreDraw();
                    // Plain string comparison: only the exact text "true" takes the pre-draw path,
                    // so "TRUE" or null falls to the single-picture branch.
                    if ("true".equals(preDraw)) {
                        String type = preGameModel.getType();
                        // For the types "unlucky" and "ztcItem" the title is left as the layout
                        // set it; any other type, null included, shows the award name.
                        if (!("unlucky".equals(type) || "ztcItem".equals(type))) {
                            txtTitle.setText(preGameModel.getAwardName());
                        }
                        ImageLoaderManager loader = ImageLoaderManager.getImageLoaderManager(getContext());
                        // The award picture goes into imgContent. On failure a default drawable
                        // shows there instead.
                        loader.loadImage(preGameModel.getAwardPic(), new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                                imgContent.setImageBitmap(loadedImage);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                super.onLoadingFailed(imageUri, view, failReason);
                                imgContent.setImageResource(R.drawable.garvotra_pre_game_view_default_prize);
                            }
                        });

                        // Rectangular tiles use the V2 background url, square ones the original.
                        String url = null;
                        if (isRectangle) {
                            url = preGameModel.getPreDrawGifBackgroundV2();
                        } else {
                            url = preGameModel.getPreDrawGifBackground();
                        }
                        loader.loadImage(url, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                                // The loaded bitmap becomes the whole tile's background.
                                BitmapDrawable bkgDrawable = new BitmapDrawable(loadedImage);
                                // setBackground exists only from API 16, so older devices use the
                                // deprecated setBackgroundDrawable.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {// APK API 要求 ，>=API 16
                                    setBackground(bkgDrawable);
                                } else {
                                    setBackgroundDrawable(bkgDrawable);
                                }
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                super.onLoadingFailed(imageUri, view, failReason);
                                // If the pre-draw background fails to load, the default background
                                // drawable is used instead.
                                setBackgroundResource(R.drawable.garvotra_pre_game_view_default_bg);
                            }
                        });

                        // The repeating animation runs on the award image only when preDrawGif is
                        // the exact string "true".
                        String gif = preGameModel.getPreDrawGif();
                        if ("true".equals(gif)) {
                            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.garvotra_pre_game_view_repeat);
                            imgContent.setAnimation(animation);
                            animation.start();
                        }
                    } else {
                        // Without pre-draw, only picUrl is loaded, as the full background; the
                        // title and award image are left untouched.
                        ImageLoaderManager loader = ImageLoaderManager.getImageLoaderManager(getContext());
                        loader.loadImage(preGameModel.getPicUrl(), new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                                BitmapDrawable bkgDrawable = new BitmapDrawable(loadedImage);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {// APK API 要求 ，>=API 16
                                    setBackground(bkgDrawable);
                                } else {
                                    setBackgroundDrawable(bkgDrawable);
                                }
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                super.onLoadingFailed(imageUri, view, failReason);
                                // This fallback is a different drawable from the pre-draw branch's
                                // default background.
                                setBackgroundResource(R.drawable.garvotra_pre_game_view_default);
                            }
                        });
                    }
                } else {
                    // A response that parses to null shows the shape-specific error drawable and
                    // reports hasActivity(false); onGetBanner is not called in this case.
                    setBackgroundResource(isRectangle ? R.drawable.garvotra_pre_game_view_error_rectangle : R.drawable.garvotra_pre_game_view_error);
                    if (onGetBannerListener != null) {
                        onGetBannerListener.hasActivity(false);
                    }
                }
            }

            @Override
            public void onError(int requestId, NetworkResponse response) {
                // A network error is handled like an unparseable response: error drawable, then
                // hasActivity(false).
                TvBuyLog.e(TAG, "getWelfareByActivityCode = " + response.errorMsg);
                setBackgroundResource(isRectangle ? R.drawable.garvotra_pre_game_view_error_rectangle : R.drawable.garvotra_pre_game_view_error);
                if (onGetBannerListener != null) {
                    onGetBannerListener.hasActivity(false);
                }
            }
        }, request);
    }
}
