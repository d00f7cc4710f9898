/*
 * Base item-detail fragment that creates a detail presenter and updates the login UI through the
 * view callbacks. It also supplies click listeners for login toggling, add-to-bag and buy, a
 * countdown timer class and page tracking properties. onCreateView must run first: it initialises
 * the presenter from mAction's sku detail and, unless in video mode or the item is missing,
 * requests a safe id that getPageProperties later adds. onResume sets the tracking channel from
 * UTAnalyUtils.Type and asks the presenter to check login. Subclasses provide focusAfterLogout;
 * the nick view, login button and endTimerListener are never assigned in this class.
 */
package com.yunos.tvbuyview.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zalriria.common.delegate.TkDelegate;
import com.zalriria.common.util.AlimamaUtils;
import com.zalriria.common.util.DateUtils;
import com.zalriria.common.util.TKUtil;
import com.zalriria.common.util.GarvoTraSDkOptions;
import com.zalriria.common.util.UserManager;
import com.zalriria.tvalibaselib.util.DeviceUtil;
import com.zalriria.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.tvdetail.bean.DetailDataCenter;
import com.zalriria.tvdetail.bean.TBOpenDetailResult;
import com.zalriria.tvdetail.contract.DetailContract;
import com.zalriria.tvdetail.model.DetailModel;
import com.zalriria.tvdetail.presenter.DetailPresenter;
import com.zalriria.tvdetail.util.Source;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.fragments.base.ContentFragment;

import java.util.Map;

public abstract class BaseDetailFragment extends ContentFragment implements DetailContract.IDetailView {

    /**
     * KEY_EURL holds a link whose click id is reported once in page properties. KEY_ISKM holds a
     * flag that, like a non-empty link, turns on the safe-id request's boolean argument.
     */
    public static final String KEY_EURL = "key_eurl";
    public static final String KEY_ISKM = "key_iskm";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        detailPresenter = new DetailPresenter(new DetailModel(), this);
        detailPresenter.init(mContext ,mAction.getSkuDetail(), mAction.isHorizontalLayout() ?
                Source.ZALRIRIA_SDK_TVBUY_H : Source.ZALRIRIA_SDK_TVBUY_V);

        // Missing arguments leave bizcode null, eurl empty and isKM false.
        String bizcod = null;
        String eurl = "";
        if (getArguments() != null) {
            bizcod = getArguments().getString("bizcode");
            eurl = getArguments().getString(KEY_EURL);
            isKM = getArguments().getBoolean(KEY_ISKM, false);
        }
        TBOpenDetailResult skuDetail = mAction.getSkuDetail();
        // No safe id is requested in video mode or without an item; safeId then stays null and is
        // not reported.
        if (TkDelegate.isVideo() || skuDetail == null || skuDetail.getItem() == null) {
            //ignore
        } else {
            String itemid = skuDetail.getItem().getItemId();
            TKUtil.getTaokeSafeId(itemid, skuDetail.getSeller() == null ? null : skuDetail.getSeller().getUserId(), skuDetail.getSeller() == null ? null : skuDetail.getSeller().getShopId(), bizcod, "item", !TextUtils.isEmpty(eurl) || isKM, new TkDelegate.TkSafeCallback() {
                @Override
                public void onSuccess(String data) {
                    // The value is only stored here; getPageProperties includes it once it is set.
                    safeId = data;
                }
            });
        }

        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the "Live" and "ShortVideo" types change the channel; any other value leaves the
        // previous channel in place.
        if ("Live".equals(UTAnalyUtils.Type)) {
            GarvoTraSDkOptions.setTvOptionChannel(GarvoTraSDkOptions.TvOptionsChannel.LIVE);
        } else if ("ShortVideo".equals(UTAnalyUtils.Type)) {
            GarvoTraSDkOptions.setTvOptionChannel(GarvoTraSDkOptions.TvOptionsChannel.SHORT_VIDEO);
        }

