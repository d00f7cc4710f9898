/*
 * Vertical-layout order confirmation screen. It shows the item, price, delivery, tax, quantity and
 * total, lets the user pick a delivery address from a horizontal gallery, and submits through the
 * pay button. Selecting a gallery item blocks paying and posts a delayed message. After 500 ms,
 * handleMessage stores the chosen address id on the order builder, intercepts keys and shows a
 * loading overlay. upCommonContent, run when order data is refreshed, re-enables paying, releases
 * the key interception, hides the overlay and refills every label; updateAddress fills the gallery
 * with the stored address first.
 */
package com.yunos.tvbuyview.fragments.vertical;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalriria.common.bean.Address;
import com.zalriria.common.util.CommonConstans;
import com.zalriria.common.util.DrawableUtil;
import com.zalriria.common.util.ImageLoaderManager;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.common.util.Utils;
import com.zalriria.trade.buildorder.TVBuyGoodsDisplayInfo;
import com.zalriria.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.tvdetail.util.DetailModleType;
import com.yunos.tv.app.widget.AdapterView;
import com.yunos.tv.app.widget.focus.FocusPositionManager;
import com.yunos.tv.app.widget.focus.listener.ItemSelectedListener;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.adapter.VAddressListAdapter;
import com.yunos.tvbuyview.fragments.BaseAddressFragment;
import com.yunos.tvbuyview.fragments.InnerDirectAction;
import com.yunos.tvbuyview.util.TvBuyUT;
import com.yunos.tvbuyview.widget.AutoSplitTextView;
import com.yunos.tvbuyview.widget.FocusGallery;
import com.yunos.tvbuyview.widget.FocusLayout;
import com.yunos.tvbuyview.widget.StrokeFocusDrawable;
import com.yunos.tvbuyview.widget.VAddressWrapperFrameLayout;
import com.yunos.tvbuyview.widget.tvbuy.LoadingView;

import java.util.List;

public class VAddressFragment extends BaseAddressFragment implements Handler.Callback {
    private static final String TAG = VAddressFragment.class.getSimpleName();
    /**
     * onCreateView reads mAction and mContext at once, so instances must come from this factory
     * rather than the bare constructor.
     */
    public static VAddressFragment newInstance(Context context, InnerDirectAction action) {
        VAddressFragment fragment = new VAddressFragment();
        fragment.mAction = action;
        fragment.mContext = context;
        return fragment;
    }

    private FocusPositionManager focusManager;
	private LinearLayout llAddressTop;
    private LinearLayout labelContainer;
    private LinearLayout llAddressContent;

    private VAddressWrapperFrameLayout addressWrapper;
    private FocusLayout payButton;
    private TextView tvPay;
    private TextView numberLabel;
    private TextView deliveryLabel;
    private TextView totalLabel;
    private TextView taxLabel;
    private TextView balanceLable;

    private FocusGallery addressGallery;
    private ImageView addressToggle;

    private TextView priceLabel;
    private TextView discountLabel;
    private AutoSplitTextView itemTitleLabel;
    private ImageView itemIcon;
    private VAddressListAdapter mAdapter;

    /**
     * Starts false and is cleared on every gallery selection; only upCommonContent sets it true,
     * so pay clicks are ignored until order data for the current address has been applied.
     */
    private boolean isCanClickBtnPay;//防止首次打开界面左右移动过快出错问题

    /**
     * What-code of the debounced address-selection message; arg1 carries the gallery position that
     * was selected.
     */
    private static final int MSG_SELECT_ADDRESS = 0x10010;

    private Handler mHandler;
    private StrokeFocusDrawable rectDrawable;
    /**
     * Focus clicks on the pay button go through clickBtnPay, the same as ordinary clicks, so both
     * paths share its guards.
     */
    FocusLayout.OnFocusDropListener listener = new FocusLayout.OnFocusDropListener() {
        @Override
        public void onFocusClick(FocusLayout linearLayout, View focus, View... unFocusView) {
            clickBtnPay();
        }

        @Override
        public void onFocusLeave(FocusLayout linearLayout, View... unFocusView) {
        }

        @Override
        public void onFocusEnter(FocusLayout linearLayout, View focusView, View... unFocusView) {
        }

    };

