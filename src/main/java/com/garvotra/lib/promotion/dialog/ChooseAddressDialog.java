/*
 * Shows the user's saved delivery addresses in a three-column grid, lets them pick one, and hands
 * the pick to an AddressChooseCallback. onCreateView builds the views and an adapter over the
 * shared addressList, then calls requestAddress, whose success callback refills that list in place
 * and notifies the adapter. Choosing a grid item opens a ConfirmAddressDialog; confirming there
 * goes through saveAddress, which reports the address and closes this dialog, while cancelling
 * closes only the confirmation. With isDqb set and no addresses, an empty view replaces the grid,
 * and its continue button reports onChooseCancelled. Each user step also sends an analytics event
 * whose page and parameters depend on isDqb.
 */
package com.garvotra.lib.promotion.dialog;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garvotra.lib.promotion.R;
import com.garvotra.lib.promotion.data.DataManager;
import com.garvotra.lib.promotion.data.DrawLotteryResult;
import com.garvotra.lib.promotion.data.RequestHelper;
import com.zalriria.android.ui3.widget.FullScreenDialog;
import com.zalriria.common.bean.Address;
import com.zalriria.common.delegate.SdkDelegateConfig;
import com.zalriria.tvalibaselib.util.UTAnalyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//选择地址
public class ChooseAddressDialog extends FullScreenDialog {

    public static final String IN_KIND_PRIZE_ID = "inKindPrizeId";

    private String inKindPrizeId;
    /**
     * Picks which analytics page and parameter set each event uses, and whether an empty or null
     * address list switches to the empty view.
     */
    private boolean isDqb;
    /**
     * May stay null; saveAddress and the continue button both check it before calling, and the
     * dialog still dismisses either way.
     */
    private AddressChooseCallback addressChooseCallback;
    private View chooseAddressLayout;
    private View addressEmptyLayout;
    private RecyclerView rvAddress;
    private TextView servicePhoneTxt, containueTxt;
    private TextView txtTips;
    private ChooseAddressAdapter chooseAddressAdapter;
    /**
     * Shared by reference with chooseAddressAdapter, so requestAddress clears and refills it in
     * place and then notifies the adapter, rather than assigning a new list.
     */
    private List<Address> addressList;

    /**
     * Optional; when non-null, its itemId, benefitName and benefitId are added to the parameters
     * of the Page_Detail_Bkbm events.
     */
    private DrawLotteryResult.BenefitDeliverDTO deliverDTO;

    public void setAddressChooseCallback(AddressChooseCallback addressChooseCallback) {
        this.addressChooseCallback = addressChooseCallback;
    }

    public ChooseAddressDialog(Context context, boolean isDqb, DrawLotteryResult.BenefitDeliverDTO deliverDTO) {
        super(context);
        this.isDqb = isDqb;
        this.deliverDTO = deliverDTO;
    }

