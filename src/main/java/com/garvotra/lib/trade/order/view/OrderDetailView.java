/*
 * Builds and runs an order detail screen inside a host Activity. init sets the content view, looks
 * up and configures the views and focus handling, then calls loadOrderDetail with the order id
 * taken from the launching Intent. The success callback reads the first group of response cells
 * and fills several parts of the screen: a left pay-detail list, a right list of the seller and
 * item cells, an info list for a dialog, the status texts and a list of operation names.
 * resolveOperations then shows, hides and wires the action buttons from those names, and a
 * successful pay or cancel reloads the detail and sets the Activity result to OK. Static fields on
 * DetailAdapter are written here and then read by the adapter and by the tracking calls, and clean
 * removes the scroll listener that loadLeftContent registers.
 */
package com.garvotra.lib.trade.order.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garvotra.lib.trade.order.R;
import com.garvotra.lib.trade.order.model.DetailItemData;
import com.garvotra.lib.trade.order.pay.PaymentManager;
import com.garvotra.lib.trade.order.pay.TaobaoQRDialog;
import com.garvotra.lib.trade.order.request.LogisticResponse;
import com.garvotra.lib.trade.order.request.OrderListResponse;
import com.garvotra.lib.trade.order.request.RequestHelper;
import com.garvotra.lib.trade.order.ut.OrderUt;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.common.widget.TvRecyclerView;
import com.zalriria.common.widget.WaitProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Not a View itself: every view it uses is looked up from the content view that init sets, so all
 * view fields stay null until init has run.
 */
public class OrderDetailView {
    /**
     * Extra name under which init reads the order id from the host's Intent. Code that launches
     * the screen must put the id under this same key.
     */
    public static String ORDER_ID_KEY = "ORDER_ID_KEY";
    /**
     * Created lazily by showProgress and dropped by hideProgress, so each show after a hide builds
     * a fresh dialog.
     */
    private WaitProgressDialog progressDialog;
    /**
     * Reuses the current dialog while one exists. A pay success hides the dialog and then
     * loadOrderDetail shows a new one right away, so a loader stays up during the reload.
     */
    public void showProgress() {
        if (progressDialog == null) {
            progressDialog = new WaitProgressDialog(host);
        }
        progressDialog.show();
    }
    /**
     * Dismisses the dialog and clears the field. When no dialog exists it only assigns null, so an
     * extra call has no visible effect.
     */
    public void hideProgress() {
        if (progressDialog != null) progressDialog.dismiss();
        progressDialog = null;
    }
    Activity host;
    /**
     * Root layout with a pluggable focus search hook, which init uses to redirect upward D-pad
     * moves out of the right list.
     */
    CustomConstraint root;
    /**
     * Temporary focus holder: onBackPressed makes it focusable, parks focus on it while the right
     * list scrolls back, and then makes it unfocusable again.
     */
    View dummyFocus;
    RecyclerView payDetailRv;
    DetailAdapter detailAdapter;
    TvRecyclerView rightList;
    TextView detailbtn, payBtn, cancelBtn, logisticBtn, addBagBtn, afterSale;
    LinearLayout btnsHolder;
    /**
     * First cell group from the latest successful load. The add-bag, pay and logistics handlers
     * read storage, paydetail and other cells from it when they are clicked, not when they are
     * created.
     */
    List<OrderListResponse.Cell> group;
    /**
     * Operation names for the current order. resolveOperations and every button click test
     * membership here at the time they run.
     */
    List<String> operations;
    String orderId;
    LinearLayoutManager llm;
    View upview, downview, upshadow, downshadow;
    View scrollfocus;
    View txt1;
    int topViewHeight,downViewHeight;
    ScrollView payDetail;
    /**
     * Pixel sizes stored in key 101 of the type-99 rows: dimen3 opens the info list, dimen1 comes
     * before the first step, dimen2 comes before each later step, and dimen4 closes the step
     * block.
     */
    int dimen1,dimen2,dimen3,dimen4;

    /**
     * Rows shown by the order info dialog. It stays null until a load succeeds, and it is rebuilt
     * from scratch on each success.
     */
    List<DetailItemData> orderInfoList;
    /**
     * Only stores the Activity. All view setup is deferred to init.
     */
    public OrderDetailView(Activity activity) {
        this.host = activity;
    }
    /**
     * Built by setPhone only when the response has storage cell data. Without it, the after-sale
     * button records a click and does nothing else.
     */
    AfterSaleDialog afterSaleDialog;
    /**
     * Scans btnsHolder in child order and returns the first VISIBLE child. The reset to null after
     * each miss makes the result null, not the last hidden child, when no child is visible. For
     * example, with children pay (GONE) and cancel (VISIBLE), it returns cancel.
     */
    private View getFirstActionBtn() {
        int count = btnsHolder.getChildCount();
        View view = null;
        for (int i=0; i<count; i++) {
            view = btnsHolder.getChildAt(i);
            if (view.getVisibility() == View.VISIBLE) {
                break;
            }
            view = null;
        }
        return view;
    }
    /**
     * Order matters: setContentView must come first so that the findViewById calls succeed, and
     * loadOrderDetail is called only after every view field used by its callback has been
     * assigned.
     */
    public void init() {
        host.setContentView(R.layout.order_detail);
        root = host.findViewById(R.id.detail_root);
        dummyFocus = host.findViewById(R.id.icon);
        // When the right list's last focused position is 1 (the first item after the seller cell)
        // and the move is up, focus goes to the first visible action button. Every other move
        // keeps the default target, and so does this one when no button is visible.
        root.setFocusSearchListener(new CustomConstraint.FocusSearchListener() {
            @Override
            public View focusSearch(View focused, int direction, View next) {
                if (rightList.getmLastFocusPosition() == 1 && direction == View.FOCUS_UP) {
                    final View item = getFirstActionBtn();
                    if (item != null) {
                        return item;
                    }
                }
                return next;
            }
        });
        // Only logs each focus change. It changes no state.
        root.getViewTreeObserver().addOnGlobalFocusChangeListener(new ViewTreeObserver.OnGlobalFocusChangeListener() {
            @Override
            public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                Log.d("aaaa", "onGlobalFocusChanged "
                        + " oldFocus:" + (oldFocus==null?"null":oldFocus)
                        +"   newFocus:"+(newFocus==null?"null":newFocus));

            }
        });
        // The (int) cast truncates the float pixel size. getDimensionPixelSize, used below, rounds
        // instead, so the two kinds of values can differ by a pixel.
        dimen1 = (int) host.getResources().getDimension(R.dimen.dp_18);
        dimen2 = (int) host.getResources().getDimension(R.dimen.dp_34);
        dimen3 = (int) host.getResources().getDimension(R.dimen.dp_20);
        dimen4 = (int) host.getResources().getDimension(R.dimen.dp_32);
        btnsHolder = host.findViewById(R.id.btns_holder);
        detailbtn = host.findViewById(R.id.order_info_btn);
        payBtn = host.findViewById(R.id.order_pay_btn);
        cancelBtn = host.findViewById(R.id.order_cancel_btn);
        logisticBtn = host.findViewById(R.id.view_logistic_btn);
        addBagBtn = host.findViewById(R.id.add_bag_btn);
        afterSale = host.findViewById(R.id.after_sale);
        // The after-sale button is always visible, while resolveOperations decides the visibility
        // of the pay, cancel, logistics and add-bag buttons.
        afterSale.setVisibility(View.VISIBLE);

