/*
 * Shows a horizontal, focus-driven list of goods built from the ADV data supplied by the host
 * action, with a title, a logo and an optional close button. onCreateView binds the views and sets
 * up scrolling and focus. It merges header goods with either the normal or the full goods list
 * into one list for HFocusListAdapter, then returns the view through the base class animation. The
 * adapter reports a load-more click through a callback that sets clickLoadMore, which onCreateView
 * reads the next time it runs on this instance. onPause and onResume send exposure tracking, and
 * destroyView releases the adapter, the list and the context and action references.
 */
package com.yunos.tvbuyview.fragments.horizontal;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalriria.common.bean.ADVBean;
import com.zalriria.common.bean.GoodItem;
import com.zalriria.common.util.CommonConstans;
import com.zalriria.tvalibaselib.util.UTAnalyUtils;
import com.yunos.tv.app.widget.Interpolator.AccelerateDecelerateFrameInterpolator;
import com.yunos.tv.app.widget.focus.StaticFocusDrawable;
import com.yunos.tv.app.widget.focus.listener.ItemSelectedListener;
import com.yunos.tv.app.widget.focus.params.Params;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.adapter.HFocusListAdapter;
import com.yunos.tvbuyview.fragments.BaseADVFragment;
import com.yunos.tvbuyview.fragments.InnerDirectAction;
import com.yunos.tvbuyview.util.TvBuyUT;
import com.yunos.tvbuyview.widget.InnerFocusHListView;
import com.yunos.tvbuyview.widget.LoginOutButton;
import com.yunos.tvbuyview.widget.ShopFocusPositionManager;

import java.util.ArrayList;
import java.util.List;

public class ADVFragment extends BaseADVFragment {

    private final static String TAG = ADVFragment.class.getName();

    private View rootView;
    private HFocusListAdapter adapter;
    private TextView tvTitle;
    private InnerFocusHListView hListView;
    private Button btnCloseView;
    private ShopFocusPositionManager focusPositionManager;
    private List<GoodItem> goodLists;
    private ImageView ivLogo;

    private String bizCode;
    /**
     * Set to true only by the adapter's load-more callback and never reset here. It is read only
     * in onCreateView, so it changes the list contents only when the view is built again on this
     * same instance.
     */
    private boolean clickLoadMore = false;


    /**
     * The context and action are stored directly on the new fragment, not in arguments; the only
     * argument read in this class is bizcode, in onCreateView.
     */
    public static ADVFragment newInstance(Context mContext, InnerDirectAction action) {
        ADVFragment fragment = new ADVFragment();
        fragment.mContext = mContext;
        fragment.mAction = action;
        return fragment;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_horizontal_adv, container, false);
        rootView.findViewById(R.id.rlAdvBg).setBackgroundResource(R.drawable.garvotra_h_bg_list);
        focusPositionManager = (ShopFocusPositionManager) rootView.findViewById
                (R.id.focusmanage_hl);
        // A ColorDrawable of color 0 is fully transparent, so the manager's selector draws nothing
        // visible.
        focusPositionManager.setSelector(new StaticFocusDrawable(new ColorDrawable(0)));
        focusPositionManager.requestFocus();

