/*
 * Full-screen result dialog for a lottery draw, with its texts, images and colors taken from the
 * scene config held by DataManager. onCreateView binds the views and makes the action button
 * report an event and close the dialog. setResult needs onCreateView to have run first, because it
 * writes to those views; it applies the config and then fills the benefit block, showing it only
 * for a winning result with delivery data. Attaching to the window reports an analytics event, and
 * detaching asks DataManager to refresh its config.
 */
package com.garvotra.lib.promotion.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotra.lib.promotion.R;
import com.garvotra.lib.promotion.data.DataManager;
import com.garvotra.lib.promotion.data.DrawLotteryResult;
import com.garvotra.lib.promotion.data.SceneConfig;
import com.garvotra.lib.promotion.util.RoundCornerDrawableUtil;
import com.zalriria.android.ui3.widget.FullScreenDialog;
import com.zalriria.common.delegate.SdkDelegateConfig;
import com.zalriria.common.util.ImageLoaderManager;
import com.zalriria.tvalibaselib.util.UTAnalyUtils;

import java.util.HashMap;
import java.util.Map;

public class DrawFailDialog extends FullScreenDialog {

    private ImageView backgroundView;
    private ImageView benefitBg;
    private TextView tvTitle;
    private ViewGroup benefitContainer;
    private TextView tvBenefitTitle;
    private TextView tvBenefitTag;
    private TextView tvBenefitName;
    private TextView tvBenefitValue;
    private TextView tvBenefitValidThru;
    private TextView actionBtn;
    private TextView tvSubTitle;

    public DrawFailDialog(Context context) {
        super(context);
    }

