/*
 * Supplies the shared login toggle and ad tracking for ad fragments. onCreateView creates the
 * LoginPresenter and returns null, and presenter is set nowhere else, so a subclass must run it
 * before onResume. onResume asks the presenter for the login state, which comes back through
 * loginSuccess or loginOut. utExposeList joins the ids of the items shown so far into one exposure
 * event, and getPageName and getPageProperties choose the page label and click properties from the
 * ad data held by mAction.
 */
package com.yunos.tvbuyview.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalriria.common.bean.ADVBean;
import com.zalriria.common.bean.GoodItem;
import com.zalriria.common.contract.LoginContract;
import com.zalriria.common.util.AlimamaUtils;
import com.zalriria.common.util.UserManager;
import com.zalriria.common.util.ZTCUtils;
import com.yunos.tvbuyview.adapter.HFocusListAdapter;
import com.yunos.tvbuyview.adapter.VFocusListAdapter;
import com.yunos.tvbuyview.fragments.base.ContentFragment;
import com.yunos.tvbuyview.presenter.LoginPresenter;
import com.yunos.tvbuyview.util.TvBuyUT;
import com.yunos.tvbuyview.widget.LoginOutButton;

import java.util.List;
import java.util.Map;

/**
 * Base for ad fragments: shows login state through LoginPresenter and reports exposed list items.
 * Subclasses provide login() and focusAfterLogout() and assign zalriRiaNick and zalriRiaLogin,
 * which may stay null.
 */
public abstract class BaseADVFragment extends ContentFragment implements LoginContract.ILoginView {
    /**
     * 淘宝账户昵称登录显示
     */
    protected TextView zalriRiaNick;
    /**
     * 淘宝账户点击登录
     */
    protected LoginOutButton zalriRiaLogin;

    private LoginPresenter presenter;
    /**
     * Stays true until the first getPageProperties call that sends click data; after that the
     * click id, item id and ZTC reflux are not sent again.
     */
    private boolean isIntoFragment = true;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // The only place presenter is assigned; onResume calls it without a null check.
        presenter = new LoginPresenter(this);


