/*
 * Shows one goods item in a focusable frame: the constructor inflates the layout and looks up its
 * image and text views once, setData fills them from an item, and setIvNewUserGuideImg shows or
 * hides an extra picture over it. On each focus change the frame switches its rounded focus
 * outline on or off and then passes the change to a dispatcher that callers reach through
 * getFocusChangeDispatcher.
 */
package com.garvotra.lib.promotion.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotra.lib.promotion.R;
import com.garvotra.lib.promotion.data.DqbGoodsItem;
import com.zalriria.android.ui3.widget.BaseFocusFrame;
import com.zalriria.common.util.ImageLoaderManager;

/**
 * The chosen goods of the Dqb venue, large: picture, title, price, shop and sold count, with the
 * new-user guide picture over it when the venue gives one.
 */
public class DqbDetailGoodsView extends BaseFocusFrame {
    private ImageView ivGoods, ivNewUserGuide;
    private TextView tvTitle, tvPrice, tvShop, tvSold;
    /**
     * Created with the view and never replaced, so getFocusChangeDispatcher returns the same
     * object for the view's whole life.
     */
    private ExtFocusChangeDispatcher focusChangeDispatcher = new ExtFocusChangeDispatcher();

    public DqbDetailGoodsView(Context context) {
        this(context, null);
    }

    public DqbDetailGoodsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DqbDetailGoodsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A ViewGroup skips its own drawing by default; clearing that flag lets the frame draw.
        setWillNotDraw(false);
        setFocusable(true);
        LayoutInflater.from(getContext()).inflate(R.layout.promotion_dqb_detail_goods, this);
        ivGoods = findViewById(R.id.iv_goods);
        ivNewUserGuide = findViewById(R.id.iv_new_user_guide);
        tvTitle = findViewById(R.id.tv_title);
        tvPrice = findViewById(R.id.tv_price);
        tvShop = findViewById(R.id.tv_shop);
        tvSold = findViewById(R.id.tv_sold);
        getFocusFrameHelper().setFocusDrawable(getFocusFrameHelper().getRoundDrawable());
    }

    public ExtFocusChangeDispatcher getFocusChangeDispatcher() {
        return focusChangeDispatcher;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        getFocusFrameHelper().setShowFocus(gainFocus);
        // Runs after the super call and the outline update, so the dispatcher sees the view
        // already in its new focus state.
        focusChangeDispatcher.doFocusChangeDispatch(gainFocus, direction, previouslyFocusedRect, this);
    }

    public void setData(DqbGoodsItem item) {
        // A null item leaves the views showing whatever they showed before.
        if (item == null) {
            return;
        }
        tvTitle.setText(item.getTitle());
        // The yuan sign is added only when there is a price, so an empty price leaves the field
        // blank rather than showing a lone sign; e.g. "99.00" shows as "¥99.00".
        tvPrice.setText(TextUtils.isEmpty(item.getDisplayStrPrice()) ? "" : "¥" + item.getDisplayStrPrice());
        tvShop.setText(item.getShopTitle());
        tvSold.setText(item.getTotalSoldText());
        if (!TextUtils.isEmpty(item.getPictureUrl())) {
            ImageLoaderManager.getImageLoaderManager(getContext()).displayImage(item.getPictureUrl(), ivGoods);
        } else {
            // Clearing the image keeps a picture from an earlier item from staying on screen when
            // the new item has no url.
            ivGoods.setImageDrawable(null);
        }
    }

    /**
     * An empty url hides the guide picture.
     */
    public void setIvNewUserGuideImg(String url) {
        if (TextUtils.isEmpty(url)) {
            ivNewUserGuide.setVisibility(GONE);
        } else {
            ivNewUserGuide.setVisibility(VISIBLE);
            ImageLoaderManager.getImageLoaderManager(getContext()).displayImage(url, ivNewUserGuide);
        }
    }
}
