/*
 * Shows a full-screen dialog of rule text, with analytics that differ by the isDqb flag fixed at
 * construction. setContent fills the text after the view is inflated. When isDqb is false, an
 * exposure event is sent each time the dialog attaches to a window. When isDqb is true, a page
 * appear is logged on show, and on dismiss the page properties are updated and a page disappear is
 * logged under Page_Rule.
 */
package com.garvotra.lib.promotion.dialog;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.garvotra.lib.promotion.R;
import com.garvotra.lib.promotion.data.DataManager;
import com.zalriria.android.ui3.widget.FullScreenDialog;
import com.zalriria.common.delegate.SdkDelegateConfig;
import com.zalriria.tvalibaselib.util.UTAnalyUtils;

import java.util.HashMap;
import java.util.Map;

public class RulesDialog extends FullScreenDialog {
    private TextView contentView;
    private static final String TAG = "Page_Rule";
    /**
     * Fixed per instance; it decides which analytics path each override below takes.
     */
    private boolean isDqb;

    public RulesDialog(Context context, boolean isDqb){
        super(context);
        this.isDqb = isDqb;
    }

    @Override
    public View onCreateView(){
        View view = LayoutInflater.from(getContext()).inflate(R.layout.prom_layout_ruledialog, null);
        // setContent writes to this view, so it must be called after onCreateView.
        contentView = (TextView) view.findViewById(R.id.content);
        return view;
    }

    /**
     * Content is treated as HTML, and a null content throws. Newlines become breaks and each space
     * becomes &nbsp;, so runs of spaces survive. For example, "a  b\nc" becomes
     * "a&nbsp;&nbsp;b<br/>c".
     */
    public void setContent(String content){
        String replaceContent = content.replaceAll("\\n", "<br/>").replaceAll(" ", "&nbsp;");
        contentView.setText(Html.fromHtml(replaceContent));
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only the non-dqb path logs here, once per attach, with the activity id from DataManager.
        if (!isDqb) {
            Map<String, String> params = new HashMap<>();
            if(SdkDelegateConfig.getAnalyticDelegate() != null) {
                SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(params);
            }
            params.put("0yuanbuy_id", DataManager.getInstance().getActivityId());
            params.put("spm", "a2o0j.0yuanbuy.function.rule");
            UTAnalyUtils.utExposeHit("Page_0yuanbuy", "Expose_0yuanbuy_Rule", params, false);
        }
    }

    @Override
    public void show(boolean w) {
        if (isDqb) {
            // The appear event is logged before super.show.
            UTAnalyUtils.utPageAppear(UTAnalyUtils.Type, TAG);
        }
        super.show(w);
    }

    @Override
    public void dismiss() {
        // Page properties are sent before pageDisAppear and before super.dismiss; the non-dqb path
        // only closes.
        if (isDqb) {
            Map<String, String> params = new HashMap<>();
            UTAnalyUtils.addCommonParams(params,null);
            params.put("dianqianbao_id", DataManager.getInstance().getDqbActivityId());
            params.put("spm-cnt", "a2o0j.Dianqianbao.function.rule");
            UTAnalyUtils.utUpdatePageProperties(TAG, params);
            UTAnalyUtils.pageDisAppear(TAG);
        }
        super.dismiss();
    }
}
