/*
 * Shows the outcome of a payment in a vertical popup: onCreateView inflates the layout with the
 * progress layout visible and the dialog hidden, and showPayResult later swaps them and fills in a
 * success or failure message. mIsSuccess, written by showPayResult, decides where the confirm
 * button navigates. On success a ten-second countdown relabels the confirm button and, when it
 * runs out, clicks the button itself. The click handler and destroyView both cancel the countdown
 * so it cannot fire after leaving the page.
 */
package com.yunos.tvbuyview.fragments.vertical;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalriria.common.util.TvBuyLog;
import com.zalriria.tvdetail.util.DetailModleType;
import com.yunos.tv.app.widget.focus.FocusPositionManager;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.fragments.BasePayFragment;
import com.yunos.tvbuyview.fragments.InnerDirectAction;
import com.yunos.tvbuyview.util.TvBuyUT;
import com.yunos.tvbuyview.widget.FocusButton;
import com.yunos.tvbuyview.widget.StrokeFocusDrawable;

public class VPayFragment extends BasePayFragment {
    private TextView msgContainer, msgTips, msgName;
    private LinearLayout progressLayout, dialogLayout;
    private FocusPositionManager popUpView;
    private FocusButton mConfirmButton;
    /**
     * Set only in showPayResult; before any result arrives it is false, so an early click takes
     * the failure path back to the detail page.
     */
    private boolean mIsSuccess;
    /**
     * Runs ten seconds, ticking every 500 ms, so the label is refreshed twice per second; it is
     * only started on the success path.
     */
    private CountDownTimer countTime = new CountDownTimer(10000, 500) {
        public void onTick(long millisUntilFinished) {
            // Adding 200 ms before the integer division keeps a slightly late tick from dropping a
            // second, e.g. 8995 ms shows (8995+200)/1000 = 9 rather than 8, and the first tick
            // near 10000 ms shows 10.
            mConfirmButton.setText("知道了(" + (millisUntilFinished + 200) / 1000 + ")");
        }

        public void onFinish() {
            // Reuses the click handler, so timing out behaves exactly like the user confirming,
            // including the navigation choice and cancelling the timer.
            mConfirmButton.performClick();
        }
    };

