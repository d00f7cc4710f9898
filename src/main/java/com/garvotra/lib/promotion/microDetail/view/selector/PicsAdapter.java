/*
 * Turns a list of picture URLs into RecyclerView rows framed by one spacer row at each end, so
 * picture i sits at adapter position i + 1. The owner pushes state in: setData swaps the list,
 * setScrollState holds back image loading while the list moves, and setCurrentIndex picks which
 * picture shows the focus highlight; each one triggers a full rebind. shake and showToast find the
 * first or last picture row by layout position, then animate it or show a hint for two seconds
 * through one shared handler, which clear empties. The nested generators are interchangeable
 * sources that hand picture lists to a PicDataListener.
 */
package com.garvotra.lib.promotion.microDetail.view.selector;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tvlife.imageloader.core.assist.FailReason;
import com.tvlife.imageloader.core.listener.ImageLoadingListener;
import com.garvotra.lib.promotion.R;
import com.garvotra.lib.promotion.data.ItemData;
import com.garvotra.lib.promotion.microDetail.MicroDetail;
import com.garvotra.lib.promotion.util.UiUtil;
import com.zalriria.common.delegate.RequestDelegate;
import com.zalriria.common.delegate.SdkDelegateConfig;
import com.zalriria.common.util.ImageLoaderManager;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.tvdetail.bean.TBOpenDetailResult;
import com.zalriria.tvdetail.resolve.TaoBaoOpenDetailResolve;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PicsAdapter extends RecyclerView.Adapter<PicsAdapter.VH> {
    /**
     * Copied once when the class initializes, so later changes to MicroDetail.DEBUG are not seen
     * here.
     */
    public static boolean DEBUG = MicroDetail.DEBUG;

    public static String TAG = "PicsAdapter";


    /**
     * Indexed by picture index (adapter position minus one); setData stores the caller's list
     * reference as given.
     */
    List<PicDataBean> data;

    /**
     * Pool read only by getTestData, which uses indices 1 to 5 of these six entries.
     */
    @Deprecated
    public static
    List<String> PICS = new ArrayList<>();

    static {
        PICS.add("https://gw.alicdn.com/imgextra/i3/O1CN0152Ur5D1wFNAIRlA2t_!!6000000006278-0-tps-800-800.jpg");
        PICS.add("https://gw.alicdn.com/imgextra/i1/O1CN01U9OIrp1DKj5Ooekmq_!!6000000000198-0-tps-800-800.jpg");
        PICS.add("https://gw.alicdn.com/imgextra/i3/O1CN01YSpUL823PdLfexexk_!!6000000007248-0-tps-800-800.jpg");
        PICS.add("https://gw.alicdn.com/imgextra/i1/O1CN01GNVLDy1KRK6MtK0Gn_!!6000000001160-0-tps-323-323.jpg");
        PICS.add("https://gw.alicdn.com/imgextra/i3/O1CN01AnqXkY1EV5fEwO2n5_!!6000000000356-0-tps-800-800.jpg");
        PICS.add("https://gw.alicdn.com/imgextra/i1/O1CN01UoUlD21tUXR0Ms5K1_!!6000000005905-0-tps-430-430.jpg");
    }

    public static class PicDataBean {
        String str;

        public String getStr() {
            return str;
        }

        public void setStr(String str) {
            this.str = str;
        }

        /**
         * Builds five beans that rotate through PICS entries 1..5, starting at a point that
         * depends on ind, so equal inputs give equal lists.
         */
        public static List<PicDataBean> getTestData(int ind) {
            // The unsigned shift keeps seed non-negative even for negative hash codes, so the
            // modulus below stays in 0..4. Example: ind 6 gives seed 3, then i = 1..5 gives
            // 4,0,1,2,3 and PICS indices 5,1,2,3,4.
            int seed = ind >>> 1;
            List<PicDataBean> lst = new ArrayList<>();
            for (int i = 1; i <= 5; i++) {
                int zeroTo4 = (seed + i) % 5;
                int iArr = zeroTo4 + 1;
                PicDataBean it = new PicDataBean();
                it.setStr(PicsAdapter.PICS.get(iArr));
                lst.add(it);
            }
            return lst;
        }
    }


    /**
     * rv is kept for scrolling in setData and for finding holders in shake and showToast; those
     * two need it to be non-null.
     */
    public PicsAdapter(RecyclerView rv) {
        this.rv = rv;
        data = new ArrayList<>();
    }

    RecyclerView rv;

    /**
     * Resets the highlighted index and scrolls back to the start when replacing a non-empty list
     * or installing an empty one, so the index never points past the new list; the first non-empty
     * load into an empty adapter keeps currentIndex. The argument must be non-null because its
     * size is read.
     */
    public void setData(List<PicDataBean> data) {
        if (this.data.size() > 0) {
            currentIndex = 0;
            if (rv != null)
                rv.scrollToPosition(0);
        }

        if (data.size() == 0) {
            currentIndex = 0;
            if (rv != null)
                rv.scrollToPosition(0);
        }

        this.data = data;

        // A full refresh is used because the spacer rows shift with the list length.
        notifyDataSetChanged();
    }

    private int scrollState = RecyclerView.SCROLL_STATE_IDLE;

    /**
     * Equal states return early to skip a needless rebind; a change to idle rebinds so rows bound
     * with the placeholder during scrolling start loading.
     */
    public void setScrollState(int scrollState) {
        if (this.scrollState == scrollState)
            return;
        this.scrollState = scrollState;
        notifyDataSetChanged();
    }

    private boolean isRvIdle() {
        return scrollState == RecyclerView.SCROLL_STATE_IDLE;
    }

    /**
     * Position 1 is the first picture and getItemCount() - 2 equals data.size(), the last picture;
     * with three pictures the count is 5 and the last is position 3. Rows not currently laid out
     * give a null holder and are skipped.
     */
    public void shake(int direction) {
        if (direction < 0) {
            VH vh = (VH) rv.findViewHolderForLayoutPosition(1);
            if (vh != null && vh.itemView != null)
                UiUtil.shakeAnimator(vh.itemView, 33);
        }

        if (direction > 0) {
            int last = getItemCount() - 2;
            VH vh = (VH) rv.findViewHolderForLayoutPosition(last);
            if (vh != null && vh.itemView != null)
                UiUtil.shakeAnimator(vh.itemView, 130);
        }
    }

    public void showToast(int direction, String txt) {
        if (direction < 0) {
            VH vh = (VH) rv.findViewHolderForLayoutPosition(1);
            if (vh != null && vh.itemView != null && vh.topHint != null) {
                // Drops this hint's pending hide so the new text stays up for the full 2000 ms.
                toastHandler.removeCallbacksAndMessages(vh.topHint);
                vh.topHint.setText(txt);
                vh.topHint.setVisibility(View.VISIBLE);
                // The hint view is the token, so removeCallbacksAndMessages on it cancels only
                // this hint's hide. The time is on the uptime clock, matching postAtTime.
                toastHandler.postAtTime(new Runnable() {
                    @Override
                    public void run() {
                        vh.topHint.setVisibility(View.INVISIBLE);
                    }
                }, vh.topHint, SystemClock.uptimeMillis() + 2000);
            }
        }

        if (direction > 0) {
            int last = getItemCount() - 2;
            VH vh = (VH) rv.findViewHolderForLayoutPosition(last);
            if (vh != null && vh.itemView != null && vh.bottomHint != null) {
                toastHandler.removeCallbacksAndMessages(vh.bottomHint);
                vh.bottomHint.setText(txt);
                vh.bottomHint.setVisibility(View.VISIBLE);
                toastHandler.postAtTime(new Runnable() {
                    @Override
                    public void run() {
                        vh.bottomHint.setVisibility(View.INVISIBLE);
                    }
                }, vh.bottomHint, SystemClock.uptimeMillis() + 2000);
            }
        }
    }

    /**
     * A picture index, not an adapter position; onBindViewHolder compares it with position - 1.
     */
    int currentIndex = 0;
    boolean focused = false;

    /**
     * Focus is sampled now, but the rebind is posted to rv so it runs later from its message
     * queue, outside any layout or scroll callback the caller may be in, where RecyclerView
     * rejects adapter change notices.
     */
    public void setCurrentIndex(RecyclerView rv, int currentIndex) {
        this.currentIndex = currentIndex;
        focused = rv.isFocused();
        rv.post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }


    int View_TYPE_Padding = 1;
    int View_TYPE_Content = 2;


    /**
     * Created on the thread that constructs the adapter; its pending hides are keyed by the hint
     * views.
     */
    Handler toastHandler = new Handler();

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The type is stored on the holder because binding branches on holder.viewType, not on the
        // position.
        if (viewType == View_TYPE_Content) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.promotion_selector_item, parent, false);
            VH vh = new VH(v);
            vh.viewType = View_TYPE_Content;
            return vh;
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.promotion_selector_itemp, parent, false);
            VH vh = new VH(v);
            vh.viewType = View_TYPE_Padding;
            return vh;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final VH holder, int position) {
        if (holder.viewType == View_TYPE_Content) {
            // Turns the adapter position into a picture index by skipping the leading spacer.
            final int i = position - 1;
            final String t = data.get(i).getStr();

            holder.tv.setText("item:" + i + "   url:" + t);
            holder.topHint.setVisibility(View.INVISIBLE);
            holder.bottomHint.setVisibility(View.INVISIBLE);

            boolean b = !TextUtils.isEmpty(t);
            // The tag under R.id.iv1 records the URL whose bitmap the view already shows; "" or
            // null means none.
            Object obj = holder.iv.getTag(R.id.iv1);

            // While scrolling, or when the URL is empty, nothing loads: the shown image is kept
            // only if its tag already matches this URL, otherwise the placeholder goes in and the
            // tag is cleared.
            if (!isRvIdle() || !b) {
                if (obj != null && b && t.equals((String) obj)) {
                    //noop
                } else {
                    holder.iv.setImageResource(R.drawable.prom_pic_default);
                    holder.iv.setTag(R.id.iv1, "");
                }
            } else if (obj == null || (b && !t.equals((String) obj))) {
                ImageLoaderManager.getImageLoaderManager(holder.itemView.getContext()).loadImage(t, holder.iv, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        holder.iv.setImageResource(R.drawable.prom_pic_default);
                        if (PicsAdapter.DEBUG) {
                            Log.d(PicsAdapter.TAG, "onLoadingStarted:" + imageUri);
                        }
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // Clearing the tag on failure or cancel makes the next idle bind try
                        // again.
                        holder.iv.setTag(R.id.iv1, "");
                        if (PicsAdapter.DEBUG) {
                            Log.d(PicsAdapter.TAG, "onLoadingFailed:" + imageUri);
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // t is the URL from this bind, so the tag then matches the check above on
                        // the next rebind.
                        holder.iv.setTag(R.id.iv1, t);
                        if (PicsAdapter.DEBUG) {
                            Log.d(PicsAdapter.TAG, "onLoadingComplete:" + imageUri);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        holder.iv.setTag(R.id.iv1, "");
                        if (PicsAdapter.DEBUG) {
                            Log.d(PicsAdapter.TAG, "onLoadingCancelled:" + imageUri);
                        }
                    }
                });
            }

            holder.iv.setVisibility(View.VISIBLE);

            // The highlight shows only on the current picture, and only if rv had focus when
            // setCurrentIndex was last called.
            if (i == currentIndex && focused) {
                holder.focus.setVisibility(View.VISIBLE);
            } else {
                holder.focus.setVisibility(View.INVISIBLE);
            }
        }

        if (holder.viewType == View_TYPE_Padding){
            holder.tv.setText("spacer");
            holder.iv.setVisibility(View.INVISIBLE);
            // findViewById returns null when the spacer layout has no such view, so focus is
            // checked before use.
            if (holder.focus != null)
            holder.focus.setVisibility(View.INVISIBLE);
        }
        // Runs for both types, so the debug text set above always stays hidden.
        holder.tv.setVisibility(View.INVISIBLE);

    }

    @Override
    public int getItemCount() {
        // Two spacer rows are always counted, so an empty list still gives two rows.
        return data.size() + 2;
    }

    public void clear() {
        // A null token removes every pending hide posted by showToast.
        toastHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Each view is looked up once at creation; viewType is filled in by onCreateViewHolder.
     */
    public static class VH extends RecyclerView.ViewHolder {
        ImageView iv;
        TextView tv;
        TextView topHint;
        TextView bottomHint;
        ImageView focus;
        int viewType;

        public VH(@NonNull View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.iv1);
            tv = itemView.findViewById(R.id.tv1);
            focus = itemView.findViewById(R.id.high_light);
            topHint = itemView.findViewById(R.id.hint_top);
            bottomHint = itemView.findViewById(R.id.hint_bottom);
        }

        /**
         * Scales the whole row by the same factor on both axes about its pivot.
         */
        public void setScale(float scale) {
            if (itemView != null) {
                itemView.setScaleX(scale);
                itemView.setScaleY(scale);
            }
        }
    }

    // first and last positions are spacers around the pictures
    public int getItemViewType(int position) {
        // data.size() + 1 is the trailing spacer; with three pictures, positions 0 and 4 are
        // spacers.
        if (position == 0 || position == data.size() + 1) {
            return View_TYPE_Padding;
        }
        return View_TYPE_Content;
    }

    /**
     * Implementations report through the listener; which thread calls it, and whether onStart
     * comes first, depends on the implementation.
     */
    public interface PicDataGenerator {
        void requestPics(ItemData data, PicDataListener listener);
    }

    public interface PicDataListener {
        void onStart(String itemId);
        void onSuccess(List<PicDataBean> list);
        void onFail();
    }

    public static class FakeGenerator implements PicDataGenerator {
        @Override
        public void requestPics(ItemData data, PicDataListener listener) {
            // The id must be non-null, because its hash code seeds the test list below.
            final String id = data.taobaoItemId();
            // Runs on a new thread, posting onStart and, after a three-second sleep, onSuccess to
            // the main looper, so both callbacks reach the listener on the main thread. An
            // interrupt is only printed and the list is still delivered.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Handler h = new Handler(Looper.getMainLooper());
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onStart(id);
                        }
                    });

                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    List<PicsAdapter.PicDataBean> list = PicsAdapter.PicDataBean.getTestData(id.hashCode());
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(list);
                        }
                    });
                }
            }).start();
        }
    }

    public static class OpenDetailGenerator implements PicDataGenerator {
        /**
         * 请求商品的详情图片，失败时回调空列表
         * @param data 商品的实体数据
         * @param listener 回调
         */
        @Override
        public void requestPics(ItemData data, final PicDataListener listener) {
            final String id = data.taobaoItemId();
            TvBuyLog.i(TAG, "requestPics " +
                    "      id : " + id);

            // Without a request delegate it returns before onStart, so the listener gets no
            // callback at all.
            if (SdkDelegateConfig.getRequestDelegate() == null) {
                TvBuyLog.i(TAG, "null request delegate : ");
                return;
            }

            TvBuyLog.i(TAG, "imgs-- request imgs:" + id);
            // Called on the caller's thread before the request is sent.
            listener.onStart(id);

            HashMap<String, String> param = new HashMap<>();
            param.put("itemId", id);
            param.put("accessKey", "121212");

            SdkDelegateConfig.getRequestDelegate().mtopRequest("mtop.alibaba.detail.open.getdetail", "1.0", param, false, new RequestDelegate.MtopRequestListener() {

                // Holds the result parsed by the latest onSuccess of this request.
                TBOpenDetailResult mTBDetailResult;

                @Override
                public void onSuccess(int requestType, String response) {
                    mTBDetailResult = TaoBaoOpenDetailResolve.resolveTBDetailResultOpen(response);
                    // A missing result, item or image list is reported as an empty list through
                    // onSuccess, not as onFail.
                    if (mTBDetailResult == null || mTBDetailResult.getItem() == null || mTBDetailResult.getItem().getImages() == null) {
                        TvBuyLog.i(TAG, "imgs-- no imgs:" + id);
                        listener.onSuccess(new ArrayList<PicDataBean>());
                        return;
                    }
                    List<String> imgs = mTBDetailResult.getItem().getImages();
                    TvBuyLog.i(TAG, "imgs-- has imgs:" + imgs.size() + "    id:" + id);
                    ArrayList<PicsAdapter.PicDataBean> lst = new ArrayList<>();
                    // Every returned string becomes a bean, including empty ones; onBindViewHolder
                    // shows the placeholder for those.
                    for (String str : imgs) {
                        PicsAdapter.PicDataBean b = new PicsAdapter.PicDataBean();
                        b.setStr(str);
                        lst.add(b);
                    }
                    listener.onSuccess(lst);
                }

                @Override
                public void onError(int requestType, String code, String msg) {
                    // Request errors are also reported as an empty list, so this generator never
                    // calls onFail.
                    listener.onSuccess(new ArrayList<PicDataBean>());
                }
            });
        }
    }

    /**
     * Runs synchronously on the caller's thread and never calls onStart. Empty strings are
     * dropped; if nothing is left it calls onFail. Example: images "" and "a" give one bean, while
     * a lone "" gives onFail.
     */
    public static class NewApiGenerator implements PicDataGenerator {
        @Override
        public void requestPics(final ItemData data, final PicDataListener listener) {
            List<PicDataBean> lst = new ArrayList<>();
            if (data.getImages() != null && data.getImages().size() > 0) {
                for (String str:data.getImages()) {
                    if (!TextUtils.isEmpty(str)) {
                        PicsAdapter.PicDataBean b = new PicsAdapter.PicDataBean();
                        b.setStr(str);
                        lst.add(b);
                    }
                }
            }
            if (lst.size()>0) {
                listener.onSuccess(lst);
            } else {
                listener.onFail();
            }

        }
    }
}
