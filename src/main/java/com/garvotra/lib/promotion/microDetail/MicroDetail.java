/*
 * Builds a product detail screen inside the host activity, with a picture panel and a goods list.
 * Selecting an item goes through onGoodSelectedListener. It asks the generator for pictures, which
 * come back through picDataListener: that listener toggles a wait dialog and fills the picture
 * panel. The listener also pushes the item onto the MicroUt stack. The scene string sets MicroUt's
 * biz code and scene in the constructor and is passed to both view holders. setPendingFoors can
 * fetch extra floors later and append them to the list. callOnDestroy releases the dialog, image
 * loads, views and any data helper.
 */
package com.garvotra.lib.promotion.microDetail;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.garvotra.lib.promotion.R;
import com.garvotra.lib.promotion.data.DataManager;
import com.garvotra.lib.promotion.data.ItemData;
import com.garvotra.lib.promotion.data.MicroDataHelper;
import com.garvotra.lib.promotion.microDetail.ut.DetailPageUtStack;
import com.garvotra.lib.promotion.microDetail.ut.MicroUt;
import com.garvotra.lib.promotion.microDetail.view.MConstraint;
import com.garvotra.lib.promotion.microDetail.view.goodList.GoodListHolder;
import com.garvotra.lib.promotion.microDetail.view.selector.PicsAdapter;
import com.garvotra.lib.promotion.microDetail.view.selector.PicsViewHolder;
import com.zalriria.common.dialog.util.DialogUtil;
import com.zalriria.common.util.ImageLoaderManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MicroDetail {
    public static boolean DEBUG = false;
    private static String DEBUG_LOG_KEY = "MicroDetail";
    public static String FLOOR_KEY = "FLOOR_KEY";
    public static String INDEX_KEY = "INDEX_KEY";
    public static String DATA_LIST = "DATA_LIST";
    public static String SCENE = "SCENE";
    public static String ACTIVITY_ID = "ACTIVITY_ID";
    public static String PENDING_FLOORS = "PENDING_FLOORS";
    MicroDataHelper dataHelper;
    DialogUtil dialogUtil;

    public static boolean isDEBUG() {
        return DEBUG;
    }


    public MicroDetail(Activity context, int index, ArrayList<ItemData> floortList, String scene) {
        // Both checks run independently, so a scene containing both markers ends with the
        // recommend_entry settings.
        if (scene != null && scene.contains("dianqianbao")) {
            MicroUt.setBizCode(MicroUt.BIZ_CODE_DQB);
            MicroUt.setSCENES("7");
        }

        if (scene != null && scene.contains("recommend_entry")) {
            MicroUt.setBizCode("0yuanbuy");
            MicroUt.setSCENES("8");
        }
        // scene and host are stored before init because init passes them to the view holders and
        // inflates with host.
        this.scene = scene;
        host = context;
        init(index, floortList);
    }

    /**
     * @param li 要处理的list
     * @param giveme 需要过滤掉的item
     */
    public static void getPendingList(List<String> li, List<String> giveme) {
        // Removes from li, in place, the first case-insensitive match of each entry in giveme, so
        // a duplicate in giveme removes one match each time. Example: li [a, B, b] with giveme [b]
        // leaves [a, b].
        for (String str : giveme) {
            for (Iterator<String> iter = li.iterator(); iter.hasNext(); ) {
                String string = iter.next();
                if (string.equalsIgnoreCase(str)) {
                    iter.remove();
                    break;
                }
            }
        }
    }


    private void showload() {
        dialogUtil.OnWaitProgressDialog(true);
    }

    private void hideload() {
        dialogUtil.OnWaitProgressDialog(false);
    }

    /**
     * Picture source for every selection; its results arrive through picDataListener.
     */
    PicsAdapter.PicDataGenerator
            generator = new PicsAdapter.NewApiGenerator();

    PicsAdapter.PicDataListener picDataListener = new PicsAdapter.PicDataListener() {

        @Override
        public void onStart(String itemid) {
           // Clears the previous item's pictures and indicator before the new request starts.
           picsViewHolder.hideIndicatorView();
           picsViewHolder.resetData(new ArrayList<>());

            showload();
        }

        @Override
        public void onSuccess(List<PicsAdapter.PicDataBean> data) {

            hideload();

            picsViewHolder.resetData(data);
        }

        @Override
        public void onFail() {
            hideload();
            Toast.makeText(host, "图片加载失败", Toast.LENGTH_SHORT).show();
        }
    };
    GoodListHolder.OnGoodSelectedListener onGoodSelectedListener = new GoodListHolder.OnGoodSelectedListener() {
        // Starts empty, so the first selection, made by init, counts as a new item and is recorded
        // as a click unless its id is itself empty.
        String currentItemId = "";
        // Fetched when this object is constructed, before the constructor body sets MicroUt's biz
        // code and scene.
        DetailPageUtStack utStack = MicroUt.getUtStack();

        @Override
        public void onSelected(String itemId, int index) {
            // Pictures are requested for whatever item data the list adapter returns, not looked
            // up by itemId.
            ItemData data = listHolder.getAdapter().getItemData();


            // Both branches reload pictures; only a change of item is reported through
            // MicroUt.clickItem.
            if (currentItemId.equals(itemId)) {
                Log.d(DEBUG_LOG_KEY, "triggerSelect -----equal itemId " + "   itemId:" + itemId + "   index:" + index);
                currentItemId = itemId;
                generator.requestPics(data, picDataListener);
            } else {
                Log.d(DEBUG_LOG_KEY, "triggerSelect -----load data----" + "   itemId:" + itemId + "   index:" + index);
                currentItemId = itemId;
                generator.requestPics(data, picDataListener);
                //  记录点击 ut
                MicroUt.clickItem(data, index);
            }

            // Every selection, repeated or not, is pushed so the stack can close the timing of the
            // previous page.
            utStack.add(itemId, data);
        }


    };
    Activity host;
    MConstraint rootView;
    PicsViewHolder picsViewHolder;
    GoodListHolder listHolder;
    public String scene = null;


    public void callOnPause() {
        listHolder.listExposeUt();
    }

    public void callOnDestroy() {
        dialogUtil.onDestroy();
        // Cancels outstanding image loads for the root view's context.
        ImageLoaderManager.getImageLoaderManager(rootView.getContext()).cancelLoadAllTaskFor();
        listHolder.clearBuyView();
        picsViewHolder.clearPicsView();
        // dataHelper exists only after setPendingFoors has parsed at least one floor id.
        if (dataHelper != null) {
            dataHelper.clear();
        }

    }


    /**
     * 解析待加载的楼层并请求数据
     */

    public void setPendingFoors(String floorIds) {
        List<String> parseIds = new ArrayList<>();
        try {
            // A parse error keeps the empty list, and a null or empty result skips the request.
            parseIds = JSON.parseArray(floorIds, String.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (parseIds != null && parseIds.size() > 0) {
            setUpAndCallDataHelper(parseIds);
        }
    }

    private void setUpAndCallDataHelper(List<String> parseIds) {
        // Only the first non-empty floor list starts a fetch; later calls do nothing once a helper
        // exists.
        if (dataHelper == null) {
            dataHelper = new MicroDataHelper(parseIds);
            // dqb repeats the constructor's dianqianbao check on scene.
            dataHelper.dqb = scene != null && scene.contains("dianqianbao");
            dataHelper.getFloors(new DataManager.DataCallback<ArrayList<ItemData>>() {
                @Override
                public void onDataResult(ArrayList<ItemData> dataList) {
                    // Fetched floors are appended to the goods list rather than replacing it.
                    listHolder.addData(dataList);
                }

                @Override
                public void onFailure(int errorType, String errorCode, String errorMsg) {

                }
            });
        }

    }

    private void init(int initItemPos, ArrayList<ItemData> data) {
        rootView = (MConstraint) LayoutInflater.from(host).inflate(R.layout.promotion_micro_detail, null);
        host.setContentView(rootView);
        // dialogUtil must exist before the final onSelected call, whose picture request shows the
        // wait dialog.
        dialogUtil = new DialogUtil(host);
        picsViewHolder = new PicsViewHolder(host, rootView, scene);
        picsViewHolder.initView();
        // These handlers read listHolder only when called, so it can still be assigned further
        // down.
        picsViewHolder.setShiftHandler(new PicsViewHolder.ShiftHandler() {
            @Override
            public boolean handleShift(int direction) {
                // Moves the list selection only when the list allows that direction, and returns
                // whether it moved.
                boolean b = false;
                if (listHolder.canUpdateCurrentIndex(direction)) {
                    listHolder.updateCurrentIndexAndRecenter(direction);
                    b = true;
                }
                return b;
            }

            @Override
            public boolean canShift(int direction) {
                return listHolder.canUpdateCurrentIndex(direction);
            }
        });
        picsViewHolder.setBackHandler(new PicsViewHolder.BackHandler() {
            @Override
            public void onBackPress() {
                // Back from the pictures returns focus to the goods list.
                listHolder.getGoods().requestFocus(View.FOCUS_RIGHT);
            }
        });

        listHolder = new GoodListHolder(host, rootView, scene);
        listHolder.initView(initItemPos, data);
        listHolder.setOnGoodSelectedListener(onGoodSelectedListener);
        listHolder.setOnShift2PicsListener(new GoodListHolder.OnShift2PicsListener() {
            @Override
            public void onShift(String itemId, int source) {
            }
        });
        // The picture panel reads from the same adapter as the goods list.
        picsViewHolder.setGoodListAdapter(listHolder.getAdapter());
        // Selects the starting item so its pictures load and it enters the MicroUt stack.
        onGoodSelectedListener.onSelected(listHolder.getItemId(initItemPos), initItemPos);
    }

}
