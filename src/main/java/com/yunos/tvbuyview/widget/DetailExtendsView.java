/*
 * Shows a product's extra details as labelled rows (express 快递, import tax 进口税, weight 重量,
 * shipping 发货, promotions, coupons and the 服务 guarantees), plus a separate llDstbRebate line, and
 * splits the rows into two pages when they don't fit. Each setter builds one row through
 * ViewHolder and appends it to llHdetailOnlyOne. The pre-draw listener registered in init fires
 * once: onPreDraw shortens the 服务 row, keeps rows up to a line limit on the first page and moves
 * the rest into a second LinearLayout. With a second page, realShow draws both pages into bitmaps
 * for sfHdetailExtends, which startAnimation then drives, and onDestroy or detaching releases it.
 * Rows added after that pass are not paged.
 */
package com.yunos.tvbuyview.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tvlife.imageloader.core.listener.SimpleImageLoadingListener;
import com.zalriria.common.util.ImageLoaderManager;
import com.zalriria.common.util.TvBuyLog;
import com.yunos.tvbuyview.R;

import java.util.ArrayList;
import java.util.List;

public class DetailExtendsView extends LinearLayout implements
        ViewTreeObserver.OnPreDrawListener {
	 private LinearLayout llDstbRebate;
    private TextView tvDstbRebateValue;
    protected  HDetailExtendsSurfaceView sfHdetailExtends;
    protected LinearLayout llHdetailOnlyOne;
    /**
     * Starting page width. onPreDraw replaces it with llHdetailOnlyOne's laid-out width, which
     * getLinearLayout and getBitmapForView then use.
     */
    private int viewWidth =  getResources()
            .getDimensionPixelOffset(R.dimen.dp_432);
    /**
     * Running total of text lines across rows. It is only added to, in onPreDraw, which runs once
     * per registration.
     */
    private int lineCount = 0;
    /**
     * Pixel sizes cached in init for getMaxAbleLineCount: dp88 is subtracted from the list height
     * and dp28 divides what is left into lines.
     */
    private int dp28;
    private int dp88;
    
    /**
     * It also selects the smaller text size in getValueWidth. Set it before adding rows, since
     * each ViewHolder reads it when it is built.
     */
    public int serveLayout = -1;//默认-1 使用默认布局，否则为服务条目所用的布局id
    
    
    /**
     * Only affects rows, pages and bitmaps made after the call; rows already added keep their
     * layout.
     */
    public void setVertical(boolean isVertical) {
    	TvBuyLog.d(TAG, "setVertical vertical:" + isVertical);
        this.isVertical = isVertical;
    }

    private boolean isVertical;//是否为竖方图

    public DetailExtendsView(Context context) {
        this(context, null,0);
    }
    
    public DetailExtendsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads isVertical from XML, then inflates and wires the children. The pre-draw listener is
     * registered here, so rows must be added before the first draw to be paged.
     */
    public DetailExtendsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            TypedArray a = this.getContext().obtainStyledAttributes(attrs,
                    R.styleable.DetailExtendsView);
            isVertical = a.getBoolean(R.styleable.DetailExtendsView_isVertical, false);
            a.recycle();
        }
        init();
    }

    /**
     * Inflates with this as the root, so every child looked up below belongs to this view.
     */
    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.garvotra_layout_detail_extends, this);
        llDstbRebate = (LinearLayout) view
                .findViewById(R.id.ll_dstb_rebate);
        tvDstbRebateValue = (TextView) view
                .findViewById(R.id.tv_dstb_rebate_value);
        sfHdetailExtends = (HDetailExtendsSurfaceView) view
                .findViewById(R.id.sf_hdetail_extends);
        llHdetailOnlyOne = (LinearLayout) view
                .findViewById(R.id.ll_hdetail_only_one);
        dp28 = getContext().getResources().getDimensionPixelOffset(R.dimen.dp_28);
        dp88 = getContext().getResources().getDimensionPixelOffset(R.dimen.dp_88);
        registerForPreDraw();
    }
    
    /**
     * Only turns off the surface view's drawing; its visibility stays as realShow set it.
     */
    public void hideSfHdetailExtends(){
    	TvBuyLog.v(TAG," hideSfHdetailExtends  ");
    	if(sfHdetailExtends != null){
    		sfHdetailExtends.setCanDraw(false);
    	}
    }
    
    public void showSfHdetailExtends(){
    	if(sfHdetailExtends != null){
    		sfHdetailExtends.setCanDraw(true);
    	}
    }
    
    /**
     * Builds the second page: vertical, full parent height and viewWidth wide, so its rows wrap at
     * the same width as the first page.
     */
    private LinearLayout getLinearLayout() {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.width = viewWidth;
        linearLayout.setLayoutParams(params);
        return linearLayout;
    }

    /**
     * Null or empty hides the line. Its visibility later changes the line limit in onPreDraw and
     * the bitmap height in getBitmapForView.
     */
    public void setDstbRebate(String dstbRebate) {
        if (TextUtils.isEmpty(dstbRebate)) {
            llDstbRebate.setVisibility(View.GONE);
        } else {
            llDstbRebate.setVisibility(View.VISIBLE);
            tvDstbRebateValue.setText(dstbRebate);
        }
    }

    /**
     * Null or empty adds no row. Rows appear in call order, which is the order onPreDraw pages
     * them in.
     */
    public void setDelivery(String delivery) {
        if (!TextUtils.isEmpty(delivery)) {
            ViewHolder viewHolder = new ViewHolder(getContext(), isVertical, serveLayout);
            setValue(viewHolder, "快递", delivery);
            fillView(viewHolder);
        }
    }
    
    public void setTax(String tax){
        if (!TextUtils.isEmpty(tax)) {
            ViewHolder viewHolder = new ViewHolder(getContext(), isVertical, serveLayout);
            setValue(viewHolder, "进口税", tax);
            fillView(viewHolder);
        }
    }

    public void setWeight(String weight) {
        if (!TextUtils.isEmpty(weight)) {
            ViewHolder viewHolder = new ViewHolder(getContext(), isVertical, serveLayout);
            setValue(viewHolder, "重量", weight);
            fillView(viewHolder);
        }
    }

    public void setDeliverTime(String deliverTime) {
        if (!TextUtils.isEmpty(deliverTime)) {
            ViewHolder viewHolder = new ViewHolder(getContext(), isVertical, serveLayout);
            setValue(viewHolder, "发货", deliverTime);
            fillView(viewHolder);
        }
    }

    /**
     * promPool becomes the tag and may be null, which hides the tag text (see setValue); only
     * promContent has to be non-empty.
     */
    public void setSalesPromotionContents(String promPool, String promContent) {
        if (!TextUtils.isEmpty(promContent)) {
            ViewHolder viewHolder = new ViewHolder(getContext(), isVertical, serveLayout);
            setValue(viewHolder, promPool, promContent);
            fillView(viewHolder);
        }
    }

    /**
     * Both strings must be non-empty. The tag image loads asynchronously, so it may appear after
     * the row has already been paged or drawn into a bitmap.
     */
    public void setGoodsCoupons(String goodsCoupons, String promContent){
        if (!TextUtils.isEmpty(goodsCoupons) && !TextUtils.isEmpty(promContent)) {
            ViewHolder viewHolder = new ViewHolder(getContext(), isVertical, serveLayout);
            setImageValue(viewHolder, goodsCoupons, promContent);
            fillView(viewHolder);
        }
    }

    /**
     * Joins items with " · ", e.g. ["A", "B", "C"] gives "A · B · C", under the tag 服务, which
     * onPreDraw looks for to shorten the line.
     */
    public void setGuarantees(List<String> guarantees) {
        if(guarantees == null || guarantees.size() == 0){
            return;
        }

        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < guarantees.size(); i++ ){
            String guarantTxt = guarantees.get(i);
            if(i > 0){
                sb.append(" · ");
            }
            sb.append(guarantTxt);
        }

        TvBuyLog.d(TAG,"setGuarantees:" + sb.toString());

        ViewHolder viewHolder = new ViewHolder(getContext(), isVertical, serveLayout);
        setValue(viewHolder, "服务", sb.toString());
        fillView(viewHolder);
    }

    /**
     * Holds one inflated row. The fields are looked up by the ids img_tag, tv_tag and
     * tv_tag_value, and a layout lacking an id leaves that field null.
     */
    public static class ViewHolder {

        public ImageView imgTag;
        public TextView tvTag;
        public TextView tvValue;
        private View view;

        public ViewHolder(Context context, boolean isVertical, int serveLayout) {
        	TvBuyLog.d(TAG,"ViewHolder     isVertical:" + isVertical);

            if (serveLayout != -1) {
            	// Inflated with no parent; fillView attaches the row later.
            	view = LayoutInflater.from(context).inflate(serveLayout, null);
            }else if (isVertical) {
                view = LayoutInflater.from(context).inflate(
                        R.layout.garvotra_layout_detail_extends_item_v, null);
            } else {
                view = LayoutInflater.from(context).inflate(
                        R.layout.garvotra_layout_detail_extends_item_h, null);
            }
            imgTag = (ImageView) view.findViewById(R.id.img_tag);
            tvTag = (TextView) view.findViewById(R.id.tv_tag);
            tvValue = (TextView) view.findViewById(R.id.tv_tag_value);
        }

        public View getView() {
            return view;
        }
    }

    /**
     * A null tag hides the tag view; the value text is set either way.
     */
    private void setValue(ViewHolder viewHolder, String tag, String value) {
        viewHolder.tvTag.setText(tag);
        viewHolder.tvTag.setVisibility(tag == null ? View.GONE:View.VISIBLE);
        viewHolder.tvValue.setText(value);
    }

    /**
     * Sets the value at once. The image and its visibility change only in the loader's completion
     * callback.
     */
    private void setImageValue(final ViewHolder viewHolder, String tagUrl, String value) {
		ImageLoaderManager.getImageLoaderManager(getContext()).loadImage(
				tagUrl, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {

						super.onLoadingComplete(imageUri, view, loadedImage);
						viewHolder.imgTag.setImageBitmap(loadedImage);
						viewHolder.imgTag.setVisibility(View.VISIBLE);
					}
				});
        viewHolder.tvValue.setText(value);
    }
    

    private Paint paint;
    /**
     * Uses a Paint built on the first call: sp_18, or sp_14 if serveLayout is set at that moment.
     * Later calls reuse that size. onPreDraw compares the result with the TextView's width.
     */
    private float getValueWidth(String value){
    	TvBuyLog.d(TAG, "getValueWidth   value:" + value);

        if (paint == null) {
            paint = new Paint();
            int textSize = getResources().getDimensionPixelSize(R.dimen.sp_18);
            if (serveLayout != -1) {
            	textSize = getResources().getDimensionPixelSize(R.dimen.sp_14);
			}
            TvBuyLog.d(TAG, "getValueWidth   textSize:" + textSize + "   serveLayout:" + serveLayout);
            
			paint.setTextSize(textSize);
		}
    	return paint.measureText(value);
    }
    
    /**
     * Rows go straight onto the first page; onPreDraw redistributes them.
     */
    private void fillView(ViewHolder viewHolder) {
    	 llHdetailOnlyOne.addView(viewHolder.getView());
    }

    /**
     * Does nothing when linearLayout1 is null. With one page it shows the plain list and hides the
     * surface. With two it does the reverse and hands the surface a bitmap of each page, the first
     * page as pre.
     */
    protected void realShow(LinearLayout linearLayout1, LinearLayout linearLayout2) {
        if (linearLayout1 != null) {
            if (linearLayout2 == null) {
                llHdetailOnlyOne.setVisibility(View.VISIBLE);
                sfHdetailExtends.setVisibility(View.GONE);
                TvBuyLog.d(TAG, "realShow linearLayout2 == null");
            } else {
                TvBuyLog.d(TAG, "realShow animation");
                llHdetailOnlyOne.setVisibility(View.GONE);
                sfHdetailExtends.setVisibility(View.VISIBLE);
                Bitmap pre = getBitmapForView(linearLayout1);
                Bitmap current = getBitmapForView(linearLayout2);
                sfHdetailExtends.setBitmaps(pre, current);
            }
        }
    }
    
    public void startAnimation(){
    	if(sfHdetailExtends != null)
    	sfHdetailExtends.startAnimation();
    }

    /**
     * Draws view into a viewWidth-wide bitmap. Its height depends on orientation and on whether
     * the llDstbRebate line shows: dp_72 or dp_96 when vertical, dp_114 or dp_136 otherwise.
     * Returns null when either size is 0, e.g. if llHdetailOnlyOne had zero width at pre-draw.
     */
    private Bitmap getBitmapForView(View view) {
        int widht = viewWidth;
        int height;
        if (isVertical) {
            if (llDstbRebate.getVisibility() == View.VISIBLE) {
                height = getResources().getDimensionPixelOffset(R.dimen.dp_72);
            } else {
                height = getResources().getDimensionPixelOffset(R.dimen.dp_96);
            }
        } else {
            if (llDstbRebate.getVisibility() == View.VISIBLE) {
                height = getResources().getDimensionPixelOffset(R.dimen.dp_114);
            } else {
                height = getResources().getDimensionPixelOffset(R.dimen.dp_136);
            }
        }
        Bitmap bmp = null;
        if (widht != 0 && height != 0) {
            bmp = Bitmap.createBitmap(widht, height, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(bmp);
            view.draw(canvas);
        }
        return bmp;
    }

    private static final String TAG = "DetailExtendsView";
    
    

    
    /**
     * Clears the rows, then stops the surface animation before destroying the surface.
     */
    public void onDestroy(){
    	llHdetailOnlyOne.removeAllViews();
    	sfHdetailExtends.stopAnimation();
    	sfHdetailExtends.onDestroy();
    }

    /**
     * Unregisters itself first, so later redraws don't page again. It then shortens the 服务 row,
     * empties the list and refills it row by row. Returning true lets the frame draw.
     */
    @Override
    public boolean onPreDraw() {
        unregisterForPreDraw();
        viewWidth = llHdetailOnlyOne.getWidth();
        LinearLayout linearLayout2 = null;
        int count = llHdetailOnlyOne.getChildCount();
        int linearLayout1Height = 0;
        List<View> views = new ArrayList<View>();
        for (int i = 0; i < count; i++) {
            View view = llHdetailOnlyOne.getChildAt(i);
            //对服务这个字段进行宽度适配
            String tag = ((TextView)view.findViewById(R.id.tv_tag)).getText().toString();
            if("服务".equals(tag)){
            	TextView tvValue = ((TextView)view.findViewById(R.id.tv_tag_value));
                String content = tvValue.getText().toString();
                StringBuilder value = new StringBuilder(content);
                float rawWidth = getValueWidth(content);
                int textViewWidth = tvValue.getWidth();
                float textSize = tvValue.getTextSize();
                TvBuyLog.d(TAG, "onPreDraw    valueWidth:" + rawWidth + "textViewWidth:" + textViewWidth + "  textSize:" + textSize );
                // Trims only when the text is wider than a laid-out TextView. It deletes from the
                // last · to the end, removing one item per pass: "A · B · C" becomes "A · B "
                // (trailing space kept).
                if (rawWidth > textViewWidth && textViewWidth > 0)  {
                	int end = value.lastIndexOf("·");//倒数  包括"·"
                	if (end >= 0) {
                		value = value.delete(end, value.length());
                	}
                }
                tvValue.setText(value.toString());
            }
             
            views.add(view);
        }
        // The rows are detached but kept in views. Their top, height and line count still hold
        // values from the last layout and are read below.
        llHdetailOnlyOne.removeAllViews();
        int maxLine = 0;
        	// Vertical mode derives the limit from the list height. Horizontal mode uses a fixed 3
        	// lines when the llDstbRebate line shows, otherwise 4.
        	if (llDstbRebate.getVisibility() == View.VISIBLE) {
                if(isVertical){
                	maxLine = getMaxAbleLineCount(llHdetailOnlyOne);
                }else{
                	maxLine=3;
                }
            } else {
                if(isVertical){
                	maxLine=getMaxAbleLineCount(llHdetailOnlyOne);
                }else{
                	maxLine=4;
                }
            }
        // Rows fill the first page until the running line count passes maxLine. Since lineCount
        // only grows, every later row goes to the second page too. Example: maxLine 4 and rows of
        // 2, 1 and 2 lines give totals 2, 3 and 5, so the third row moves.
        for (View item : views) {
        	TvBuyLog.d(TAG, "lineCount pre:" + lineCount);            	
        	lineCount += ((TextView)item.findViewById(R.id.tv_tag_value)).getLineCount();
        	TvBuyLog.d(TAG, "lineCount after:" + lineCount);

            if (lineCount <= maxLine) {
                // Bottom edge of the last row kept on the first page, used to shift moved rows up.
                linearLayout1Height = item.getTop() + item.getHeight();
                llHdetailOnlyOne.addView(item);
            } else {
                if (linearLayout2 == null) {
                    linearLayout2 = getLinearLayout();
                }
                // Shifts the row up by that bottom edge so second-page rows start near the top,
                // e.g. top 150 with linearLayout1Height 120 gives 30.
                int top = item.getTop() - linearLayout1Height;
                item.setTop(top);
                linearLayout2.addView(item);
            }
        }
        realShow(llHdetailOnlyOne, linearLayout2);
        return true;
    }

    /**
     * Lines = (height - dp88) / dp28, truncated. For example, a height of 200 with dp88 = 88 and
     * dp28 = 28 gives 112 / 28 = 4. A height below dp88 gives 0 or less, which sends every row
     * with text to the second page.
     */
    private int getMaxAbleLineCount(ViewGroup llHdetailOnlyOne) {
    	int height = llHdetailOnlyOne.getHeight() - dp88;
    	int maxLine = height / dp28;
        TvBuyLog.d(TAG, "maxLine:" + maxLine);
		return maxLine;
	}

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterForPreDraw();
        if (sfHdetailExtends != null) {
            sfHdetailExtends.onDestroy();
        }
    }

    private void registerForPreDraw() {
        getViewTreeObserver().addOnPreDrawListener(this);
    }

    private void unregisterForPreDraw() {
        getViewTreeObserver().removeOnPreDrawListener(this);
    }
}
