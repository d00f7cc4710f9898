/*
 * Builds a vertical product-list screen inside a focus-managed container and fills an adapter from
 * the action's ADV data: header items, a title row, then either normal or full goods, plus a
 * separate list of related items. A device-level reduce-experience switch caps list lengths and
 * chooses faster, lighter scroll and scale settings. Focus is steered back to the list at
 * creation, after logout and on resume, and an item-selected listener forwards selection to the
 * adapter. Login changes redraw the adapter, and exposure reporting runs on resume and on pause.
 */
package com.yunos.tvbuyview.fragments.vertical;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalriria.common.bean.ADVBean;
import com.zalriria.common.bean.GoodItem;
import com.zalriria.common.util.CommonConstans;
import com.zalriria.tvalibaselib.util.UTAnalyUtils;
import com.yunos.tv.app.widget.Interpolator.AccelerateDecelerateFrameInterpolator;
import com.yunos.tv.app.widget.focus.StaticFocusDrawable;
import com.yunos.tv.app.widget.focus.listener.ItemSelectedListener;
import com.yunos.tv.app.widget.focus.params.Params;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.adapter.VFocusListAdapter;
import com.yunos.tvbuyview.fragments.BaseADVFragment;
import com.yunos.tvbuyview.fragments.InnerDirectAction;
import com.yunos.tvbuyview.util.TvBuyUT;
import com.yunos.tvbuyview.widget.InnerFocusListView;
import com.yunos.tvbuyview.widget.ShopFocusPositionManager;

import java.util.ArrayList;
import java.util.List;

public class VADVFragment extends BaseADVFragment {
    private View view;
    private InnerFocusListView focusListView;
    private ShopFocusPositionManager focusPositionManager;

    private View ivLogo;
    private VFocusListAdapter listAdapter;
    private final String TAG = VADVFragment.class.getSimpleName();
    /**
     * Caps for low-end mode: the main list (headers and title row included) and the related list
     * are each cut to at most ten entries.
     */
    private final int lowDevicesMaxNum = 10;
    private final int lowDevicesLoadMoerMaxNum = 10;
    /**
     * Set only by the adapter's load-more callback, so it affects the list choice only when this
     * same instance builds its view again.
     */
    private boolean clickLoadMore = false;

    /**
     * Context and action are stored straight into base-class fields, so every instance must come
     * from here before onCreateView, which dereferences both.
     */
    public static VADVFragment newInstance(Context context, InnerDirectAction action) {

        VADVFragment VADVFragment = new VADVFragment();
        VADVFragment.mContext = context;
        VADVFragment.mAction = action;
        return VADVFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.layout_vertical_adv, container, false);
        focusListView = (InnerFocusListView) view.findViewById(R.id.ry_goods_list);
        focusPositionManager = (ShopFocusPositionManager) view.findViewById(R.id.layout);
        ivLogo = view.findViewById(R.id.tv_taobao_resize_icon);

        // The container width follows the action's display pixel value; the logo's left margin
        // below is four percent of it, truncated, e.g. 1000 gives 40.
        ViewGroup.LayoutParams lp = focusPositionManager.getLayoutParams();
        lp.width = mAction.getDisplayPixel();

        ViewGroup.MarginLayoutParams ivParams = (ViewGroup.MarginLayoutParams) ivLogo.getLayoutParams();
        ivParams.leftMargin = (int) (mAction.getDisplayPixel() * 0.04f);

        // A fully transparent colour drawable as selector means the container draws no visible
        // focus frame of its own.
        focusPositionManager.setSelector(new StaticFocusDrawable(new ColorDrawable(0)));
        focusPositionManager.requestFocus();

        listAdapter = new VFocusListAdapter(mContext, mAction, focusListView);
        listAdapter.setLoadMoreListener(new VFocusListAdapter.LoadMoreListener() {
            @Override
            public void clickLoadMore() {
                clickLoadMore = true;
            }
        });

        ADVBean buyData = mAction.getADVData();
        String title = "";
        String logoUrl = "";
        // Default focus position is 2; it becomes 1 when header items exist, and is passed to
        // focusFirstItem.
        int focusPos = 2;
        // Any other type leaves both title and logo URL empty.
        if (UTAnalyUtils.Type.equals("zalriria")) {
            title = CommonConstans.buyTitle;
            logoUrl = CommonConstans.buyVLogo;
        } else if (UTAnalyUtils.Type.equals("tvsearch")) {
            title = CommonConstans.searchTitle;
            logoUrl = CommonConstans.searchVLogo;
        }

        loadLogoImage(ivLogo, logoUrl);