    private View viewTaobao;

    /**
     * Ignores rapid repeat clicks and clicks made before order data is applied. It goes to final
     * payment only when the order builder reports submitOrderOk and the address wrapper is
     * visible. updateAddress hides the wrapper when there are no addresses, so in that case the
     * redirect dialog is shown instead.
     */
    private void clickBtnPay() {
        if(Utils.isFastClick()){
            return;
        }
        if(!isCanClickBtnPay) {
            return;
        }
        Log.i("paybug", "VAddressFragment   clickBtnPay");
        TvBuyUT.utAddressSubmitOrderClick();
        if (mOrderBuilder.submitOrderOk && addressWrapper.getVisibility() == View.VISIBLE) {
            Log.i("paybug", "VAddressFragment   -----1");
            mAction.showFinalPay((mBuyEngine.generateFinalSubmitDataWithZip()), mOrderBuilder.mGoodsDisplayInfo.getTotalPrice(), "", "", "");
        } else {
            Log.i("paybug", "VAddressFragment   -----2");
            mAction.showReDirectDialog();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View mContentView = inflater.inflate(R.layout.layout_vertical_address, container, false);
        viewTaobao = mContentView.findViewById(R.id.view_taobao);
        // Handler(Callback) binds to the creating thread's looper, so delayed selection messages
        // and loading-view runnables run on the UI thread and reach handleMessage.
        mHandler = new Handler(this);
        focusManager = (FocusPositionManager) mContentView.findViewById(R.id.focusmanage);
        // The focus selector is a white stroke two dp wide, drawn by the focus manager around
        // whichever view holds focus.
        rectDrawable = new StrokeFocusDrawable(Color.WHITE, mContext.getResources().getDimensionPixelSize(R.dimen.dp_2), 0, 5);
        focusManager.setSelector(rectDrawable);

        payButton = (FocusLayout) mContentView.findViewById(R.id.ll_buy_button);
        tvPay = (TextView) mContentView.findViewById(R.id.tv_pay);
        payButton.setOnFocusDropListener(listener);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickBtnPay();
            }
        });
        addressWrapper = (VAddressWrapperFrameLayout) mContentView.findViewById(R.id.addressWrapper);
        
        addressGallery = (FocusGallery) mContentView.findViewById(R.id.address_gallery);

        // On touch TVs the wrapper is given the gallery and made focusable in touch mode, so
        // touches on the wrapper can reach the gallery.
        if (mAction.isSupportTouchTV()) {
            addressWrapper.setFocusGallery(addressGallery);
            addressWrapper.setFocusableInTouchMode(true);
        }
        
		addressGallery.setCanDraw(false);
        addressGallery.setFlingScrollFrameCount(10);

        // In reduced-experience mode a fling takes 5 frames instead of 10 and moves at most 200
        // per step, making scrolling quicker and lighter.
        if (CommonConstans.getReduceExperience()) {
            addressGallery.setFlingScrollMaxStep(200);
            addressGallery.setFlingScrollFrameCount(5);
        }
        
        addressToggle = (ImageView) mContentView.findViewById(R.id.address_toggle);

        itemTitleLabel = (AutoSplitTextView) mContentView.findViewById(R.id.text_item_title);
        priceLabel = (TextView) mContentView.findViewById(R.id.label_itemprice);
        numberLabel = (TextView) mContentView.findViewById(R.id.label_number);
        deliveryLabel = (TextView) mContentView.findViewById(R.id.label_delivery);
        discountLabel = (TextView) mContentView.findViewById(R.id.label_discount);
        totalLabel = (TextView) mContentView.findViewById(R.id.label_orderprice);
        itemIcon = (ImageView) mContentView.findViewById(R.id.img_item_icon);

        taxLabel = (TextView) mContentView.findViewById(R.id.label_tax);
        balanceLable = (TextView) mContentView.findViewById(R.id.label_balance);
        llAddressTop = (LinearLayout) mContentView.findViewById(R.id.ll_address_top);
        labelContainer = (LinearLayout) mContentView.findViewById(R.id.labelContainer);
        llAddressContent = (LinearLayout) mContentView.findViewById(R.id.ll_address_content);

        // Placeholder logo shown until the item picture loads; adding 0.5f before the int cast
        // rounds the 78 dp by 15 dp size to the nearest pixel.
        Drawable defaultLogo = DrawableUtil.getDefaultLogo(mContext, (int) (mContext.getResources().getDimension(R.dimen.dp_78) +0.5f), (int)(mContext.getResources().getDimension(R.dimen.dp_15)
                +0.5f), mContext.getResources().getColor(R.color.garvotra_white_15));
        itemIcon.setBackgroundDrawable(defaultLogo);
        /*------设置宽高*/
        ViewGroup.LayoutParams focusManagParams = focusManager.getLayoutParams();
        focusManagParams.width = mAction.getDisplayPixel();

        FrameLayout.LayoutParams llAddressTopParams = (FrameLayout.LayoutParams) llAddressTop.getLayoutParams();
        // Side margin is 4% of the display width, truncated. For example, a display pixel value of
        // 1920 gives 1920 * 0.04 = 76.8, so 76.
        int leftMargin = (int) (mAction.getDisplayPixel() * 0.04f);
        int dp_4 = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_4);
        llAddressTopParams.leftMargin = leftMargin;
        llAddressTopParams.rightMargin = leftMargin;
        
        FrameLayout.LayoutParams labelContainerParams = (FrameLayout.LayoutParams) labelContainer.getLayoutParams();
        labelContainerParams.leftMargin = leftMargin;
        labelContainerParams.rightMargin = leftMargin;

        FrameLayout.LayoutParams llAddressContentParams = (FrameLayout.LayoutParams) llAddressContent.getLayoutParams();
        llAddressContentParams.leftMargin = leftMargin;

        FrameLayout.LayoutParams addressWrapperParams = (FrameLayout.LayoutParams) addressGallery.getLayoutParams();
        // The gallery and pay button start dp_4 further left than the text blocks, so focus
        // strokes are not clipped. If dp_4 is 4 px and the margin is 76, the gallery starts at 72
        // and is 1920 - 2 * 72 = 1776 wide.
        addressWrapperParams.leftMargin = leftMargin - dp_4;
        addressWrapperParams.width = focusManagParams.width - (leftMargin - dp_4) * 2;

        FrameLayout.LayoutParams payButtonParams = (FrameLayout.LayoutParams) payButton.getLayoutParams();
        payButtonParams.leftMargin = leftMargin - dp_4;
        payButtonParams.rightMargin = leftMargin - dp_4;

        FrameLayout.LayoutParams viewTaoBaoParams = new FrameLayout.LayoutParams((int) mContext.getResources().getDimension(R.dimen.dp_200),
                (int) mContext.getResources().getDimension(R.dimen.dp_40));
        viewTaoBaoParams.leftMargin = leftMargin;
        viewTaobao.setLayoutParams(viewTaoBaoParams);
        // The logo URL depends on UTAnalyUtils.Type; for any other type strurl stays null and is
        // passed on as null.
        String strurl = null;
        if(UTAnalyUtils.Type.equals("zalriria")){
            strurl = CommonConstans.buyVLogo;
        }else if(UTAnalyUtils.Type.equals("tvsearch")){
            strurl = CommonConstans.searchVLogo;
        }
        loadLogoImage(viewTaobao, strurl);
        // Debounces scrolling. Each selection cancels any pending message and posts a new one 500
        // ms later, so moving quickly across several addresses commits only the last one. Paying
        // is blocked in the meantime.
        addressGallery.setOnItemSelectedListener(new ItemSelectedListener() {
            @Override
            public void onItemSelected(View parent, int position,
                                       boolean isSelected, View item) {
                TvBuyLog.e(TAG, "postion=-==>" + position + "  选中的状态===》" + isSelected);
                if (isSelected) {
                    isCanClickBtnPay = false;
                    mHandler.removeMessages(MSG_SELECT_ADDRESS);
                    Message msg = mHandler.obtainMessage(MSG_SELECT_ADDRESS);
                    msg.arg1 = position;
                    mHandler.sendMessageDelayed(msg, 500);
                }
            }
        });

        // The toggle icon reflects gallery focus only once an adapter exists, so it is left
        // unchanged while no addresses are loaded.
        addressGallery.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (mAdapter != null) {
                    addressToggle.setImageResource(hasFocus ? R.drawable.garvotra_v_address_toggle_focus : R.drawable.garvotra_v_address_toggle);
                }
            }
        });

        addressGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        // Focus goes first to the focus manager and then down to the pay button, so the screen
        // opens with pay focused.
        focusManager.requestFocus();
        focusManager.requestFocus(payButton, View.FOCUS_DOWN);

        return loadViewWithAnimation(mContentView);
    }

    @Override
    public void destroyView() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The first item component's picture URL gets "_160x160.jpg" appended before loading into
        // itemIcon; focus then returns to the pay button.
        TvBuyLog.d(TAG, "pic : " + mOrderBuilder.itemInfoComponent.get(0).getPic() + "_160x160.jpg");
        ImageLoaderManager.getImageLoaderManager(mContext).displayImage(mOrderBuilder.itemInfoComponent.get(0).getPic() + "_160x160.jpg", itemIcon);
        payButton.requestFocus();
    }

    /**
     * Reorders the given list in place so the builder's selected address comes first. For example,
     * ids [A, B, C] with C selected become [C, A, B]. With no selected id, the first address
     * counts as selected. A null or empty list hides the address views and disables the gallery.
     * Nothing happens while mOrderBuilder is null.
     */
    @Override
    public void updateAddress(List<Address> data) {
        if (mOrderBuilder != null) {
            String selectedId = null;
            selectedId = mOrderBuilder.getComponentSelectedAddress();

            if (data != null && data.size() > 0) {
                if (!TextUtils.isEmpty(selectedId)) {
                    int n = data.size();
                    for (int i = 0; i < n; i++) {
                        Address address = data.get(i);
                        if (address != null) {
                            String deliverId = address.getDeliverId();
                            if (selectedId.equals(deliverId)) {
                                // The break right after the move is required, because removing and
                                // reinserting shifts indices and the loop bound n is no longer
                                // meaningful.
                                data.remove(i);
                                data.add(0, address);
                                break;
                            }
                        }
                    }
                } else {
                    selectedId = data.get(0).getDeliverId();
                }
                mAdapter = new VAddressListAdapter(mContext, data);
                mAdapter.setSelectedAddress(selectedId);
                addressGallery.setAdapter(mAdapter);
                // Position 0 now holds the selected address, so the gallery opens on it.
                addressGallery.setSelection(0);
            } else {
                addressWrapper.setVisibility(View.GONE);
                llAddressContent.setVisibility(View.GONE);
                addressGallery.setEnabled(false);
            }
        }
    }

    @Override
    public void updateAddressError() {
        mAction.showReDirectDialog();
    }

    @Override
    public void createOrderError(String err) {
    }

    @Override
    public void paySuccess(String err) {
    }

    @Override
    public void onPayFailure(String err) {
    }

    @Override
    protected boolean isHorizontal() {
        return false;
    }

    @Override
    public void showAlipayDialog(String orderID, String out_tradeNO, String itemName) {

    }

    /**
     * Returns an empty string when there is no display info or quantity, which leaves the label
     * reading "数量:  件".
     */
    private String getQuantity() {
        TVBuyGoodsDisplayInfo mGoodsDisplayInfo = mOrderBuilder.mGoodsDisplayInfo;
        if (mGoodsDisplayInfo == null || TextUtils.isEmpty(mGoodsDisplayInfo.getQuantity())) {
            return "";
        } else {
            return mGoodsDisplayInfo.getQuantity();
        }
    }

    @Override
    public void upCommonContent() {
        // Called after order data is refreshed; it undoes what handleMessage set, namely the pay
        // block, the key interception and the loading overlay.
        isCanClickBtnPay = true;
        getFragmentViewGroup().setInterceptKeyEvent(false);
        hideLoading();
        mOrderBuilder.fillGoodsInfoComponents();

        itemTitleLabel.setText(getTitleText());
        String m_Promotion = getPromotion();
        String orderPayPrice = getOrderPayPrice();
        // For presale items the price label shows the order pay price (the deposit), the balance
        // label shows the promotion text, the discount label is hidden, and the button reads
        // "付定金". Otherwise the regular price shows, the green discount appears only when the
        // promotion text is non-empty, and the button reads "付款".
        if (DetailModleType.PRESALE == mDetailDataCenter.getDetailModleType()) {
            setTextColor(priceLabel, orderPayPrice, "#ff5500");
            setTextColor(balanceLable, m_Promotion, "#ff5500");
            balanceLable.setVisibility(View.VISIBLE);
            discountLabel.setVisibility(View.GONE);
            tvPay.setText("付定金");
        } else {
            setTextColor(priceLabel, getPrice(), "#ff5500");
            if (m_Promotion.length() > 0) {
                setTextColor(discountLabel, getPromotion(), "#00cc33");
                discountLabel.setVisibility(View.VISIBLE);
            } else {
                discountLabel.setVisibility(View.GONE);
            }
            balanceLable.setVisibility(View.GONE);
            tvPay.setText("付款");
        }
        // The content description lists several phrases, so a voice command using any of them can
        // match the button.
        tvPay.setContentDescription("付款,付定金,购买,我要了,付钱,支付");
        String m_Delivery = getDelivery();
        if (m_Delivery.length() > 0) {
            setTextColor(deliveryLabel, m_Delivery, "#ff5500");
            deliveryLabel.setVisibility(View.VISIBLE);
        } else {
            deliveryLabel.setVisibility(View.GONE);
        }
        String tax = getTaxInfo();
        if (!TextUtils.isEmpty(tax)) {
            setTextColor(taxLabel, tax, "#ff5500");
            taxLabel.setVisibility(View.VISIBLE);
        } else {
            taxLabel.setVisibility(View.GONE);
        }
        numberLabel.setText("数量:" + " "+ getQuantity() + "件");
        // The total label is hidden when there is no total, rather than showing an empty row.
        String totalPrice = getTotalPrice();
        if (!TextUtils.isEmpty(totalPrice)) {
            totalLabel.setText(getTotalPrice());
            totalLabel.setVisibility(View.VISIBLE);
        } else {
            totalLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only if the gallery is still on the posted position, so stale messages from earlier
     * selections do nothing. The order builder's address component gets the new delivery id, and
     * keys are intercepted with the loading overlay shown until upCommonContent runs. The adapter
     * is marked either way, so the highlighted card follows the selection.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SELECT_ADDRESS:
                int position = msg.arg1;
                int selectedItemPosition = addressGallery.getSelectedItemPosition();
                if (position == selectedItemPosition && position >= 0) {
                    Address address = mAdapter.getItem(position);
                    if (mOrderBuilder != null && mOrderBuilder.mAddressComponent != null) {
                        mOrderBuilder.mAddressComponent.setSelectedId(address.getDeliverId());
                        getFragmentViewGroup().setInterceptKeyEvent(true);
                       showLoading(mAction.getDisplayPixel());
                    }
                    mAdapter.setSelectedAddress(address.getDeliverId());
                }
                return true;
        }
        return false;
    }

    /**
     * Skips when there is no fragment view group or a loading view is already showing. It creates
     * the LoadingView lazily inside a posted runnable and shows it over the previous view at the
     * given width.
     */
    public void showLoading(final int width) {
        if (getFragmentViewGroup() != null) {
            if (loadingView == null || !loadingView.isShow()) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingView == null) {
                            loadingView = new LoadingView(mContext, false);
                        }
                        loadingView.showLoading(getFragmentViewGroup().getPreView(), width);
                    }
                });

            }
        }
    }

    private LoadingView loadingView;

    /**
     * Returns true only when a hide was scheduled. Clearing loadingView to null means the next
     * showLoading builds a fresh view.
     */
    public boolean hideLoading() {
        if (loadingView != null && loadingView.isShow()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (loadingView != null) {
                        loadingView.hideLoading(getFragmentViewGroup().getPreView());
                        loadingView = null;
                    }
                }
            });
            return true;
        } else {
            return false;
        }
    }
}
