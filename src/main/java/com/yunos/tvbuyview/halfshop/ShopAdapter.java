/*
 * Shows a shop page as one vertical RecyclerView list on a focus-driven TV screen. getData
 * flattens a ShopInfo into an ordered list of ShopItemWrap rows: a login header, the shop card, an
 * optional coupon banner, up to three product sections each closed by a spacer, and a footer link.
 * onCreateViewHolder picks a holder subclass by the row's type number, and onBindViewHolder passes
 * the row payload to that holder's loadData. Callers must install the follow and take-coupon
 * listeners before holders are created. Later state arrives through updateData, setTotal and
 * setRedRet, which edit the matching row in place and refresh only that position.
 */
package com.yunos.tvbuyview.halfshop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalriria.common.delegate.SdkDelegateConfig;
import com.zalriria.common.delegate.UserInfoDelegate;
import com.zalriria.common.util.ImageLoaderManager;
import com.zalriria.common.util.GarvoTraSDKInnerUri;
import com.zalriria.common.util.UserManager;
import com.zalriria.common.util.Utils;
import com.zalriria.common.widget.TvRecyclerView;
import com.zalriria.tvalibaselib.util.UTAnalyUtils;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.fragments.InnerDirectAction;
import com.yunos.tvbuyview.halfshop.data.RedInfo;
import com.yunos.tvbuyview.halfshop.data.RedRet;
import com.yunos.tvbuyview.halfshop.data.ShopGoodItem;
import com.yunos.tvbuyview.halfshop.data.ShopInfo;
import com.yunos.tvbuyview.halfshop.data.ShopInfoMO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Each row is a ShopItemWrap whose type is returned unchanged as the view type, so the same int
 * picks both the layout and the holder class.
 */
public class ShopAdapter extends RecyclerView.Adapter<ShopAdapter.VH> {
    /**
     * Held by reference from setData, not copied; a caller that edits the list afterwards must
     * notify the adapter itself.
     */
    List<ShopItemWrap> data;

    /**
     * Static because the holder classes are static nested classes and cannot reach adapter fields;
     * each new adapter overwrites both values for every holder.
     */
    static int tagSpacing;
    static int tagHeight;

    /**
     * Copied into the shop-card holder when it is created, so it must be set before the list first
     * lays out that row.
     */
    FollowClickListener followClickListener;


    /**
     * Returns whatever the coupon holder last stored when a logged-out user clicked the coupon
     * row; nothing in this adapter runs it.
     */
    public static Runnable getAfterLoginTakeRed() {
        return afterLoginTakeRed;
    }

    public static void setAfterLoginTakeRed(Runnable afterLoginTakeRed) {
        ShopAdapter.afterLoginTakeRed = afterLoginTakeRed;
    }

    /**
     * Shared by every adapter instance; each logged-out coupon click replaces the earlier
     * runnable.
     */
    static Runnable afterLoginTakeRed;

    public static Runnable getFollowRunnable() {
        return FollowRunnable;
    }

    public static void setFollowRunnable(Runnable followRunnable) {
        FollowRunnable = followRunnable;
    }

    static Runnable FollowRunnable;

    public FollowClickListener getFollowClickListener() {
        return followClickListener;
    }

    public void setFollowClickListener(FollowClickListener followClickListener) {
        this.followClickListener = followClickListener;
    }

    public TakeRed getTakeRed() {
        return takeRed;
    }

    public void setTakeRed(TakeRed takeRed) {
        this.takeRed = takeRed;
    }

    /**
     * Handed to each coupon holder at creation; the holder calls take() on a click while logged
     * in, or from the stored after-login runnable.
     */
    TakeRed takeRed;

    /**
     * Replaces the payload of the first row with the given type and refreshes only that row. For
     * example, updateData(ShopItemWrap.TYPE_SHOP, newShopInfoMO) rebinds the shop card, which is
     * how a changed follow state reaches the subscribe button. With no matching row, or an empty
     * list, nothing changes.
     */
    public void updateData(int type,Object targetData) {
        int index = -1;
        for (int i = 0; i < getItemCount(); i++) {
            ShopItemWrap t = data.get(i);
            if (t.getType() == type) {
                index = i;
                t.setData(targetData);
                break;
            }
        }
        // index stays -1 when no row matched, so no notification is sent.
        if (index>=0){
            notifyItemChanged(index);
        }
    }

    /**
     * follow and unFollow receive the seller id when it is not empty, otherwise the shop id, as
     * chosen in ViewHolder2.setSubs.
     */
    interface FollowClickListener{
        void follow(String shopId);
        void unFollow(String shopId);
    }


    interface TakeRed{
        void take();
    }


