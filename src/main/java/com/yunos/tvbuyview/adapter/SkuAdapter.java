/*
 * Lays out the values of one SKU property as a horizontal row of selectable chips and keeps them
 * in step with a shared SkuEngine. A click on an enabled chip adds or removes its value through
 * the engine, then updateValueViewStatus binds every cached holder again, so each chip picks up
 * its item's current selected and enable flags. A focus change binds its own holder again to
 * refresh the text color. dropFocus sets a one-time request that the next qualifying chip to be
 * attached takes focus.
 */
package com.yunos.tvbuyview.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalriria.common.util.TvBuyLog;
import com.zalriria.trade.bean.SkuEngine;
import com.yunos.tvbuyview.R;

import java.util.List;

public class SkuAdapter extends RecyclerView.Adapter<SkuAdapter.ViewHolder> {
    private List<SkuEngine.PropItem> mDatas;
    private static final String TAG = "SkuAdapter";
    private SkuEngine mSkuEngine;
    private Context mContext;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Maps each bound position to the last holder bound there, so a refresh can reach views
     * without a notify call; a recycled holder can stay under its old key as well as its new one,
     * which is why a refresh binds by the holder's own mPostion.
     */
    private SparseArray<ViewHolder> cachedViewHolder = new SparseArray<>();
    /**
     * Set by dropFocus and cleared once a chip takes focus in onViewAttachedToWindow.
     */
    private boolean markFocus = false;
    public SkuAdapter(Context context,LinearLayoutManager linearLayoutManager,List<SkuEngine.PropItem> skuProp,SkuEngine engine) {
        mSkuEngine = engine;
        this.linearLayoutManager=linearLayoutManager;
        mDatas = skuProp;
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_horizontal_sku_view, parent, false);
        return new ViewHolder(view);
    }
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        cachedViewHolder.put(position,holder);
        SkuEngine.PropItem propItem = mDatas.get(position);
        // The holder keeps its item and position, so the listeners and refreshes can bind it again
        // without the RecyclerView.
        holder.propItem = propItem;
        holder.mPostion = position;
        holder.itemView.setSelected(propItem.selected);
        holder.itemView.setEnabled(propItem.enable);
        // Grey for a disabled value wins over everything, then blue if the chip has focus,
        // otherwise white; a disabled chip stays grey even when focused.
        if (!holder.propItem.enable) {
            holder.mTxt.setTextColor(mContext.getResources().getColor(R.color.color6f89a3));
        }else if (holder.itemView.isFocused()){
            holder.mTxt.setTextColor(mContext.getResources().getColor(R.color.color33aaff));
        }else {
            holder.mTxt.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
        }

        holder.mTxt.setText(propItem.valueName);
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Binding again here is what changes the color, because isFocused is read inside
                // onBindViewHolder.
                onBindViewHolder(holder,holder.mPostion);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TvBuyLog.d(TAG, "click to data = " + holder.propItem);
                // A click on a disabled value does nothing; otherwise a selected value is removed
                // and an unselected one added, so each click toggles it.
                if (holder.propItem.enable) {
                    if (holder.propItem.selected) {
                        mSkuEngine.selectedPropDelete(holder.propItem);
                    } else {
                        mSkuEngine.selectedPropAdd(holder.propItem);
                    }
                    // All cached chips are bound again, so chips whose enable state changed
                    // because of this selection update too.
                    updateValueViewStatus(null);
                }
            }
        });

        holder.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean keyDis=false;
                if (linearLayoutManager!=null){
                    // The position comes from the layout manager when the key arrives, not from
                    // the bind, so it matches the item the view shows now.
                    View view=linearLayoutManager.findContainingItemView(v);
                    if (view!=null) {
                        int position = linearLayoutManager.getPosition(view);
                        // With 5 values, left on position 0 or right on position 4 is consumed so
                        // focus does not leave the row.
                        if ((position == 0 && keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
                                || (position == getItemCount() - 1 && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
                            keyDis=true;
                        }
                    }
                    return keyDis;
                }
                // Without a layout manager no key is consumed.
                return false;
            }
        });

    }

    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (markFocus){
            int postion = holder.getAdapterPosition();
            // A chip qualifies if it is enabled, selected, or at index 4 or later; an attached
            // chip at index 2 that is disabled and unselected is passed over and the request stays
            // pending.
            if (postion < mDatas.size() && postion >= 0 && (mDatas.get(postion).enable || mDatas.get(postion).selected || postion >= 4 || postion == mDatas.size())){
                holder.itemView.requestFocus();
                markFocus = false;
            }
        }
    }


    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public void updateValueViewStatus(SkuEngine.PropItem prop) {
        // Only holders that have been bound at least once are in the cache.
        for (int i=0;i<cachedViewHolder.size();i++){
            ViewHolder holder = cachedViewHolder.valueAt(i);
            onBindViewHolder(holder,holder.mPostion);
        }
    }


    public void dropFocus(){
        markFocus = true;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        SkuEngine.PropItem propItem;
        TextView mTxt;
        int mPostion;

        private ViewHolder(View v) {
            super(v);
            mTxt = (TextView) itemView.findViewById(R.id.tv_sku_text);
        }
    }
}
