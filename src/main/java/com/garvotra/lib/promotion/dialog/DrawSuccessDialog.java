/*
 * Full-screen dialog shown after a winning draw that renders the won benefit and lets the user
 * claim it. setResult stores the DrawLotteryResult and fills either the physical-prize view
 * (benefitType REALISTIC) or the discounted-purchase area (when itemDTO is present), then may
 * click the action button itself. The button logs an analytics event, then either registers this
 * dialog with PendingActions and sends a logged-out user to login, or calls receiveAward. A
 * successful claim request sets receiveSuccess and re-enters setResult with auto-click, so the
 * second pass reaches updateAddress: an address chooser for physical prizes, otherwise a
 * transition to the item page. onCreateView must run before setResult, which writes into the views
 * it finds.
 */
package com.garvotra.lib.promotion.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotra.lib.promotion.R;
import com.garvotra.lib.promotion.data.DataManager;
import com.garvotra.lib.promotion.data.DrawLotteryResult;
import com.garvotra.lib.promotion.data.LotteryItem;
import com.garvotra.lib.promotion.data.PendingActions;
import com.garvotra.lib.promotion.data.RequestHelper;
import com.garvotra.lib.promotion.data.SceneConfig;
import com.garvotra.lib.promotion.util.RoundCornerDrawableUtil;
import com.zalriria.android.ui3.widget.CustomDialog;
import com.zalriria.android.ui3.widget.FullScreenDialog;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.common.bean.Address;
import com.zalriria.common.delegate.SdkDelegateConfig;
import com.zalriria.common.util.ImageLoaderManager;
import com.zalriria.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.tvdetail.util.ImageSpanCentre;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

//获取抽奖成功后在抽奖页展示的窗口
public class DrawSuccessDialog extends FullScreenDialog {

    public static final int TYPE_ITEM = 0;
    public static final int TYPE_PROMBUY = 1;

    private ImageView bgView;
    private TextView tvTitle;
    private TextView itemTitle;
    private ImageView itemImage;
    private ViewGroup promBuyArea;
    private ImageView prombuyItemImage;
    private TextView prombuyItemTitle;
    private TextView prombuyOriginPrice;
    private TextView prombuyPrice;
    private TextView promDesc;
    private TextView promCoupon;
    private TextView promAllowance;
    private TextView actionBtn;
    private TextView hint1;
    private TextView hint2;
    /**
     * Shared by the price, allowance and coupon texts: it keeps at most two decimals and drops
     * trailing zeros, so 12.5f gives "12.5" and 10.0f gives "10".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#.##");
    /**
     * Assigned only in setResult and read by the click, claim, address and analytics paths.
     */
    private DrawLotteryResult drawResult;

    /**
     * Becomes true after a successful claim request, so later receiveAward calls skip the request
     * and go straight to updateAddress.
     */
    private boolean receiveSuccess = false;

