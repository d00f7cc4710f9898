/*
 * Loads the items of several floors one after another, then fetches rebate info for them in groups
 * before it reports the whole list. getFloors starts the chain: a Handler message triggers each
 * floor request, and each success appends that floor's items, drops the floor from pendingIds and
 * posts the next one. The last success calls requestRebateInfo, which splits itemDataList into
 * groups of up to 30 and sends one rebate request per group. It writes the returned rebates into
 * the items and, when the shared countdown reaches zero, hands itemDataList to the callback.
 */
package com.garvotra.lib.promotion.data;

import android.os.Handler;
import android.os.Message;

import com.garvotra.lib.promotion.FloorData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MicroDataHelper {
    private static final int TYPE_GET_FLOOR = 1;
    /**
     * Copy of the constructor's floor ids; an id is removed only after its floor loads, so the
     * unloaded ids remain after a failure.
     */
    List<String> pendingIds;
    Handler dataHandler;
    /**
     * Set by getFloors; it receives either the first floor failure or the final list.
     */
    DataManager.DataCallback<ArrayList<ItemData>> allFinishCb;
    private boolean rebateOn = false;
    /** The Dqb venue's floors come from its own floor API (set by MicroDetail from its scene). */
    public boolean dqb;

    /**
     * Items from every loaded floor in load order; the rebate step reads and updates these same
     * objects.
     */
    private ArrayList<ItemData> itemDataList = new ArrayList<>();;

    public MicroDataHelper(List<String> floorIds){
        pendingIds = new ArrayList<>(floorIds);

        // Handler() with no Looper binds to the Looper of the constructing thread, so floor
        // requests start on that thread and the constructor needs a thread that has a Looper.
        dataHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.arg1){
                    case TYPE_GET_FLOOR:
                        String floorNum = (String)msg.obj;
                        getFloor(floorNum);
                        break;
                }
            }
        };
    }

    /**
     * floorNum is not used here; a floor whose items are null adds nothing.
     */
    private void addItemData(String floorNum, FloorData floorData){
        if(floorData.items != null) {
            itemDataList.addAll(floorData.items);
        }
    }

    /**
     * pendingIds must not be empty, since getNextFloor reads its first element.
     */
    public void getFloors(DataManager.DataCallback<ArrayList<ItemData>> finishCb){
        allFinishCb = finishCb;
        getNextFloor();
    }

    /**
     * Always asks for the head of pendingIds; the next floor is queued only from onSuccess, so
     * floors load strictly one at a time.
     */
    private void getNextFloor(){
        Message msg = Message.obtain();
        msg.arg1 = TYPE_GET_FLOOR;
        msg.obj = pendingIds.get(0);
        dataHandler.sendMessage(msg);
    }

    private void getFloor(final String floorNum){
        RequestHelper.requestFloor(dqb, DataManager.getInstance().getActivityId(), floorNum, new RequestHelper.RequestCallback<FloorData>() {

            @Override
            public void onSuccess(FloorData floorData) {
                addItemData(floorNum, floorData);
                // Removes only the first id that equals floorNum ignoring case, so with ids
                // ["a","a"] floor "a" is loaded twice and its items are added twice.
                Iterator<String> iter = pendingIds.iterator();
                while(iter.hasNext()){
                    if(iter.next().equalsIgnoreCase(floorNum)){
                        iter.remove();
                        break;
                    }
                }

                if(pendingIds.size() == 0){
                    requestRebateInfo();
                } else {
                    getNextFloor();
                }
            }

            // A failed floor stops the chain: later floors are not requested, and finishCb hears
            // of the failure.
            @Override
            public void onFailure(int errorType, String error, String message) {
                if (allFinishCb != null) {
                    allFinishCb.onFailure(errorType, error, message);
                }
            }
        });
    }


    /**
     * Public, and also the end of the floor chain. With an empty list the callback gets an empty
     * result at once and no group is formed.
     */
    public void requestRebateInfo(){
        if(itemDataList.isEmpty() && allFinishCb != null){
            allFinishCb.onDataResult(new ArrayList<ItemData>());
        }
        // items are sent in groups of 30; the first group takes the remainder
        int startIndex = itemDataList.size() % 30;

        // For 65 items startIndex is 5 and count is 3, so the groups cover indexes 0–4, 5–34 and
        // 35–64. For 60 items startIndex is 0, so count is 2 and startIndex becomes 30, giving
        // 0–29 and 30–59.
        int count = startIndex > 0 ? itemDataList.size() / 30 + 1 : (itemDataList.size() / 30);

        if(startIndex == 0){
            startIndex = 30;
        }
        // One countdown shared by the callbacks of all groups; whichever response brings it to
        // zero, success or failure, delivers itemDataList, so the list is reported after every
        // group has answered.
        final AtomicInteger finishedGroups = new AtomicInteger(count);
        for(int i = startIndex ; i <= itemDataList.size() ; i += 30){

            try {
                JSONArray itemsArray = new JSONArray();
                // The first pass starts at 0 and covers startIndex items; every later pass covers
                // the 30 items before i.
                int fromIndex = i == startIndex ? i - startIndex : i - 30;
                for (int j = fromIndex; j < i; j++) {
                    ItemData dto = itemDataList.get(j);
                    // Items that already have rebate info or lack both prices are skipped. A group
                    // can therefore send "[]", but it still makes a request and still counts down.
                    if (dto.rebateInfo() != null || (dto.promPrice() == null && dto.price() == null)) {
                        continue;
                    }
                    JSONObject item = new JSONObject();
                    try {
                        // Prices are integer strings in hundredths, and promPrice is used when
                        // present: "1999" becomes 1999 / 100 and is sent as "19.99". An unparsable
                        // price drops only that item from its group.
                        int price = dto.promPrice() != null ? Integer.parseInt(dto.promPrice()) : Integer.parseInt(dto.price());
                        item.put("itemId", dto.taobaoItemId());
                        String priceString = String.format(Locale.US, "%.2f", price / 100.0F);
                        item.put("price", priceString);
                        itemsArray.put(item);
                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

                String items = itemsArray.toString();
                count++;
                RequestHelper.requestRebateInfo(DataManager.getInstance().getAppkey(),
                        DataManager.getInstance().getPath(), DataManager.getInstance().getTvOptions(), items, new RequestHelper.RequestCallback<List<RebateBo>>() {
                            @Override
                            public void onSuccess(List<RebateBo> rebateInfo) {
                                int leftCount = finishedGroups.decrementAndGet();
                                if (rebateInfo != null && !rebateInfo.isEmpty()) {

                                    Map<String, RebateBo> rebateMap = new HashMap<>();
                                    for (RebateBo rebateBo : rebateInfo) {
                                        rebateMap.put(rebateBo.getItemId(), rebateBo);
                                    }

                                    // Each group's response is applied across the whole list, not
                                    // only its own slice. An item whose id is missing from the map
                                    // gets null, which setRebateInfo ignores while no rebate is
                                    // stored.
                                    for (ItemData microItem : itemDataList) {
                                        if(microItem.rebateInfo() == null) {
                                            microItem.setRebateInfo(rebateMap.get(microItem.taobaoItemId()));
                                        }
                                    }
                                    if (leftCount == 0) {

                                        if (allFinishCb != null) {
                                            allFinishCb.onDataResult(itemDataList);
                                        }
                                    }
                                } else {
                                    if (leftCount == 0) {

                                        if (allFinishCb != null) {
                                            allFinishCb.onDataResult(itemDataList);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onFailure(int code, String errorCode, String message) {
                                int leftCount = finishedGroups.decrementAndGet();
                                if (leftCount == 0) {
                                    if (allFinishCb != null) {
                                        allFinishCb.onDataResult(itemDataList);
                                    }
                                }
                            }
                        });
            } catch (Exception e){

            }
        }

    }

    /**
     * Only drops the messages still queued on dataHandler; a floor request that was already sent
     * can still call back.
     */
    public void clear(){
        if(dataHandler != null){
            dataHandler.removeCallbacksAndMessages(null);
        }
    }
}
