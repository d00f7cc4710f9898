/*
 * Horizontal checkout screen showing delivery addresses in a horizontal RecyclerView next to an
 * order summary and a pay button. The base-class callbacks drive it: upCommonContent fills the
 * summary texts from mOrderBuilder. updateAddress supplies addresses, moves the selected one to
 * the front and rebuilds the list through FreshAddress. Confirming an address in the adapter goes
 * to onSetAddressComponentSelected, which either changes the selected id on the address component
 * or, for the already selected address, makes the pay button focusable again. Pressing pay runs
 * gotoSubmitBuildOrder, which passes zipped submit data and the total price to the host's final
 * pay step.
 */
package com.yunos.tvbuyview.fragments.horizontal;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalriria.common.bean.Address;
import com.zalriria.tvdetail.util.DetailModleType;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.adapter.HAddressListAdapter;
import com.yunos.tvbuyview.fragments.BaseAddressFragment;
import com.yunos.tvbuyview.fragments.InnerDirectAction;
import com.yunos.tvbuyview.util.TvBuyUT;
import com.yunos.tvbuyview.widget.BorderView;
import com.yunos.tvbuyview.widget.SpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class AddressFragment extends BaseAddressFragment {
    private final String TAG = AddressFragment.class.getName();

    private View rootView;
    private RecyclerView recyclerView;

    public LinearLayoutManager linearLayoutManager = null;

    private Button btnPay = null;

    private BorderView borderView = null;

    private TextView tvTotalAmount;
    private TextView tvName;
    private TextView tvPrice;
    private TextView tvBalance;
    private TextView tvFare;
    private TextView tvPromotion;
    private TextView tvFax;
    private ImageView iv_address_more;
    private HAddressListAdapter mAdapter;
    /**
     * Starts as an empty list so its size can be read before any addresses arrive; updateAddress
     * replaces it with the caller's list instead of copying it.
     */
    private List<Address> addressList = new ArrayList<Address>();
    private LinearLayout llAddressBg;
    public static AddressFragment newInstance(Context mContext, InnerDirectAction action) {
        AddressFragment fragment = new AddressFragment();
        fragment.mAction = action;
        fragment.mContext = mContext;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base onCreateView runs before any view is bound here, and its result is discarded.
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = (View) inflater.inflate(R.layout.layout_horizontal_address, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        btnPay = (Button) rootView.findViewById(R.id.btn_pay_id);
        iv_address_more = (ImageView) rootView.findViewById(R.id.iv_address_more);

        // A nonzero float-layer background from the host replaces the address panel background and
        // hides the two default background views; 0 keeps the layout's own background.
        if (mAction != null && mAction.getFloatLayerBackground() != 0) {
            llAddressBg = (LinearLayout) rootView.findViewById(R.id.ll_address_bg);
            llAddressBg.setBackgroundResource(mAction.getFloatLayerBackground());
            View vBg1 = (View)rootView.findViewById(R.id.v_bg_one);
            if (vBg1 != null) {
                vBg1.setVisibility(View.GONE);
            }
            View vBg2 = (View)rootView.findViewById(R.id.v_bg_two);
            if (vBg2 != null) {
                vBg2.setVisibility(View.GONE);
            }
        }
        // The pay button stays disabled until upCommonContent or FreshAddress enables it, so it
        // cannot be pressed before order data or addresses arrive.
        btnPay.setEnabled(false);
        tvTotalAmount = (TextView) rootView.findViewById(R.id.txt_total_amount);
        tvName = (TextView) rootView.findViewById(R.id.item_name);
        tvPrice = (TextView) rootView.findViewById(R.id.item_price);
        tvBalance = (TextView) rootView.findViewById(R.id.item_balance);
        tvFare = (TextView) rootView.findViewById(R.id.item_fare);
        tvPromotion = (TextView) rootView.findViewById(R.id.item_promotion);
        tvFax = (TextView) rootView.findViewById(R.id.item_fax);

        int horizontalSpace = mContext.getResources().getDimensionPixelSize(R.dimen.dp_4);
        linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new SpacingItemDecoration(horizontalSpace));

        // The BorderView gets pixel offsets from dp_481, dp_182 and dp_20 plus the root view, then
        // its background drawable, and is attached to the list; destroyView detaches it.
        borderView = new BorderView(mContext, mContext.getResources().getDimensionPixelOffset(R.dimen.dp_481),
                mContext.getResources().getDimensionPixelOffset(R.dimen.dp_182), mContext.getResources().getDimensionPixelOffset(R.dimen.dp_20), rootView);
        borderView.setBackgroundResource(R.drawable.garvotra_address_select_bg_focus);

        borderView.attachTo(recyclerView);
        return loadViewWithAnimation(rootView);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void destroyView() {
        // Only the border view is detached; the adapter and address list are left untouched.
        borderView.detachFrom();
    }

    @Override
    public void upCommonContent(){
        // The goods info components are filled on the builder before any of the text getters below
        // are called.
        mOrderBuilder.fillGoodsInfoComponents();
        tvName.setText(getTitleText());

        // The fare row appears in #ff5500 only when getDelivery returns a non-empty string and is
        // hidden otherwise.
        String fare  = getDelivery();
        if (fare.length() > 0){
            setTextColor(tvFare,fare, "#ff5500");
            tvFare.setVisibility(View.VISIBLE);
        }else{
            tvFare.setVisibility(View.GONE);
        }

        String promotion = this.getPromotion();
        // Presale orders show the order pay price in the price row, put the promotion text in the
        // balance row and label the button 付定金 (pay deposit). Other orders show the regular price
        // and a green (#00cc33) promotion row only when one exists, hide the balance row and label
        // the button 付款 (pay).
        if (DetailModleType.PRESALE == mDetailDataCenter.getDetailModleType()){
            setTextColor(tvPrice,getOrderPayPrice(), "#ff5500");
            setTextColor(tvBalance, promotion, "#ff5500");
            tvBalance.setVisibility(View.VISIBLE);
            btnPay.setText("付定金");
        }else{
            setTextColor(tvPrice,getPrice(), "#ff5500");
            if (promotion.length() > 0){
                setTextColor(tvPromotion,getPromotion(), "#00cc33");
                tvPromotion.setVisibility(View.VISIBLE);
            }else{
                tvPromotion.setVisibility(View.GONE);
            }
            tvBalance.setVisibility(View.GONE);
            btnPay.setText("付款");
        }

        String tax = getTaxInfo();
        // Without tax, five rows use dp_32 (the tax row stays hidden). With tax, six rows use dp_28
        // and the tax row is shown.
        if (tax.length() == 0){
            int copHeight = mAction.getContext().getResources()
                    .getDimensionPixelOffset(R.dimen.dp_32);
            tvName.setHeight(copHeight);
            tvBalance.setHeight(copHeight);
            tvFare.setHeight(copHeight);
            tvPrice.setHeight(copHeight);
            tvPromotion.setHeight(copHeight);
            tvFax.setVisibility(View.GONE);
        }else{
            int copHeight = mAction.getContext().getResources()
                    .getDimensionPixelOffset(R.dimen.dp_28);
            tvName.setHeight(copHeight);
            tvBalance.setHeight(copHeight);
            tvFare.setHeight(copHeight);
            tvPrice.setHeight(copHeight);
            tvPromotion.setHeight(copHeight);
            tvFax.setHeight(copHeight);
            setTextColor(tvFax,tax, "#ff5500");
            tvFax.setVisibility(View.VISIBLE);
        }

        // An empty total leaves tvTotalAmount's previous text in place; otherwise a total of
        // "99.00" is shown as "合计: 99.00".
        String totalPrice = getTotalPrice();
        if (!TextUtils.isEmpty(totalPrice)){
            totalPrice =  "合计: " + totalPrice;
            setTextColor(tvTotalAmount,totalPrice, "#ff5500");
        }

        // The button and list become usable only once the summary has been filled.
        btnPay.setEnabled(true);
        recyclerView.setEnabled(true);
    }

    @Override
    public void updateAddress(List<Address> address_info){
        // A null argument keeps the previous list; a non-null one is used directly, so the
        // reordering below changes the caller's own list.
        if (address_info != null){
            addressList = address_info;
        }
        // The address whose deliver id matches the current selection moves to index 0, e.g. [A, B,
        // C] with C selected becomes [C, A, B]. The loop stops at the first match, and the order
        // stays unchanged when there is no selection or no match.
        String currentAddressId = mOrderBuilder.getComponentSelectedAddress();
        if (!TextUtils.isEmpty(currentAddressId)){
            for (int i = 0; i < addressList.size(); i++){
                Address add = addressList.get(i);
                if (add != null){
                    if (currentAddressId.equals(add.getDeliverId())){
                        addressList.remove(i);
                        addressList.add(0,add);
                        break;
                    }
                }
            }
        }
        FreshAddress();
    }

    @Override
    public void updateAddressError(){
        mAction.showReDirectDialog();
    }

    @Override
    public void createOrderError(String errMsg){
    }


    @Override
    public void paySuccess(String resultCode){
    }

    @Override
    public void onPayFailure(String errMsg){
    }


    @Override
    public void showAlipayDialog(String url,
                                 String alipayTradeNo,
                                 String alipayAccount){
    }


    @Override
    protected boolean isHorizontal(){
        return true;
    }


    /**
     * Rebuilds the address list UI from addressList each time it is called, including at the end
     * of updateAddress.
     */
    public void FreshAddress() {
        btnPay.setEnabled(true);
        // Returning true for DPAD left and right consumes those keys, so horizontal presses never
        // move focus away from the pay button; other keys pass through.
        btnPay.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    return true;
                }
                return false;
            }
        });
        if (addressList.size() > 0) {

            // A focused pay button gives up focus and becomes unfocusable so the posted runnable
            // can move focus to an address card. onSetAddressComponentSelected makes it focusable
            // again.
            if (btnPay != null && btnPay.hasFocus()) {
                btnPay.clearFocus();
                btnPay.setFocusable(false);
                btnPay.setSelected(false);
            }

            // A new adapter is created on every call rather than updating the existing one.
            mAdapter = new HAddressListAdapter(mContext, addressList);
            mAdapter.setOnFocusChangeListener(new HAddressListAdapter.OnFocusChangeListener() {
                @Override
                public void onFocusChange(int position) {
                    // The more-arrow hides when the last address is focused and shows on other
                    // positions only when there are more than two addresses; with two or fewer it
                    // keeps its current visibility away from the last position.
                    if (position == (addressList.size() - 1)) {
                        iv_address_more.setVisibility(View.INVISIBLE);
                    } else {
                        if (addressList.size() > 2) {
                            iv_address_more.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
            mAdapter.setDelegate(new HAddressListAdapter.DataControlDelegate() {
                @Override
                public void onOK(Address address) {

                    onSetAddressComponentSelected(address);
                }
            });

            recyclerView.setAdapter(mAdapter);
            recyclerView.setVisibility(View.VISIBLE);

            btnPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoSubmitBuildOrder();
                }
            });

            // Posted so it runs after the current work on the UI thread. If no item is fully
            // visible, the position is -1 and findViewByPosition returns null, which the check
            // skips. The pay button's parent, cast to RelativeLayout, is shown either way.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    int first = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                    if (linearLayoutManager.findViewByPosition(first) != null) {
                        linearLayoutManager.findViewByPosition(first).requestFocus();
                    }
                    ((RelativeLayout) btnPay.getParent()).setVisibility(View.VISIBLE);
                }
            });
        } else {
            // With no addresses the list is hidden and unfocusable, while the pay button stays
            // enabled and gets no click listener in this call.
            recyclerView.setFocusable(false);
            recyclerView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The click is reported first. The order continues only when mOrderBuilder.submitOrderOk is
     * true; otherwise the host shows 该地址不支持下单 (this address does not support ordering).
     */
    private void gotoSubmitBuildOrder() {
        TvBuyUT.utAddressSubmitOrderClick();


        if (mOrderBuilder.submitOrderOk) {
            btnPay.clearFocus();
            // Every child attached to the RecyclerView when the posted runnable runs is made
            // unfocusable, so focus cannot return to those address cards after submitting.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    int nChildCount = recyclerView.getChildCount();
                    for (int i = 0; i < nChildCount; i++) {
                        View view = recyclerView.getChildAt(i);
                        view.setFocusable(false);
                    }
                }
            });

            // The final pay step receives the zipped submit data from mBuyEngine, the total price
            // from the goods display info and three empty strings.
            mAction.showFinalPay(mBuyEngine.generateFinalSubmitDataWithZip(), mOrderBuilder.mGoodsDisplayInfo.getTotalPrice(), "", "", "");
        } else {
            mAction.showMessage(0, "该地址不支持下单");
        }
    }

    /**
     * Compares the confirmed address's deliver id with the builder's current selection. A
     * different id is set on the address component when that component exists. The same id instead
     * makes the pay button focusable again so the user can go on to pay.
     */
    private void onSetAddressComponentSelected(Address newAddress){
        String optionAddrStr = mOrderBuilder.getComponentSelectedAddress();
        String newAddrStr = newAddress.getDeliverId();
        if(mOrderBuilder != null && !newAddrStr.equals(optionAddrStr)) {

            if(mOrderBuilder != null && mOrderBuilder.mAddressComponent != null){
                mOrderBuilder.mAddressComponent.setSelectedId(newAddrStr);

            }
        } else {
            btnPay.setFocusable(true);
        }
    }
}
