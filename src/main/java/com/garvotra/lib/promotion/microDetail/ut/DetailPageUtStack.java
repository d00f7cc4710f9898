/*
 * Decides which MicroUt events to send as the detail page moves between items. add puts the new
 * item at the head of a queue that holds at most two PageInfo entries, then closes the timing of
 * the previous head. It reports that head as a leave only in page mode and only if it stayed
 * longer than MicroUt.TIME_THRESH; otherwise it is just logged. The new head is then reported
 * through MicroUt.detailPageEnter.
 */
package com.garvotra.lib.promotion.microDetail.ut;

import com.garvotra.lib.promotion.data.ItemData;
import com.zalriria.common.util.TvBuyLog;

import java.util.LinkedList;

/**
 * 详情页ut 栈，每次变化一个 page之后  由栈负责 判断 发送ut
 */

public class DetailPageUtStack {
   LinkedList<PageInfo> queue = new LinkedList<>();

   public  void  add(String itemId, ItemData data){
       long now = System.currentTimeMillis();
       // First page: sent as an entry only in page mode, otherwise only logged.
       if(queue.size() == 0){
           queue.addFirst(new PageInfo(itemId, data, now));
           if(MicroUt.isPageMode())
               onPageEnter(queue.peek());
           else
           onPageExpose(queue.peek());
           print();
       }else if (queue.size() == 1){
           PageInfo peek = queue.getFirst();
           peek.endTime = now;
           // Example: a page started at 1000 ms and replaced at 4000 ms has diff 3000 and is sent
           // as a leave only in page mode with 3000 above TIME_THRESH.
           long diff = peek.getDiff();
           if(diff > MicroUt.TIME_THRESH){
               if(MicroUt.isPageMode())
               onPageLeave(peek, null);
               else onPageExpose(peek);
           }else{
               onPageExpose(peek);
           }
           queue.addFirst(new PageInfo(itemId, data, now));
           // Unlike the first add, every later page is entered whatever the mode.
           onPageEnter(queue.getFirst());
           print();
       }else{
           // Drops the older entry and passes it with the leave as the page before the previous
           // one, so the queue is back to two after the push.
           PageInfo pp = queue.pollLast();
           PageInfo peek = queue.getFirst();
           peek.endTime = now;
           long diff = peek.getDiff();
           if(diff > MicroUt.TIME_THRESH){
               if(MicroUt.isPageMode())
               onPageLeave(peek, pp);
               else onPageExpose(peek);
           }else{
               onPageExpose(peek);
           }
           queue.addFirst(new PageInfo(itemId, data, now));
           onPageEnter(queue.getFirst());
           print();
       }

   }

    private void print() {
        TvBuyLog.d("MicroUt_", "after add " +" ---- size:"+queue.size()+"   q:" + queue.toString());
    }

    private void onPageEnter(PageInfo pageInfo){
        TvBuyLog.d("MicroUt_", "page enter " +" ---- " + pageInfo.toString());
        MicroUt.detailPageEnter(pageInfo);
    }

    private void onPageLeave(PageInfo pageInfo, PageInfo prepp){
        TvBuyLog.d("MicroUt_", "page leave " +" ---- prev:"+pageInfo.toString()+"   prev-prev:" + (prepp == null?"null":prepp.toString()));
        MicroUt.detailPageLeave(pageInfo, prepp);
    }

    /**
     * Only logs; an expose makes no MicroUt call.
     */
    private void  onPageExpose(PageInfo pageInfo){
        TvBuyLog.d("MicroUt_", "page expose " +" ---- " + pageInfo.toString());
    }



    public static class PageInfo   {

        long startTime;
        /**
         * Stays 0 until the page is replaced, so getDiff on the current head is negative, as print
         * shows.
         */
        long endTime;
        ItemData data;
        String itemId;


        public PageInfo(String itemId,ItemData data,long time) {
            this.data = data;
            this.itemId = itemId;
            this.startTime = time;
        }

        public   long getDiff () {
            return endTime  - startTime;
        }

        @Override
        public String toString() {
            return "PageInfo{ " +
                    "itemId="+ itemId+
                    ", diff=" + getDiff()+
                    "}";
        }
    }
}