        upview = host.findViewById(R.id.upview);
        downview = host.findViewById(R.id.downview);
        topViewHeight = host.getResources().getDimensionPixelSize(R.dimen.dp_68);
        downViewHeight = host.getResources().getDimensionPixelSize(R.dimen.dp_36);
        upshadow = host.findViewById(R.id.upshadow);
        downshadow = host.findViewById(R.id.downshadow);
        txt1 = host.findViewById(R.id.txt1);
        payDetail = host.findViewById(R.id.left_scroll);
        scrollfocus = host.findViewById(R.id.left_scroll_focus);
        payDetailRv = host.findViewById(R.id.pay_detail_tv);
        // Blocking descendant focus keeps D-pad focus off the pay-detail rows, so the list only
        // displays rows.
        payDetailRv.setFocusable(false);
        payDetailRv.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        payDetailRv.setLayoutManager(new LinearLayoutManager(host));
        rightList = host.findViewById(R.id.rightlist);
        rightList.setFocusable(false);
        rightList.setIsFirstChildFocus(false);
        rightList.setCanFocusOutVertical(true);
        // Replaces the default scroll-to-child behaviour: the focused child is centred by
        // smooth-scrolling by the distance between its centre and the list's centre. For example,
        // a list centre of 500 and a child centre of 700 scrolls by 200 downward. Returning true
        // tells RecyclerView that the request was handled. If anything throws, the default
        // behaviour runs instead.
        llm = new LinearLayoutManager(host) {
            @Override
            public boolean onRequestChildFocus(RecyclerView parent, RecyclerView.State state, View child, View focused) {
                boolean result;
                try {
                    Rect containerRect = new Rect();
                    parent.getDrawingRect(containerRect);
                    Rect childRect = new Rect();
                    child.getDrawingRect(childRect);
                    RecyclerView.ViewHolder holder = parent.getChildViewHolder(child);
                    // The child's drawing rect starts in the child's own coordinates. Converting
                    // it into the parent's coordinates is what makes the centre comparison with
                    // containerRect meaningful.
                    parent.offsetDescendantRectToMyCoords(child, childRect);
                    int offset = childRect.centerY() - containerRect.centerY();
                    if (offset != 0) {
                        parent.smoothScrollBy(0, offset);
                    }
                    // DetailAdapter item holders also expand when they gain focus, alongside the
                    // centring scroll.
                    if (holder instanceof DetailAdapter.VH) {
                        ((DetailAdapter.VH)holder).expand();
                    }
                    result = true;
                } catch (Throwable e) {
                    e.printStackTrace();
                    result = super.onRequestChildFocus(parent, state, child, focused);
                }
                return result;
            }
        };
        rightList.setLayoutManager(llm);
        root.setBackgroundResource(R.drawable.orderlist_bg);
        ImgLoader.loadOrderBg(root);
        Intent intent = host.getIntent();
        // The id is passed to the request exactly as read, including null when the extra is
        // missing.
        orderId = intent.getStringExtra(ORDER_ID_KEY);
        loadOrderDetail();
        // These two buttons get the focus colour listener here because they are never hidden. The
        // other buttons get it in resolveOperations when they are shown.
        detailbtn.setOnFocusChangeListener(actionBtnListener);
        afterSale.setOnFocusChangeListener(actionBtnListener);
    }
    /**
     * Also called again after a successful pay or cancel. The static id map is cleared first so
     * that sub-item ids from the previous response do not stay in it.
     */
    private void loadOrderDetail() {
        showProgress();
        DetailAdapter.clearIdsMap();
        RequestHelper.requestOrderDetail(orderId, "tborder", "1.0", new RequestHelper.RequestCallback<String>() {
            @Override
            public void onSuccess(String response) {
                hideProgress();
                // Each map in data.group contributes its lists in keySet order, but only
                // groups.get(0) is used afterwards. A response with no group entries makes that
                // get throw.
                OrderListResponse orderListResponse = JSON.parseObject(response, OrderListResponse.class);
                List<List<OrderListResponse.Cell>> groups = new ArrayList<>();
                for (Map<String, List<OrderListResponse.Cell>> hash : orderListResponse.data.group) {
                    Set<String> keys = hash.keySet();
                    for (String key : keys) {
                        groups.add(hash.get(key));
                    }
                }
                // The info list always starts with a type-99 row sized dimen3, followed by the
                // address row and the order label rows.
                orderInfoList = new ArrayList<>();
                DetailItemData infoTop=new DetailItemData(99);
                infoTop.setData(101, ""+dimen3);
                infoTop.setData(102,"");
                orderInfoList.add(infoTop);
                group = groups.get(0);
                // operations starts as an empty list and is replaced by filterOperations only when
                // an orderop cell with a values array is present.
                List<OrderListResponse.Cell> operation = OrderListAdapter.findCell(group, "orderop");
                operations = new ArrayList<>();
                if (operation != null && !operation.isEmpty()) {
                    OrderListResponse.CellData cellData = operation.get(0).findCellData("biz", "orderop");
                    if (cellData != null) {
                        JSONArray values = (JSONArray)cellData.getFieldData("values");
                        if (values != null) {
                            operations = OrderListAdapter.filterOperations(values);
                        }
                    }
                }
                // Joins the non-empty name, phone and address value with a full-width comma. For
                // example, a name of "A", an empty phone and a value of "X" give "A，X". A name
                // alone gives "A，" with the trailing comma.
                List<OrderListResponse.Cell> addr = OrderListAdapter.findCell(groups.get(0), "address");
                if (addr != null && !addr.isEmpty()) {
                    OrderListResponse.CellData cellData = addr.get(0).findCellData("biz", "address");
                    if (cellData != null) {
                        String name = (String)cellData.getFieldData("name");
                        String mobilephone = (String)cellData.getFieldData("mobilephone");
                        String value = (String) cellData.getFieldData("value");
                        DetailItemData address=new DetailItemData(4);
                        address.setData(101,"收货信息:");
                        StringBuilder builder = new StringBuilder();
                        if (!TextUtils.isEmpty(name)) {
                            builder.append(name);
                            builder.append("，");
                        }
                        if (!TextUtils.isEmpty(mobilephone)) {
                            builder.append(mobilephone);
                            builder.append("，");
                        }
                        if (!TextUtils.isEmpty(value)) {
                            builder.append(value);
                        }
                        address.setData(102,builder.toString());
                        orderInfoList.add(address);
                    }
                }
                // Each label must have a name, because contains is called on it. A colon is
                // appended when none is present, so "No" becomes "No:". Labels whose name contains
                // the transaction snapshot text are skipped.
                List<OrderListResponse.Cell> cells = OrderListAdapter.findCell(groups.get(0),"orderinfo");
                if(cells !=null && !cells.isEmpty()){
                    OrderListResponse.CellData cellData = cells.get(0).findCellData("biz","orderinfo");
                    if (cellData != null) {
                        JSONArray jsonArray = (JSONArray)cellData.getFieldData("labels");
                        if(jsonArray!=null && jsonArray.size()>0){
                            for(int i=0;i<jsonArray.size();i++){
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                DetailItemData item = new DetailItemData(4);
                                String name = jsonObject.getString("name");
                                if(!name.contains(":")){
                                    name = name+":";
                                }
                                if(!name.contains("交易快照")){
                                    item.setData(101,name);
                                    item.setData(102,jsonObject.getString("value"));
                                    orderInfoList.add(item);
                                }
                            }
                        }
                    }
                }
                // Add-bag needs needDegrade to be "false", ignoring case. After that, either a
                // non-null "add" field or one index with an item id other than "0" and a positive
                // quantity enables it. For example, ids ["0","5"] with quantities [3,0] stay
                // disabled. A null needDegrade always disables it.
                boolean addBagEnabled = false;
                boolean hasStorage = false;
                List<OrderListResponse.Cell> storageIns = OrderListAdapter.findCell(groups.get(0), "storage");
                if (storageIns != null && !storageIns.isEmpty()) {
                    OrderListResponse.CellData cellData = storageIns.get(0).findCellData("biz", "storage");
                    if (cellData != null) {
                        String orderType = (String)cellData.getFieldData("orderType");
                        hasStorage = true;
                        DetailAdapter.ORDER_TYPE = orderType;
                        String phone = (String)cellData.getFieldData("phone");
                        // Builds a new after-sale dialog on every load that has storage data, even
                        // when phone is null.
                        setPhone(phone);
                        JSONArray subAuctionIds=(JSONArray)cellData.getFieldData("subAuctionIds");
                        if(subAuctionIds != null && subAuctionIds.size()>0){
                            for(int i=0;i<subAuctionIds.size();i++){
                                // Sub-auction index 0 is stored under key 2 and index 1 under key
                                // 3, so the tracking calls' getItemById(2) reads the first
                                // sub-auction id.
                                DetailAdapter.add2IdsMap(i+2,subAuctionIds.getString(i));
                            }
                        }
                        String needDegrade = (String) cellData.getFieldData("needDegrade");
                        if ("false".equalsIgnoreCase(needDegrade) && storageIns != null) {
                            JSONArray subAddBagQuantitys=(JSONArray)cellData.getFieldData("subAddBagQuantitys");
                            JSONArray subItemSkuIdsForAddBag = (JSONArray)cellData.getFieldData("subItemSkuIdsForAddBag");
                            String actionAdd=(String)cellData.getFieldData("add");
                            if (actionAdd != null) {
                                addBagEnabled = true;
                            } else if (subAuctionIds != null && subAddBagQuantitys != null) {
                                int len = Math.min(subAuctionIds.size(), subAddBagQuantitys.size());
                                for (int i=0; i<len; i++) {
                                    String itemId = subAuctionIds.getString(i);
                                    int quantity = subAddBagQuantitys.getIntValue(i);
                                    if (!"0".equals(itemId) && quantity > 0) {
                                        addBagEnabled = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                // Clears the static order type so that an order without a storage cell does not
                // inherit the previous order's value.
                if (!hasStorage) {
                    DetailAdapter.ORDER_TYPE = "";
                }
                // The order counts as successful only when the status text equals the transaction
                // success text exactly. This flag gates add-bag below.
                boolean transactionSuccess = false;
                List<OrderListResponse.Cell> statusIns = OrderListAdapter.findCell(groups.get(0), "status");
                if (statusIns != null && !statusIns.isEmpty()) {
                    OrderListResponse.CellData cellData = statusIns.get(0).findCellData("biz", "status");
                    if (cellData != null) {
                        String state=(String)cellData.getFieldData("text");
                        setState(state);
                        transactionSuccess = "交易成功".equalsIgnoreCase(state);
                        JSONObject extraos = (JSONObject)cellData.getFieldData("extra");
                        // Concatenates the non-empty values of the extra object in keySet order,
                        // with no separator. When extra is absent or empty, the sub-state text is
                        // left unchanged.
                        if(extraos !=null && extraos.keySet().size()>0){
                            StringBuilder builder = new StringBuilder();
                            for(String key:extraos.keySet()){
                                String value = extraos.getString(key);
                                if (!TextUtils.isEmpty(value)) {
                                    builder.append(value);
                                }
                            }
                            setSubState(builder.toString());
                        }
                    }
                }

                // SHOP_ID and SHOP_DISABLE are written only when seller data exists, so a response
                // without a seller leaves the values from the previous load in place.
                List<OrderListResponse.Cell> seller=OrderListAdapter.findCell(groups.get(0),"seller");
                if(seller!=null && !seller.isEmpty()){
                    OrderListResponse.CellData cellData = seller.get(0).findCellData("biz","seller");
                    if(cellData!=null){
                        String shopName = (String)cellData.getFieldData("shopName");
                        Log.d("aaa","shopName："+shopName);
                        String shopImg = (String) cellData.getFieldData("shopImg");
                        Log.d("aaa","shopImg："+shopImg);
                        String shopId = (String) cellData.getFieldData("id");
                        Log.d("aaa","id："+shopId);
                        DetailAdapter.SHOP_ID = shopId;
                        DetailAdapter.SHOP_DISABLE = (String) cellData.getFieldData("shopDisable");
                    }
                }

                // Assembles the left pay-detail rows in this order: discount titles (type 7),
                // total price and postage (type 1), promotions and, for single-step orders,
                // details (type 2), then the actual fee (type 3). The step block is later inserted
                // right after the discount titles.
                List<DetailItemData> detailItemDatas=new ArrayList<>();
                List<DetailItemData>detailsList=new ArrayList<>();
                // Any step cell makes the order multi-step, which moves the payment details out of
                // the main list and under the current step.
                boolean multiStep=false;
                int discountIndex = 0;
                List<DetailItemData> stepItemDatas=new ArrayList<>();
                List<OrderListResponse.Cell> steps=OrderListAdapter.findCell(groups.get(0),"step");
                if(steps!=null && !steps.isEmpty()){
                    multiStep=true;
                }
                List<OrderListResponse.Cell> container=OrderListAdapter.findCell(groups.get(0),"container");
                if(container!=null &&!container.isEmpty()){
                    for(OrderListResponse.Cell cell:container){
                        OrderListResponse.CellData cellData = cell.findCellData("label","tmallGroupLijian");
                        if(cellData!=null){
                            String title=(String)cellData.getFieldData("title");
                            if(!TextUtils.isEmpty(title)){
                                // Counts the discount rows. This count becomes the insertion index
                                // for the step block, so the steps sit just after the discounts.
                                discountIndex++;
                                DetailItemData itemData=new DetailItemData(7);
                                itemData.setData(101,convertRmbSign(title));
                                detailItemDatas.add(itemData);
                            }
                        }
                    }
                }

                List<OrderListResponse.Cell> paydetail=OrderListAdapter.findCell(groups.get(0),"paydetail");
                if(paydetail!=null && !paydetail.isEmpty()){
                    OrderListResponse.CellData cellData = paydetail.get(0).findCellData("biz","paydetail");
                    if(cellData!=null){
                        //基本信息
                        JSONObject  jsonObject=(JSONObject)cellData.getFieldData("totalProductPrice");
                        if(jsonObject!=null){
                            DetailItemData itemData=new DetailItemData(1);
                            itemData.setData(101,jsonObject.getString("name"));
                            itemData.setData(102,jsonObject.getString("value"));
                            detailItemDatas.add(itemData);
                        }
                        JSONArray postFees=(JSONArray)cellData.getFieldData("postFees");
                        if(postFees!=null && postFees.size()>0){
                            for(int i=0;i<postFees.size();i++){
                                JSONObject object=postFees.getJSONObject(i);
                                DetailItemData itemData=new DetailItemData(1);
                                itemData.setData(101,object.getString("name"));
                                itemData.setData(102,object.getString("value"));
                                detailItemDatas.add(itemData);
                            }
                        }

                        JSONArray promotions=(JSONArray)cellData.getFieldData("promotions");
                        if(promotions!=null && promotions.size()>0){
                            for(int i=0;i<promotions.size();i++){
                                JSONObject object=promotions.getJSONObject(i);
                                DetailItemData itemData=new DetailItemData(2);
                                itemData.setData(101,object.getString("name"));
                                itemData.setData(102,object.getString("value"));
                                detailItemDatas.add(itemData);
                            }
                        }
                        //付款说明
                        JSONArray details=(JSONArray)cellData.getFieldData("details");
                        if(details!=null && details.size()>0 && !multiStep){
                            for(int i=0;i<details.size();i++){
                                JSONObject object=details.getJSONObject(i);
                                DetailItemData itemData=new DetailItemData(2);
                                itemData.setData(101,object.getString("name"));
                                itemData.setData(102,object.getString("value"));
                                detailItemDatas.add(itemData);
                            }
                        }
                        // For multi-step orders, the details are held in detailsList and inserted
                        // after the step marked current.
                        if(details!=null && details.size()>0 && multiStep){
                            for(int i=0;i<details.size();i++){
                                JSONObject object=details.getJSONObject(i);
                                DetailItemData itemData=new DetailItemData(2);
                                itemData.setData(101,object.getString("name"));
                                itemData.setData(102,object.getString("value"));
                                detailsList.add(itemData);
                            }
                        }
                        //实付款
                        JSONObject actualFee=(JSONObject)cellData.getFieldData("actualFee");
                        if(actualFee!=null){
                            DetailItemData itemData=new DetailItemData(3);
                            itemData.setData(101,actualFee.getString("name"));
                            itemData.setData(102,actualFee.getString("value"));
                            detailItemDatas.add(itemData);
                        }

                    }
                }

                // Each step adds a type-99 row (dimen1 for the first step, dimen2 for later ones),
                // a type-5 step header and a type-3 name and fee row with its colour in key 1020.
                // For two steps with the second one current, the result is [99, 5, 3, 99, 5, 3,
                // details…], with a closing dimen4 row appended below.
                List<OrderListResponse.Cell> step=OrderListAdapter.findCell(groups.get(0),"step");
                if(step!=null && !step.isEmpty()){
                    OrderListResponse.CellData stepData = step.get(0).findCellData("biz","step");
                    if(stepData!=null){
                        JSONArray values=(JSONArray)stepData.getFieldData("values");
                        if(values!=null && values.size()>0){
                            for(int i=0;i<values.size();i++){
                                if(i==0){
                                    DetailItemData center1=new DetailItemData(99);
                                    center1.setData(101, ""+dimen1);
                                    center1.setData(102,"");
                                    stepItemDatas.add(center1);
                                }else{
                                    DetailItemData center1=new DetailItemData(99);
                                    center1.setData(101, ""+dimen2);
                                    center1.setData(102,"");
                                    stepItemDatas.add(center1);
                                }
                                DetailItemData item=new DetailItemData(5);
                                JSONObject jsonObject=values.getJSONObject(i);
                                String num=jsonObject.getString("num");
                                String status_ = jsonObject.getString("status");
                                String current = jsonObject.getString("current");
                                item.setData(101,"阶段"+num+"："+status_);
                                item.setData(102,"");
                                stepItemDatas.add(item);
                                DetailItemData item2=new DetailItemData(3);
                                item2.setData(101,jsonObject.getString("name"));
                                item2.setData(102,jsonObject.getString("totalFee"));
                                item2.setData(1020,"#3b3e41");
                                stepItemDatas.add(item2);
                                // Checked for each step, so if several steps are marked current,
                                // detailsList is inserted after each of them.
                                if ("true".equalsIgnoreCase(current)) {
                                    stepItemDatas.addAll(detailsList);
                                }
                            }
                        }
                    }
                }
                // Inserted only when steps produced rows. With two discount rows, the block starts
                // at index 2, before the total price row.
                if(stepItemDatas.size()>0) {
                    DetailItemData center1=new DetailItemData(99);
                    center1.setData(101, ""+dimen4);
                    center1.setData(102,"");
                    stepItemDatas.add(center1);
                    detailItemDatas.addAll(discountIndex, stepItemDatas);
                }

                List<OrderListResponse.Cell> sub=OrderListAdapter.findCell(groups.get(0),"sub");
                List<OrderListResponse.Cell>listData=new ArrayList<>();
                // The right list always starts with the seller cell (an empty cell when there is
                // none), which is why items begin at position 1.
                listData.add(seller!=null && !seller.isEmpty() ? seller.get(0) : new OrderListResponse.Cell());
                // Cells without item data are skipped. Cells titled as an insurance service, or
                // whose title contains the value-added service text, are also dropped when their
                // skuText is empty.
                if(sub!=null && !sub.isEmpty()){
                    for(OrderListResponse.Cell cell:sub){
                        OrderListResponse.CellData cellData = cell.findCellData("biz","item");
                        if(cellData==null){
                            continue;
                        }
                        String title=(String)cellData.getFieldData("title");
                        String skuText=(String) cellData.getFieldData("skuText");
                        boolean hasChoose = true;
                        // 过滤没有skutext的保险服务
                        if(TextUtils.isEmpty(skuText) && "保险服务".equalsIgnoreCase(title)) {
                            hasChoose = false;
                        }
                        if ((TextUtils.isEmpty(skuText) && !TextUtils.isEmpty(title) && title.contains("增值服务"))) {
                            hasChoose = false;
                        }
                        if (hasChoose) {
                            listData.add(cell);
                        }
                    }
                }
                // The lists are filled before resolveOperations runs, and addBag is appended to
                // operations only when it is enabled and the order succeeded, so the add-bag
                // button reflects both checks.
                setRightList(listData);
                loadLeftContent(detailItemDatas);
                if (addBagEnabled && transactionSuccess) {
                    if (operations == null) {
                        operations = new ArrayList<>();
                    }
                    operations.add("addBag");
                }
                resolveOperations();
            }

            @Override
            public void onFailure(int code, String errorCode, String msg) {
                hideProgress();
                String desc = msg;
                String macthStr = "FAIL_SYS_HSF_THROWN_EXCEPTION";
                if (macthStr.equals(errorCode)) {
                    desc = "该订单电视淘宝暂不支持查看详情\n请在手机淘宝查看";
                }
                UI3Toast toast = UI3Toast.makeToast(host, desc);
                toast.getTextView().setGravity(Gravity.CENTER_HORIZONTAL);
                toast.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        try {
                            host.finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                try {
                    toast.show();
                } catch (Exception e) {

                }
            }
        });
    }
    /**
     * Runs after each successful load. Every branch sets the visibility and replaces the button's
     * listeners, so after a reload the buttons match the latest operations.
     */
    private void resolveOperations() {

        // If "add" is present, it is sent as is. Otherwise a JSON body of items is built from the
        // indexes whose id is not "0" and whose quantity is positive. For example, ids ["11","0"],
        // quantities [2,1] and skus ["s1","s2"] give
        // {"items":[{"itemId":"11","skuId":"s1","quantity":2}]}.
        if (operations.contains("addBag")) {
            addBagBtn.setVisibility(View.VISIBLE);
            addBagBtn.setOnFocusChangeListener(actionBtnListener);
            addBagBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrderUt.clickUt("Page_OrderDetail", "Button_OrderDetail_Addcart", OrderUt.getParams(DetailAdapter.getItemById(2), DetailAdapter.SHOP_ID, "a2o0j.b99188748.button.addcart"));
                    String params=null;

                    String exParams = null;
                    List<OrderListResponse.Cell> storage = OrderListAdapter.findCell(group, "storage");
                    if (storage != null && !storage.isEmpty()) {
                        OrderListResponse.CellData cellData = storage.get(0).findCellData("biz", "storage");
                        if (cellData != null) {
                            JSONArray subAuctionIds=(JSONArray)cellData.getFieldData("subAuctionIds");
                            JSONArray subAddBagQuantitys=(JSONArray)cellData.getFieldData("subAddBagQuantitys");
                            JSONArray subItemSkuIdsForAddBag = (JSONArray) cellData.getFieldData("subItemSkuIdsForAddBag");
                            exParams = (String)cellData.getFieldData("exParams");
                            params = (String) cellData.getFieldData("add");
                            if (params == null) {
                                if (subAuctionIds != null && subAddBagQuantitys != null && subItemSkuIdsForAddBag != null) {
                                    JSONArray itemArrays = new JSONArray();
                                    int len = Math.min(subAuctionIds.size(), subAddBagQuantitys.size());
                                    // The loop covers the shorter of the id and quantity arrays.
                                    // The sku array is indexed by the same i, so it must have at
                                    // least len entries.
                                    for (int i=0; i<len; i++) {
                                        String itemId = subAuctionIds.getString(i);
                                        String skuId = subItemSkuIdsForAddBag.getString(i);
                                        int quantity = subAddBagQuantitys.getIntValue(i);
                                        if (!"0".equals(itemId) && quantity > 0) {
                                            JSONObject obj = new JSONObject();
                                            obj.put("itemId", itemId);
                                            obj.put("skuId", skuId);
                                            obj.put("quantity", quantity);
                                            itemArrays.add(obj);
                                        }
                                    }
                                    if (itemArrays.size() > 0) {
                                        JSONObject param = new JSONObject();
                                        param.put("items", itemArrays);
                                        params = param.toJSONString();
                                    }
                                }
                            }
                        }
                    }
                    // With no params, the click only records tracking and sends no request.
                    if (params != null) {
                        showProgress();
                        RequestHelper.requestAddBag(params, exParams, new RequestHelper.RequestCallback() {
                            @Override
                            public void onSuccess(Object data) {
                                hideProgress();
                                UI3Toast.makeToast(host, "加购成功").show();
                            }

                            @Override
                            public void onFailure(int code, String errorCode, String msg) {
                                hideProgress();
                                UI3Toast.makeToast(host, msg).show();
                            }
                        });
                    }
                }
            });
        } else {
            addBagBtn.setVisibility(View.GONE);
        }
        // When both kinds of operation are present, the second setText runs last, so the
        // tail-payment label replaces the plain pay label.
        if (operations.contains("pay") || operations.contains("stepPay") || operations.contains("taobaoBuy") || operations.contains("prePay")) {
            if (operations.contains("pay") || operations.contains("taobaoBuy")) {
                payBtn.setText("付款");
            }
            if (operations.contains("stepPay") || operations.contains("prePay")) {
                payBtn.setText("付尾款");
            }
            payBtn.setVisibility(View.VISIBLE);
            payBtn.setOnFocusChangeListener(actionBtnListener);
            payBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (operations.contains("pay") || operations.contains("taobaoBuy")) {
                        OrderUt.clickUt("Page_OrderDetail", "Button_OrderDetail_Pay", OrderUt.getParams(DetailAdapter.getItemById(2), DetailAdapter.SHOP_ID, "a2o0j.b99188748.button.pay"));
                    }
                    if(operations.contains("stepPay")||operations.contains("prePay")){
                        OrderUt.clickUt("Page_OrderDetail", "Button_OrderDetail_Pay_Presale", OrderUt.getParams(DetailAdapter.getItemById(2), DetailAdapter.SHOP_ID, "a2o0j.b99188748.button.pay_presale"));
                    }
                    // Amount precedence: the actualFee value first. Next, if the deposit prefix
                    // contains the pending text, the depositFee value with tailPay left false. Last,
                    // a pending tailFee with tailPay true. With none of these, null is passed to
                    // doPay.
                    String amountStr = null;
                    boolean tailPay = false;
                    List<OrderListResponse.Cell> paydetail=OrderListAdapter.findCell(group,"paydetail");
                    if(paydetail!=null && !paydetail.isEmpty()){
                        // A paydetail cell found here must carry biz paydetail data, because
                        // getFieldData is called on the result without a null check.
                        OrderListResponse.CellData payment = paydetail.get(0).findCellData("biz","paydetail");
                        JSONObject actualFeeMap= (JSONObject)payment.getFieldData("actualFee");
                        JSONObject tailFeeMap = (JSONObject) payment.getFieldData("tailFee");
                        JSONObject depositFeeMap = (JSONObject) payment.getFieldData("depositFee");
                        if (actualFeeMap != null) {
                            amountStr = actualFeeMap.getString("value");
                        }
                        if (amountStr == null && depositFeeMap != null) {
                            String statusStr = depositFeeMap.getString("prefix");
                            if (statusStr != null && statusStr.contains("待支付")) {
                                amountStr = depositFeeMap.getString("value");
                            }
                        }
                        if (amountStr == null && tailFeeMap != null) {
                            String statusStr = tailFeeMap.getString("prefix");
                            if (statusStr != null && statusStr.contains("待支付")) {
                                amountStr = tailFeeMap.getString("value");
                                tailPay = true;
                            }
                        }
                    }
                    showProgress();
                    // On success, the detail is reloaded and RESULT_OK is set so the caller can
                    // see that the order changed. On failure, the payment-cancelled reason gets a
                    // plain toast, and any other reason gets a dialog with an apology prefix.
                    PaymentManager.doPay(host, orderId, amountStr, tailPay, new PaymentManager.PaymentCallback() {
                        @Override
                        public void onPaymentSuccess(String paymentId) {
                            hideProgress();
                            loadOrderDetail();
                            if (host != null) {
                                host.setResult(Activity.RESULT_OK);
                            }
                            UI3Toast.makeToast(host, "支付成功").show();
                        }

                        @Override
                        public void onPaymentFailure(String reason) {
                            hideProgress();
                            if (!"取消支付".equalsIgnoreCase(reason)) {
                                TaobaoQRDialog dialog = new TaobaoQRDialog(host);
                                dialog.setTitleMessage("亲，非常抱歉\n" + reason);
                                dialog.show();
                            } else {
                                UI3Toast.makeToast(host, reason).show();
                            }
                        }

                    });
                }
            });
        } else {
            payBtn.setVisibility(View.GONE);
        }
        // As with pay, when both names are present the later setText runs last, so the tail-order
        // cancel label wins.
        if (operations.contains("cancelOrder") || operations.contains("cancelPayOrderV1")) {
            if (operations.contains("cancelOrder")) {
                cancelBtn.setText("取消订单");
            }
            if(operations.contains("cancelPayOrderV1")){
                cancelBtn.setText("取消尾款单");
            }
            cancelBtn.setVisibility(View.VISIBLE);
            cancelBtn.setOnFocusChangeListener(actionBtnListener);
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (operations.contains("cancelOrder")) {
                        OrderUt.clickUt("Page_OrderDetail", "Button_OrderDetail_Cancels", OrderUt.getParams(DetailAdapter.getItemById(2), DetailAdapter.SHOP_ID, "a2o0j.b99188748.button.cancels"));
                    }
                    if(operations.contains("cancelPayOrderV1")){
                        OrderUt.clickUt("Page_OrderDetail", "Button_OrderDetail_Cancels_Presale", OrderUt.getParams(DetailAdapter.getItemById(2), DetailAdapter.SHOP_ID, "a2o0j.b99188748.button.cancels_presale"));
                    }
                    CancelOrderDialog dialog = new CancelOrderDialog(host);
                    dialog.setCallback(new CancelOrderDialog.CancelCallback() {
                        @Override
                        public void onSelectedReason(CancelOrderDialog.CancelReason reason) {
                            showProgress();
                            // The chosen reason's id is sent. Success reloads the detail and sets
                            // RESULT_OK, and failure shows the server message. Dismissing the
                            // dialog through onCancel sends nothing.
                            RequestHelper.requestCancelOrder(orderId, reason.reasonId(), new RequestHelper.RequestCallback<String>() {

                                @Override
                                public void onSuccess(String data) {
                                    hideProgress();
                                    loadOrderDetail();
                                    if (host != null) {
                                        host.setResult(Activity.RESULT_OK);
                                    }
                                }

                                @Override
                                public void onFailure(int code, String errorCode, String msg) {
                                    hideProgress();
                                    UI3Toast.makeToast(host, msg).show();
                                }
                            });
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    dialog.show();
                    OrderUt.exposeUt("Page_OrderDetail", "Expose_Popup_Cancels", OrderUt.getParams(DetailAdapter.getItemById(2), DetailAdapter.SHOP_ID, "a2o0j.b99188748.cancels"));
                }
            });
        } else {
            cancelBtn.setVisibility(View.GONE);
        }
        if (operations.contains("viewLogistic")) {
            logisticBtn.setVisibility(View.VISIBLE);
            logisticBtn.setOnFocusChangeListener(actionBtnListener);
            logisticBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrderUt.clickUt("Page_OrderDetail", "Button_OrderDetail_Logistic", OrderUt.getParams(DetailAdapter.getItemById(2), DetailAdapter.SHOP_ID, "a2o0j.b99188748.button.logistic"));
                    showProgress();
                    // The dialog receives both the logistics response and the current cell group.
                    // It is shown before the progress dialog is hidden.
                    RequestHelper.requestLogistics(orderId, new RequestHelper.RequestCallback<LogisticResponse>() {

                        @Override
                        public void onSuccess(LogisticResponse data) {
                            LogisticsDialog dialog = new LogisticsDialog(host);
                            dialog.setData(data, group);
                            dialog.show(true);
                            hideProgress();
                            OrderUt.exposeUt("Page_OrderDetail", "Expose_Logistic", OrderUt.getParams(DetailAdapter.getItemById(2), DetailAdapter.SHOP_ID, "a2o0j.b99188748.logistic"));
                        }

                        @Override
                        public void onFailure(int code, String errorCode, String msg) {
                            hideProgress();
                            UI3Toast.makeToast(host, msg).show();
                        }
                    });
                }
            });
        } else {
            logisticBtn.setVisibility(View.GONE);
        }
        detailbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderUt.clickUt("Page_OrderDetail", "Button_OrderDetail_Info", OrderUt.getParams(DetailAdapter.getItemById(2), DetailAdapter.SHOP_ID, "a2o0j.b99188748.button.info"));
                // Shows the info dialog whenever the list has rows. After a successful load the
                // list always holds at least the top type-99 row.
                if (orderInfoList != null && orderInfoList.size() != 0) {
                    DetailInfoDialog d = new DetailInfoDialog(host);
                    d.setOrderInfoList(orderInfoList);
                    d.show();
                    OrderUt.exposeUt("Page_OrderDetail", "Expose_OrderDetail_Info", OrderUt.getParams(DetailAdapter.getItemById(2), DetailAdapter.SHOP_ID, "a2o0j.b99188748.info"));
                }else {
                    Toast.makeText(host,"暂时没有订单信息",Toast.LENGTH_SHORT).show();
                }
            }
        });
        afterSale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OrderUt.clickUt("Page_OrderDetail", "Button_OrderDetail_Service", OrderUt.getParams(DetailAdapter.getItemById(2), DetailAdapter.SHOP_ID, "a2o0j.b99188748.button.service"));
                // Shows the dialog only when a storage cell created it. The click is tracked
                // either way.
                if (afterSaleDialog != null) {
                    afterSaleDialog.show();
                    OrderUt.exposeUt("Page_OrderDetail", "Expose_OrderDetail_Service", OrderUt.getParams(DetailAdapter.getItemById(2), DetailAdapter.SHOP_ID, "a2o0j.b99188748.service"));
                }
            }
        });
    }
    /**
     * A new adapter is built on each load. The key listener returns false, so key events keep
     * their default handling.
     */
    private void setRightList(List<OrderListResponse.Cell> cells) {
        detailAdapter = new DetailAdapter(cells,rightList);
        rightList.setAdapter(detailAdapter);
        rightList.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return false;
            }
        });
        // Posted so that the focus reset runs on a later message-queue pass, after the new adapter
        // has been set. Position 1 is the first item after the seller cell at position 0.
        rightList.post(new Runnable() {
            @Override
            public void run() {
                rightList.resetFocusItem(1, true);
            }
        });
    }

    /**
     * Looks the view up on every call, so it depends only on root having been set by init.
     */
    private void setState(String st) {
        TextView state = root.findViewById(R.id.state_txt);
        state.setText(st);
    }

    private void setSubState(String st) {
        TextView subState = root.findViewById(R.id.sub_state_txt);
        subState.setText(st);
    }
    /**
     * Replaces any earlier dialog, so the after-sale dialog always carries the phone from the
     * latest storage cell.
     */
    private void setPhone(String phone) {
        afterSaleDialog = new AfterSaleDialog(host);
        afterSaleDialog.setPhone(phone);
    }
    /**
     * An empty list gets one type-1 row holding the no-data text. This mutates the caller's list
     * before it reaches the adapter.
     */
    private void loadLeftContent(List<DetailItemData> list) {
        // scrollfocus acts as the visible focus marker for the pay-detail scroll view: it is shown
        // while the view holds focus and made invisible otherwise.
        payDetail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    scrollfocus.setVisibility(View.VISIBLE);
                }else{
                    scrollfocus.setVisibility(View.INVISIBLE);
                }
            }
        });
        if(list.size()==0){
            DetailItemData item=new DetailItemData(1);
            item.setData(101,"暂无数据");
            item.setData(102,"");
            list.add(item);
        }
        // Registers the shared scrollListener field, the same instance that clean later removes.
        payDetail.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
        DetailItemAdapter detailItemAdapter = new DetailItemAdapter(list);
        payDetailRv.setAdapter(detailItemAdapter);

        upview.setVisibility(View.VISIBLE);
        downview.setVisibility(View.VISIBLE);
        // Posted so that the scroll checks in updateShadows run after the new adapter's rows have
        // been laid out.
        payDetailRv.post(new Runnable() {
            @Override
            public void run() {
                updateShadows();
            }
        });
    }
    /**
     * Each bringToFront moves a view above its siblings, so txt1, raised last, ends on top. The
     * down shadow shows while more content lies below, and the up shadow shows once the content
     * has been scrolled down.
     */
    private void updateShadows() {
        upview.bringToFront();
        downview.bringToFront();
        upshadow.bringToFront();
        downshadow.bringToFront();
        txt1.bringToFront();
        if (payDetail.canScrollVertically(1)) {
            downshadow.setVisibility(View.VISIBLE);
        } else {
            downshadow.setVisibility(View.INVISIBLE);
        }
        if (payDetail.canScrollVertically(-1)) {
            upshadow.setVisibility(View.VISIBLE);
        } else {
            upshadow.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * The host should call this on teardown so that the tree observer no longer calls
     * updateShadows.
     */
    public void clean() {
        payDetail.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
    }
    /**
     * Consumes back only when focus sits directly on a right-list item other than position 1. In
     * that case, focus is parked on dummyFocus, the list jumps to the top, and a posted task then
     * refocuses item 1 and makes dummyFocus unfocusable again. Otherwise it returns false, so the
     * host handles back.
     */
    public boolean onBackPressed() {
        View myFocus = host.getCurrentFocus();
        boolean myView = myFocus != null && myFocus.getParent() == rightList;
        if (myView && rightList.getmLastFocusPosition() != 1) {
            dummyFocus.setFocusable(true);
            dummyFocus.requestFocus();
            llm.scrollToPositionWithOffset(0, 0);
            rightList.post(new Runnable() {
                @Override
                public void run() {
                    rightList.resetFocusItem(1, true);
                    dummyFocus.setFocusable(false);
                }
            });
            return true;
        }
        return false;
    }
    /**
     * Shared by all six action buttons: the text turns white when focused and #99bbdd when not.
     * Views that are not TextViews are ignored.
     */
    View.OnFocusChangeListener actionBtnListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (v instanceof TextView) {
                TextView tv = (TextView) v;
                if (hasFocus) {
                    tv.setTextColor(Color.WHITE);
                } else {
                    tv.setTextColor(Color.parseColor("#99bbdd"));
                }
            }
        }
    };

    /**
     * Runs on every scroll change in the view tree, so the shadows follow the pay-detail scroll
     * position.
     */
    ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            updateShadows();
        }
    };

    public static void write(String fileName, String content){
    }
    /**
     * Null or empty input returns "". Otherwise, each full-width yuan sign becomes a space-padded
     * yen sign, so "￥10" becomes " ¥ 10".
     */
    public static String convertRmbSign(String raw){
        if(TextUtils.isEmpty(raw)){
            return "";
        }
        return raw.replace("\uffe5"," \u00a5 ");
    }
}