    /**
     * Inflates the layout, wires item clicks to the confirmation flow, and starts loading
     * addresses last, because requestAddress's callbacks write into the views and list set up
     * here.
     */
    public View onCreateView() {
        View view = getLayoutInflater().inflate(R.layout.promotion_layout_chooseaddressdialog, null);
        chooseAddressLayout = view.findViewById(R.id.layout_choose_address_view);
        addressEmptyLayout = view.findViewById(R.id.layout_address_empty);
        rvAddress = view.findViewById(R.id.rv_address);
        servicePhoneTxt = view.findViewById(R.id.txt_service_phone);
        containueTxt = view.findViewById(R.id.txt_containue);
        txtTips = view.findViewById(R.id.txt_tips);
        addressList = new ArrayList<>();
        chooseAddressAdapter = new ChooseAddressAdapter(addressList);
        chooseAddressAdapter.setOnItemClickListener(new ChooseAddressAdapter.OnItemClickListener() {
            @Override
            public void onClick(final Address address) {
                // A new confirmation dialog is built for each click and bound to the clicked
                // address; it never dismisses itself, so the listener below closes it in both
                // branches.
                final ConfirmAddressDialog confirmAddressDialog = new ConfirmAddressDialog(getContext());
                confirmAddressDialog.setData(address);
                confirmAddressDialog.setButtonClickListener(new ConfirmAddressDialog.OnButtonClickListener() {
                    @Override
                    public void onCancel() {
                        // Common parameters come from the analytic delegate when one is
                        // configured; otherwise the map holds only the keys added here.
                        Map<String, String> params = new HashMap<>();
                        if (SdkDelegateConfig.getAnalyticDelegate() != null) {
                            SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(params);
                        }
                        if (isDqb) {
                            params.put("spm", "a2o0j.Dianqianbao.Resure_Add.ChangeAdd");
                            if (deliverDTO != null) {
                                params.put("item_id", deliverDTO.itemId);
                                params.put("CouponName", deliverDTO.benefitName);
                                params.put("PrizeId", deliverDTO.benefitId);
                            }
                            UTAnalyUtils.utbcContronl("Page_Detail_Bkbm", "Expose_Resure_Add_Button_ChangeAdd", params, false);
                        } else {
                            // The non-isDqb path tags its events with the current activity id from
                            // DataManager instead of deliverDTO fields.
                            params.put("0yuanbuy_id", DataManager.getInstance().getActivityId());
                            params.put("spm", "a2o0j.0yuanbuy.Resure_Add.ChangeAdd");
                            UTAnalyUtils.utbcContronl("Page_0yuanbuy", "Expose_Resure_Add_Button_ChangeAdd", params, false);
                        }
                        confirmAddressDialog.dismiss();

                    }

                    @Override
                    public void onChooseAddrerss() {
                        Map<String, String> params = new HashMap<>();
                        if (SdkDelegateConfig.getAnalyticDelegate() != null) {
                            SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(params);
                        }
                        if (isDqb) {
                            params.put("spm", "a2o0j.Dianqianbao.Resure_Add.Sure");
                            if (deliverDTO != null) {
                                params.put("item_id", deliverDTO.itemId);
                                params.put("CouponName", deliverDTO.benefitName);
                                params.put("PrizeId", deliverDTO.benefitId);
                            }
                            UTAnalyUtils.utbcContronl("Page_Detail_Bkbm", "Expose_Resure_Add_Button_Sure", params, false);
                        } else {
                            params.put("0yuanbuy_id", DataManager.getInstance().getActivityId());
                            params.put("spm", "a2o0j.0yuanbuy.Resure_Add.Sure");
                            UTAnalyUtils.utbcContronl("Page_0yuanbuy", "Expose_Resure_Add_Button_Sure", params, false);
                        }
                        // The confirmation closes first, then saveAddress hands the address to the
                        // callback and dismisses this dialog as well.
                        confirmAddressDialog.dismiss();
                        address.getFullAddress();
                        address.getMobile();
                        address.getFullName();
                        saveAddress(address);
                    }
                });
                // The event for the confirmation appearing is sent just before it is shown.
                Map<String, String> params = new HashMap<>();
                if (SdkDelegateConfig.getAnalyticDelegate() != null) {
                    SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(params);
                }
                if (isDqb) {
                    params.put("spm", "a2o0j.Dianqianbao.Resure_Add");
                    if (deliverDTO != null) {
                        params.put("item_id", deliverDTO.itemId);
                        params.put("CouponName", deliverDTO.benefitName);
                        params.put("PrizeId", deliverDTO.benefitId);
                    }
                    UTAnalyUtils.utExposeHit("Page_Detail_Bkbm", "Expose_Resure_Add", params, false);
                } else {
                    params.put("spm", "a2o0j.0yuanbuy.Resure_Add");
                    UTAnalyUtils.utExposeHit("Page_0yuanbuy", "Expose_Resure_Add", params, false);
                }
                confirmAddressDialog.show();
            }
        });
        rvAddress.setAdapter(chooseAddressAdapter);
        // Three addresses per row.
        rvAddress.setLayoutManager(new GridLayoutManager(getContext(), 3));


        requestAddress();
        return view;
    }