    public View onCreateView() {
        View content = LayoutInflater.from(getContext()).inflate(R.layout.prom_layout_drawfail, null);
        backgroundView = content.findViewById(R.id.viewBackGround);
        tvTitle = content.findViewById(R.id.msg);
        tvBenefitTitle = content.findViewById(R.id.benefitTitle);
        benefitContainer = content.findViewById(R.id.benefitcontainer);
        tvBenefitTag = content.findViewById(R.id.benefittag);
        tvBenefitName = content.findViewById(R.id.benefitname);
        tvBenefitValidThru = content.findViewById(R.id.benefitvalidthru);
        tvBenefitValue = content.findViewById(R.id.benefitvalue);
        actionBtn = content.findViewById(R.id.action_use);
        benefitBg = content.findViewById(R.id.benefitBg);

        // The action button only reports the close event and dismisses the dialog.
        actionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<>();
                if (SdkDelegateConfig.getAnalyticDelegate() != null) {
                    SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(params);
                }
                params.put("0yuanbuy_id", DataManager.getInstance().getActivityId());
                params.put("spm", "a2o0j.0yuanbuy.Choujiang_Result_F.close");
                UTAnalyUtils.utbcContronl("Page_0yuanbuy", "Expose_0yuanbuy_Choujiang_Result_F_Button", params, false);
                dismiss();
            }
        });

        return content;
    }


    /**
     * result must be non-null; the config is applied first, then the benefit fields are filled
     * from the result.
     */
    public void setResult(DrawLotteryResult result) {
        applyConfig(DataManager.getInstance().getConfig());
        // The benefit name is set whenever delivery data exists, even on a losing result, though
        // the container below is then hidden.
        if(result.deliverDTO != null) {
            tvBenefitName.setText(result.deliverDTO.benefitName);
        }
        if (result.win && result.deliverDTO != null) {
            // Value and unit are joined, e.g. benefitValue "5" and unit "元" give "5元"; lastIndexOf
            // returns 1, so the dp_14 size span covers index 1 to 2 and only the unit is resized.
            String value = result.deliverDTO.benefitValue + result.deliverDTO.benefitUnit;
            if (value.endsWith("元")) {
                int index = value.lastIndexOf("元");
                int size = getContext().getResources().getDimensionPixelSize(R.dimen.dp_14);
                SpannableString spannableString = new SpannableString(value);
                AbsoluteSizeSpan span = new AbsoluteSizeSpan(size);
                spannableString.setSpan(span, index, value.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                tvBenefitValue.setText(spannableString);
            } else {
                tvBenefitValue.setText(value);
            }
            tvBenefitValidThru.setText(result.deliverDTO.endTime);
            benefitContainer.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE, so the hidden block still keeps its space in the layout.
            benefitContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A null config or missing styles returns early and leaves every view with its layout
     * defaults.
     */
    public void applyConfig(SceneConfig config) {
        if (config == null || config.getStyles() == null)
            return;
        SceneConfig.Styles styles = config.getStyles();
        tvBenefitTitle.setText(styles.drawFailSubsidyMsgText);
        tvTitle.setText(styles.drawFailTitleMsg);
        ImageLoaderManager.getImageLoaderManager(getContext()).displayImage(styles.drawFailSubsidyBgImg, benefitBg);
        ImageLoaderManager.getImageLoaderManager(getContext()).displayImage(styles.drawFailBgImg, backgroundView);
        // Each color is parsed in its own try block, so a missing or unparseable color string
        // skips only that one view's color and the rest still apply.
        try {
            int color = Color.parseColor(styles.drawFailTitleColor);
            tvTitle.setTextColor(color);
        } catch (Exception e) {
        }

        try {
            int color = Color.parseColor(styles.drawFailSubsidyMsgColor);
            tvBenefitTitle.setTextColor(color);
        } catch (Exception e) {
        }
        try {
            int color = Color.parseColor(styles.drawFailSubsidySumColor);
            tvBenefitValue.setTextColor(color);
        } catch (Exception e) {
        }
        try {
            int color = Color.parseColor(styles.drawFailBtnTextColor);
            actionBtn.setTextColor(color);
        } catch (Exception e) {
        }
        try {
            int color = Color.parseColor(styles.drawFailSubsidyTitleColor);
            tvBenefitName.setTextColor(color);
        } catch (Exception e) {
        }
        try {
            int color = Color.parseColor(styles.drawFailSubsidyTagTextColor);
            tvBenefitTag.setTextColor(color);
        } catch (Exception e) {
        }
        try {
            int color = Color.parseColor(styles.drawFailSubsidyValidThruColor);
            tvBenefitValidThru.setTextColor(color);
        } catch (Exception e) {
        }
        // The tag background is built by RoundCornerDrawableUtil from the parsed color and the
        // dp_2 dimension.
        try {
            int color = Color.parseColor(styles.drawFailSubsidyTagBgColor);
            tvBenefitTag.setBackgroundDrawable(RoundCornerDrawableUtil.getRoundCornerColorDrawable(color,
                    getContext().getResources().getDimensionPixelSize(R.dimen.dp_2)));
        } catch (Exception e) {
        }
        try {
            int color = Color.parseColor(styles.drawFailSubsidyMsgColor);
            tvBenefitTitle.setTextColor(color);
        } catch (Exception e) {
        }

        // The button background passes white, the parsed color and the dp_2, dp_34 and dp_1
        // dimensions to getStrokeRoundRectDrawable.
        try {
            int color = Color.parseColor(styles.drawFailBtnBgColor);
            actionBtn.setBackgroundDrawable(RoundCornerDrawableUtil.getStrokeRoundRectDrawable(0xffffffff, color,
                    getContext().getResources().getDimensionPixelSize(R.dimen.dp_2),
                    getContext().getResources().getDimensionPixelSize(R.dimen.dp_34),
                    getContext().getResources().getDimensionPixelSize(R.dimen.dp_1)));
        } catch (Exception e) {
        }
    }

    /**
     * Runs on each attach to the window, so each showing sends the result-page event tagged with
     * the current activity id.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Map<String, String> params = new HashMap<>();
        if (SdkDelegateConfig.getAnalyticDelegate() != null) {
            SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(params);
        }
        params.put("0yuanbuy_id", DataManager.getInstance().getActivityId());
        params.put("spm", "a2o0j.0yuanbuy.Choujiang_Result_F");
        UTAnalyUtils.utExposeHit("Page_0yuanbuy", "Expose_0yuanbuy_Choujiang_Result_F", params, false);
    }

    /**
     * Detaching triggers a DataManager config refresh with a null first argument and the keys
     * "lotteries" and "awards".
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        DataManager.getInstance().refreshConfig(null,"lotteries", "awards");
    }
}
