/*
 * Shows a full-screen dialog for a physical prize won in a draw and walks the user through
 * claiming it and giving a delivery address. A caller passes the prize to setResult, which stores
 * it and fills the views. The action button logs analytics, then either sends a logged-out user to
 * login or calls receiveAward. receiveAward first calls the claim request; its success path calls
 * setResult again with a forced click, so the same button flow re-enters and, now that
 * receiveSuccess is set, opens address selection instead. Back presses ask for confirmation, and
 * every detach logs an exposure and refreshes the lottery config.
 */
package com.garvotra.lib.promotion.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotra.lib.promotion.R;
import com.garvotra.lib.promotion.data.DataManager;
import com.garvotra.lib.promotion.data.DqbProfile;
import com.garvotra.lib.promotion.data.DrawLotteryResult;
import com.garvotra.lib.promotion.data.PendingActions;
import com.garvotra.lib.promotion.data.RequestHelper;
import com.garvotra.lib.promotion.util.RoundCornerDrawableUtil;
import com.zalriria.android.ui3.widget.CustomDialog;
import com.zalriria.android.ui3.widget.FullScreenDialog;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.common.bean.Address;
import com.zalriria.common.delegate.SdkDelegateConfig;
import com.zalriria.common.util.ImageLoaderManager;
import com.zalriria.tvalibaselib.util.UTAnalyUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 商品详情界面抽奖结果弹窗，实物奖励
 */

public class DrawRealisticDialog extends FullScreenDialog {


    private TextView tvTitle;
    private TextView itemTitle;
    private TextView actionBtn;
    private ImageView bgView;
    private ImageView itemImage;

    private TextView tvHint;

    /**
     * Set only after the claim request succeeds; once true, receiveAward skips the claim and goes
     * straight to address selection, so one dialog never claims twice.
     */
    private boolean receiveSuccess = false;

    /**
     * Null until setResult is called; while null, receiveAward does nothing and analytics maps
     * carry no prize fields.
     */
    private DrawLotteryResult.BenefitDeliverDTO deliverDTO;

