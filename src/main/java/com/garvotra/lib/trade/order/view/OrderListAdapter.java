/*
 * Feeds a RecyclerView with order cards, one per order group that holds a "storage" cell, plus one
 * trailing end item. setData and appendData filter the incoming maps into orderGroups, and
 * getItemCount and getItemViewType derive every position from that list, so whenever it has
 * entries the last position is the end view. On bind, each ItemViewHolder reads its group's
 * storage, head, sub, pay and orderop cells in inflateData to fill the shop header, goods, prices
 * and the two operation buttons. D-pad keys passed to the FocusContainer delegate move a hover
 * highlight between the buttons once expand() shows the operation area, and a click reports the
 * chosen action, order id and group to orderOpClickListener.
 */
package com.garvotra.lib.trade.order.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tvlife.imageloader.core.DisplayImageOptions;
import com.garvotra.lib.trade.order.OrderConfig;
import com.garvotra.lib.trade.order.R;
import com.garvotra.lib.trade.order.request.OrderListResponse;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.common.delegate.SdkDelegateConfig;
import com.zalriria.common.util.ImageLoaderManager;
import com.zalriria.tvalibaselib.util.UTAnalyUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单列表Adapter
 */
public class OrderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Each entry is the cell list of one order. Adapter position i maps to orderGroups.get(i) for
     * every i below size(). The field stays null until setData or appendData runs.
     */
    public ArrayList<List<OrderListResponse.Cell>> orderGroups;
    /**
     * Picture options for the goods icons only: memory cache, no disk cache, and the default order
     * icon while loading, for an empty URI and on failure. The shop icon at the head is loaded
     * without these options.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheOnDisc(false)
            .cacheInMemory(true)
            .showImageOnLoading(R.drawable.order_item_default_icon)
            .showImageForEmptyUri(R.drawable.order_item_default_icon)
            .showImageOnFail(R.drawable.order_item_default_icon)
            .build();
    /**
     * Prefixes a space, the yen sign and a space, and keeps at most two decimals with trailing
     * zeros dropped. For example 12.50 becomes " ¥ 12.5" and 3.0 becomes " ¥ 3".
     */
    private DecimalFormat format = new DecimalFormat(" ¥ #.##");
    private Handler handler = new Handler();

    /**
     * Receives the button actions. handleClick checks it for null, so clicks do nothing until a
     * listener is set.
     */
    public OrderOpClickListener orderOpClickListener;

    /**
     * View types: TYPE_END is used only for the position after the last order group.
     */
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_END = 2;

    public interface OrderOpClickListener {
        /**
         * action is "viewDetail" for the first button, or btn2Action for the second. orderNo is
         * the mainOrderId parsed in inflateData and may be null.
         */
        void onClickOp(String action, String orderNo, List<OrderListResponse.Cell> orderData);
    }

    public void setOrderOpClickListener(OrderOpClickListener listener) {
        this.orderOpClickListener = listener;
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions rather than orders, so after an insert the same order can get a
        // different id.
        return position;
    }

    /**
     * Rebuilds the list from scratch. Unlike appendData it sends no change notification, so the
     * caller has to refresh the view.
     */
    public void setData(List<Map<String, List<OrderListResponse.Cell>>> group) {
        orderGroups = new ArrayList<>();
        for (Map<String, List<OrderListResponse.Cell>> item : group) {
            // One map can carry several keys. Each key's list is a separate candidate order, taken
            // in the map's keySet order.
            for (String key : item.keySet()) {
                List<OrderListResponse.Cell> itemList = item.get(key);
                if (itemList != null) {
                    //判断是否有可用的内容，有storage的才可以展示
                    List<OrderListResponse.Cell> storages = findCell(itemList, "storage");
                    // Groups without a storage cell are dropped, because the order id, the
                    // exposure item id and the detail check are all read from that cell.
                    if (storages != null && !storages.isEmpty()) {
                        orderGroups.add(itemList);
                    }
                }
            }
        }
    }

    /**
     * Adds the accepted groups after the existing ones and notifies only the inserted range, so
     * rows already on screen are not rebound.
     */
    public void appendData(List<Map<String, List<OrderListResponse.Cell>>> group) {
        if (orderGroups == null) {
            orderGroups = new ArrayList<>();
        }
        // Size before appending, which is where the insert starts. For example, with 5 groups
        // (adapter positions 0-4 plus the end at 5) and 3 accepted, the call is
        // notifyItemRangeInserted(5, 3): the new cards take 5-7 and the end item moves to 8.
        int length = orderGroups.size();
        int appendLength = 0;

        for (Map<String, List<OrderListResponse.Cell>> item : group) {
            for (String key : item.keySet()) {
                List<OrderListResponse.Cell> itemList = item.get(key);
                if (itemList != null) {
                    //判断是否有可用的内容，有storage的才可以展示
                    List<OrderListResponse.Cell> storages = findCell(itemList, "storage");
                    if (storages != null && !storages.isEmpty()) {
                        appendLength += 1;
                        orderGroups.add(itemList);
                    }
                }
            }
        }
        // On an empty list getItemCount was 0, so the end item appears together with the first
        // groups. For example, 3 groups appended to an empty list insert the range (0, 4): cards
        // 0-2 and the end at 3. If nothing passes the filter, the range is empty.
        if (length == 0 && appendLength > 0) {
            appendLength += 1;
        }
        notifyItemRangeInserted(length, appendLength);
    }

    /**
     * 获取每个条目的类型，最后一项为结尾项
     */
    @Override
    public int getItemViewType(int position) {
        // The last adapter position is the end item. With an empty list getItemCount is 0, so no
        // position is asked for.
        if (position == getItemCount() - 1) {
            return TYPE_END;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // holder stays null for any other view type, but getItemViewType only returns the two
        // constants.
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            holder = new ItemViewHolder(parent.getContext());
            // Order cards get a fixed width and height from dimension resources.
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(parent.getResources().getDimensionPixelSize(R.dimen.values_dp_374), parent.getResources().getDimensionPixelSize(R.dimen.values_dp_332)));
        } else if (viewType == TYPE_END) {
            holder = new EndViewHolder(parent.getContext());
            // The end item wraps its width and has a fixed height.
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, parent.getResources().getDimensionPixelSize(R.dimen.dp_180)));
        }

        return holder;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof ItemViewHolder) {
            // orderData was set by inflateData during onBindViewHolder, which RecyclerView runs
            // before the holder is attached.
            String itemId = getFirstItemId(((ItemViewHolder) holder).orderData);
            // A null result covers groups with no storage data or no usable id; those send no
            // event.
            if (itemId == null || "0".equalsIgnoreCase(itemId)) {
                return;
            }

            Map<String, String> param = new HashMap<>();
            // Common analytics parameters are added only when a delegate is registered. item_id
            // and spm are put afterwards, so they replace any keys with the same names.
            if (SdkDelegateConfig.getAnalyticDelegate() != null) {
                SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(param);
            }
            param.put("item_id", itemId);
            param.put("spm", "a2o0j.13825966.itemlist");
            UTAnalyUtils.utExposeHit("Page_TbOrders", "Expose_Orders_ItemList", param, false);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The end holder has nothing to bind.
        if (holder instanceof ItemViewHolder) {
            // Only holders below the last position are ItemViewHolders, so position is within
            // orderGroups here.
            List<OrderListResponse.Cell> group = orderGroups.get(position);
            if (group != ((ItemViewHolder) holder).orderData) {
            }
            ((ItemViewHolder) holder).inflateData(group);
        }
    }

    /**
     * 获取item的id 使用itemIds中的第一个值
     */
    private String getFirstItemId(List<OrderListResponse.Cell> data) {
        List<OrderListResponse.Cell> storageCell = findCell(data, "storage");
        OrderListResponse.CellData storage = null;
        if (storageCell != null && !storageCell.isEmpty()) {
            storage = storageCell.get(0).findCellData("biz", "storage");
            if (storage != null) {
                // The field is cast directly to a fastjson JSONArray.
                com.alibaba.fastjson.JSONArray subAuctionIds = (com.alibaba.fastjson.JSONArray) storage.getFieldData("subAuctionIds");
                if (subAuctionIds != null) {
                    for (int i = 0; i < subAuctionIds.size(); i++) {
                        String string = subAuctionIds.getString(i);
                        if (!TextUtils.isEmpty(string) && !"0".equalsIgnoreCase(string)) {
                            return string;
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the end item. A null or empty list gives 0, so an end item never shows on
        // its own.
        return orderGroups != null && !orderGroups.isEmpty() ? orderGroups.size() + 1 : 0;
    }

    /**
     * Returns true unless orderType matches a rule, so a null type counts as supported. "eleme"
     * and "waimai" are substring checks. The flight and insurance types must match exactly. Any
     * type listed in OrderConfig.h5OrderTypes is also excluded.
     */
    private boolean supportDetail(String orderType) {
        boolean supportDetail = true;
        if (orderType != null) {
            if (orderType.contains("eleme") || orderType.contains("waimai")) {
                //不支持查看详情
                supportDetail = false;
            } else if (orderType.equals("1400_flight_new")) {
                //不支持机票查看详情
                supportDetail = false;
            } else if (orderType.equals("8001_baoxian")) {
                //不支持保险查看详情
                supportDetail = false;
            } else if (OrderConfig.h5OrderTypes != null && OrderConfig.h5OrderTypes.contains(orderType)) {
                //不支持h5查看详情
                supportDetail = false;
            }
        }
        return supportDetail;
    }

    /**
     * Collects the cells whose cellType equals cellType ignoring case, keeping their order in the
     * group. It returns null for a null type or a null or empty group, and otherwise a new list
     * that may be empty, which is why callers test both. For example, types [head, sub, sub, pay]
     * looked up with "SUB" give the two sub cells.
     */
    public static List<OrderListResponse.Cell> findCell(List<OrderListResponse.Cell> group, String cellType) {
        if (cellType == null || group == null || group.isEmpty()) {
            return null;
        }

        List<OrderListResponse.Cell> result = new ArrayList<>();
        for (OrderListResponse.Cell cell : group) {
            if (cellType.equalsIgnoreCase(cell.cellType)) {
                result.add(cell);
            }
        }

        return result;
    }

    public class EndViewHolder extends RecyclerView.ViewHolder {
        public EndViewHolder(Context context) {
            // Inflates the end layout without a parent. onCreateViewHolder supplies the layout
            // params.
            super(LayoutInflater.from(context).inflate(R.layout.orderlist_enditem, null));
            initViews();
        }

        private void initViews() {
        }
    }

    /**
     * One order card. Its hover state (currentFocus, eatfirstDown) is driven by the FocusContainer
     * delegate and by expand and reset, and inflateData rebinds every field when the holder is
     * recycled.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        /**
         * The button currently shown as hovered (btnOp1 or btnOp2), or null. The buttons do not
         * take real focus: their selection is shown with setHovered, and this field records which
         * one is hovered.
         */
        private View currentFocus = null;
        /**
         * Set by expand so the next arrow-key release is swallowed. Cleared by that release and on
         * every rebind.
         */
        boolean eatfirstDown = false;
        private List<OrderListResponse.Cell> orderData;
        /**
         * mainOrderId of the storage cell. Reset to null on every bind before parsing.
         */
        private String orderId = null;

        private View singleInfoArea;
        private View multiInfoArea;

        private FocusContainer focusFrame;

        private ImageView shopIcon;
        private TextView shopTitle;
        private TextView orderStatus;

        //单商品样式
        private ImageView itemIcon;
        private TextView itemTitle;
        private TextView itemNum;
        private TextView itemSku;
        private LinearLayout itemTagContainer;
        private View itemTagConstraint;

        //多商品样式
        private ImageView itemIcon2;
        private ImageView itemIcon3;
        private TextView multiItemNum;

        //应付&实付
        private TextView payTitle1;
        private TextView payTitle2;
        private TextView realPay;
        private TextView totalPrice;

        //操作区，btnOp1--查看详情，btnOp2--其他操作
        private View opArea;
        private TextView btnOp1;
        private TextView btnOp2;
        /**
         * Action sent for the second button. inflateData chooses it from the first pay-type
         * operation, or from the first operation otherwise.
         */
        private String btn2Action = null;
        /**
         * Supported operations from the orderop cell, with "addBag" possibly inserted at index 0.
         * Null when the group has none.
         */
        public List<String> operations;

        public ItemViewHolder(Context context) {
            // Inflated without a parent. onCreateViewHolder sets the fixed card size afterwards.
            super(LayoutInflater.from(context).inflate(R.layout.orderlist_item, null));
            initViews();
        }

        private void initViews() {

            shopIcon = itemView.findViewById(R.id.shopIcon);
            shopTitle = itemView.findViewById(R.id.shopTitle);

            itemIcon = itemView.findViewById(R.id.item_icon);
            singleInfoArea = itemView.findViewById(R.id.single_infoarea);
            itemTitle = itemView.findViewById(R.id.item_title);
            itemTagConstraint = itemView.findViewById(R.id.tagConstraint);
            itemNum = itemView.findViewById(R.id.item_num);
            itemSku = itemView.findViewById(R.id.item_sku);
            focusFrame = itemView.findViewById(R.id.focusframe);
            itemTagContainer = itemView.findViewById(R.id.tag_area);

            multiInfoArea = itemView.findViewById(R.id.multi_infoarea);
            itemIcon2 = itemView.findViewById(R.id.item_icon1);
            itemIcon3 = itemView.findViewById(R.id.item_icon2);
            multiItemNum = itemView.findViewById(R.id.multi_num);

            realPay = itemView.findViewById(R.id.realpay);
            totalPrice = itemView.findViewById(R.id.total_price);
            orderStatus = itemView.findViewById(R.id.order_status);

            payTitle1 = itemView.findViewById(R.id.payTitle1);
            payTitle2 = itemView.findViewById(R.id.payTitle2);

            opArea = itemView.findViewById(R.id.oparea);
            btnOp1 = itemView.findViewById(R.id.btn_op1);
            btnOp2 = itemView.findViewById(R.id.btn_op2);


            focusFrame.setChildFocusDelegate(new FocusContainer.ChildFocusDelegate() {
                @Override
                public boolean handleKeyEvent(int keycode, int action) {
                    // Returning true consumes the key. Returning false leaves it unhandled, so
                    // keys other than the ones below pass on.
                    boolean handled = false;
                    // Any of the four arrow keys, on release, while eatfirstDown is set is
                    // swallowed once and clears the flag.
                    if (action == KeyEvent.ACTION_UP && (keycode == KeyEvent.KEYCODE_DPAD_LEFT || keycode == KeyEvent.KEYCODE_DPAD_RIGHT || keycode == KeyEvent.KEYCODE_DPAD_UP || keycode == KeyEvent.KEYCODE_DPAD_DOWN) && eatfirstDown) {
                        //吃掉展开后的第一次方向键抬起
                        eatfirstDown = false;
                        return true;
                    } else if (btnOp2 == currentFocus && keycode == KeyEvent.KEYCODE_DPAD_UP) {
                        if (btnOp1.getVisibility() == View.VISIBLE) {
                            handled = true;
                            if (action == KeyEvent.ACTION_UP) {
                                switchBtn(btnOp1);
                            }
                        }
                    } else if (currentFocus == btnOp1 && keycode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        if (btnOp2.getVisibility() == View.VISIBLE) {
                            handled = true;
                            if (action == KeyEvent.ACTION_UP) {
                                switchBtn(btnOp2);
                            }
                        }
                    }

                    return handled;
                }

                @Override
                public void handleClickAction() {
                    if (currentFocus != null && currentFocus.getVisibility() == View.VISIBLE) {
                        handleClick(currentFocus);
                    } else {
                        //判断是否可以查看详情
                        List<OrderListResponse.Cell> storageCell = findCell(orderData, "storage");
                        OrderListResponse.CellData storage = null;
                        if (storageCell != null && !storageCell.isEmpty()) {
                            storage = storageCell.get(0).findCellData("biz", "storage");
                            if (storage != null) {
                                String orderType = (String) storage.getFieldData("orderType");
                                if (!supportDetail(orderType)) {
                                    //订单类型不支持查看详情
                                    UI3Toast toast = UI3Toast.makeToast(itemView.getContext(), "该订单电视淘宝暂不支持查看详情\n请在手机淘宝查看");
                                    toast.getTextView().setGravity(Gravity.CENTER_HORIZONTAL);
                                    toast.show();
                                }
                            }
                        }
                    }
                }
            });

            focusFrame.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Losing focus collapses the operation area and clears both hovers and
                    // currentFocus, so the next expand starts with no button hovered.
                    if (!hasFocus) {
                        opArea.setVisibility(View.GONE);
                        btnOp1.setHovered(false);
                        btnOp2.setHovered(false);
                        currentFocus = null;
                    }
                }
            });

            // After every layout pass, a tag whose right edge is strictly below the width of
            // itemTagConstraint becomes VISIBLE, and any other becomes INVISIBLE (it keeps its
            // space). For example, with a 200px constraint and tags ending at 120, 190 and 260,
            // the first two show and the third is hidden. inflateData adds tags as INVISIBLE so
            // that this listener decides.
            itemTagContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    for (int i = 0; i < itemTagContainer.getChildCount(); i++) {
                        View child = itemTagContainer.getChildAt(i);
                        if (child.getRight() < itemTagConstraint.getWidth()) {
                            child.setVisibility(View.VISIBLE);
                        } else {
                            child.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            });
        }

        /**
         * Opens the operation area with btnOp2 hovered when it is visible, and otherwise btnOp1.
         * If btnOp1 is also GONE, it still becomes currentFocus, and handleClickAction then takes
         * the toast branch because the view is not visible.
         */
        public void expand() {
            eatfirstDown = true;
            if (opArea != null) {
                opArea.setVisibility(View.VISIBLE);
                if (btnOp2.getVisibility() == View.VISIBLE) {
                    btnOp2.setHovered(true);
                    btnOp1.setHovered(false);
                    currentFocus = btnOp2;
                } else {
                    btnOp1.setHovered(true);
                    btnOp2.setHovered(false);
                    currentFocus = btnOp1;
                }
            }
        }

        /**
         * Only hides the area. The hover states and currentFocus stay as they were.
         */
        public void reset() {
            if (opArea != null) {
                opArea.setVisibility(View.GONE);
            }
        }

        /**
         * btnOp1 always reports "viewDetail". btnOp2 reports whatever btn2Action inflateData
         * chose.
         */
        private void handleClick(View on) {
            if (on == btnOp1) {
                if (orderOpClickListener != null) {
                    orderOpClickListener.onClickOp("viewDetail", orderId, orderData);
                }
            } else if (on == btnOp2) {
                if (orderOpClickListener != null) {
                    orderOpClickListener.onClickOp(btn2Action, orderId, orderData);
                }
            }
        }

        /**
         * Exactly one of the two buttons ends up hovered. The view is invalidated both directly
         * and by posting, so the new hover state is redrawn.
         */
        private void switchBtn(View btn) {
            currentFocus = btn;
            btnOp2.setHovered(currentFocus == btnOp2);
            btnOp1.setHovered(currentFocus == btnOp1);
            itemView.invalidate();
            itemView.postInvalidate();
        }

        public List<OrderListResponse.Cell> getOrderData() {
            return orderData;
        }

        public String getOrderId() {
            return orderId;
        }

        /**
         * Steps run in this order: storage order id, shop head, goods, prices, operations,
         * add-to-bag and detail checks, second-button setup, then the id tag. Every view written
         * here is reset or overwritten, because holders are recycled across orders.
         */
        public void inflateData(List<OrderListResponse.Cell> group) {
            orderId = null;
            eatfirstDown = false;
            orderData = group;

            //恢复下焦点状态
            btnOp1.setHovered(false);
            btnOp2.setHovered(false);


            //解析订单id
            List<OrderListResponse.Cell> cell = findCell(group, "storage");
            OrderListResponse.CellData storage = null;
            if (cell != null && !cell.isEmpty()) {
                storage = cell.get(0).findCellData("biz", "storage");
                if (storage != null) {
                    orderId = (String) storage.getFieldData("mainOrderId");
                }
            }

            boolean orderfinish = false;
            //店铺头部信息
            cell = findCell(group, "head");
            if (cell != null && !cell.isEmpty()) {
                OrderListResponse.Cell head = cell.get(0);
                OrderListResponse.CellData seller = head.findCellData("biz", "seller");
                if (seller != null) {
                    String shopName = (String) seller.getFieldData("shopName");
                    // Falls back to the seller nick when there is no shop name.
                    if (shopName == null) {
                        shopName = (String) seller.getFieldData("nick");
                    }
                    shopTitle.setText(shopName);
                    String img = (String) seller.getFieldData("shopImg");
                    // An empty image URL clears the icon, so a recycled card does not keep the
                    // previous shop's picture.
                    if (!TextUtils.isEmpty(img)) {
                        ImageLoaderManager.getImageLoaderManager(itemView.getContext()).displayImage(img, shopIcon);
                    } else {
                        shopIcon.setImageDrawable(null);
                    }
                }
                OrderListResponse.CellData status = head.findCellData("biz", "status");
                if (status != null) {
                    String text = (String) status.getFieldData("text");
                    // orderfinish is true only when the status text equals the completed-trade
                    // literal. Together with canAddBag, it enables the add-to-bag button.
                    orderfinish = "交易成功".equalsIgnoreCase(text);
                    orderStatus.setText(text);
                }
            }

            //商品列表
            cell = findCell(group, "sub");
            // count is the number of sub cells that have a non-empty pic and a positive integer
            // quantity, and itemCount is the sum of those quantities. For example, subs (pic,
            // "2"), (pic, "1") and (no pic, "5") give count 2 and itemCount 3, which selects the
            // multi-goods layout. A quantity that does not parse is skipped.
            int count = 0;
            int itemCount = 0;
            for (OrderListResponse.Cell celli : cell) {
                OrderListResponse.CellData item = celli.findCellData("biz", "item");
                if (item != null) {
                    String quantity = (String) item.getFieldData("quantity");
                    String pic = (String) item.getFieldData("pic");
                    if (!TextUtils.isEmpty(pic)) {
                        try {
                            int num = Integer.parseInt(quantity);
                            if (num > 0) {
                                count++;
                                //有图的项才认为是展示的
                                itemCount += num;
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }

            //重置下
            itemIcon.setImageDrawable(null);
            itemIcon2.setImageDrawable(null);
            itemIcon3.setImageDrawable(null);
            itemIcon2.setVisibility(View.GONE);
            itemIcon3.setVisibility(View.GONE);
            if (cell != null && !cell.isEmpty()) {
                // The multi-goods layout is used only when more than one sub cell counted. The
                // icons still come from cell positions 0, 1 and 2, whether or not those cells
                // counted.
                if (count > 1) {
                    singleInfoArea.setVisibility(View.GONE);
                    multiInfoArea.setVisibility(View.VISIBLE);
                    itemSku.setText("");
                    OrderListResponse.CellData item = cell.get(0).findCellData("biz", "item");
                    if (item != null) {
                        String pic = (String) item.getFieldData("pic");
                        ImageLoaderManager.getImageLoaderManager(itemView.getContext()).displayImage(pic, itemIcon, options);
                    }

                    // The second and third icons become visible only when their pic is non-empty.
                    // Otherwise they stay GONE from the reset above.
                    if (cell.size() >= 2) {
                        item = cell.get(1).findCellData("biz", "item");
                        if (item != null) {
                            String pic = (String) item.getFieldData("pic");
                            if (!TextUtils.isEmpty(pic)) {
                                ImageLoaderManager.getImageLoaderManager(itemView.getContext()).displayImage(pic, itemIcon2, options);
                                itemIcon2.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        itemIcon2.setVisibility(View.GONE);
                        itemIcon3.setVisibility(View.GONE);
                    }

                    if (cell.size() >= 3) {
                        item = cell.get(2).findCellData("biz", "item");
                        if (item != null) {
                            String pic = (String) item.getFieldData("pic");
                            if (!TextUtils.isEmpty(pic)) {
                                ImageLoaderManager.getImageLoaderManager(itemView.getContext()).displayImage(pic, itemIcon3, options);
                                itemIcon3.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        itemIcon3.setVisibility(View.GONE);
                    }

                    // Uses the default locale to format the total piece count. For example,
                    // itemCount 3 gives "共3件".
                    multiItemNum.setText(String.format("共%d件", itemCount));
                } else {
                    singleInfoArea.setVisibility(View.VISIBLE);
                    multiInfoArea.setVisibility(View.GONE);

                    OrderListResponse.CellData item = cell.get(0).findCellData("biz", "item");
                    if (item != null) {
                        String pic = (String) item.getFieldData("pic");
                        ImageLoaderManager.getImageLoaderManager(itemView.getContext()).displayImage(pic, itemIcon, options);
                        String title = (String) item.getFieldData("title");
                        itemTitle.setText(title);
                        String quantity = (String) item.getFieldData("quantity");
                        itemNum.setText("X" + quantity);
                    }
                    String skuText = item != null ? (String) item.getFieldData("skuText") : null;
                    itemSku.setText(skuText);

                    //解析服务标签
                    OrderListResponse.CellData serviceinfo = cell.get(0).findCellData("biz", "serviceinfo");
                    itemTagContainer.removeAllViews();
                    if (serviceinfo != null) {
                        com.alibaba.fastjson.JSONArray mains = (com.alibaba.fastjson.JSONArray) serviceinfo.getFieldData("main");
                        if (mains != null && mains.size() > 0) {
                            for (int i = 0; i < mains.size(); i++) {
                                JSONObject main = mains.getJSONObject(i);
                                TextView tv = new TextView(itemView.getContext());
                                tv.setText(main.getString("name"));
                                tv.setBackgroundResource(R.drawable.order_border_corner_bg);
                                tv.setTextColor(Color.parseColor("#eb5d2a"));
                                tv.setIncludeFontPadding(false);
                                tv.setPadding(itemView.getResources().getDimensionPixelSize(R.dimen.dp_4), 0, itemView.getResources().getDimensionPixelSize(R.dimen.dp_4), 0);
                                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemView.getResources().getDimensionPixelSize(R.dimen.dp_12));
                                tv.setGravity(Gravity.CENTER);
                                tv.setSingleLine(true);
                                // Starts INVISIBLE: the global layout listener shows the tag only
                                // if it fits inside the constraint width.
                                tv.setVisibility(View.INVISIBLE);
                                // setTextAlignment exists only from API 17. On older versions,
                                // gravity alone centers the text.
                                if (Build.VERSION.SDK_INT >= 17) {
                                    tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                                }
                                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, itemView.getResources().getDimensionPixelSize(R.dimen.dp_18));
                                // Only tags after the first get a left margin, which spaces the
                                // tags without indenting the first one.
                                if (i > 0) {
                                    p.leftMargin = itemView.getResources().getDimensionPixelSize(R.dimen.dp_4);
                                    itemTagContainer.addView(tv, p);
                                } else {
                                    itemTagContainer.addView(tv, p);
                                }
                            }
                        }
                    }
                }
            }

            //应付&已付
            cell = findCell(group, "pay");
            String actualFee = null;
            String totalFee = null;
            if (cell != null && !cell.isEmpty()) {
                OrderListResponse.CellData pay = cell.get(0).findCellData("biz", "pay");
                JSONObject actualFeeMap = (JSONObject) pay.getFieldData("actualFee");
                if (actualFeeMap != null) {
                    actualFee = actualFeeMap.getString("value");
                    payTitle1.setText("实付");
                    if (actualFee != null) {
                        try {
                            // Strips the full-width yen sign, parses the number and reformats it.
                            // For example, "￥12.50" becomes " ¥ 12.5". If parsing fails, the raw
                            // string is shown.
                            double dvalue = Double.valueOf(actualFee.replace("￥", ""));
                            actualFee = format.format(dvalue);
                        } catch (Exception e) {
                        }

                    }
                    realPay.setText(actualFee);
                    // Opaque ARGB colors: 0xFF3B3E41 is the darker gray for the amount that
                    // matters, and 0xFFAAACAF is the lighter gray for secondary amounts.
                    payTitle1.setTextColor(0xFF3B3E41);
                    realPay.setTextColor(0xFF3B3E41);
                }
                JSONObject totalFeeMap = (JSONObject) pay.getFieldData("totalFee");
                if (totalFeeMap != null) {
                    totalFee = totalFeeMap.getString("value");
                    payTitle2.setText("总价");
                    if (totalFee != null) {
                        try {
                            double dvalue = Double.valueOf(totalFee.replace("￥", ""));
                            totalFee = format.format(dvalue);
                        } catch (Exception e) {
                        }

                    }
                    totalPrice.setText(totalFee);
                    payTitle2.setTextColor(0xFFAAACAF);
                    totalPrice.setTextColor(0xFFAAACAF);
                } else {
                    // With no total fee, the second line is blanked so a recycled card shows no
                    // stale price.
                    totalPrice.setText("");
                    payTitle2.setText("");
                }
                JSONObject tailFee = (JSONObject) pay.getFieldData("tailFee");
                JSONObject depositFee = (JSONObject) pay.getFieldData("depositFee");
                if (depositFee != null) {
                    //预售
                    String status = depositFee.getString("prefix").replace(":", "");
                    payTitle1.setText(status);
                    String value = depositFee.getString("value");
                    try {
                        double dvalue = Double.valueOf(value.replace("￥", ""));
                        value = format.format(dvalue);
                    } catch (Exception e) {
                    }

                    realPay.setText(value);
                    // A stage whose label contains the paid literal is greyed out, and an unpaid
                    // stage stays dark.
                    int color = null != status && status.contains("已支付") ? 0xFFAAACAF : 0xFF3B3E41;
                    payTitle1.setTextColor(color);
                    realPay.setTextColor(color);
                    if (tailFee != null) {
                        status = tailFee.getString("prefix").replace(":", "");
                        payTitle2.setText(status);
                        value = tailFee.getString("value");
                        try {
                            double dvalue = Double.valueOf(value.replace("￥", ""));
                            value = format.format(dvalue);
                        } catch (Exception e) {
                        }

                        totalPrice.setText(value);
                        color = null != status && status.contains("已支付") ? 0xFFAAACAF : 0xFF3B3E41;
                        payTitle2.setTextColor(color);
                        totalPrice.setTextColor(color);
                    } else {
                        // Without a tail fee, the second line shows the actual fee under the total
                        // label, in the dark color.
                        JSONObject actualFeeMap1 = (JSONObject) pay.getFieldData("actualFee");
                        if (actualFeeMap1 != null) {
                            actualFee = actualFeeMap1.getString("value");
                            payTitle2.setText("总价");
                            if (actualFee != null) {
                                try {
                                    double dvalue = Double.valueOf(actualFee.replace("￥", ""));
                                    actualFee = format.format(dvalue);
                                } catch (Exception e) {
                                }

                            }
                            totalPrice.setText(actualFee);
                            payTitle2.setTextColor(0xFF3B3E41);
                            totalPrice.setTextColor(0xFF3B3E41);
                        }
                    }
                }
            }

            //操作列表
            cell = findCell(group, "orderop");
            // Reset on each bind so a recycled card does not keep the previous order's buttons.
            operations = null;
            if (cell != null && !cell.isEmpty()) {
                OrderListResponse.CellData orderOp = cell.get(0).findCellData("biz", "orderop");
                if (orderOp != null) {
                    JSONArray values = (JSONArray) orderOp.getFieldData("values");
                    if (values != null) {
                        // Keeps only the actions the list can show, so later checks see just those
                        // values.
                        operations = filterOperations(values);
                    }
                }
            }

            // canAddBag needs needDegrade to be "false". Then the presence of "add" is enough.
            // Otherwise it needs an index where the auction id is not "0" and the add-bag quantity
            // is positive. For example, ids ["0", "77"] with quantities [3, 0] give false, since
            // index 0 has id "0" and index 1 has quantity 0.
            boolean canAddBag = false;
            //订单是否支持查看详情
            List<OrderListResponse.Cell> storageCell = findCell(orderData, "storage");
            if (storageCell != null && !storageCell.isEmpty()) {
                storage = storageCell.get(0).findCellData("biz", "storage");
                String needDegrade = storage != null ? (String) storage.getFieldData("needDegrade") : null;
                if ("false".equalsIgnoreCase(needDegrade) && storage != null) {
                    com.alibaba.fastjson.JSONArray subAuctionIds = (com.alibaba.fastjson.JSONArray) storage.getFieldData("subAuctionIds");
                    com.alibaba.fastjson.JSONArray subAddBagQuantitys = (com.alibaba.fastjson.JSONArray) storage.getFieldData("subAddBagQuantitys");
                    com.alibaba.fastjson.JSONArray fieldData = (com.alibaba.fastjson.JSONArray) storage.getFieldData("subItemSkuIdsForAddBag");
                    String add = (String) storage.getFieldData("add");
                    //有add就能加购物车
                    if (add != null) {
                        canAddBag = true;
                    } else {
                        if (subAuctionIds != null && subAddBagQuantitys != null) {
                            // Walks only the shorter of the two arrays, so the two index lookups
                            // stay in range.
                            int length = Math.min(subAuctionIds.size(), subAddBagQuantitys.size());
                            for (int i = 0; i < length; i++) {
                                String id = subAuctionIds.getString(i);
                                int quantity = subAddBagQuantitys.getIntValue(i);
                                if (!"0".equals(id) && quantity > 0) {
                                    canAddBag = true;
                                    break;
                                }
                            }
                        }
                    }
                }
                String orderType = storage != null ? (String) storage.getFieldData("orderType") : null;
                // The detail button is shown or hidden per order type. Because setData and
                // appendData keep only groups with a storage cell, this branch runs for every
                // bound order.
                if (!supportDetail(orderType)) {
                    //该订单不支持查看详情
                    btnOp1.setVisibility(View.GONE);
                } else {
                    btnOp1.setVisibility(View.VISIBLE);
                }
            }

            boolean prepayAddBag = false;
            // If the server already lists "addBag" together with a buy action, "addBag" is put at
            // the front again and prepayAddBag forces the add-to-bag label. Otherwise add-to-bag
            // is offered locally only for a finished order that passed the canAddBag check.
            if (operations != null && operations.contains("addBag") && operations.contains("taobaoBuy")) {
                operations.add(0, "addBag");
                prepayAddBag = true;
            } else if (canAddBag && orderfinish) {
                if (operations == null) {
                    operations = new ArrayList<>();
                }
                operations.add(0, "addBag");
            }

            if (operations == null || operations.isEmpty()) {
                btnOp2.setVisibility(View.GONE);
            } else {
                //第二按钮是付款、查看物流、取消订单或加入购物车
                btnOp2.setVisibility(View.VISIBLE);

                boolean hasPay = false;

                // The whole list is scanned, so a pay-type action wins even when "addBag" was just
                // put at the front. For example, ["addBag", "viewLogistic", "pay"] gives
                // btn2Action "pay".
                for (String value : operations) {
                    if ("pay".equalsIgnoreCase(value) || "stepPay".equalsIgnoreCase(value) || "taobaoBuy".equalsIgnoreCase(value) || "prePay".equalsIgnoreCase(value)) {
                        hasPay = true;
                        btn2Action = value;
                        break;
                    }
                }

                if (hasPay && !prepayAddBag) {
                    // The three staged or deferred pay actions get the "continue payment" label.
                    // Plain "pay" gets the "pay" label.
                    if ("prePay".equalsIgnoreCase(btn2Action) || "stepPay".equalsIgnoreCase(btn2Action) || "taobaoBuy".equalsIgnoreCase(btn2Action)) {
                        btnOp2.setText("继续付款");
                    } else {
                        btnOp2.setText("付款");
                    }
                } else {

                    // Without a pay action, or when prepayAddBag is set, the first operation
                    // decides the label and btn2Action. When prepayAddBag is set, that first entry
                    // is "addBag".
                    String operation = operations.get(0);
                    if ("viewLogistic".equalsIgnoreCase(operation)) {
                        btn2Action = operation;
                        btnOp2.setText("查看物流");
                    } else if ("cancelOrder".equalsIgnoreCase(operation) || "cancelPayOrderV1".equalsIgnoreCase(operation)) {
                        btn2Action = operation;
                        if ("cancelPayOrderV1".equalsIgnoreCase(operation)) {
                            btnOp2.setText("取消尾款单");
                        } else {
                            btnOp2.setText("取消订单");
                        }
                    } else if ("addBag".equalsIgnoreCase(operation)) {
                        btn2Action = operation;
                        btnOp2.setText("加入购物车");
                    } else {
                        btn2Action = null;
                        btnOp2.setText("");
                    }
                }
            }

            //存储订单id
            cell = findCell(group, "storage");
            if (cell != null && !cell.isEmpty()) {
                // Stores mainOrderId again, as a tag on btnOp1 keyed by that button's own id. It
                // is the same value the orderId field holds.
                OrderListResponse.CellData orderOp = cell.get(0).findCellData("biz", "storage");
                if (orderOp != null) {
                    String orderId = (String) orderOp.getFieldData("mainOrderId");
                    btnOp1.setTag(R.id.btn_op1, orderId);
                }
            }
        }
    }


    /**
     * 筛选出列表支持的操作
     */
    public static List<String> filterOperations(com.alibaba.fastjson.JSONArray operations) {
        List<String> newOps = new ArrayList<>();
        for (int i = 0; i < operations.size(); i++) {
            String value = operations.getString(i);
            if ("viewLogistic".equalsIgnoreCase(value)) {
                //查看物流
                newOps.add(value);
            } else if ("cancelOrder".equalsIgnoreCase(value) || "cancelPayOrderV1".equalsIgnoreCase(value)) {
                //取消订单
                newOps.add(value);
            } else if ("pay".equalsIgnoreCase(value) || "stepPay".equalsIgnoreCase(value) || "taobaoBuy".equalsIgnoreCase(value) || "prePay".equalsIgnoreCase(value)) {
                //订单支付
                newOps.add(value);
            } else if ("addBag".equalsIgnoreCase(value)) {
                //加入购物车
                newOps.add(value);
            }
        }
        return newOps;

    }
}
