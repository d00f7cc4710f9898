/*
 * Shows a full-screen promotion dialog in one of two modes: type 1 shows an exchange result with a
 * single use button, and any other type shows a prompt with next and receive buttons. A caller
 * calls setType to pick the mode and fill texts, images and colours from a DqbProfile, may call
 * setAwards, and then calls showDialog. All of these touch views that exist only after
 * onCreateView has inflated the layout. In result mode, showDialog first fetches the result from
 * DataManager and shows the dialog only if that fetch succeeds; prompt mode shows at once. Each
 * button click and each showing sends an analytics event, and button clicks are reported to the
 * ExchangeListener.
 */
package com.garvotra.lib.promotion.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotra.lib.promotion.R;
import com.garvotra.lib.promotion.data.Awards;
import com.garvotra.lib.promotion.data.DataManager;
import com.garvotra.lib.promotion.data.DqbExchangeResult;
import com.garvotra.lib.promotion.data.DqbProfile;
import com.zalriria.android.ui3.widget.FullScreenDialog;
import com.zalriria.common.delegate.SdkDelegateConfig;
import com.zalriria.common.util.ImageLoaderManager;
import com.zalriria.common.widget.TvToast;
import com.zalriria.tvalibaselib.util.UTAnalyUtils;

import java.util.HashMap;
import java.util.Map;

public class ExchangeResultDialog extends FullScreenDialog {
    /**
     * Mode values stored in type. setType, setStyle and showDialog compare only against this
     * value, so every other value, not just 2, means prompt mode.
     */
    private static final int TYPE_EXCHANGERESULT = 1;//获得奖励
    private static final int TYPE_EXCHANGE = 2;//兑换
    private ImageView viewBackGround;//背景图
    private TextView tvMain;//主标题
    private TextView tvSecondary;//副标题
    private TextView tvAmountUnit;//价格单位
    private TextView tvAmount;//红包金额
    private TextView tvDesc;//兑换规则
    private TextView tveffectiveTime;//有效期
    private TextView actionUse;//使用按钮
    private TextView actionNext; //下一步按钮
    private TextView actionReceive;//兑换按钮
    private ImageView ivRedEnvelope;//红包图片
    /**
     * Optional; every call on it is null-checked, so without a listener the buttons still log and
     * the use and next buttons still close the dialog.
     */
    private ExchangeListener exchangeListener;
    /**
     * Stays 0 until setType runs, and 0 is treated as prompt mode by setStyle and showDialog.
     */
    private int type;
    /**
     * Kept for image loading and for reading resources inside the fetch callback.
     */
    private Context context;