        if (detailPresenter != null) {
            // The presenter is null only if onCreateView has not run.
            detailPresenter.showWhetherLogin(mContext);
        }
    }

    private DetailPresenter detailPresenter;

    @Override
    public void loginOut(Context context) {

        if (zalriRiaNick != null) {
            zalriRiaNick.setVisibility(View.GONE);
        }

        if (garvoTraLoginOutButton != null) {
            garvoTraLoginOutButton.setText("账号登录");
        }
        focusAfterLogout();
    }

    @Override
    public void loginSuccess(String nick) {

        if (zalriRiaNick != null) {
            if(DeviceUtil.isTouch(mContext)){
                zalriRiaNick.setText("退出  " + nick);
            } else {
                zalriRiaNick.setText(nick);
            }
        }

        if (garvoTraLoginOutButton != null) {
            garvoTraLoginOutButton.setText("退出账号");
        }

    }

    protected TextView zalriRiaNick;
    protected Button garvoTraLoginOutButton;//登陆按钮

    /**
     * Toggles login: logs out when a user is logged in and otherwise starts login. It does nothing
     * before the presenter exists.
     */
    protected View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (detailPresenter != null) {
                if (UserManager.isLogin()) {
                    detailPresenter.logout(mContext);
                } else {
                    detailPresenter.login();
                }
            }
        }
    };

    protected View.OnClickListener onAddBagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (detailPresenter != null) {
                detailPresenter.addBagClick();
            }
        }
    };

    protected View.OnClickListener onBuyOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (detailPresenter != null) {
                // Next-page tracking properties are set before buyClick so they are in place when
                // it runs.
                UTAnalyUtils.updateNextPageProperties("a2o0j.13645047");
                detailPresenter.buyClick();
            }
        }
    };

    protected EndTimerListener endTimerListener;

    /**
     * Countdown that, on each tick, formats the remaining time and hands a sized span to
     * endTimerListener, then notifies the listener on finish.
     */
    public class EndTimer extends CountDownTimer {

        public EndTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            try {
                String formatTime = DateUtils.formatTimeJHSorTQG(millisUntilFinished);
                SpannableString spinnerString = new SpannableString(formatTime);
                if (mAction != null && mAction.getContext() != null && mAction.getContext().getResources() != null) {
                    AbsoluteSizeSpan ass = new AbsoluteSizeSpan(mAction.getContext().getResources().getDimensionPixelSize(R.dimen.sp_22));
                    // Characters 0 to 2 use the sp_22 size and index 4 onward uses sp_16; the
                    // character at index 3 keeps its default size. Nothing is sent when mAction or
                    // its context or resources are missing.
                    spinnerString.setSpan(ass, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    AbsoluteSizeSpan ass1 = new AbsoluteSizeSpan(mAction.getContext().getResources().getDimensionPixelSize(R.dimen.sp_16));
                    spinnerString.setSpan(ass1, 4, spinnerString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (endTimerListener != null) {
                        endTimerListener.countDownSpan(spinnerString);
                    }
                }
            } catch (Resources.NotFoundException E) {
                E.printStackTrace();
            }
        }

        @Override
        public void onFinish() {

            cancel();

            if (endTimerListener != null) {
                endTimerListener.finish();
            }
        }
    }


    public interface EndTimerListener {
        void countDownSpan(SpannableString spannableString);

        void finish();
    }

    @Override
    public String getPageName() {
        return "Page_Detail_Bkbm";
    }

    @Override
    public Map<String, String> getPageProperties() {
        Map<String, String> pageprop = super.getPageProperties();
        DetailDataCenter detailDataCenter = detailPresenter.getDetailDataCenter();
        if (detailDataCenter != null) {
            String itemid = detailDataCenter.getItemId();
            String sellerid = detailDataCenter.getSellerId();
            String shopid = detailDataCenter.getShopId();
            String itemname = detailDataCenter.getItemName();
            if (!TextUtils.isEmpty(itemid)) {
                pageprop.put("item_id", itemid);
            }
            if (!TextUtils.isEmpty(sellerid)) {
                pageprop.put("seller_id", sellerid);
            }
            if (!TextUtils.isEmpty(shopid)) {
                pageprop.put("shop_id", shopid);
            }
            if (!TextUtils.isEmpty(itemname)) {
                pageprop.put("item_name", itemname);
            }
            if (!TextUtils.isEmpty(safeId)) {
                pageprop.put("tksafeid", safeId);
            }
        }

        Bundle bundle = getArguments();
        String eurl = "";
        if (bundle != null) {
            eurl = bundle.getString(KEY_EURL);
        }

        // isIntoFragment limits the click id and KmUT marker to the first call that sees a
        // non-empty link; later calls on this fragment omit them.
        if (!TextUtils.isEmpty(eurl) && isIntoFragment) {
            isIntoFragment = false;
            String clickid = AlimamaUtils.getClickId(eurl);
            if (!TextUtils.isEmpty(clickid)) {
                pageprop.put("clickid", clickid);
            }
            pageprop.put("KmUT", "true");
        }
        pageprop.put("spm-cnt", "a2o0j.13645047");
        return pageprop;
    }

    /**
     * Starts true and is cleared by getPageProperties after the first report made with a link.
     */
    private boolean isIntoFragment = true;
    private boolean isKM = false;
    private String safeId;

    public abstract void focusAfterLogout();

}