        if (buyData != null) {
            List<GoodItem> list = new ArrayList<>();
            if (buyData.getHeaderList() != null && !buyData.getHeaderList().isEmpty()) {
                list.addAll(buyData.getHeaderList());
                focusPos = 1;
            }
            GoodItem goodItem = new GoodItem();
            goodItem.setType("sdk_title");
            list.add(goodItem);
            // This is true only if load-more was clicked before the view was rebuilt, in which
            // case the full goods list replaces the normal one.
            if (clickLoadMore){
                list.addAll(buyData.getTotalList(true));
            } else {
                list.addAll(buyData.getNormalGoodsList());
            }

            List<GoodItem> relativeList = buyData.getMoreSearchPicItems();
            // The cap applies to the combined list, e.g. 2 headers, the title row and 12 goods
            // give 15 entries, cut to 2 headers, the title row and 7 goods.
            if (CommonConstans.getReduceExperience()) { // 光效优化,只取10个商品
                if (list != null && list.size() > lowDevicesMaxNum) {
                    list = list.subList(0, lowDevicesMaxNum);
                }
                if (relativeList != null && relativeList.size() > lowDevicesLoadMoerMaxNum) {
                    relativeList = relativeList.subList(0, lowDevicesLoadMoerMaxNum);
                }
            }
            listAdapter.setData(list);
            listAdapter.setMoreData(relativeList);

            if (buyData.getKmItems() != null && !buyData.getKmItems().isEmpty()) {
                listAdapter.setKmItems(buyData.getKmItems());
            }
            // When data exists its title always replaces the type-based one, even if it is null;
            // the empty check below then falls back to the string resource.
            title = buyData.getTitle();
        }
        if (TextUtils.isEmpty(title)) {
            listAdapter.setListTitle(mContext.getString(R.string.vertical_list_title));
        } else {
            listAdapter.setListTitle(title);
        }
        focusListView.setAdapter(listAdapter);
        focusFirstItem(focusPos);
        // Adding 0.5 before the int cast rounds the dimension to the nearest pixel instead of
        // truncating it.
        int topGap = (int) (mContext.getResources().getDimension(R.dimen.dp_396) + 0.5f);
        focusListView.setFocusTopAmount(topGap);
        focusListView.setDeepMode(true);

        // Low-end mode takes larger scroll steps over fewer frames, e.g. a default step of 50
        // instead of 5 and a max step of 150 instead of 30.
        if (CommonConstans.getReduceExperience()) { // 光效优化,降低放大类型,降低放大比例
            focusListView.setParams(new Params(1.05f, 1.05f, 1,
                    null, true, 1,
                    new AccelerateDecelerateFrameInterpolator()));
            focusListView.setFlipScrollFrameCount(3); //降低缓速动画时间,快速滚动
            focusListView.setFlipScrollSlowDownRatio(10);
            focusListView.setDefatultScrollStep(50);
            focusListView.setFlipScrollMaxStep(150);
        } else {
            focusListView.setParams(new Params(1.05f, 1.05f, 10,
                    null, true, 20,
                    new AccelerateDecelerateFrameInterpolator()));
            focusListView.setFlipScrollFrameCount(4);
            focusListView.setFlipScrollSlowDownRatio(4);
            focusListView.setDefatultScrollStep(5);
            focusListView.setFlipScrollMaxStep(30);
        }
        focusListView.setOnItemSelectedListener(new ItemSelectedListener() {

            @Override
            public void onItemSelected(View view, int scrollPosition, boolean isSelected, View child) {

                // When an item gains selection, focus is pulled back into the list through the
                // manager so the focus container and the list stay in sync.
                if (listAdapter != null) {
                    listAdapter.selectedShopItemView(scrollPosition, isSelected, view);
                    if (isSelected) {
                        focusPositionManager.requestFocus(focusListView, View.FOCUS_DOWN);
                    }
                }
            }
        });

        // The base-class result is ignored; the returned view is this layout passed through
        // loadViewWithAnimation.
        super.onCreateView(inflater, container, savedInstanceState);
        return loadViewWithAnimation(view);
    }

    @Override
    public void focusAfterLogout() {

        focusPositionManager.requestFocus(focusListView, View.FOCUS_DOWN);
    }

    @Override
    public void login() {
        // Opens the authorization page with no item and -1, so no specific product is attached to
        // the login.
        mAction.showAuthTaoBaoPage(null, -1);
    }

    @Override
    public void destroyView() {
    }

    @Override
    public void loginSuccess(String toastInfo) {
        // After the base class handles the login, the adapter redraws its rows; a null check
        // covers a view that was never created.
        super.loginSuccess(toastInfo);
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void loginOut(Context context) {
        super.loginOut(context);
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reports an exposure and puts focus back on the list, which onCreateView may
        // not do again if the view survived.
        TvBuyUT.utADVGuessLikeExpose();
        focusPositionManager.requestFocus(focusListView, View.FOCUS_DOWN);
    }

    @Override
    public void onPause() {
        // Exposure for the current adapter contents is reported before the base pause runs.
        utExposeList(listAdapter);

        super.onPause();
    }

    /**
     * The selection is set only when none exists, so a rebuilt or resumed list keeps its current
     * item; the manager takes focus first, then hands it down to the list.
     */
    private void focusFirstItem(int position) {
        if (focusListView.getSelectedView() == null) {
            focusListView.setSelection(position);
        }
        focusPositionManager.requestFocus();
        focusPositionManager.requestFocus(focusListView, View.FOCUS_DOWN);
    }

}