        return null;
    }

    /**
     * Shared by subclasses for the login button: when logged in it records the click and logs out,
     * otherwise the subclass's login() runs.
     */
    protected View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(presenter!=null){
                if(UserManager.isLogin()){
                    TvBuyUT.utADVLogoutClick();
                    presenter.logout(mContext);
                }else{
                    login();
                }
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Checks again on every resume, so the nick and button text follow any change made while
        // paused.
        presenter.showWhetherLogin(mContext);
    }

    public abstract void login();
    public abstract void focusAfterLogout();

    @Override
    public void loginOut(Context context) {
        if(zalriRiaNick!=null) {
            zalriRiaNick.setVisibility(View.GONE);
        }
        if(zalriRiaLogin!=null){
            zalriRiaLogin.setText("账号登录");
        }
        // Runs after the nick is hidden and the button is relabelled.
        focusAfterLogout();
    }

    @Override
    public void loginSuccess(String nick) {
        if(zalriRiaNick!=null) {
        zalriRiaNick.setVisibility(View.VISIBLE);
        zalriRiaNick.setText(nick);
        }
        if(zalriRiaLogin!=null){
            zalriRiaLogin.setText("退出账号");
        }
    }

    public void utExposeList(BaseAdapter adapter) {
        List<GoodItem> listData = null;
        int exposePosition = 0;
        // Only the two focus-list adapters are reported; a null adapter or any other type sends
        // nothing.
        if (adapter != null) {
            if (adapter instanceof VFocusListAdapter) {
                VFocusListAdapter focusListAdapter = (VFocusListAdapter) adapter;
                listData = focusListAdapter.getData();
                // The expose position is capped at the list size: with 3 items and position 5, the
                // first 3 items are reported.
                if (focusListAdapter.getExposePosition() > listData.size()) {
                    exposePosition = listData.size();
                } else {
                    exposePosition = focusListAdapter.getExposePosition();
                }
            } else if (adapter instanceof HFocusListAdapter) {
                HFocusListAdapter focusListAdapter = (HFocusListAdapter) adapter;
                listData = focusListAdapter.getData();
                if (focusListAdapter.getExposePosition() > listData.size()) {
                    exposePosition = listData.size();
                } else {
                    exposePosition = focusListAdapter.getExposePosition();
                }
            } else {
                return;
            }
            utExposeList(listData, exposePosition);
        }
    }

    /**
     * exposePosition must not exceed listData.size(), because the loop indexes up to it; the
     * adapter overload ensures this.
     */
    public void utExposeList(List<GoodItem> listData, int exposePosition) {
        // A null or empty list reports nothing, while a position of 0 still reports three empty
        // strings.
        if (listData != null && listData.size() != 0) {
            StringBuilder items;
            StringBuilder shops;
            StringBuilder sellerId;

            items = new StringBuilder();
            shops = new StringBuilder();
            sellerId = new StringBuilder();
            for (int i = 0; i < exposePosition; i++) {
                if (listData.get(i) != null) {
                    GoodItem itemData = listData.get(i);
                    // Load-more, recommendation and adc entries are left out of all three lists.
                    if ("sdk_loadmore".equals(itemData.getType()) || "sdk_recommend".equals(itemData.getType()) || "adc".equals(itemData.getType())) {
                        continue;
                    }
                    if (!TextUtils.isEmpty(itemData.getTid())) {
                        // Commas go only between values: tids "a", "" and "b" give "a,b", because
                        // empty ids are skipped.
                        if (TextUtils.isEmpty(items)) {
                            items.append(itemData.getTid());
                        } else {
                            items.append(",").append(itemData.getTid());
                        }
                    }
                    if (!TextUtils.isEmpty(itemData.getShopId())) {
                        if (TextUtils.isEmpty(shops)) {
                            shops.append(itemData.getShopId());
                        } else {
                            shops.append(",").append(itemData.getShopId());
                        }
                    }

                    if (!TextUtils.isEmpty(itemData.getSellerId())) {
                        if (TextUtils.isEmpty(sellerId)) {
                            sellerId.append(itemData.getSellerId());
                        } else {
                            sellerId.append(",").append(itemData.getSellerId());
                        }
                    }
                }
            }
            // The three lists are built independently, so an item with a tid but no shop id leaves
            // shops shorter than items.
            TvBuyUT.utADVList(items.toString(),shops.toString(),sellerId.toString());
        }
    }

    @Override
    public String getPageName() {
        // The condition reduces to this: no ad data, no first goods, an empty eurl, or a vertical
        // layout whose ad registers a UT point gives the list page, and every other case gives the
        // detail page.
        ADVBean advBean = mAction.getADVData();
        if(advBean == null || advBean.getFirstGoods() == null || TextUtils.isEmpty(advBean.getFirstGoods().getEurl())
                || ((!mAction.isHorizontalLayout()) && (mAction.isHorizontalLayout() || advBean.isRegisterUtPoint()))){
            return "Page_ItemList_Bkbm";
        }
        return "Page_Detail_Bkbm";
    }

    @Override
    public Map<String,String> getPageProperties() {
        Map<String,String> prop = super.getPageProperties();
        prop.put("spm-cnt","a2o0j.13625225");
        ADVBean advBean = mAction.getADVData();
        // This mirrors the page-name test without the eurl check: horizontal layouts, or vertical
        // ones whose ad registers no UT point, get scenes=1 and possibly click data.
        if(advBean!=null && advBean.getFirstGoods()!=null && (mAction.isHorizontalLayout() || ((!mAction.isHorizontalLayout()) && !advBean.isRegisterUtPoint()))){
            GoodItem goodsItem = advBean.getFirstGoods();
            String eurl = goodsItem.getEurl();
            // Click data is sent only once per fragment and only when there is an eurl, but scenes
            // is still added on every call.
            if(TextUtils.isEmpty(eurl) || !isIntoFragment){
                // do nothing
            }else{
                isIntoFragment = false;
                // clickid is added only when one can be read from the eurl.
                String clickId = AlimamaUtils.getClickId(eurl);
                if(!TextUtils.isEmpty(clickId)) {
                    prop.put("clickid", clickId);
                }
                prop.put("item_id",goodsItem.getTid());
                // ZTC
                prop.put("KmUT", "true");
                ZTCUtils.kmReflux(goodsItem.getTid(),goodsItem.getRedkey(),goodsItem.getTitle(),goodsItem.getPicUrl());
            }
            prop.put("scenes","1");
        }

        return prop;
    }

}