    /**
     * Row order is fixed: login, shop, optional coupon, then each non-empty product section as
     * header, items and spacer, and the footer last. Example: a banner, 5 suggested, 4 new and 6
     * default goods give 24 rows: 3 fixed, 7 for the first section, 5 for the new section capped
     * at 3 items, 8 for the third section, and the footer. The default goods then start at index
     * 16.
     */
    public static List<ShopItemWrap> getData(ShopInfo shopInfo) {
        List<ShopItemWrap> data = new ArrayList<>();
        {
            ShopItemWrap shopItemWrap = new ShopItemWrap();
            shopItemWrap.setType(ShopItemWrap.TYPE_LOGIN);
            data.add(shopItemWrap);
        }
        {
            ShopItemWrap shopItemWrap = new ShopItemWrap();
            shopItemWrap.setType(ShopItemWrap.TYPE_SHOP);
            // The shop row carries the inner ShopInfoMO, which ViewHolder2.loadData casts to.
            shopItemWrap.setData(shopInfo.getShopInfo());
            data.add(shopItemWrap);
        }
        // The coupon row exists only when the banner is present, so isTaken, setTotal and
        // setRedRet find nothing to change without it.
        if (shopInfo.getHongbaoBanner()!=null){
            ShopItemWrap shopItemWrap = new ShopItemWrap();
            shopItemWrap.setType(
                    ShopItemWrap.TYPE_COUPON
            );
            shopItemWrap.setData(shopInfo.getHongbaoBanner());
            data.add(shopItemWrap);
        }
        {
            // A null or empty list skips the whole section, header and spacer included, so no
            // empty section ever shows.
            if (shopInfo.getSuggestList() != null &&
                    shopInfo.getSuggestList().size() > 0) {
                {
                    ShopItemWrap shopItemWrap = new ShopItemWrap();
                    shopItemWrap.setType(ShopItemWrap.TYPE_SECTION_HEADER);
                    shopItemWrap.setData("爆款推荐");
                    data.add(shopItemWrap);
                }
                for (ShopGoodItem t : shopInfo.getSuggestList()) {
                    ShopItemWrap shopItemWrap = new ShopItemWrap();
                    shopItemWrap.setType(ShopItemWrap.TYPE_RECOMMAND);
                    shopItemWrap.setData(t);
                    data.add(shopItemWrap);
                }
                {
                    ShopItemWrap shopItemWrap = new ShopItemWrap();
                    shopItemWrap.setType(ShopItemWrap.TYPE_SPACER);
                    data.add(shopItemWrap);
                }
            }
        }

        {
            if (shopInfo.getNewList() != null &&
                    shopInfo.getNewList().size() > 0) {
                {
                    ShopItemWrap shopItemWrap = new ShopItemWrap();
                    shopItemWrap.setType(ShopItemWrap.TYPE_SECTION_HEADER);
                    shopItemWrap.setData("新品榜");
                    data.add(shopItemWrap);
                }
                // Caps the new-goods section at three rows: 5 goods give j = 3 and 2 goods give j
                // = 2.
                int j = (int)(shopInfo.getNewList().size()>3?3:shopInfo.getNewList().size());

                for (int i = 0; i <j; i++) {
                    ShopGoodItem t = shopInfo.getNewList().get(i);
                    ShopItemWrap shopItemWrap = new ShopItemWrap();
                    shopItemWrap.setType(ShopItemWrap.TYPE_NEW);
                    shopItemWrap.setData(t);
                    // Each of the first three new goods gets its own rank icon, which ViewHolder5
                    // shows only for TYPE_NEW rows. The setter edits the ShopGoodItem itself, so
                    // the icon stays on the caller's object.
                    if (i==0){
                        t.setIconURl("https://gw.alicdn.com/imgextra/i4/O1CN01KyQdOK1pVg1hPORQd_!!6000000005366-2-tps-60-57.png");
                    }
                    if (i==1){
                        t.setIconURl("https://gw.alicdn.com/imgextra/i1/O1CN01pQYI0M1SGLbcPVnhq_!!6000000002219-2-tps-60-57.png");
                    }if (i==2){
                        t.setIconURl("https://gw.alicdn.com/imgextra/i2/O1CN012JNBqS28qGX1vzMuT_!!6000000007983-2-tps-60-57.png");
                    }
                    data.add(shopItemWrap);
                }
                {
                    ShopItemWrap shopItemWrap = new ShopItemWrap();
                    shopItemWrap.setType(ShopItemWrap.TYPE_SPACER);
                    data.add(shopItemWrap);
                }
            }
        }


        {
            if (shopInfo.getDefaultList() != null && shopInfo.getDefaultList().size() > 0) {
                {
                    ShopItemWrap shopItemWrap = new ShopItemWrap();
                    shopItemWrap.setType(ShopItemWrap.TYPE_SECTION_HEADER);
                    shopItemWrap.setData("精品推荐");
                    data.add(shopItemWrap);
                }
                for (ShopGoodItem t : shopInfo.getDefaultList()) {
                    ShopItemWrap shopItemWrap = new ShopItemWrap();
                    shopItemWrap.setType(ShopItemWrap.TYPE_RECOMMANDS);
                    shopItemWrap.setData(t);
                    data.add(shopItemWrap);
                }
                {
                    ShopItemWrap shopItemWrap = new ShopItemWrap();
                    shopItemWrap.setType(ShopItemWrap.TYPE_SPACER);
                    data.add(shopItemWrap);
                }
            }
        }


        {   ShopItemWrap shopItemWrap = new ShopItemWrap();
            shopItemWrap.setType(ShopItemWrap.TYPE_BOTTOM);
            // Needs getShopInfo() to be non-null, since the footer records the shop id for its
            // click report.
            VH7.Data bd = new VH7.Data(shopInfo.getJumpUrl(),shopInfo.getShopInfo().getShopId());
            shopItemWrap.setData(
                    bd
            );
            data.add(shopItemWrap);
        }
        return data;
    }

    /**
     * Builds rows in the same order as getData without any ShopInfo. The shop, coupon and footer
     * rows have no payload and several goods rows carry bare strings. The holders skip what they
     * cannot cast: the shop card clears itself, the coupon and footer ignore null, and goods
     * holders only set their focus listener.
     */
    @Deprecated
    public static List<ShopItemWrap> getTestData() {
        List<ShopItemWrap> data = new ArrayList<>();
        {
            ShopItemWrap shopItemWrap = new ShopItemWrap();
            shopItemWrap.setType(ShopItemWrap.TYPE_LOGIN);
            data.add(shopItemWrap);
        }
        {
            ShopItemWrap shopItemWrap = new ShopItemWrap();
            shopItemWrap.setType(ShopItemWrap.TYPE_SHOP);
            data.add(shopItemWrap);
        }
        {
            ShopItemWrap shopItemWrap = new ShopItemWrap();
            shopItemWrap.setType(
                    ShopItemWrap.TYPE_COUPON
            );
            data.add(shopItemWrap);
        }
        {
            if (true) {
                {
                    ShopItemWrap shopItemWrap = new ShopItemWrap();
                    shopItemWrap.setType(ShopItemWrap.TYPE_SECTION_HEADER);
                    shopItemWrap.setData("爆款推荐");
                    data.add(shopItemWrap);
                }
                {
                    ShopItemWrap shopItemWrap = new ShopItemWrap();
                    shopItemWrap.setType(ShopItemWrap.TYPE_RECOMMAND);
                    shopItemWrap.setData("9.20");
                    data.add(shopItemWrap);
                }
                {
                    ShopItemWrap shopItemWrap = new ShopItemWrap();
                    shopItemWrap.setType(ShopItemWrap.TYPE_SPACER);
                    data.add(shopItemWrap);
                }
            }
        }

        {
            if (true) {
                {
                    ShopItemWrap shopItemWrap = new ShopItemWrap();
                    shopItemWrap.setType(ShopItemWrap.TYPE_SECTION_HEADER);
                    shopItemWrap.setData("新品榜");
                    data.add(shopItemWrap);
                }
                {
                    ShopItemWrap shopItemWrap = new ShopItemWrap();
                    shopItemWrap.setType(ShopItemWrap.TYPE_NEW);
                    shopItemWrap.setData("0.20");
                    data.add(shopItemWrap);
                }
                {
                    ShopItemWrap shopItemWrap = new ShopItemWrap();
                    shopItemWrap.setType(ShopItemWrap.TYPE_NEW);
                    shopItemWrap.setData("0.21");
                    data.add(shopItemWrap);
                }
                {
                    ShopItemWrap shopItemWrap = new ShopItemWrap();
                    shopItemWrap.setType(ShopItemWrap.TYPE_NEW);
                    shopItemWrap.setData("180.21");
                    data.add(shopItemWrap);
                }
                {
                    ShopItemWrap shopItemWrap = new ShopItemWrap();
                    shopItemWrap.setType(ShopItemWrap.TYPE_SPACER);
                    data.add(shopItemWrap);
                }
            }
        }


        {
            if (true) {
                {
                    ShopItemWrap shopItemWrap = new ShopItemWrap();
                    shopItemWrap.setType(ShopItemWrap.TYPE_SECTION_HEADER);
                    shopItemWrap.setData("精品推荐");
                    data.add(shopItemWrap);
                }
                {
                    ShopItemWrap shopItemWrap = new ShopItemWrap();
                    shopItemWrap.setType(ShopItemWrap.TYPE_RECOMMANDS);
                    data.add(shopItemWrap);
                }
                {
                    ShopItemWrap shopItemWrap = new ShopItemWrap();
                    shopItemWrap.setType(ShopItemWrap.TYPE_RECOMMANDS);
                    data.add(shopItemWrap);
                }
                {
                    ShopItemWrap shopItemWrap = new ShopItemWrap();
                    shopItemWrap.setType(ShopItemWrap.TYPE_RECOMMANDS);
                    data.add(shopItemWrap);
                }
                {
                    ShopItemWrap shopItemWrap = new ShopItemWrap();
                    shopItemWrap.setType(ShopItemWrap.TYPE_RECOMMANDS);
                    data.add(shopItemWrap);
                }
            }
        }
        {ShopItemWrap shopItemWrap = new ShopItemWrap();
            shopItemWrap.setType(ShopItemWrap.TYPE_BOTTOM);
            data.add(shopItemWrap);}
        return data;
    }

