/*
 * Holds one ad search result as several item lists plus two flags, a title and banner content, and
 * builds display lists from them. Each list-building method copies the non-null, non-empty source
 * lists into a new ArrayList in a fixed order. Some also insert marker GoodItems whose only set
 * field is a type string. Callers get a new list they can change without touching the bean's
 * fields, while the plain getters return the stored lists as they are, possibly null.
 */
package com.zalriria.common.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告搜索结果
 */
public class ADVBean {
    private boolean openAdTag;
    private boolean registerUtPoint;
    private List<GoodItem> headSearchPicItems;
    private List<GoodItem> defSearchPicItems;
    private List<GoodItem> kmItems;
    private List<GoodItem> moreSearchPicItems;
    private AdcContentDTO adcContentDTO;
    private String title;

    public boolean isOpenAdTag() {
        return openAdTag;
    }

    public void setOpenAdTag(boolean openAdTag) {
        this.openAdTag = openAdTag;
    }

    public boolean isRegisterUtPoint() {
        return registerUtPoint;
    }

    public void setRegisterUtPoint(boolean registerUtPoint) {
        this.registerUtPoint = registerUtPoint;
    }

    public List<GoodItem> getHeadSearchPicItems() {
        return headSearchPicItems;
    }

    public void setHeadSearchPicItems(List<GoodItem> headSearchPicItems) {
        this.headSearchPicItems = headSearchPicItems;
    }

    public List<GoodItem> getDefSearchPicItems() {
        return defSearchPicItems;
    }

    public void setDefSearchPicItems(List<GoodItem> defSearchPicItems) {
        this.defSearchPicItems = defSearchPicItems;
    }

    public List<GoodItem> getKmItems() {
        return kmItems;
    }

    public void setKmItems(List<GoodItem> kmItems) {
        this.kmItems = kmItems;
    }

    public List<GoodItem> getMoreSearchPicItems() {
        return moreSearchPicItems;
    }

    public void setMoreSearchPicItems(List<GoodItem> moreSearchPicItems) {
        this.moreSearchPicItems = moreSearchPicItems;
    }


    public AdcContentDTO getAdcContentDTO() {
        return adcContentDTO;
    }

    public void setAdcContentDTO(AdcContentDTO adcContentDTO) {
        this.adcContentDTO = adcContentDTO;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Looks only at defSearchPicItems, so a result with header, more or km items but no default
     * items still counts as empty.
     */
    public boolean isEmpty(){
        return defSearchPicItems == null || defSearchPicItems.isEmpty();
    }

    /**
     * Never returns null; with no header items the result is an empty list.
     */
    public List<GoodItem> getHeaderList(){
        List<GoodItem> list = new ArrayList<>();
        if(headSearchPicItems != null && !headSearchPicItems.isEmpty()){
            list.addAll(headSearchPicItems);
        }
        return list;
    }

    /**
     * The order is default items, then more items, then km items; header items are left out. The
     * sdk_recommend marker goes in only when km items exist and showRecommendLine is true.
     * Example: 3 default, 2 more and 4 km items with the flag on give 3+2+1+4 = 10 entries, with
     * the marker at index 5.
     */
    public List<GoodItem> getTotalList(boolean showRecommendLine){
        List<GoodItem> list = new ArrayList<>();
        if(defSearchPicItems != null && !defSearchPicItems.isEmpty()){
            list.addAll(defSearchPicItems);
        }
        if(moreSearchPicItems != null && !moreSearchPicItems.isEmpty()){
            list.addAll(moreSearchPicItems);
        }
        if(kmItems != null && !kmItems.isEmpty()){
            if(showRecommendLine){
                GoodItem recommend = new GoodItem();
                recommend.setType("sdk_recommend");
                list.add(recommend);
            }
            list.addAll(kmItems);
        }
        return list;
    }

    public List<GoodItem> getExternalTotalList(boolean showRecommendLine){
        List<GoodItem> allList = new ArrayList<>();
        if(defSearchPicItems != null && !defSearchPicItems.isEmpty()){
            allList.addAll(defSearchPicItems);
        }
        // Example: with 5 default items and 2 header items, the index is min(2,5) = 2, so the
        // header items land at indexes 2 and 3. With 1 default item, the index is min(2,1) = 1,
        // which is the end.
        if(headSearchPicItems != null && !headSearchPicItems.isEmpty()){
            // 头部商品插在第三个位置，列表不足时追加到末尾
            allList.addAll(Math.min(2, allList.size()), headSearchPicItems);
        }
        if(moreSearchPicItems != null && !moreSearchPicItems.isEmpty()){
            allList.addAll(moreSearchPicItems);
        }

        if(kmItems != null && !kmItems.isEmpty()){
            if(showRecommendLine){
                GoodItem recommend = new GoodItem();
                recommend.setType("sdk_recommend");
                allList.add(recommend);
            }
            allList.addAll(kmItems);
        }


        return allList;
    }

    /**
     * When km items exist, the more items are not added. An sdk_loadmore marker stands in for them
     * if there are any, and an sdk_recommend marker and the km items always follow. Without km
     * items, the more items are appended directly. Example: 4 default, 3 more and 2 km items give
     * 4 + loadmore + recommend + 2 = 8 entries.
     */
    public List<GoodItem> getNormalGoodsList(){
        List<GoodItem> list = new ArrayList<>();
        if(defSearchPicItems != null && !defSearchPicItems.isEmpty()){
            list.addAll(defSearchPicItems);
        }

        if(kmItems != null && !kmItems.isEmpty()){
            if(moreSearchPicItems != null && !moreSearchPicItems.isEmpty()){
                GoodItem more = new GoodItem();
                more.setType("sdk_loadmore");
                list.add(more);
            }

            GoodItem recommend = new GoodItem();
            recommend.setType("sdk_recommend");
            list.add(recommend);
            list.addAll(kmItems);
        }else if(moreSearchPicItems != null && !moreSearchPicItems.isEmpty() ){
            list.addAll(moreSearchPicItems);
        }
        return list;
    }



    /**
     * Returns null rather than throwing when the default list is null or empty.
     */
    public GoodItem getFirstGoods(){
        return defSearchPicItems != null && !defSearchPicItems.isEmpty() ? defSearchPicItems.get(0) : null;
    }

    @Override
    public String toString() {
        // Leaves out header items, both flags and the banner content.
        return "ADVBean{" +
                "defSearchPicItems=" + defSearchPicItems +
                ", moreSearchPicItems=" + moreSearchPicItems +
                ", kmItems=" + kmItems +
                ", title='" + title + '\'' +
                '}';
    }
}