    public DrawRealisticDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.prom_layout_drawrealisticdialog,null);
        tvTitle = view.findViewById(R.id.title);
        itemTitle = view.findViewById(R.id.itemTitle);
        bgView = view.findViewById(R.id.viewBackGround);
        itemImage = view.findViewById(R.id.itemImage);
        actionBtn = view.findViewById(R.id.action_use);
        tvHint = view.findViewById(R.id.tv_hint);
        // Profile styling is optional; without a profile the layout's own text, colors and
        // background stay as inflated.
        if(DataManager.getInstance().getDqbProfile()!=null){
            apply(DataManager.getInstance().getDqbProfile());
        }

        actionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String,String> params = new HashMap<>();
                if(SdkDelegateConfig.getAnalyticDelegate()!=null) {
                    SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(params);
                }

                params.put("spm","a2o0j.Dianqianbao.Materialobject.Receiveprizes");
                if(deliverDTO!=null){
                    params.put("item_id",deliverDTO.itemId);
                    params.put("CouponName",deliverDTO.benefitName);
                    params.put("PrizeId",deliverDTO.benefitId);
                }
                UTAnalyUtils.utbcContronl("Page_Detail_Bkbm","Button_Receiveprizes",params,false);
                // A missing user delegate counts as logged in, so the claim goes ahead. A
                // logged-out user is registered with PendingActions along with this dialog before
                // the login screen opens, instead of claiming now.
                if(SdkDelegateConfig.getUserInfoDelegate()!=null &&!SdkDelegateConfig.getUserInfoDelegate().isUserLogin()){
                    PendingActions.setPendingAction(2,DrawRealisticDialog.this);
                    SdkDelegateConfig.getUserInfoDelegate().toLogin(getContext());
                }else{
                    receiveAward();
                }
            }
        });
        return view;
    }

    /**
     * Picks the step from state: a non-empty receiveId with no successful claim yet triggers the
     * claim request, while anything else (empty receiveId, or already claimed) skips to address
     * selection.
     */
    public void receiveAward(){
        if(deliverDTO!=null){
            if(!TextUtils.isEmpty(deliverDTO.receiveId) && !receiveSuccess){
                //调用领奖接口
                RequestHelper.requestReceiveAwardDqb(DataManager.getInstance().getActivityId(),deliverDTO.itemId,deliverDTO.benefitId,deliverDTO.benefitType,deliverDTO.receiveId,
                        deliverDTO.benefitStockId,new RequestHelper.RequestCallback<DrawLotteryResult>(){

                            @Override
                            public void onSuccess(DrawLotteryResult data) {
                                // Must be set before updateReceiveResult, because that leads to
                                // setResult(..., true) and a forced button click; with the flag
                                // set, the re-entered receiveAward takes the address branch and
                                // does not claim again.
                                receiveSuccess = true;
                                updateReceiveResult(data);
                            }

                            @Override
                            public void onFailure(int reason, String error, String message) {
                                // A failed claim only shows the server message, leaves
                                // receiveSuccess false and keeps the dialog open, so the user can
                                // press the button again to retry.
                                UI3Toast.makeToast(getContext(),message).show();
                            }
                        });
            }else{
                //更新地址
                updateAddress();
            }
        }
    }

    private void updateReceiveResult(DrawLotteryResult data) {
        // Accepts only a winning result whose benefitType equals "REALISTIC", ignoring case. Any
        // other outcome, including a null result, shows an error toast and keeps the dialog as is.
        if(data!=null && data.win && "REALISTIC".equalsIgnoreCase(data.deliverDTO.benefitType)){
            setResult(data.deliverDTO,true);
        }else{
            UI3Toast.makeToast(getContext(),"领取异常").show();
        }
    }

    private void updateAddress() {
        // Only REALISTIC prizes get the address picker; for any other benefitType this method does
        // nothing.
        if("REALISTIC".equalsIgnoreCase(deliverDTO.benefitType)){
            ChooseAddressDialog dialog = new ChooseAddressDialog(getContext(),true,deliverDTO);
            dialog.setAddressChooseCallback(new ChooseAddressDialog.AddressChooseCallback() {
                @Override
                public void onAddressChosen(Address address) {
                    //更新地址
                    RequestHelper.requestUpdateAddressDqb(deliverDTO.benefitDeliverId, address.getFullName(), address.getMobile(), address.getFullAddress(), new RequestHelper.RequestCallback<String>() {
                        @Override
                        public void onSuccess(String data) {
                            // The message has two lines, so its text view is centered
                            // horizontally, and the toast gets a longer custom duration of 7000.
                            UI3Toast ui3Toast = UI3Toast.makeToast(getContext(), "地址选择成功\n15个工作日内寄出", 7000);
                            ui3Toast.getTextView().setGravity(Gravity.CENTER_HORIZONTAL);
                            ui3Toast.show();
                            Map<String, String> map = new HashMap<>();
                            if(SdkDelegateConfig.getAnalyticDelegate()!=null) {
                                SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(map);
                            }

                            map.put("spm", "a2o0j.Dianqianbao.tips.SelectAdd_S");
                            if (deliverDTO != null) {
                                map.put("item_id", deliverDTO.itemId);
                                map.put("CouponName", deliverDTO.benefitName);
                                map.put("PrizeId", deliverDTO.benefitId);
                            }
                            UTAnalyUtils.utExposeHit("Page_Detail_Bkbm", "Expose_SelectAdd_S", map, false);
                            dismiss();
                        }

                        @Override
                        public void onFailure(int reason, String error, String message) {
                            // On failure the user sees a follow-up dialog; choosing to continue
                            // closes this prize dialog, leaving the address to be chosen later.
                            NoChooseAddressDialog dialog = new NoChooseAddressDialog(getContext());
                            dialog.show(true);
                            dialog.setContainueCallback(new NoChooseAddressDialog.ContainueCallback() {
                                @Override
                                public void onContainue() {
                                    //稍后选择地址，当前弹窗消失
                                    if(isShowing())
                                        dismiss();
                                }
                            });
                        }
                    });
                }

                @Override
                public void onChooseCancelled() {
                    // The isShowing check avoids dismissing a dialog that is already closed.
                    if(isShowing())
                        dismiss();  //点退出，关闭整个弹窗
                }
            });
            dialog.show(true);
        }
    }

    public TextView getActionBtn() {
        return actionBtn;
    }

    @Override
    public void onBackPressed() {
        // Back never closes the dialog directly, since super is not called; it opens a two-button
        // confirmation, giving up closes both dialogs, and claiming reuses the same
        // login-or-receiveAward branch as the action button.
        CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
        builder.setType(CustomDialog.Type.double_btn)
                .setMessage("确认放弃该奖品吗？")
                .setNegativeButton("放弃", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Map<String, String> map = new HashMap<>();
                        if(SdkDelegateConfig.getAnalyticDelegate()!=null) {
                            SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(map);
                        }
                        map.put("spm", "a2o0j.Dianqianbao.GiveUpBonus.Giveup");
                        UTAnalyUtils.utbcContronl("Page_Detail_Bkbm", "Expose_GiveUpBonus_Giveup", map, false);
                        dialog.dismiss();
                        dismiss();
                    }
                })
                .setPositiveButton("立即领取", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Map<String, String> map = new HashMap<>();
                        if(SdkDelegateConfig.getAnalyticDelegate()!=null) {
                            SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(map);
                        }
                        map.put("spm", "a2o0j.Dianqianbao.GiveUpBonus.Receive");
                        if (deliverDTO != null) {
                            map.put("item_id", deliverDTO.itemId);
                            map.put("CouponName", deliverDTO.benefitName);
                            map.put("PrizeId", deliverDTO.benefitId);
                        }
                        UTAnalyUtils.utbcContronl("Page_Detail_Bkbm", "Expose_GiveUpBonus_Receive", map, false);
                        dialog.dismiss();
                        if(SdkDelegateConfig.getUserInfoDelegate()!=null &&
                                !SdkDelegateConfig.getUserInfoDelegate().isUserLogin()){
                            PendingActions.setPendingAction(2,DrawRealisticDialog.this);
                            SdkDelegateConfig.getUserInfoDelegate().toLogin(getContext());
                        }else {
                            receiveAward();
                        }
                    }
                })
                .create()
                .show();

        // This exposure is logged each time the confirmation opens, separate from the click events
        // its buttons log.
        Map<String,String> map = new HashMap<>();
        if(SdkDelegateConfig.getAnalyticDelegate()!=null) {
            SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(map);
        }
        map.put("spm","a2o0j.Dianqianbao.GiveUpBonus");
        if(deliverDTO!=null) {
            map.put("item_id", deliverDTO.itemId);
            map.put("CouponName", deliverDTO.benefitName);
            map.put("PrizeId", deliverDTO.benefitId);
        }
        UTAnalyUtils.utExposeHit("Page_Detail_Bkbm","Expose_GiveUpBonus",map,false);
    }


    @Override
    public void show() {
        super.show();
        // Focus is requested after super.show(), so key navigation starts on the action button
        // once the dialog is visible.
        actionBtn.requestFocus();
    }

    /**
     * Applies server-provided styling: the background image loads only for a non-empty URL, and
     * colors go through setTextColor, so bad values leave the defaults in place. Button and title
     * text are set as given.
     */
    private void apply(DqbProfile styles) {
        if(styles!=null){
            if(!TextUtils.isEmpty(styles.getPopup_prize_bg())){
                ImageLoaderManager.getImageLoaderManager(getContext()).displayImage(styles.getPopup_prize_bg(),
                        bgView);
            }
            setTextColor(tvTitle,styles.getPopup_prize_tit_txt_color());
            setTextColor(itemTitle,styles.getPopup_prize_subtit_txt_color());
            actionBtn.setText(styles.getPopup_btn_prize_action_txt());
            tvTitle.setText(styles.getPopup_prize_tit_txt());
        }
    }

    /**
     * Color.parseColor accepts forms like "#FF0000" or "#80FF0000"; a value it rejects throws,
     * which is caught, so the view keeps its current color.
     */
    private void setTextColor(TextView tv,String c){
        if(tv!=null && !TextUtils.isEmpty(c)){
            try {
                int color = Color.parseColor(c);
                tv.setTextColor(color);
            }catch (Exception e) {}
        }
    }

    /**
     * Builds a rounded drawable from opaque white and the parsed color using the dp_2, dp_34 and
     * dp_2 dimensions; a parse error is swallowed and the old background stays.
     */
    private void setBgColor(View view,String c){
        if(view!=null && !TextUtils.isEmpty(c)){
            try {
                int color = Color.parseColor(c);
                Drawable drawable = RoundCornerDrawableUtil.getStrokeRoundRectDrawable(0xFFFFFFFF,color,getContext().getResources().getDimensionPixelSize(R.dimen.dp_2),
                        getContext().getResources().getDimensionPixelSize(R.dimen.dp_34),
                        getContext().getResources().getDimensionPixelSize(R.dimen.dp_2));
                view.setBackgroundDrawable(drawable);
            }catch (Exception e) {}
        }
    }

    /**
     * Stores the prize and fills the views for REALISTIC prizes only; other types keep the layout
     * defaults. With click2usePri true it clicks the action button, which is how a successful
     * claim moves straight on to address selection.
     */
    public void setResult(DrawLotteryResult.BenefitDeliverDTO result,boolean click2usePri){
        this.deliverDTO =result;

        if(deliverDTO !=null || deliverDTO !=null){
                if("REALISTIC".equalsIgnoreCase(deliverDTO.benefitType)){
                    itemImage.setVisibility(View.VISIBLE);
                    // Plain concatenation with no separators: name "Mug", value "1", unit "pc"
                    // gives "Mug1pc", and a null field shows up as "null".
                    itemTitle.setText(deliverDTO.benefitName +deliverDTO.benefitValue +deliverDTO.benefitUnit);
                    tvHint.setText(deliverDTO.tips);
                    ImageLoaderManager.getImageLoaderManager(getContext()).displayImage(deliverDTO.benefitImage,itemImage);
                }

        }
        if(click2usePri)
            actionBtn.performClick();
    }

    public DrawLotteryResult.BenefitDeliverDTO getDrawResult(){
        return deliverDTO;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        Map<String,String> map = new HashMap<>();
        if(SdkDelegateConfig.getAnalyticDelegate()!=null) {
            SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(map);
        }
        map.put("spm","a2o0j.13625225");
        if(deliverDTO!=null) {
            map.put("item_id", deliverDTO.itemId);
            map.put("CouponName", deliverDTO.benefitName);
            map.put("PrizeId", deliverDTO.benefitId);
        }
        UTAnalyUtils.utExposeHit("Page_Detail_Bkbm","Expose_Materialobject",map,false);

        // Asks DataManager to refresh its config for the lottery and award entries after the
        // dialog goes away, passing null for the first argument.
        DataManager.getInstance().refreshConfig(null,"lotteries","awards");
    }

    public static final int TYPE_ITEM = 0;
    public static final int TYPE_PROMBUY = 1;
}