        hListView = (InnerFocusHListView) rootView.findViewById(R.id.detainMentListView);
        zalriRiaNick = (TextView) rootView.findViewById(R.id.zalriRiaNick);
        zalriRiaLogin = (LoginOutButton) rootView.findViewById(R.id.zalriRiaLogin);
        btnCloseView = (Button) rootView.findViewById(R.id.btn_close);
        // The close button is shown and wired only when the action asks for it; otherwise it keeps
        // the visibility from the layout.
        if (mAction.isShowCloseView()) {
            btnCloseView.setVisibility(View.VISIBLE);
            btnCloseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    TvBuyUT.utClickCloseButton();
                    mAction.disappear(false);
                }
            });
        }
        tvTitle = (TextView) rootView.findViewById(R.id.hl_tv);
        ivLogo = (ImageView) rootView.findViewById(R.id.iv_logo);
        hListView.setDeepMode(true);
        // Adding 0.5 before the int cast rounds the dimension to the nearest pixel, e.g. 392.6px
        // becomes 393 and 392.4px becomes 392.
        hListView.setFocusLeftAmount((int) (mContext.getResources().getDimension(R.dimen
                .dp_392) + 0.5f));
        hListView.setFlipScrollFrameCount(3);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // bizCode stays null when no arguments were set, and that null is what the adapter
            // receives.
            bizCode = bundle.getString("bizcode");
        }

        adapter = new HFocusListAdapter(mContext, mAction, hListView);
        adapter.setBizCode(getPageName(), bizCode);
        adapter.setLoadMoreListener(new HFocusListAdapter.LoadMoreListener() {
            @Override
            public void clickLoadMore() {
                clickLoadMore = true;
            }
        });
        ADVBean advBean = mAction.getADVData();
        String title = "";
        String url = "";
        // Only the logo depends on the host type in the end. Whenever ADV data exists, the title
        // is replaced by the ADV title, and an empty result falls back to the
        // horizontal_list_title string. An unknown type passes an empty URL to loadLogoImage.
        if (UTAnalyUtils.Type.equals("zalriria")) {
            title = CommonConstans.buyTitle;
            url = CommonConstans.buyHLogo;
        } else if (UTAnalyUtils.Type.equals("tvsearch")) {
            title = CommonConstans.searchTitle;
            url = CommonConstans.searchHLogo;
        }
        loadLogoImage(ivLogo, url);
        // Header goods come first, followed by the full list from getTotalList(true) after a
        // load-more click, or by the normal goods list otherwise.
        goodLists = new ArrayList<GoodItem>();
        if (advBean != null && advBean.getHeaderList() != null && !advBean.getHeaderList().isEmpty()) {
            goodLists.addAll(advBean.getHeaderList());
        }
        if (advBean != null) {
            adapter.setOpenAdTag(advBean.isOpenAdTag());
            if (clickLoadMore) {
                goodLists.addAll(advBean.getTotalList(true));
            } else {
                goodLists.addAll(advBean.getNormalGoodsList());
            }
            adapter.setData(goodLists);
            adapter.setMoreData(advBean.getMoreSearchPicItems());
            if (advBean.getKmItems() != null && !advBean.getKmItems().isEmpty()) {
                adapter.setKmItems(advBean.getKmItems());
            }
            title = advBean.getTitle();
        }
        hListView.setAdapter(adapter);

        // Both branches pass the same 1.08 values to Params and differ only in the two counts (1
        // versus 20) and in the three scroll settings, which are larger in reduced-experience
        // mode.
        if (CommonConstans.getReduceExperience()) {
            hListView.setParams(new Params(1.08f, 1.08f, 1,
                    null, true, 1,
                    new AccelerateDecelerateFrameInterpolator()));
            hListView.setFlingSlowDownRatio(10f);// 设置惯性减弱的比例尺
            hListView.setDefatultScrollStep(50f);// 设置默认滚动步长
            hListView.setFlingScrollMaxStep(150f);// 设置惯性最大步长
        } else {
            hListView.setParams(new Params(1.08f, 1.08f, 20, null, true, 20,
                    new AccelerateDecelerateFrameInterpolator()));
            hListView.setFlingSlowDownRatio(4f);// 设置惯性减弱的比例尺
            hListView.setDefatultScrollStep(5f);// 设置默认滚动步长
            hListView.setFlingScrollMaxStep(50f);// 设置惯性最大步长
        }


        // On each selection the adapter updates its item views, and while the list holds focus the
        // focus manager is asked again to focus hListView.
        hListView.setOnItemSelectedListener(new ItemSelectedListener() {

            @Override
            public void onItemSelected(View parent, int position, boolean hasFocus, View view) {
                if (adapter != null) {
                    adapter.selectedShopItemView(position, hasFocus, parent);
                    if (hasFocus) {
                        focusPositionManager.requestFocus(hListView, 130);
                    }
                }
            }
        });
        if (TextUtils.isEmpty(title))
            title = mContext.getString(R.string.horizontal_list_title);

        tvTitle.setText(title);
        zalriRiaLogin.setOnClickListener(listener);

        // Focus is requested on the manager itself first and then on hListView; onResume and
        // focusAfterLogout repeat the hListView request.
        focusPositionManager.requestFocus();
        focusPositionManager.requestFocus(hListView, 130);

        // The base onCreateView runs only after the login views and their listener are bound, and
        // its return value is discarded in favour of the animated root view.
        super.onCreateView(inflater, container, savedInstanceState);
        return loadViewWithAnimation(rootView);
    }

    @Override
    public void onResume() {
        super.onResume();
        TvBuyUT.utADVGuessLikeExpose();
        focusPositionManager.requestFocus(hListView, 130);

    }

    @Override
    public void onPause() {
        // List exposure is reported from the adapter before the base class pauses.
        utExposeList(adapter);
        super.onPause();
    }

    @Override
    public void login() {
        mAction.showAuthTaoBaoPage(null, -1);
    }

    @Override
    public void focusAfterLogout() {
        focusPositionManager.requestFocus(hListView, 130);
    }

    /**
     * The null checks mean a repeated call skips the adapter and list cleanup; mAction and
     * mContext are cleared in every call.
     */
    @Override
    public void destroyView() {
        if (adapter != null) {
            adapter.destroyView();
            adapter = null;
        }
        if (goodLists != null) {
            goodLists.clear();
            goodLists = null;
        }
        mAction = null;
        mContext = null;
    }

}