    public void showProgress(){
    }
    public void dismissProgress(){
    }
    /**
     * Fetches addresses through RequestHelper; success either fills the grid or shows the empty
     * view, and failure leaves the grid visible with whatever the list already held.
     */
    public void requestAddress() {
        showProgress();
        RequestHelper.requestGetAddress(new RequestHelper.RequestCallback<List<Address>>() {
            @Override
            public void onSuccess(List<Address> data) {
                // Worked cases: isDqb with two addresses fills the grid; isDqb with a null or
                // empty list goes to the empty view; without isDqb an empty list shows an empty
                // grid and a null list changes nothing.
                if (data != null && data.size() != 0 || !isDqb) {
                    // size() is never negative, so this test only rejects a null list.
                    if (data != null && data.size() >= 0) {
                        if (isDqb) {
                            Map<String, String> params = new HashMap<>();
                            if (SdkDelegateConfig.getAnalyticDelegate() != null) {
                                SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(params);
                            }
                            params.put("spm", "a2o0j.Dianqianbao.Choseaddress");
                            if (deliverDTO != null) {
                                params.put("item_id", deliverDTO.itemId);
                                params.put("CouponName", deliverDTO.benefitName);
                                params.put("PrizeId", deliverDTO.benefitId);
                            }
                            UTAnalyUtils.utExposeHit("Page_Detail_Bkbm", "Expose_chose_address", params, false);
                        }
                        chooseAddressLayout.setVisibility(View.VISIBLE);
                        addressEmptyLayout.setVisibility(View.GONE);
                        // Clearing before addAll keeps repeated requests from duplicating entries.
                        addressList.clear();
                        addressList.addAll(data);
                        chooseAddressAdapter.notifyDataSetChanged();
                    }
                } else {
                    Map<String, String> params = new HashMap<>();
                    if (SdkDelegateConfig.getAnalyticDelegate() != null) {
                        SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(params);
                    }
                    params.put("spm", "a2o0j.Dianqianbao.Noaddress");
                    if (deliverDTO != null) {
                        params.put("item_id", deliverDTO.itemId);
                        params.put("CouponName", deliverDTO.benefitName);
                        params.put("PrizeId", deliverDTO.benefitId);
                    }
                    UTAnalyUtils.utExposeHit("Page_Detail_Bkbm", "Expose_Noaddress", params, false);
                    showAddressErrorView("一个地址也没有哦~");
                }
            }

            @Override
            public void onFailure(int code, String errorCode, String message) {
                // On failure the grid layout is made visible and addressList is left untouched, so
                // it keeps its earlier contents or stays empty.
                dismissProgress();
                chooseAddressLayout.setVisibility(View.VISIBLE);
            }
        });

    }


    /**
     * Dismisses even with no callback set, in which case the chosen address goes nowhere.
     */
    public void saveAddress(Address address) {
        if (addressChooseCallback != null)
            addressChooseCallback.onAddressChosen(address);
        dismiss();
    }

    /**
     * Swaps the grid for the empty view with the given tip and focuses the continue button; each
     * call sets a new click listener, replacing any earlier one.
     */
    public void showAddressErrorView(String tips) {
        chooseAddressLayout.setVisibility(View.GONE);
        addressEmptyLayout.setVisibility(View.VISIBLE);
        txtTips.setText(tips);
        containueTxt.requestFocus();
        containueTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a callback the click only dismisses, sending no event and no
                // cancellation.
                if (addressChooseCallback != null) {
                    Map<String, String> params = new HashMap<>();
                    if (SdkDelegateConfig.getAnalyticDelegate() != null) {
                        SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(params);
                    }
                    params.put("spm", "a2o0j.Dianqianbao.Noaddress.Continue");
                    if (deliverDTO != null) {
                        params.put("item_id", deliverDTO.itemId);
                        params.put("CouponName", deliverDTO.benefitName);
                        params.put("PrizeId", deliverDTO.benefitId);
                    }
                    UTAnalyUtils.utbcContronl("Page_Detail_Bkbm", "Expose_Noaddress_Button_Continue", params, false);
                    addressChooseCallback.onChooseCancelled();
                }
                dismiss();
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * onAddressChosen follows a confirmed pick; onChooseCancelled follows the continue button of
     * the empty view.
     */
    public interface AddressChooseCallback {
        void onAddressChosen(Address address);

        void onChooseCancelled();
    }
}
