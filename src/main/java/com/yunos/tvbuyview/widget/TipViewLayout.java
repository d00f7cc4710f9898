/*
 * A toast-style overlay that fills the FrameLayout it is given and removes itself after a fixed
 * delay. show attaches it only when it has no parent. The flag picks which icon and text lines
 * appear, and a non-empty info string then replaces the main text. A delayed runnable calls hide,
 * which detaches the view from whatever parent it has.
 */
package com.yunos.tvbuyview.widget;

import android.content.Context;
import android.text.TextUtils;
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

public class TipViewLayout extends RelativeLayout {
    private Context mContext;
    private TextView tv_tip,tv_sub_tip;
    private ImageView iv_view;
    /**
     * Delay in milliseconds before the overlay removes itself.
     */
    private final static int closeDiff = 3000;
    private final static String TAG = TipViewLayout.class.getName();

    public TipViewLayout(Context context) {
        this(context,null);
    }

    public TipViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public TipViewLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        LayoutInflater inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        assert inflate!=null;
        inflate.inflate(R.layout.pop_toast_tip,this,true);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        tv_sub_tip = (TextView) findViewById(R.id.tv_sub_tip);
        iv_view = (ImageView) findViewById(R.id.iv_view);
    }

    /**
     * Posted on this view by show and runs hide once.
     */
    Runnable closeTimer = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };
    public void show(FrameLayout viewGroup,int flag,String info){
        TvBuyLog.e(TAG,"show----toast info "+info);
        // While the overlay is already attached, a repeated call is ignored entirely, including
        // its info text and a new timer.
        if (getParent()==null){
            viewGroup.addView(this,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
            switch (flag){
                // Leaves the icon and both text lines exactly as they were.
                case 7:
                    break;
                case 54:
                    tv_tip.setText(mContext.getResources().getString(R.string.select_complete_info));
                    tv_sub_tip.setVisibility(View.GONE);
                    iv_view.setVisibility(View.GONE);
                    break;
                case 52:
                    //加入购物车成功
                    iv_view.setBackgroundResource(R.drawable.garvotra_check);
                    iv_view.setVisibility(View.VISIBLE);
                    tv_sub_tip.setVisibility(View.VISIBLE);
                    String showTxt1 = mContext.getResources().getString(R.string.add_shopcart_success);
                    // The string needs at least one newline: the part before it becomes the main
                    // line and the part after it the sub-line.
                    String []split = showTxt1.split("\n");
                    tv_tip.setText(split[0]);
                    tv_sub_tip.setText(split[1]);
                    break;
                case 8:
                    tv_tip.setText(mContext.getResources().getString(R.string.no_address));
                    tv_sub_tip.setVisibility(View.GONE);
                    iv_view.setVisibility(View.GONE);
                    break;
                case 57:
                    iv_view.setBackgroundResource(R.drawable.garvotra_icon_user_login);
                    iv_view.setVisibility(View.VISIBLE);
                    tv_tip.setText(mContext.getResources().getString(R.string.user_login_name));
                    tv_sub_tip.setVisibility(View.GONE);
                    break;
                case 53:
                    //加入购物车失败
                    iv_view.setBackgroundResource(R.drawable.garvotra_icon_add_bag_tip);
                    iv_view.setVisibility(View.VISIBLE);
                    tv_tip.setText(mContext.getResources().getString(R.string.sku_add_bag_fail));
                    tv_sub_tip.setVisibility(View.GONE);
                    break;
                // Unknown flags hide only the icon; both text lines keep whatever they showed
                // before.
                default:
                    iv_view.setVisibility(View.GONE);
                    break;
            }
            // Applies to every flag. For example, flag 54 with a non-empty info shows that info
            // instead of the select_complete_info text.
            if(!TextUtils.isEmpty(info)){
                tv_tip.setText(info);
            }
            // Scheduled only on the call that attached the view, so each display closes once after
            // 3000 ms.
            postDelayed(closeTimer,closeDiff);
        }
    }

    /**
     * Does nothing if the overlay has already been detached.
     */
    private void hide(){
        if (getParent() instanceof ViewGroup){
            ViewGroup vg = (ViewGroup) getParent();
            vg.removeView(this);
        }
    }
}