    public ExchangeResultDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View onCreateView() {
        // Inflated with no parent. initViews must run here because every later method assumes the
        // view fields are non-null.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dqb_layout_exchange_result_dialog, null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        viewBackGround = (ImageView) view.findViewById(R.id.viewBackGround);
        tvMain = (TextView) view.findViewById(R.id.tv_main);
        tvSecondary = (TextView) view.findViewById(R.id.tv_secondary);
        tvAmountUnit = (TextView) view.findViewById(R.id.tv_amount_unit);
        tvAmount = (TextView) view.findViewById(R.id.tv_amount);
        actionUse = (TextView) view.findViewById(R.id.action_use);
        actionNext = (TextView) view.findViewById(R.id.action_next);
        actionReceive = (TextView) view.findViewById(R.id.action_receive);
        tvDesc = (TextView) view.findViewById(R.id.tv_desc);
        tveffectiveTime = (TextView) view.findViewById(R.id.tv_effective_time);
        ivRedEnvelope = (ImageView) view.findViewById(R.id.iv_red_envelope);
        // Use button: logs the click, then calls the listener before dismissing, so the listener
        // runs while the dialog is still showing.
        actionUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<>();
                // The analytics delegate is optional; without it the event carries only the two
                // keys added below.
                if(SdkDelegateConfig.getAnalyticDelegate() != null) {
                    SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(params);
                }
                params.put("dianqianbao_id", DataManager.getInstance().getDqbActivityId());
                params.put("spm", "a2o0j.Dianqianbao");
                UTAnalyUtils.utbcContronl("Page_Dianqianbao", "Button_Use", params);
                if (exchangeListener != null) {
                    exchangeListener.onUseDialogDismiss();
                }
                dismiss();
            }
        });



        // Next button: logs the click and closes the dialog without calling the listener.
        actionNext.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               Map<String, String> params = new HashMap<>();
               if(SdkDelegateConfig.getAnalyticDelegate() != null) {
                   SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(params);
               }
               params.put("dianqianbao_id", DataManager.getInstance().getDqbActivityId());
               params.put("spm", "a2o0j.Dianqianbao.Task.Task");
               UTAnalyUtils.utbcContronl("Page_Dianqianbao", "Button_Nextcollection", params);
               dismiss();
           }
       });

        // Receive button: logs the click and calls onExchange, but does not dismiss; closing is
        // left to the listener or to later code.
        actionReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<>();
                if(SdkDelegateConfig.getAnalyticDelegate() != null) {
                    SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(params);
                }
                params.put("dianqianbao_id", DataManager.getInstance().getDqbActivityId());
                params.put("spm", "a2o0j.Dianqianbao");
                UTAnalyUtils.utbcContronl("Page_Dianqianbao", "Button_Use", params);
                if (exchangeListener != null) {
                    exchangeListener.onExchange();
                }
            }
        });
    }

    /**
     * Sets which buttons are visible for the mode, then applies the profile. type must be stored
     * first because setStyle reads it.
     */
    public void setType(int type, DqbProfile profile) {
        this.type = type;
        if (type == TYPE_EXCHANGERESULT){
            actionUse.setVisibility(View.VISIBLE);
            actionNext.setVisibility(View.GONE);
            actionReceive.setVisibility(View.GONE);
        }else {
            actionUse.setVisibility(View.GONE);
            actionNext.setVisibility(View.VISIBLE);
            actionReceive.setVisibility(View.VISIBLE);
        }
        setStyle(profile);
    }

    public void setStyle(DqbProfile profile) {
        // A null profile leaves the layout's own texts and colours in place, while the button
        // visibility from setType still applies.
        if (profile != null) {
            if (type == TYPE_EXCHANGERESULT) {
                setUseDialog(profile);
            } else {
                setExchangeDialog(profile);
            }
        }

    }

    public void setExchangeDialog(DqbProfile profile){
        // Prompt-mode styling. Each value replaces the layout default only when non-empty, so a
        // null or empty string keeps what the view already shows.
        if (!TextUtils.isEmpty(profile.getPopup_com_bg())){
            ImageLoaderManager.getImageLoaderManager(context).displayImage(profile.getPopup_com_bg(), viewBackGround);
        }
        if (!TextUtils.isEmpty(profile.getPopup_com_tit_txt())){
            tvMain.setText(profile.getPopup_com_tit_txt());
        }
        if (!TextUtils.isEmpty(profile.getPopup_com_subtit_txt())){
            tvSecondary.setText(profile.getPopup_com_subtit_txt());
        }
        if (!TextUtils.isEmpty(profile.getPopup_btn_com_close_txt())){
            actionNext.setText(profile.getPopup_btn_com_close_txt());
        }
        if (!TextUtils.isEmpty(profile.getPopup_btn_com_action_txt())){
            actionReceive.setText(profile.getPopup_btn_com_action_txt());
        }
        if (!TextUtils.isEmpty(profile.getPopup_exchange_explain_txt())){
            tvDesc.setText(profile.getPopup_exchange_explain_txt());
        }
        setCommonStyle(profile);

    }

    /**
     * 兑换结果弹层
     */
    public void setUseDialog(DqbProfile profile) {
        // Same empty-keeps-default rule as setExchangeDialog, but reads the exchange-specific keys
        // and also colours the validity line.
        if (!TextUtils.isEmpty(profile.getPopup_exchange_bg())) {
            ImageLoaderManager.getImageLoaderManager(context).displayImage(profile.getPopup_exchange_bg(), viewBackGround);
        }
        if (!TextUtils.isEmpty(profile.getPopup_exchange_tit_txt())) {
            tvMain.setText(profile.getPopup_exchange_tit_txt());
        }
        if (!TextUtils.isEmpty(profile.getPopup_exchange_subtit_txt())) {
            tvSecondary.setText(profile.getPopup_exchange_subtit_txt());
        }
        if (!TextUtils.isEmpty(profile.getPopup_btn_exchange_action_txt())) {
            actionUse.setText(profile.getPopup_btn_exchange_action_txt());
        }
        if (!TextUtils.isEmpty(profile.getPopup_exchange_explain_txt())) {
            tvDesc.setText(profile.getPopup_exchange_explain_txt());
        }
        //有效期
        if (!TextUtils.isEmpty(profile.getPopup_redenvelope_valid_txt_color())) {
            // Color.parseColor throws on a string it cannot parse. The exception is caught and
            // printed, so a bad colour keeps the default colour and the rest of the styling still
            // runs.
            try {
                tveffectiveTime.setTextColor(Color.parseColor(profile.getPopup_redenvelope_valid_txt_color()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        setCommonStyle(profile);

    }

    /**
     * 设置公共样式 兑换和兑换结果共有部分样式
     */
    public void setCommonStyle(DqbProfile profile) {
        //主标题颜色
        if (!TextUtils.isEmpty(profile.getPopup_tit_txt_color())) {
            try {
                tvMain.setTextColor(Color.parseColor(profile.getPopup_tit_txt_color()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //副标题颜色
        if (!TextUtils.isEmpty(profile.getPopup_subtit_txt_color())) {
            try {
                tvSecondary.setTextColor(Color.parseColor(profile.getPopup_subtit_txt_color()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //红包图片
        if (!TextUtils.isEmpty(profile.getPopup_img_redenvelope())) {
            // The red envelope image is loaded only for a non-empty URL; otherwise the layout's
            // image stays.
            ImageLoaderManager.getImageLoaderManager(context).displayImage(profile.getPopup_img_redenvelope(), ivRedEnvelope);
        }
        //红包单位和单价颜色
        if (!TextUtils.isEmpty(profile.getPopup_redenvelope_money_txt_color())) {
            // Both views parse the same string, so they get the same colour or, if it fails to
            // parse, neither changes.
            try {
                tvAmountUnit.setTextColor(Color.parseColor(profile.getPopup_redenvelope_money_txt_color()));
                tvAmount.setTextColor(Color.parseColor(profile.getPopup_redenvelope_money_txt_color()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Shows the amount and reveals the unit label only for a non-empty amount; otherwise nothing
     * changes. In result mode, showDialog's fetch later overwrites this amount if it returns one.
     */
    public void setAwards(Awards awards){
        if (awards != null && !TextUtils.isEmpty(awards.getAmount())){
            tvAmount.setText(awards.getAmount());
            tvAmountUnit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the dialog according to type. setType must have been called first, or type 0 takes the
     * prompt branch.
     */
    public void showDialog(){
        if (type == TYPE_EXCHANGERESULT){
            // The callback below captures this map and adds the result fields to it before
            // logging.
            Map<String, String> params = new HashMap<>();
            if(SdkDelegateConfig.getAnalyticDelegate() != null) {
                SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(params);
            }
            params.put("dianqianbao_id", DataManager.getInstance().getDqbActivityId());
            params.put("spm", "a2o0j.Dianqianbao");
            // The dialog is shown only from the success callback. On failure, only a toast with
            // the error message appears and the dialog stays hidden.
            DataManager.getInstance().getExchangeResult(DataManager.getInstance().getDqbActivityId(),new DataManager.DataCallback<DqbExchangeResult>() {

                @Override
                public void onDataResult(DqbExchangeResult dqbExchangeResult) {
                    // An empty amount still shows the dialog and logs Result 1, but leaves the
                    // amount and validity views unchanged and skips onExchangeFinish.
                    if(!TextUtils.isEmpty(dqbExchangeResult.getAmount())){
                        SpannableStringBuilder ssb = new SpannableStringBuilder("¥" + dqbExchangeResult.getAmount());
                        ssb.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.sp_14)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvAmount.setText(dqbExchangeResult.getAmount());
                        tvAmountUnit.setVisibility(View.VISIBLE);
                        tveffectiveTime.setText(dqbExchangeResult.getEffectiveTimeText());
                        tveffectiveTime.setVisibility(View.VISIBLE);
                        if (exchangeListener != null) {
                            exchangeListener.onExchangeFinish();
                        }
                        params.put("Drawamount", dqbExchangeResult.getAmount());
                    }
                    params.put("Result","1");
                    UTAnalyUtils.utExposeHit("Page_Dianqianbao", "Expose_Getresults", params, false);// 弹出抽奖结果
                    // Focus is requested after showing, on the use button, which is the only
                    // visible button in this mode.
                    show(true);
                    actionUse.setFocusable(true);
                    actionUse.requestFocus();
                }

                @Override
                public void onFailure(int code, String errorCode, String msg) {
                    // Result 0 marks a failed fetch in the same exposure event that success uses.
                    params.put("Result","0");
                    UTAnalyUtils.utExposeHit("Page_Dianqianbao", "Expose_Getresults", params, false);
                    new TvToast.Builder(getContext())
                            .setMainContent(msg)
                            .create()
                            .show();
                }
            });
        }else {
            // Prompt mode logs under the task spm, gives focus to the receive button and shows at
            // once, without any fetch.
            Map<String, String> params = new HashMap<>();
            if(SdkDelegateConfig.getAnalyticDelegate() != null) {
                SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(params);
            }
            params.put("dianqianbao_id", DataManager.getInstance().getDqbActivityId());
            params.put("spm", "a2o0j.Dianqianbao.Task.Task");
            UTAnalyUtils.utExposeHit("Page_Dianqianbao", "Expose_Prompt", params, false);// 弹出抽奖提示
            actionReceive.setFocusable(true);
            actionReceive.requestFocus();
            show(true);
        }
    }



    /**
     * onExchange comes from the receive button, onExchangeFinish after a fetched result that has
     * an amount, and onUseDialogDismiss from the use button just before the dialog closes.
     */
    public interface ExchangeListener {
        void onExchange();

        void onExchangeFinish();

        void onUseDialogDismiss();
    }

    /**
     * Replaces any earlier listener; passing null turns the callbacks off.
     */
    public void setExchangeListener(ExchangeListener exchangeListener) {
        this.exchangeListener = exchangeListener;
    }
}