    public DrawSuccessDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.prom_layout_drawsuccessdialog, null);
        tvTitle = (TextView) v.findViewById(R.id.title);
        itemTitle = (TextView) v.findViewById(R.id.itemTitle);
        bgView = (ImageView) v.findViewById(R.id.viewBackGround);
        itemImage = (ImageView) v.findViewById(R.id.itemImage);
        promBuyArea = (ViewGroup) v.findViewById(R.id.prombuyarea);
        prombuyItemImage = (ImageView) v.findViewById(R.id.prombuy_itemImage);
        prombuyItemTitle = (TextView) v.findViewById(R.id.prombuy_itemTitle);
        prombuyOriginPrice = (TextView) v.findViewById(R.id.originPrice);
        prombuyPrice = (TextView) v.findViewById(R.id.promprice);
        promDesc = (TextView) v.findViewById(R.id.promdesc);
        promCoupon = (TextView) v.findViewById(R.id.coupon);
        promAllowance = (TextView) v.findViewById(R.id.rebate);
        actionBtn = (TextView) v.findViewById(R.id.action_use);
        hint1 = (TextView) v.findViewById(R.id.hint1);
        hint2 = (TextView) v.findViewById(R.id.hint2);

        // Styles apply only when both the config and its styles exist; otherwise the layout's own
        // colors and texts stay.
        if (DataManager.getInstance().getConfig() != null && DataManager.getInstance().getConfig().getStyles() != null) {
            apply(DataManager.getInstance().getConfig().getStyles());
        }

        actionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> paramMap = new HashMap<String, String>();
                if (SdkDelegateConfig.getAnalyticDelegate() != null) {
                    SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(paramMap);
                }
                paramMap.put("0yuanbuy_id", DataManager.getInstance().getActivityId());
                paramMap.put("spm", "a2o0j.0yuanbuy.Choujiang_Result_S.receive");
                // item_id prefers the drawn item's id and falls back to the item passed to
                // setLotteryItem; if neither has one, the key is left out.
                if (drawResult.itemDTO != null && drawResult.itemDTO.itemId != null) {
                    paramMap.put("item_id", drawResult.itemDTO.itemId);
                } else if (lotteryItem != null && lotteryItem.itemId != null) {
                    paramMap.put("item_id", lotteryItem.itemId);
                }
                UTAnalyUtils.utbcContronl("Page_0yuanbuy", "Expose_0yuanbuy_Choujiang_Result_S_Button", paramMap, false);

                // When no user-info delegate is configured, the user is treated as logged in and
                // the claim proceeds.
                if (SdkDelegateConfig.getUserInfoDelegate() != null && !SdkDelegateConfig.getUserInfoDelegate().isUserLogin()) {
                    PendingActions.setPendingAction(2, DrawSuccessDialog.this);
                    SdkDelegateConfig.getUserInfoDelegate().toLogin(getContext());
                } else {
                    receiveAward();
                }
            }
        });

        return v;
    }

    /**
     * Either sends the claim request once or, when there is no receiveId or the claim already
     * succeeded, moves on to the delivery step in updateAddress.
     */
    public void receiveAward() {
        if (drawResult != null) {
            if (TextUtils.isEmpty(drawResult.deliverDTO.receiveId) || receiveSuccess) {
                updateAddress();
            } else {
                // The item id is sent as null when the result has no itemDTO; the remaining fields
                // all come from deliverDTO.
                RequestHelper.requestReceiveAward(DataManager.getInstance().getActivityId(), drawResult.itemDTO == null ? null : drawResult.itemDTO.itemId,
                        drawResult.deliverDTO.benefitId, drawResult.deliverDTO.benefitType, drawResult.deliverDTO.receiveId,
                        drawResult.deliverDTO.benefitStockId, new RequestHelper.RequestCallback<DrawLotteryResult>() {
                    @Override
                    public void onSuccess(DrawLotteryResult data) {
                        receiveSuccess = true;
                        updateReceiveResult(data);
                    }

                    @Override
                    public void onFailure(int failureType, String failureCode, String errorMsg) {
                        // Shows the server's message; receiveSuccess stays false, so the next tap
                        // sends the request again.
                        UI3Toast.makeToast(getContext(), errorMsg).show();
                    }
                });
            }
        }
    }


    /**
     * Fallback source for the item id and coupon UUID, and the preferred source of the benefit
     * stock id, in the analytics and transition parameters.
     */
    public void setLotteryItem(LotteryItem item) {
        lotteryItem = item;
    }

    /**
     * A winning result with deliverDTO and a benefitType other than the virtual type is shown
     * again through setResult with auto-click, which leads to updateAddress because receiveSuccess
     * is now true; any other result opens DrawFailDialog and closes this dialog.
     */
    private void updateReceiveResult(DrawLotteryResult result) {
        if (result != null && result.win && result.deliverDTO != null && !"GARVOTRA_VIRTUALITY".equalsIgnoreCase(result.deliverDTO.benefitType)) {
            setResult(result, true);
        } else {
            if (result != null && result.win && result.deliverDTO != null && !"GARVOTRA_VIRTUALITY".equalsIgnoreCase(result.deliverDTO.benefitType)) {
                UI3Toast.makeToast(getContext(), "领取异常").show();
                return;
            }

            DrawFailDialog failDialog = new DrawFailDialog(getContext());
            // A null result is replaced by a new empty DrawLotteryResult, so the fail dialog is
            // never given null.
            failDialog.setResult(result == null ? new DrawLotteryResult() : result);
            failDialog.show(true);
            dismiss();
        }
    }

    /**
     * Physical prizes need a delivery address; every other benefit type is handed to the
     * transition delegate with the award and item details.
     */
    private void updateAddress() {
        if ("REALISTIC".equalsIgnoreCase(drawResult.deliverDTO.benefitType)) {
            ChooseAddressDialog dialog = new ChooseAddressDialog(getContext(), false, null);
            dialog.setAddressChooseCallback(new ChooseAddressDialog.AddressChooseCallback() {
                @Override
                public void onAddressChosen(Address address) {
                    // Sends the delivery id and award id with the chosen address's name, mobile
                    // and full address.
                    RequestHelper.requestUpdateAddress(drawResult.deliverDTO.benefitDeliverId,
                            drawResult.awardId, address.getFullName(), address.getMobile(),
                            address.getFullAddress(), new RequestHelper.RequestCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            // The toast stays up for 7000 and its text is centered horizontally
                            // because it spans two lines.
                            UI3Toast toast = UI3Toast.makeToast(getContext(), "地址选择成功\n15个工作日内寄出", 7000);
                            toast.getTextView().setGravity(Gravity.CENTER_HORIZONTAL);
                            toast.show();

                            Map<String, String> paramMap = new HashMap<String, String>();
                            if (SdkDelegateConfig.getAnalyticDelegate() != null) {
                                SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(paramMap);
                            }
                            paramMap.put("0yuanbuy_id", DataManager.getInstance().getActivityId());
                            paramMap.put("spm", "a2o0j.0yuanbuy.tips.SelectAdd_S");
                            UTAnalyUtils.utExposeHit("Page_0yuanbuy", "Expose_SelectAdd_S", paramMap, false);
                            // This dialog closes only once the address update succeeds; on failure
                            // it stays open so the user can try again.
                            dismiss();
                        }

                        @Override
                        public void onFailure(int failureType, String failureCode, String errorMsg) {
                            UI3Toast.makeToast(getContext(), "更新地址失败").show();
                        }
                    });
                }

                // Cancelling the chooser does nothing, leaving this dialog open with its button
                // still active.
                @Override
                public void onChooseCancelled() {

                }
            });
            dialog.show(true);
        } else {
            // Without a transition delegate, nothing happens for non-physical benefits.
            if (SdkDelegateConfig.getTransitionDelegate() != null) {
                Map<String, Serializable> exParam = new HashMap<String, Serializable>();
                exParam.put("TO_KEY", "TO_SKU");
                // Item id order: drawn item, then lotteryItem, then null.
                exParam.put("ITEM_ID_KEY", drawResult.itemDTO != null ? drawResult.itemDTO.itemId : lotteryItem != null ? lotteryItem.itemId : null);
                exParam.put("SCENE", "lottery");
                exParam.put("AWARD_ID", drawResult.awardId);
                exParam.put("ACTIVITY_ID", DataManager.getInstance().getActivityId());
                // Unlike the item id, the stock id prefers lotteryItem and falls back to
                // deliverDTO.
                exParam.put("BENEFIT_STOCKID", lotteryItem != null ? lotteryItem.benefitStockId : drawResult.deliverDTO.benefitStockId);
                if (lotteryItem != null && !TextUtils.isEmpty(lotteryItem.couponUUID)) {
                    exParam.put("COUPON_COUPONUUID", lotteryItem.couponUUID);
                }
                if (drawResult.itemDTO != null && !TextUtils.isEmpty(drawResult.itemDTO.allowanceId)) {
                    exParam.put("ALLOWANCE_ID", drawResult.itemDTO.allowanceId);
                }
                if (drawResult.itemDTO != null && !TextUtils.isEmpty(drawResult.itemDTO.allowanceAmount)) {
                    exParam.put("ALLOWANCE_AMOUNT", drawResult.itemDTO.allowanceAmount);
                }
                if (drawResult.itemDTO != null && !TextUtils.isEmpty(drawResult.itemDTO.couponAmount)) {
                    exParam.put("COUPON_AMOUNT", drawResult.itemDTO.couponAmount);
                }
                if (drawResult.awardId != null) {
                    exParam.put("AWARD_ID", drawResult.awardId);
                }
                // The dialog is registered under code 3 before the transition starts; the button
                // is then made unclickable so repeated taps cannot start another transition.
                PendingActions.setPendingAction(3, this);
                SdkDelegateConfig.getTransitionDelegate().performTransition(getContext(), exParam);
                actionBtn.setClickable(false);
            }
        }
    }

    /**
     * Gives callers access to the action button.
     */
    public TextView getActionBtn() {
        return actionBtn;
    }

    /**
     * Back does not close the dialog directly; it opens a confirmation dialog and logs an exposure
     * event for it.
     */
    @Override
    public void onBackPressed() {
        new CustomDialog.Builder(getContext())
                .setType(CustomDialog.Type.double_btn)
                .setMessage("确认放弃该奖品吗？")
                .setNegativeButton("放弃", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Map<String, String> paramMap = new HashMap<String, String>();
                        if (SdkDelegateConfig.getAnalyticDelegate() != null) {
                            SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(paramMap);
                        }
                        paramMap.put("0yuanbuy_id", DataManager.getInstance().getActivityId());
                        paramMap.put("spm", "a2o0j.0yuanbuy.GiveUpBonus.sure");
                        UTAnalyUtils.utbcContronl("Page_0yuanbuy", "Expose_Resure_GiveUpBonus_Sure", paramMap, false);

                        // Giving up closes both the confirmation and this dialog, which triggers
                        // the detach analytics and config refresh.
                        dialog.dismiss();
                        dismiss();
                    }
                })
                .setPositiveButton("立即领取", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Map<String, String> paramMap = new HashMap<String, String>();
                        if (SdkDelegateConfig.getAnalyticDelegate() != null) {
                            SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(paramMap);
                        }
                        paramMap.put("0yuanbuy_id", DataManager.getInstance().getActivityId());
                        paramMap.put("spm", "a2o0j.0yuanbuy.GiveUpBonus.cancle");
                        UTAnalyUtils.utbcContronl("Page_0yuanbuy", "Expose_Resure_GiveUpBonus_Cancle", paramMap, false);

                        dialog.dismiss();
                        // Choosing to claim repeats the action button's login-or-claim logic
                        // without its click analytics.
                        if (SdkDelegateConfig.getUserInfoDelegate() != null && !SdkDelegateConfig.getUserInfoDelegate().isUserLogin()) {
                            PendingActions.setPendingAction(2, DrawSuccessDialog.this);
                            SdkDelegateConfig.getUserInfoDelegate().toLogin(getContext());
                        } else {
                            receiveAward();
                        }
                    }
                }).create().show();

        Map<String, String> paramMap = new HashMap<String, String>();
        if (SdkDelegateConfig.getAnalyticDelegate() != null) {
            SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(paramMap);
        }
        paramMap.put("0yuanbuy_id", DataManager.getInstance().getActivityId());
        paramMap.put("spm", "a2o0j.0yuanbuy.GiveUpBonus");
        UTAnalyUtils.utExposeHit("Page_0yuanbuy", "Expose_Resure_GiveUpBonus", paramMap, false);
    }

    /**
     * Colors are applied only when non-empty and parseable, while the hint and title texts are set
     * unconditionally from the styles.
     */
    private void apply(SceneConfig.Styles styles) {
        if (!TextUtils.isEmpty(styles.drawSuccessDialogBg)) {
            ImageLoaderManager.getImageLoaderManager(getContext()).displayImage(styles.drawSuccessDialogBg, bgView);
        }
        setTextColor(tvTitle, styles.drawSuccessDialogTitleColor);
        setTextColor(itemTitle, styles.drawSuccessMsgColor);
        setTextColor(actionBtn, styles.drawSuccessBtnTextColor);
        setTextColor(hint1, styles.drawSuccessTipColor);
        setTextColor(hint2, styles.drawSuccessTipColor);
        setBgColor(actionBtn, styles.drawSuccessBtnBg);
        hint1.setText(styles.drawSuccessTipMsg1);
        hint2.setText(styles.drawSuccessTipMsg2);
        if (SdkDelegateConfig.getUserInfoDelegate() != null && SdkDelegateConfig.getUserInfoDelegate().isUserLogin()) {
            // Uses INVISIBLE rather than GONE, so the hidden second hint keeps its space in the
            // layout.
            hint2.setVisibility(View.INVISIBLE);
        }
        tvTitle.setText(styles.drawSuccessDialogTitleText);
    }

    /**
     * Accepts anything Color.parseColor accepts, such as "#FF0000" or "red"; an unparseable value
     * is ignored and the view keeps its current color.
     */
    private void setTextColor(TextView tv, String color) {
        if (tv != null && !TextUtils.isEmpty(color)) {
            try {
                int c = Color.parseColor(color);
                tv.setTextColor(c);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Builds a rounded drawable from white and the parsed color using the dp_2, dp_34 and dp_2
     * dimensions; parse or build errors leave the background unchanged.
     */
    private void setBgColor(View v, String color) {
        if (v != null && !TextUtils.isEmpty(color)) {
            try {
                int c = Color.parseColor(color);
                Drawable d = RoundCornerDrawableUtil.getStrokeRoundRectDrawable(Color.WHITE, c, getContext().getResources().getDimensionPixelSize(R.dimen.dp_2),
                        getContext().getResources().getDimensionPixelSize(R.dimen.dp_34), getContext().getResources().getDimensionPixelSize(R.dimen.dp_2));
                v.setBackgroundDrawable(d);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Item data used as a fallback when the draw result lacks it; it may be null.
     */
    private LotteryItem lotteryItem;

    /**
     * Shows the won benefit and optionally triggers the action button.
     * @param result
     * @param autoClickAwardBtn
     */
    public void setResult(DrawLotteryResult result, boolean autoClickAwardBtn) {
        drawResult = result;
        // When the result or its deliverDTO is null nothing is rendered, but the auto-click below
        // still runs.
        if (drawResult != null && drawResult.deliverDTO != null) {
            if ("REALISTIC".equalsIgnoreCase(result.deliverDTO.benefitType)) {
                itemImage.setVisibility(View.VISIBLE);
                actionBtn.setText("立即领取");
                promBuyArea.setVisibility(View.GONE);
                // The title joins name, value and unit with no separators, so "Cup", "1" and "pcs"
                // show as "Cup1pcs".
                itemTitle.setText(drawResult.deliverDTO.benefitName + drawResult.deliverDTO.benefitValue
                        + drawResult.deliverDTO.benefitUnit);
                ImageLoaderManager.getImageLoaderManager(getContext()).displayImage(drawResult.deliverDTO.benefitImage, itemImage);
            } else if (result.itemDTO != null) {
                itemImage.setVisibility(View.GONE);
                promBuyArea.setVisibility(View.VISIBLE);
                actionBtn.setText("去抢购");
                ImageLoaderManager.getImageLoaderManager(getContext()).displayImage(drawResult.deliverDTO.benefitImage, prombuyItemImage);
                itemTitle.setText(drawResult.deliverDTO.benefitName);
                prombuyItemTitle.setText(result.itemDTO.itemName);

                // When itemType() is "1", an icon replaces the placeholder "_" at the start of the
                // title through an image span. Its height is the smaller of itemTitle's line
                // height and the bitmap height, and its width keeps the aspect ratio: a 60x30
                // bitmap with a 24px line becomes 48x24.
                if ("1".equals(result.itemDTO.itemType())) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.prom_icon_tmall);
                    Drawable d = new BitmapDrawable(bitmap);
                    int height = Math.min(itemTitle.getLineHeight(), bitmap.getHeight());
                    d.setBounds(0, 0, bitmap.getWidth() * height / bitmap.getHeight(), height);
                    String content = "_ " + result.itemDTO.itemName();
                    SpannableString s = new SpannableString(content);
                    s.setSpan(new ImageSpanCentre(d, 2), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    prombuyItemTitle.setText(s);
                } else {
                    prombuyItemTitle.setText(result.itemDTO.itemName);
                }

                try {
                    // Prices arrive as integer strings in cents: "1999" becomes 19.99. The
                    // strikethrough runs from the first occurrence of the formatted number to the
                    // end. A value that is not an integer falls back to priceText.
                    float pr = Integer.parseInt(result.itemDTO.price) / 100.0f;
                    String originPrStr = new DecimalFormat("#.##").format(pr);
                    String content = String.format("淘宝价：%s %s", drawResult.itemDTO.priceSymbol, originPrStr);
                    SpannableString spannableString = new SpannableString(content);
                    StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
                    spannableString.setSpan(strikethroughSpan, content.indexOf(originPrStr), content.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    prombuyOriginPrice.setText(spannableString);
                } catch (Exception e) {
                    prombuyOriginPrice.setText(result.itemDTO.priceText);
                }

                try {
                    // For "500" and a one-character symbol the text is "¥ 5": the first two
                    // characters (symbol and space) are sized at dp_12 and the rest is bold. Parse
                    // failures leave the previous text in place.
                    float itemrealpay = Integer.parseInt(result.itemDTO.priceAfterAllowance) / 100.0F;
                    StringBuffer payAmountStr = new StringBuffer(result.itemDTO.priceSymbol);
                    String tmp = decimalFormat.format(itemrealpay);
                    payAmountStr.append(" ");
                    payAmountStr.append(tmp);
                    SpannableString priceSpn = new SpannableString(payAmountStr.toString());
                    AbsoluteSizeSpan spanSize = new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen.dp_12));
                    priceSpn.setSpan(spanSize, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    StyleSpan styleSpan = new StyleSpan(android.graphics.Typeface.BOLD);
                    priceSpn.setSpan(styleSpan, 2, payAmountStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    prombuyPrice.setText(priceSpn);
                } catch (Exception e) {
                }

                try {
                    // An allowance of "300" cents shows as "购物金3元"; unparseable amounts leave the
                    // view unchanged.
                    float allowanceAmount = Integer.parseInt(result.itemDTO.allowanceAmount) / 100.0F;
                    StringBuffer allowance = new StringBuffer("购物金");
                    String tmp = decimalFormat.format(allowanceAmount);
                    allowance.append(tmp);
                    allowance.append("元");
                    promAllowance.setText(allowance.toString());
                } catch (Exception e) {
                }

                try {
                    // A coupon of "1000" cents shows as "券 10元".
                    float couponAmount = Integer.parseInt(result.itemDTO.couponAmount) / 100.0F;
                    StringBuffer coupon = new StringBuffer("券 ");
                    String tmp = decimalFormat.format(couponAmount);
                    coupon.append(tmp);
                    coupon.append("元");
                    promCoupon.setText(coupon.toString());
                } catch (Exception e) {
                }
            }
        }

        if (autoClickAwardBtn) {
            // Auto-clicking runs the same analytics, login check and receiveAward path as a user
            // tap.
            actionBtn.performClick();
        }
    }

    public DrawLotteryResult getDrawResult() {
        return drawResult;
    }

    @Override
    public void onDetachedFromWindow() {
        // Detaching reports the result-page exposure with the same item_id fallback as the button.
        super.onDetachedFromWindow();
        Map<String, String> paramMap = new HashMap<String, String>();
        if (SdkDelegateConfig.getAnalyticDelegate() != null) {
            SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(paramMap);
        }

        paramMap.put("0yuanbuy_id", DataManager.getInstance().getActivityId());
        paramMap.put("spm", "a2o0j.0yuanbuy.Choujiang_Result_S");
        if (drawResult != null && drawResult.itemDTO != null && drawResult.itemDTO.itemId != null) {
            paramMap.put("item_id", drawResult.itemDTO.itemId);
        } else if (lotteryItem != null && lotteryItem.itemId != null) {
            paramMap.put("item_id", lotteryItem.itemId);
        }
        UTAnalyUtils.utExposeHit("Page_0yuanbuy", "Expose_0yuanbuy_Choujiang_Result_S", paramMap, false);

        //刷新配置，更新活动状态
        DataManager.getInstance().refreshConfig(null, new String[]{"lotteries", "awards"});
    }
}
