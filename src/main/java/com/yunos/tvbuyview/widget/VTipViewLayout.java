/*
 * Shows a short-lived tip overlay. show attaches this view to a given FrameLayout, sizes the tip
 * box and picks icon and text from a numeric type. It then starts a two-second countdown whose
 * finish detaches the view and drops the timer. Calls made while the view is still attached do
 * nothing, and hide is reached only through the timer.
 */
package com.yunos.tvbuyview.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalriria.common.util.TvBuyLog;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.fragments.InnerDirectAction;

public class VTipViewLayout extends RelativeLayout {
    private Context context;
    private RelativeLayout rlPopTip;
    private TextView textView;
    private ImageView imageView;
    private static String TAG=VTipViewLayout.class.getName();
    /**
     * Total countdown in milliseconds; with the 1000 ms interval, onTick logs about once a second
     * before onFinish.
     */
    private static final int countTime = 2000;
    /**
     * Set by each accepted show and cleared by hide; non-null while a countdown is running.
     */
    private CountLoginTimer countTimer;

    public VTipViewLayout(Context context) {
        this(context,null);
    }

    public VTipViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs ,0);
    }

    /**
     * Both shorter constructors end here, so inflation happens exactly once per instance.
     */
    public VTipViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 初始化
     */
    private void initView(Context context){
        this.context=context;
        // attachToRoot is true, so the inflated children belong to this layout and the
        // findViewById calls below search them.
        LayoutInflater layoutInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        assert layoutInflater!= null;
        layoutInflater.inflate(R.layout.pop_floating_layer,this,true);
        textView=findViewById(R.id.tv_pop_tip);
        textView.setTextColor(context.getResources().getColor(R.color.colorWhite));
        imageView=findViewById(R.id.iv_pop_addbag);
        rlPopTip=findViewById(R.id.rl_pop_tip);
    }

    /**
     * 显示
     */
    public void show(FrameLayout frameLayout, int type, String string , InnerDirectAction action){
        // Only acts when detached, so a repeat call while a tip is visible neither changes its
        // text nor restarts the timer.
        if(getParent() == null){
            frameLayout.addView(this,new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT));
            ViewGroup.LayoutParams lp = rlPopTip.getLayoutParams();
            // The tip box width comes from the action, while this view wraps its width and fills
            // its parent's height.
            lp.width = action.getDisplayPixel();
            switch (type) {
                // Uses the caller's text when non-empty, otherwise the login string, along with an
                // icon.
                case 57:
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setBackgroundResource(R.drawable.garvotra_icon_user_auth);
                    if(!TextUtils.isEmpty(string)) {
                        textView.setText(string);
                    }else {
                        textView.setText(context.getResources().getString(R.string.user_login));
                    }
                    break;
                case 52:
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setBackgroundResource(R.drawable.garvotra_check);
                    textView.setText(context.getResources().getString(R.string.add_shopcart_success));
                    break;

                case 53:
                    imageView.setVisibility(View.INVISIBLE);
                    textView.setText(context.getResources().getString(R.string.sku_add_bag_fail));
                    break;
                case 54:
                    imageView.setVisibility(View.INVISIBLE);
                    textView.setText(context.getResources().getString(R.string.select_complete_info));
                    break;
                // Only the part from the first 【 up to, but not including, the first 】 is
                // coloured. The resource must contain both brackets in that order or setSpan
                // rejects the range.
                case 8:
                    imageView.setVisibility(View.INVISIBLE);
                    int color = context.getResources().getColor(R.color.colorff5500);
                    String str = context.getResources().getString(R.string.no_address);
                    SpannableString spannableString = new SpannableString(str);
                    //设置一个前景色的Span
                    int start = str.indexOf("【");
                    int end = str.indexOf("】");
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
                    spannableString.setSpan(foregroundColorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textView.setText(spannableString);
                    break;
                // Types 7 and default only hide the icon, so the text view keeps whatever an
                // earlier show set unless a string is passed.
                case 7:
                    imageView.setVisibility(View.INVISIBLE);
                    break;
                default:
                    imageView.setVisibility(View.INVISIBLE);
            }
            // A non-empty caller string replaces the text chosen by any case above, fixed messages
            // included.
            if(!TextUtils.isEmpty(string)) {
                textView.setText(string);
            }
            countTimer = new CountLoginTimer(countTime,1000);
            countTimer.start();
        }
    }

    /**
     * Detaches when a parent exists, then stops and forgets the timer; when already detached only
     * the timer part runs.
     */
    private void hide(){
        if(getParent() instanceof ViewGroup){
            ViewGroup viewGroup=(ViewGroup) getParent();
            viewGroup.removeView(this);
        }
        if(countTimer != null){
            countTimer.cancel();
            countTimer = null;
        }
    }

    private class CountLoginTimer extends CountDownTimer {
        public CountLoginTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            TvBuyLog.e(TAG, "millisUntilFinished = " + millisUntilFinished);
        }

        @Override
        public void onFinish() {
            // Cancelling before hide stops this timer, and hide then nulls the field so the next
            // show creates a fresh one.
            this.cancel();
            hide();
        }
    }
}