    //右边item检测
    public boolean isRightItemIn2columns(int currentPosition) {
        //计算真实rec item number
        if (data == null || data.size() == 0) {
        } else {
            // stand is the index of the first two-column goods row, and odd offsets from it are
            // treated as right-hand cells. With the first such row at 16, position 17 gives p = 1
            // and returns true, while 18 gives p = 2 and returns false. If no such row exists,
            // stand stays 0. A position before stand gives a negative p, and Java's remainder then
            // makes p % 2 equal -1 or 0, so it returns false.
            int stand = 0;
            for (int i = 0; i < data.size(); i++) {
                ShopItemWrap t = data.get(i);
                if (t.getType() == ShopItemWrap.TYPE_RECOMMANDS) {
                    stand = i;
                    break;
                }
            }
            int p = (currentPosition - stand);
            return p % 2 == 1;
        }
        return false;
    }

    /**
     * Swaps in the list by reference and redraws every row; a pending setInitFocus still applies
     * to the next bind of its position.
     */
    public void setData(List<ShopItemWrap> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * When true, onBindViewHolder focuses the row at initFocusIndex the next time that position is
     * bound, then clears the flag.
     */
    boolean resetInitFocus = false;

    /**
     * Sends no notification by itself; the focus happens only when the target position is bound
     * again, through setData or a notify call.
     */
    public void setInitFocus(int pos) {
        resetInitFocus = true;
        this.initFocusIndex = pos;
    }

    int initFocusIndex = -1;
    private InnerDirectAction directAction;
    private TvRecyclerView tvRecyclerView;
    Context context;

    /**
     * The context comes from the list view, and the two tag sizes are read once here for all
     * holders.
     */
    public ShopAdapter(InnerDirectAction directAction, TvRecyclerView recyclerView) {
        this.directAction = directAction;
        this.tvRecyclerView = recyclerView;
        context = recyclerView.getContext();

        // Converts the dimension resources to pixels, so the values depend on screen density.
        tagSpacing = (int) (context.getResources().getDimensionPixelSize(R.dimen.dp_12));
        tagHeight = (int) (context.getResources().getDimensionPixelSize(R.dimen.dp_18));
    }

    /**
     * Only the first coupon row is checked, and its payload must be a RedInfo. Without data or a
     * coupon row it returns false.
     */
    public boolean isTaken() {
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                ShopItemWrap item = data.get(i);
                if (item.getType() == ShopItemWrap.TYPE_COUPON) {
                    RedInfo redInfo = (RedInfo) item.getData();
                    return redInfo.isTaken();
                }
            }
        }
        return false;
    }

    /**
     * Marks the coupon as taken and writes the new sum into its existing RedRet, so a RedRet must
     * already be set. The rebind then takes the taken branch of ViewHolder3.loadData and shows the
     * amount.
     */
    public void setTotal(String total) {
        int index = -1;
        for (int i = 0; i < data.size(); i++) {
            ShopItemWrap item = data.get(i);
            if (item.getType() == ShopItemWrap.TYPE_COUPON) {
                RedInfo redInfo = (RedInfo) item.getData();
                redInfo.setTaken(true);
                redInfo.getRedRet().setSum(total);
                index = i;
                break;
            }
        }
        if (index > -1) {
            notifyItemChanged(index);
        }
    }

    /**
     * Like setTotal, but replaces the whole RedRet; the rebind shows redRet.getSum() in the money
     * view.
     */
    public void setRedRet(RedRet redRet) {
        int index = -1;
        for (int i = 0; i < data.size(); i++) {
            ShopItemWrap item = data.get(i);
            if (item.getType() == ShopItemWrap.TYPE_COUPON) {
                RedInfo redInfo = (RedInfo) item.getData();
                redInfo.setTaken(true);
                redInfo.setRedRet(redRet);
                index = i;
                break;
            }
        }
        if (index > -1) {
            notifyItemChanged(index);
        }
    }

    /**
     * Opens the authorization page with no extra data; it is the same call the header and coupon
     * rows make when the user is logged out.
     */
    public void showLogin() {
        directAction.showAuthTaoBaoPage(null, -1);
    }

    /**
     * TYPE_RECOMMAND and TYPE_NEW share one layout and holder, and the holder later tells them
     * apart through the type stored below. A viewType outside the listed values leaves viewHolder
     * null and skips that setup.
     */
    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        VH viewHolder = null;
        if (viewType == ShopItemWrap.TYPE_LOGIN) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.shop_item_header, parent, false);
            viewHolder = new ViewHolder1(v);
        } else if (viewType == ShopItemWrap.TYPE_SHOP) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.shop_item_shop, parent, false);
            ViewHolder2 vh = new ViewHolder2(v);
            viewHolder = vh;
            // The listeners are read once here, so changing them later does not reach shop or
            // coupon holders that already exist.
            vh.setFollowClickListener(getFollowClickListener());
        } else if (viewType == ShopItemWrap.TYPE_COUPON) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.shop_item_coupon, parent, false);
            ViewHolder3 vh = new ViewHolder3(v);
            vh.setTakeRed(getTakeRed());
            viewHolder = vh;
        } else if (viewType == ShopItemWrap.TYPE_SECTION_HEADER) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.shop_item_title, parent,false);
            ViewHolder4 vh = new ViewHolder4(v);
            viewHolder = vh;
        } else if (viewType == ShopItemWrap.TYPE_RECOMMAND ||
                viewType == ShopItemWrap.TYPE_NEW) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.shop_item_recom, parent, false);
            ViewHolder5 vh = new ViewHolder5(v);
            viewHolder = vh;
        } else if (viewType == ShopItemWrap.TYPE_RECOMMANDS) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.shop_item_recoms, parent, false);
            ViewHolder6 vh = new ViewHolder6(v);
            viewHolder = vh;
        }else if (viewType == ShopItemWrap.TYPE_BOTTOM){
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.shop_item_bottom, parent, false);
            VH7 vh = new VH7(v);
            viewHolder = vh;
        }
        else if (viewType ==ShopItemWrap. TYPE_SPACER){
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.shop_item_spacer,parent, false);
            SpacerViewHolder vh = new SpacerViewHolder(v);
            viewHolder = vh;
        }
        // Every holder gets its type and the navigation object here, before any bind, since
        // ViewHolder5 and the click handlers read them.
        if (viewHolder != null) {

            viewHolder.setType(viewType);

            viewHolder.setDirectAction(
                    directAction
            );
        }
        return viewHolder;
    }

    /**
     * The header holder is refreshed from the login state instead of its payload; every other
     * holder gets the row payload through loadData.
     */
    @Override
    public void onBindViewHolder(VH holder, int position) {
        ShopItemWrap wrapperItem = data.get(position);
        if (holder instanceof ViewHolder1) {
            executeHeaderViewHolder((ViewHolder1) holder);
        } else {
            holder.loadData(
                    wrapperItem.getData()
            );
        }
        // Applied once: the flag is cleared on the first bind of the target position, so scrolling
        // back later does not pull focus again.
        if (resetInitFocus) {
            if (position == initFocusIndex) {
                // Focuses itemView directly, not the holder's requestFocus override, once it is
                // attached (a view being bound is not yet in the list).
                holder.itemView.post(new Runnable() {
                    @Override
                    public void run() {
                        holder.itemView.requestFocus();
                    }
                });
                resetInitFocus = false;
            }
        }
    }

    /**
     * Returns the stored type as is; these values must match the branches in onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        return data.get(position).getType();
    }

    /**
     * Runs on every bind, which re-reads the login state and replaces the header's click listener
     * each time.
     */
    private void executeHeaderViewHolder(final ViewHolder1 holder) {
        holder.refreshUI();
        holder.llUserLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UTAnalyUtils.utbcContronl(ShopUtil.CLICK_LOGIN, new HashMap<String, String>());
                // When logged in, a click logs out; once the logout callback returns, the header
                // and every row are refreshed, because the shop and coupon rows also depend on
                // login state.
                boolean isLogin = SdkDelegateConfig.getUserInfoDelegate().isUserLogin();
                if (isLogin) {
                    SdkDelegateConfig.getUserInfoDelegate().toLogout(new UserInfoDelegate.LogoutCallback() {
                        @Override
                        public void onlogOut(boolean success) {
                            holder.refreshUI();
                            notifyDataSetChanged();
                        }
                    }, context);
                } else {
                    directAction.showAuthTaoBaoPage(null, -1);
                }
            }
        });
    }

    /**
     * A null list counts as empty, so the adapter can be attached before setData is called.
     */
    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }


    /**
     * The header row shows the user's avatar and nickname when unfocused, and when focused shows a
     * prompt to log out if logged in or to log in otherwise.
     */
    static class ViewHolder1 extends VH {
        ImageView imgLogo;
        ImageView imgUserIcon;
        TextView tvUserNick;
        LinearLayout llUserLogin;

        public ViewHolder1(View itemView) {
            super(itemView);
            imgLogo = itemView.findViewById(R.id.img_garvotra_icon);
            imgUserIcon = itemView.findViewById(R.id.img_user_icon);
            tvUserNick = itemView.findViewById(R.id.tv_user_nick);
            llUserLogin = itemView.findViewById(R.id.ll_user_login);
            // Runs on every focus change, so the label always matches the login state at that
            // moment, not the state at the last bind.
            llUserLogin.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        //聚焦状态
                        if (UserManager.isLogin()) {
                            tvUserNick.setText("  " + "退出账号");
                        } else {
                            tvUserNick.setText("  " + "账号登录");
                        }
                        imgUserIcon.setVisibility(View.GONE);
                        tvUserNick.setTextColor(Color.parseColor("#ffffff"));
                    }else {
                        // 失去焦点
                        if (UserManager.isLogin()) {
                            // Unfocused and logged in, the avatar is shown and reloaded from the
                            // profile photo URL.
                            tvUserNick.setText(UserManager.getNickName());
                            imgUserIcon.setVisibility(View.VISIBLE);
                            ImageLoaderManager.getImageLoaderManager(imgUserIcon.getContext()).displayImage(UserManager.getProfilePhoto(), imgUserIcon);
                        } else {
                            imgUserIcon.setVisibility(View.GONE);
                            tvUserNick.setText("  " + "账号登录");
                        }
                        tvUserNick.setTextColor(Color.parseColor("#8899bb"));
                    }

                }
            });
        }

        /**
         * Left empty because onBindViewHolder refreshes this holder through refreshUI instead.
         */
        @Override
        void loadData(Object o) {
        }

        /**
         * Same text and icon rules as the focus listener, taking the focus state from
         * llUserLogin.isFocused(). Only the focused branch sets the text color; the other branches
         * keep whatever color the focus listener last set.
         */
        public void refreshUI() {
            if (imgUserIcon != null && tvUserNick != null) {
                if (UserManager.isLogin()) {
                    if (llUserLogin.isFocused()) {
                        imgUserIcon.setVisibility(View.GONE);
                        tvUserNick.setText("  " + "退出账号");
                        tvUserNick.setTextColor(Color.parseColor("#ffffff"));
                    } else {
                        imgUserIcon.setVisibility(View.VISIBLE);
                        ImageLoaderManager.getImageLoaderManager(imgUserIcon.getContext()).displayImage(UserManager.getProfilePhoto(), imgUserIcon);
                        tvUserNick.setText(UserManager.getNickName());
                    }
                } else {
                    imgUserIcon.setVisibility(View.GONE);
                    tvUserNick.setText("  " + "账号登录");
                }
            }
        }
    }

    /**
     * The shop card shows the logo, name, an optional business logo and rank image, and a
     * subscribe button whose meaning depends on the follow state.
     */
    static class ViewHolder2 extends VH {
        ImageView shopLogo;
        ImageView icon1;
        TextView shopName;
        ImageView subs1;
        ImageView icon2;
        TextView subs;

        FollowClickListener followClickListener;
        View subBtn;

        public FollowClickListener getFollowClickListener() {
            return followClickListener;
        }

        public void setFollowClickListener(FollowClickListener followClickListener) {
            this.followClickListener = followClickListener;
        }

        public ViewHolder2(View itemView) {
            super(itemView);
            shopLogo = (ImageView) itemView.findViewById(R.id.shop_icon);
            shopName = (TextView) itemView.findViewById(R.id.shop_name);
            icon1 = (ImageView) itemView.findViewById(R.id.icon1);
            icon2 = (ImageView) itemView.findViewById(R.id.icon2);
            subs = (TextView) itemView.findViewById(R.id.subs_txt);
            subs1 = (ImageView) itemView.findViewById(R.id.subs1);
            subBtn = itemView.findViewById(R.id.sub_btn);
        }

        /**
         * Both the label and the click action come from subscribed, and focused only picks colors,
         * so a focus change can call this again without changing behavior.
         */
        void setSubs(boolean subscribed, boolean focused, final ShopInfoMO shopInfoMO) {
            final String targetId;
            // Prefers the seller id and falls back to the shop id only when the seller id is null
            // or empty.
            if (TextUtils.isEmpty(shopInfoMO.getSellerId())){

                targetId = shopInfoMO.getShopId();
            }else {
                targetId = shopInfoMO.getSellerId();
            }
            if (subscribed) {
                subs1.setVisibility(View.GONE);
                subs.setText("已订阅");
                subBtn.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The listener is looked up at click time, but it was copied from
                                // the adapter only when the holder was created.
                                if (getFollowClickListener()!=null && !TextUtils.isEmpty(targetId)) {
                                    getFollowClickListener().unFollow(targetId);
                                }
                            }
                        }
                );
            } else {
                subs1.setVisibility(View.VISIBLE);
                subs.setText("订阅");
                subBtn.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Utils.isFastClick guards against repeated clicks, and the report
                                // is sent before follow is called; both are skipped on a fast
                                // repeat.
                                if (!Utils.isFastClick()){
                                    Map<String, String> param = new HashMap<>();
                                    UTAnalyUtils.utbcContronl(ShopUtil.CLICK_SUBSCRIBE_SHOP, param);
                                    if (getFollowClickListener()!=null && !TextUtils.isEmpty(targetId)) {
                                        getFollowClickListener().follow(targetId);
                                    }
                                }

                            }
                        }
                );
            }
            // tvshop_i1 and white text show the focused state; tvshop_i2 and the muted color show
            // the unfocused state.
            if (focused) {
                subs1.setImageResource(R.drawable.tvshop_i1);
                subs.setTextColor(Color.WHITE);
            } else {
                subs.setTextColor(Color.parseColor("#8899BB"));
                subs1.setImageResource(R.drawable.tvshop_i2);
            }
        }

        /**
         * A null payload resets the card to an empty name, a transparent logo and both badges
         * hidden.
         */
        @Override
        void loadData(Object o) {
            if (o == null) {
                shopName.setText("");
                shopLogo.setImageResource(R.color.ali_transparent);
                icon1.setVisibility(View.GONE);
                icon2.setVisibility(View.GONE);
            } else {
                final ShopInfoMO shopInfoMO = ((ShopInfoMO) o);
                if (shopInfoMO != null) {
                    shopName.setText(shopInfoMO.getShopName());
                    ImageLoaderManager.getImageLoaderManager(shopLogo.getContext()).loadImage(
                            shopInfoMO.getShopLogo(), shopLogo, null
                    );
                    {
                        if (!TextUtils.isEmpty(shopInfoMO.getBizLogo())) {
                            icon1.setVisibility(View.VISIBLE);
                            ImageLoaderManager.getImageLoaderManager(icon1.getContext()).loadImage(
                                    shopInfoMO.getBizLogo(), icon1, null
                            );
                        } else {
                            icon1.setVisibility(View.GONE);
                        }
                    }
                    {
                        if (!TextUtils.isEmpty(shopInfoMO.getRankImage())) {
                            icon2.setVisibility(View.VISIBLE);
                            ImageLoaderManager.getImageLoaderManager(icon2.getContext()).loadImage(
                                    shopInfoMO.getRankImage(), icon2, null
                            );
                        } else {
                            icon2.setVisibility(View.GONE);
                        }
                    }
                    {

                        // Shows as subscribed only when the user is logged in and the shop is
                        // followed, so after logout the button offers to follow again.
                        boolean subscribed = SdkDelegateConfig.getUserInfoDelegate().isUserLogin()&&shopInfoMO.isFollow();
                        setSubs(subscribed, subBtn.isFocused(), shopInfoMO);
                        final boolean finalSubscribed = subscribed;
                        // The focus listener keeps the subscribed value from this bind, so a
                        // change in follow state shows only after the row is rebound, for example
                        // through updateData.
                        subBtn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                setSubs(finalSubscribed, hasFocus,shopInfoMO);
                            }
                        });
                    }
                }

            }
        }


    }

    /**
     * The coupon row has three states: logged out, logged in but not yet taken, and taken. Each
     * state sets its own background image, money visibility and click action.
     */
    static class ViewHolder3 extends VH {

        View holder;
        TextView btn;
        TextView hint1;
        TextView money;
        ImageView bg;
        TextView unit;
        TakeRed takeRed;

        public TakeRed getTakeRed() {
            return takeRed;
        }

        public void setTakeRed(TakeRed takeRed) {
            this.takeRed = takeRed;
        }

        public ViewHolder3(View itemView) {
            super(itemView);
            bg = (ImageView) itemView.findViewById(R.id.coupon_bg);
            holder = itemView.findViewById(R.id.coupon_holder);
            btn = (TextView) itemView.findViewById(R.id.dummy_btn);
            hint1 = (TextView) itemView.findViewById(R.id.hint1);
            money = (TextView) itemView.findViewById(R.id.red_money);
            unit = (TextView) itemView.findViewById(R.id.red_money_unit);
        }

        private void hideMoney() {
            btn.setVisibility(View.INVISIBLE);
            hint1.setVisibility(View.INVISIBLE);
            money.setVisibility(View.INVISIBLE);
            unit.setVisibility(View.INVISIBLE);
        }

        private void showMoney() {
            btn.setVisibility(View.VISIBLE);
            hint1.setVisibility(View.VISIBLE);
            money.setVisibility(View.VISIBLE);
            unit.setVisibility(View.VISIBLE);
        }

        /**
         * Any payload that is not a RedInfo leaves the row untouched, including null.
         */
        @Override
        void loadData(Object o) {
            if (o instanceof RedInfo) {
                final RedInfo redInfo = (RedInfo) o;
                // All colors come as strings from RedInfo and go through Color.parseColor, which
                // throws on a malformed value.
                boolean isLogin = SdkDelegateConfig.getUserInfoDelegate().isUserLogin();
                if (isLogin) {
                    hint1.setTextColor(Color.parseColor(
                            redInfo.getMoreMoneyColor()
                    ));
                    money.setTextColor(Color.parseColor(
                            redInfo.getMoreMoneyColor()
                    ));
                    unit.setTextColor(Color.parseColor(
                            redInfo.getMoreMoneyColor()
                    ));
                    // Keeps the shared scale-and-background effect and adds the button colors from
                    // updateFocus.
                    holder.setOnFocusChangeListener(
                            new View.OnFocusChangeListener() {
                                @Override
                                public void onFocusChange(View v, boolean hasFocus) {
                                    focusChangeListener.onFocusChange(v, hasFocus);
                                    updateFocus(hasFocus, redInfo);
                                }
                            }
                    );
                    // The taken flag is set by the adapter's setTotal and setRedRet, whose rebind
                    // leads here.
                    if (redInfo.isTaken()) {
                        //已领取
                        showMoney();
                        ImageLoaderManager.getImageLoaderManager(bg.getContext()).loadImage(
                                redInfo.getMoreBgImg(), bg, null
                        );
                        holder.setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (!Utils.isFastClick()){
                                            Map<String, String> props = new HashMap<>();
                                            UTAnalyUtils.utbcContronl(ShopUtil.CLICK_MORE_REDPAPER, props);
                                           GarvoTraSDKInnerUri.parse(v.getContext(), redInfo.getClickUri());
                                        }
                                    }
                                }
                        );
                        unit.setText("元");
                        if (redInfo.getRedRet() != null) {
                            money.setText(redInfo.getRedRet().getSum());
                        }
                    } else {
                        //未领取
                        hideMoney();
                        ImageLoaderManager.getImageLoaderManager(bg.getContext()).loadImage(
                                redInfo.getInitBgImg(), bg, null
                        );
                        holder.setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (!Utils.isFastClick()){
                                            getTakeRed().take();
                                            Map<String, String> props = new HashMap<>();
                                            UTAnalyUtils.utbcContronl(ShopUtil.CLICK_REDPAPER, props);
                                        }
                                    }
                                }
                        );
                        // Sent on every bind of an untaken coupon, so each rebind reports it
                        // again.
                        Map<String, String> props = new HashMap<>();
                        UTAnalyUtils.utExposeHit(ShopUtil.RECEIVE_REDPAPER, props);
                    }
                } else {
                    // Logged out, the row uses only the shared focus effect, and the money views
                    // stay hidden.
                    holder.setOnFocusChangeListener(
                            new View.OnFocusChangeListener() {
                                @Override
                                public void onFocusChange(View v, boolean hasFocus) {
                                    focusChangeListener.onFocusChange(v, hasFocus);
                                }
                            }
                    );
                    holder.setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (!Utils.isFastClick()){
                                        // The take request is deferred: the runnable is stored
                                        // statically for code that runs after login, and the login
                                        // page opens right away.
                                        setAfterLoginTakeRed(new Runnable() {
                                            @Override
                                            public void run() {
                                                getTakeRed().take();
                                            }
                                        }
                                        );
                                        directAction.showAuthTaoBaoPage(null, -1);
                                        Map<String, String> props = new HashMap<>();
                                        UTAnalyUtils.utbcContronl(ShopUtil.CLICK_REDPAPER, props);
                                    }
                                }
                            }
                    );
                    ImageLoaderManager.getImageLoaderManager(bg.getContext()).loadImage(
                            redInfo.getInitBgImg(), bg, null
                    );
                    hideMoney();
                }
                // Paints the button for the current focus state, so a row that is rebound while
                // focused keeps its focused colors.
                updateFocus(holder.isFocused(),redInfo);
            }
        }

        /**
         * The background of btn must be a GradientDrawable, because it is cast and then recolored
         * in place. Focused, the border is drawn 2 px wide and transparent; unfocused, it uses the
         * border color from RedInfo.
         */
        private void updateFocus(boolean hasFocus,RedInfo redInfo) {
            if (hasFocus) {
                GradientDrawable drawable = (GradientDrawable)btn.getBackground();
                drawable.setColor(Color.parseColor(redInfo.getMoreBtnFocusColor()));
                drawable.setStroke(2,Color.TRANSPARENT);
                btn.setTextColor(Color.parseColor(redInfo.getMoreBtnFocusTxtColor()));
            } else {
                GradientDrawable drawable = (GradientDrawable)btn.getBackground();
                drawable.setColor(Color.parseColor(redInfo.getMoreBtnColor()));
                drawable.setStroke(2,Color.parseColor(redInfo.getMoreBtnBorderColor()));
                btn.setTextColor(Color.parseColor(redInfo.getMoreBtnTxtColor()));
            }
        }
    }

    /**
     * Section header; its payload is the title string that getData adds before each goods section.
     */
    static class ViewHolder4 extends VH {

        TextView title;

        public ViewHolder4(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
        }

        @Override
        void loadData(Object o) {
            // The cast needs a String or null payload, and every header row built in this file
            // carries a string.
            String t = (String) o;
            title.setText(t);
        }
    }

    /**
     * Single-column goods row used for both suggested and new goods. It adds a rank icon only for
     * TYPE_NEW, a tag strip, a price split into two text views, the sold count and a click that
     * opens the goods detail.
     */
    static class ViewHolder5 extends VH {

        View holder;
        TextView money2;
        TextView money3;
        TextView payed;
        LinearLayout tags;
        ImageView order;

        /**
         * Sends focus to the inner focusable container instead of the row root; the adapter's
         * initial focus uses itemView directly instead.
         */
        @Override
        public void requestFocus() {
            holder.requestFocus();
        }




        public ViewHolder5(View itemView) {
            super(itemView);
            holder = itemView.findViewById(R.id.m_holder);
            order = (ImageView) itemView.findViewById(R.id.order_icon);
            tags = (LinearLayout) itemView.findViewById(R.id.tags_holder);
            money2 = (TextView) itemView.findViewById(R.id.money2);
            money3 = (TextView) itemView.findViewById(R.id.money3);
            payed = (TextView) itemView.findViewById(R.id.payed);
        }

        @Override
        void loadData(Object o) {
            holder.setOnFocusChangeListener(focusChangeListener);
            if (o instanceof ShopGoodItem) {
                final ShopGoodItem good = ((ShopGoodItem) o);
                // Relies on the type set in onCreateViewHolder. Since the view type equals the row
                // type, this holder is never rebound to a row of the other type.
                if (getType() == ShopItemWrap.TYPE_NEW) {
                    ImageLoaderManager.getImageLoaderManager(order.getContext()).loadImage(
                            good.getIconURl(), order, null
                    );
                    order.setVisibility(View.VISIBLE);
                } else {
                    order.setVisibility(View.GONE);
                }
                ImageLoaderManager.getImageLoaderManager(getItemIv().getContext()).loadImage(
                        good.getPictureUrl(), getItemIv(), null
                );
                getGoodName().setText(
                        good.getTitle()
                );


                // Clears the tags left by the previous row before adding new ones, since holders
                // are reused while scrolling.
                tags.removeAllViews();
                List<String> tagTemp = good.getTags();
                if (tagTemp == null) {
                    tagTemp = new ArrayList<>();
                }
                for (int i = 0; i < tagTemp.size(); i++) {
                    TextView tv = new TextView(tags.getContext());


                    // Each tag is a TextView at the shared tagHeight, followed by a spacer View,
                    // so n tags give 2n children. For example, three tags produce six children.
                    tags.addView(tv, ViewGroup.LayoutParams.WRAP_CONTENT, tagHeight);
                    tv.setIncludeFontPadding(false);
                    tv.setText(tagTemp.get(i));
                    tv.setGravity(Gravity.CENTER);
                    tv.setTextColor(Color.parseColor("#FF5500"));
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    tv.setBackgroundResource(R.drawable.tvshop_bg3);

                    // The spacer is one third of tagSpacing wide and 4 px tall. If tagSpacing were
                    // 24 px, each gap would be 8 px.
                    tags.addView(new View(tags.getContext()), tagSpacing / 3, 4);
                    tv.setPadding(8,0,8,0);
                }
                // money2 gets ShopUtil.getInt of the price string and money3 gets ShopUtil.getDot;
                // money3 is hidden when getDot returns null or empty.
                String money = good.getDisplayStrPrice();
                money2.setText(ShopUtil.getInt(money));
                String dot = ShopUtil.getDot(money);
                if (TextUtils.isEmpty(dot)) {
                    money3.setVisibility(View.GONE);
                } else {
                    money3.setVisibility(View.VISIBLE);

                    money3.setText(dot);

                }
                payed.setText(good.getTotalSold() + "人付款");

                // Reports the click with the goods' report data and then opens the detail for the
                // converted item, unless Utils.isFastClick flags a repeat.
                holder.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!Utils.isFastClick()){
                                    UTAnalyUtils.handleClick(good.getReportData(), v.getContext());
                                    getDirectAction().showGoodDetail(ShopGoodItem.convert(good));
                                }
                            }
                        }
                );

                // The exposure is reported on every bind, not once per goods item.
                UTAnalyUtils.handleExpose(good.getReportData(), holder.getContext());
            }
        }
    }


    /**
     * Spacer rows need no data; the row's height comes from its layout.
     */
    static class SpacerViewHolder extends VH{

        View holder;

        public SpacerViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        void loadData(Object o) {
        }
    }

    /**
     * Two-column goods row for the default section. It uses the same tag and price steps as
     * ViewHolder5 and adds an overflow check against a right-edge marker view.
     */
    static class ViewHolder6 extends VH {

        View holder;
        View rightEnd;
        TextView money2;
        TextView money3;
        TextView payed;
        LinearLayout tags;


        public ViewHolder6(View itemView) {
            super(itemView);
            holder = itemView.findViewById(R.id.rec_item_holder);
            tags = (LinearLayout) itemView.findViewById(R.id.tags_holder);
            money2 = (TextView) itemView.findViewById(R.id.money2);
            money3 = (TextView) itemView.findViewById(R.id.money3);
            payed = itemView.findViewById(R.id.payed);
            rightEnd = itemView.findViewById(R.id.right_end);
        }

        @Override
        void loadData(Object o) {
            // Reset on every bind so a reused holder always has the shared focus effect.
            holder.setOnFocusChangeListener(focusChangeListener);
            if (o instanceof ShopGoodItem) {
                final ShopGoodItem good = ((ShopGoodItem) o);
                ImageLoaderManager.getImageLoaderManager(getItemIv().getContext()).loadImage(
                        good.getPictureUrl(), getItemIv(), null
                );
                getGoodName().setText(
                        good.getTitle()
                );

                List<String> tagTemp = good.getTags();
                if (tagTemp == null) {
                    tagTemp = new ArrayList<>();
                }
                tags.removeAllViews();
                for (int i = 0; i < tagTemp.size(); i++) {
                    final TextView tv = new TextView(tags.getContext());
                    tags.addView(tv, ViewGroup.LayoutParams.WRAP_CONTENT, tagHeight);
                    tv.setIncludeFontPadding(false);
                    tv.setText(tagTemp.get(i));
                    tv.setMaxLines(1);
                    tv.setGravity(Gravity.CENTER);
                    tv.setTextColor(Color.parseColor("#FF5500"));
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP ,12);
                    Log.d("shoptextsize","text size:"+tv.getTextSize()+"   dim2:"+tagHeight+"  DIM1:"+tagSpacing);
                    tv.setBackgroundResource(R.drawable.tvshop_bg3);
                    tags.addView(new View(tags.getContext()), tagSpacing / 3, 4);
                    tv.setPadding(8,0,8,0);
                    // hide a tag that overflows past the right edge marker
                    tv.post(new Runnable() {
                        @Override
                        public void run() {
                            // Runs after layout, when getRight values are set. INVISIBLE keeps the
                            // tag's space, so the tags before it stay where they are.
                            int tagRight = tv.getRight();
                            int endRight = rightEnd.getRight();
                            if (tagRight>endRight){
                                tv.setVisibility(View.INVISIBLE);
                            }
                        }
                    });

                }
                String money = good.getDisplayStrPrice();
                if (o instanceof String) {
                    money = (String) o;
                }
                money2.setText(ShopUtil.getInt(money));
                String dot = ShopUtil.getDot(money);
                if (TextUtils.isEmpty(dot)) {
                    money3.setVisibility(View.GONE);
                } else {
                    money3.setVisibility(View.VISIBLE);

                    money3.setText(dot);

                }
                payed.setText(good.getTotalSold() + "人付款");

                // Opens the detail before reporting the click, and skips both when
                // Utils.isFastClick flags a repeat.
                holder.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!Utils.isFastClick()){
                                    getDirectAction().showGoodDetail(ShopGoodItem.convert(good));
                                    UTAnalyUtils.handleClick(good.getReportData(), holder.getContext());
                                }
                            }
                        }
                );
                UTAnalyUtils.handleExpose(good.getReportData(), holder.getContext());
            }
        }
    }

    /**
     * Footer row with a single button that opens the shop URL; its text turns white while the
     * button has focus.
     */
    public static class VH7 extends VH{


        public VH7(View itemView) {
            super(itemView);
            btn = itemView.findViewById(R.id.ll_to_garvotra);
            tv = (TextView) itemView.findViewById(R.id.tv_b_txt);
            btn.setOnFocusChangeListener(
                    new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (hasFocus){
                                tv.setTextColor(Color.WHITE);
                            }else {
                                tv.setTextColor(Color.parseColor("#8899BB"));
                            }
                        }
                    }
            );
        }
        View btn;
        TextView tv;
        @Override
        void loadData(final Object o) {
            // Only a Data payload sets the click action, so a null or other payload adds no
            // listener here.
            if (o!=null) {
                if (o instanceof Data) {
                    btn.setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (!Utils.isFastClick()) {
                                        Data data = (Data)o;
                                        String url = data.url;
                                        GarvoTraSDKInnerUri.parse(v.getContext(), url);
                                        Map<String, String> param = new HashMap<>();
                                        param.put("shop_id", data.shopId);
                                        // Each click report carries the shop id and a fixed spm
                                        // value.
                                        param.put("spm", "a2o0j.17689445");
                                        UTAnalyUtils.utbcContronl(ShopUtil.CLICK_ENTER_FULL_SHOP, param);
                                    }
                                }
                            }
                    );
                }
            }
        }

        /**
         * Footer payload that pairs the jump URL with the shop id, built by getData from the
         * ShopInfo.
         */
        public static class Data{
            public Data(String url, String shopId) {
                this.url = url;
                this.shopId = shopId;
            }
            String url;
            String shopId;
        }
    }

    /**
     * One list row: a type number that selects the holder and layout, plus an untyped payload that
     * the holder casts.
     */
    public static class ShopItemWrap {
        public static int TYPE_LOGIN = 1;
        public static int TYPE_SHOP = 2;
        public static int TYPE_COUPON = 3;
        public static int TYPE_SECTION_HEADER = 4;
        public static int TYPE_RECOMMAND = 5;
        public static int TYPE_NEW = 6;
        public static int TYPE_RECOMMANDS = 7;
        /**
         * The numbers only need to be distinct, since each is used both as a row type and as a
         * RecyclerView view type.
         */
        public static int TYPE_BOTTOM = 9;
        public static int TYPE_SPACER = 8;


        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * Defaults to the login type until setType is called.
         */
        int type = TYPE_LOGIN;
        Object data;

        public Object getData() {
            return data;
        }

        public void setData(Object data) {
            this.data = data;
        }
    }

    /**
     * Collects the given ints into a set for membership tests, so duplicates collapse; each
     * getInstance call builds a new holder.
     */
    public static class TypesHolder {
        Set<Integer> set = new HashSet<>();

        public static TypesHolder getInstance(int... ins) {
            return new TypesHolder(ins);
        }

        private TypesHolder(int... ins) {
            for (int t : ins) {
                set.add(t);
            }
        }

        public boolean contains(int i) {
            return set.contains(i);
        }

    }


    /**
     * Base holder that stores the row type and the navigation object, and looks up the shared
     * goods image and name views once at creation.
     */
    public static abstract class VH extends RecyclerView.ViewHolder {
        ImageView itemIv;

        public ImageView getItemIv() {
            return itemIv;
        }

        public TextView getGoodName() {
            return goodName;
        }

        TextView goodName;

        public InnerDirectAction getDirectAction() {
            return directAction;
        }

        public void setDirectAction(InnerDirectAction directAction) {
            this.directAction = directAction;
        }

        InnerDirectAction directAction;


        /**
         * Each holder creates its own listener. It scales the focused view to 1.06 with a
         * highlight background, and restores scale 1.0 with a transparent background when focus
         * leaves.
         */
        View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v.setScaleX(1.06f);
                    v.setScaleY(1.06f);
                    v.setBackgroundResource(R.drawable.shop_select_bg);
                } else {
                    v.setScaleX(1.00f);
                    v.setScaleY(1.00f);
                    v.setBackgroundResource(R.color.garvotra_transparent);
                }
            }
        };


        /**
         * Tries the item_img and good_name ids first, and if the image is missing uses
         * rimg_goods_pic and txt2. Layouts with neither pair leave both getters returning null.
         */
        public VH(View itemView) {
            super(itemView);
            itemIv = ((ImageView) itemView.findViewById(R.id.item_img));
            this.goodName = ((TextView) itemView.findViewById(R.id.good_name));
            // The fallback depends only on whether the image was found, so the name view is looked
            // up again together with it.
            if (itemIv == null) {
                itemIv = ((ImageView) itemView.findViewById(R.id.rimg_goods_pic));
                this.goodName = ((TextView) itemView.findViewById(R.id.txt2));
            }
        }

        int type;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }


        /**
         * Replaces any existing layout params with new ones, full width and the given height in
         * pixels.
         */
        public void setHeight(int height) {
            itemView.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height
            ));
        }

        /**
         * No-op by default; only holders with an inner focus target, such as ViewHolder5, override
         * it.
         */
        public void requestFocus() {
        }

        /**
         * Called from onBindViewHolder with the row payload, which may be null or of an unexpected
         * type, so each holder checks or casts it.
         */
        abstract void loadData(Object o);
    }


}