    public static VPayFragment newInstance(Context context, InnerDirectAction directAction) {
        VPayFragment payFragment = new VPayFragment();
        payFragment.mAction = directAction;
        payFragment.mContext = context;
        return payFragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("paybug","VPayFragment   onResume");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.layout_vertical_pay, container, false);
        mConfirmButton = (FocusButton) v.findViewById(R.id.confirm_button);
        popUpView = (FocusPositionManager) v.findViewById(R.id.popup);
        // White stroke selector whose two sizes come from the dp_2 and dp_5 dimensions, so the
        // focus frame scales with screen density.
        popUpView.setSelector(new StrokeFocusDrawable(Color.WHITE, mContext.getResources().getDimensionPixelSize(R.dimen.dp_2),
                mContext.getResources().getDimensionPixelSize(R.dimen.dp_5), 0));
        progressLayout = (LinearLayout) v.findViewById(R.id.progresslayout);
        dialogLayout = (LinearLayout) v.findViewById(R.id.dialog_layout);
        msgContainer = (TextView) v.findViewById(R.id.msgContainer);
        msgTips = (TextView) v.findViewById(R.id.msgTips);
        msgName = (TextView) v.findViewById(R.id.msgName);

        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TvBuyLog.d("TvLiveUt", "mConfirmButton  mIsSuccess:" + mIsSuccess);
                if (mIsSuccess) {
                    TvBuyUT.utPaySuccessClick();
                    // backToGoodListPage reports whether it handled the navigation; only when it
                    // returns false does the code fall back to the detail page.
                    if (!mAction.backToGoodListPage()) {
                        mAction.backToGoodDetailPage();
                    }
                }else{
                    mAction.backToGoodDetailPage();
                }
                // Cancelling here stops onFinish from clicking a second time after the user has
                // already confirmed.
                countTime.cancel();
            }
        });

        FrameLayout.LayoutParams popupParams = (FrameLayout.LayoutParams) popUpView.getLayoutParams();
        // The popup width follows the pixel width supplied by the action rather than the layout
        // file.
        popupParams.width = mAction.getDisplayPixel();

        popUpView.setVisibility(View.VISIBLE);
        // Initial state is the waiting view: dialog hidden, progress shown, until showPayResult
        // replaces it.
        dialogLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        popUpView.requestFocus();
        return loadViewWithAnimation(v);
    }

    @Override
    public void destroyView() {
        // Cancels the countdown so a pending onFinish cannot click the button after the view is
        // torn down.
        countTime.cancel();
    }


    @Override
    protected void showPayResult(boolean isSuccess, String price, String nickName, int type, String errorMes) {
        // Does nothing once isDestroy() is true, so the view fields are touched only while the
        // fragment is alive.
        if (!isDestroy()) {
            dialogLayout.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
            // Focus is moved onto the confirm button so one remote press dismisses the result.
            popUpView.requestFocus(mConfirmButton, View.FOCUS_DOWN);
            mIsSuccess = isSuccess;
            TvBuyLog.d("TvLiveUt", "showPayResult  mIsSuccess:" + mIsSuccess);
            if (mIsSuccess) {
                TvBuyUT.utQRPaySuccess();
                String price_msg = "成功支付:¥" + price;
                int site = mContext.getResources().getColor(R.color.colorff5500);
                SpannableString sp = new SpannableString(price_msg);
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(site);
                // The colored span runs from the currency sign to the end, e.g. price "99" gives a
                // message of 8 characters and a span from index 5 to 8, so only the amount is
                // highlighted.
                int spanStart = price_msg.indexOf("¥");
                int spanEnd = price_msg.length();
                sp.setSpan(foregroundColorSpan, spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                msgContainer.setText(sp);

                // Presale orders show a tip about paying the balance instead of the account line.
                if (mDetailDataCenter.getDetailModleType() == DetailModleType.PRESALE) {
                    msgName.setVisibility(View.GONE);
                    msgTips.setVisibility(View.VISIBLE);
                    setPayTip();
                } else {
                    msgName.setVisibility(View.VISIBLE);
                    msgTips.setVisibility(View.GONE);
                    int white = mContext.getResources().getColor(R.color.colorWhite);
                    nickName = "使用账号(" + nickName + ")";
                    msgName.setText(nickName);
                    msgName.setTextColor(white);
                }

                // Only a successful payment auto-dismisses; the failure branch sets a static label
                // and starts no timer.
                countTime.start();
            } else {
                TvBuyUT.utQRPayViewFail();
                // A null or empty error message is replaced by a default network text before the
                // hint line is appended.
                errorMes = TextUtils.isEmpty(errorMes) ? "网络不通畅哦" : errorMes;
                String errorMRM = errorMes + "\n 请打开【手机淘宝】完成付款";
                int tb_textColor = 0XFFFF5500;
                // The span covers the bracketed name including both brackets, hence end + 1 as the
                // exclusive end.
                int start = errorMRM.indexOf("【");
                int end = errorMRM.indexOf("】");
                SpannableString sp = new SpannableString(errorMRM);
                ForegroundColorSpan showAssist_OpenSpan = new ForegroundColorSpan(tb_textColor);
                sp.setSpan(showAssist_OpenSpan, start, end + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                msgContainer.setText(sp);
                mConfirmButton.setText("知道了");
            }
        }
    }


    private void setPayTip() {
        String tip = "尾款可前往【电视淘宝】或【手机淘宝】购物车内支付";
        int color = mAction.getContext().getResources().getColor(R.color.colorff5500);
        // Hard-coded offsets into the tip text: 5 to 11 covers the first bracketed name and 12 to
        // 18 the second, both with their brackets, so editing the text requires recomputing these
        // four numbers.
        int start1 = 5;
        int end1 = 11;
        int start2 = 12;
        int end2 = 18;

        SpannableString sp = new SpannableString(tip);
        ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(color);
        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(color);
        sp.setSpan(foregroundColorSpan1, start1, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(foregroundColorSpan2, start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msgTips.setText(sp);
    }

}
