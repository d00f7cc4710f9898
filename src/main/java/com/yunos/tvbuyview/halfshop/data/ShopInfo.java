/*
 * Holds the data for one shop page in a mutable bean: a banner object, a shop-details object,
 * three item lists, a report string and a jump link. Each value is read and replaced through its
 * own getter and setter, with no checks and no copying. Instances are filled either by calling the
 * setters or by fastjson, which matches JSON keys to setter names; getTestInstance does this with
 * an embedded document. Every field starts null and stays null until something sets it, so readers
 * must handle null for any part a source leaves out. Reading the jump link also writes a debug log
 * line, and no call order is needed beyond setting a value before reading it.
 */
package com.yunos.tvbuyview.halfshop.data;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * Has only the implicit public no-argument constructor, which fastjson uses to create the object
 * before it calls the setters. The class defines no equals, hashCode or toString, so two instances
 * with the same content compare unequal and print in Object's default form. Nothing is
 * synchronized, so sharing one instance across threads needs outside coordination.
 */
public class ShopInfo{

    /**
     * Returns the stored banner reference as is. It is null until setHongbaoBanner runs, either
     * directly or through parsing of a "hongbaoBanner" key.
     */
    public RedInfo getHongbaoBanner() {
        return hongbaoBanner;
    }

    /**
     * Stores the given reference without a check, so null clears the banner. During parsing
     * fastjson calls this for the "hongbaoBanner" key and maps that JSON object onto RedInfo.
     */
    public void setHongbaoBanner(RedInfo hongbaoBanner) {
        this.hongbaoBanner = hongbaoBanner;
    }

    /**
     * Field order has no effect on parsing, because fastjson matches by key name through the
     * setters. These five fields are package-private, so code in the same package can read or
     * write them directly and bypass the accessors.
     */
    RedInfo hongbaoBanner;
    /**
     * Shop-level record filled from the "shopInfo" key. In the embedded document every value in
     * that object is a quoted string, even counts and flags such as "75854" and "false", so
     * turning them into the field types of ShopInfoMO is left to fastjson.
     */
    ShopInfoMO shopInfo;
    /**
     * The three lists are independent of each other. Each JSON array becomes its own new List, so
     * an item that appears in two arrays is parsed into two separate objects. In the embedded
     * document, the single suggestList item repeats the first defaultList item with the same
     * itemId.
     */
    List<ShopGoodItem> suggestList;
    /**
     * Filled from the "newList" key. It stays null when that key is absent, as with any of the
     * lists.
     */
    List<ShopGoodItem> newList;
    /**
     * Filled from the "defaultList" key. In the embedded document this list has six items, against
     * one each in newList and suggestList.
     */
    List<ShopGoodItem> defaultList;


    /**
     * Returns the stored shop record reference itself, not a copy, so changes made through it are
     * seen by every holder of this ShopInfo.
     */
    public ShopInfoMO getShopInfo() {
        return shopInfo;
    }

    /**
     * Replaces the shop record without validation. Passing null makes later getShopInfo calls
     * return null.
     */
    public void setShopInfo(ShopInfoMO shopInfo) {
        this.shopInfo = shopInfo;
    }

    /**
     * Returns the live list, so adding or removing elements through the result changes this
     * object's content. The result is null when the list was never set.
     */
    public List<ShopGoodItem> getSuggestList() {
        return suggestList;
    }

    /**
     * Keeps the caller's list object rather than a copy, so later changes the caller makes to that
     * list also show through getSuggestList.
     */
    public void setSuggestList(List<ShopGoodItem> suggestList) {
        this.suggestList = suggestList;
    }

    /**
     * Returns the same list instance that was last set or parsed from "newList", or null if
     * neither happened.
     */
    public List<ShopGoodItem> getNewList() {
        return newList;
    }

    /**
     * Stores the reference directly. Setting a list here does not affect the other two lists, even
     * if they contain equal items.
     */
    public void setNewList(List<ShopGoodItem> newList) {
        this.newList = newList;
    }

    /**
     * Returns the list parsed from "defaultList" or last set, without copying and without
     * replacing null by an empty list.
     */
    public List<ShopGoodItem> getDefaultList() {
        return defaultList;
    }

    /**
     * Stores the list as given. A caller that needs this object to stay unchanged must pass a list
     * it will not modify afterwards.
     */
    public void setDefaultList(List<ShopGoodItem> defaultList) {
        this.defaultList = defaultList;
    }

    /**
     * Has no key in the embedded document, so the instance built by getTestInstance leaves it
     * null. It is only filled when a parsed document has a "reportData" key or the setter is
     * called.
     */
    private String reportData;

    /**
     * Plain accessor; it returns null until setReportData or parsing assigns a value.
     */
    public String getReportData() {
        return reportData;
    }

    /**
     * Stores the string unchanged, with no trimming and no empty-string check.
     */
    public void setReportData(String reportData) {
        this.reportData = reportData;
    }


    /**
     * Like reportData, it is absent from the embedded document, so getTestInstance returns an
     * instance whose jump link is null.
     */
    private String jumpUrl;
    /**
     * Unlike the other getters, this one has a side effect: it writes a debug log entry on every
     * call, so callers that read it in a loop produce one log line per read.
     */
    public String getJumpUrl() {
        // Appending "" turns the value into a String even when it is null, so the logged message
        // is never null. An unset link is logged as the text "null", for example, and a set link
        // is logged unchanged.
        Log.d("jumpurl",jumpUrl + "");
        // Returns the raw field, so an unset link comes back as null. The "null" text appears only
        // in the log message.
        return jumpUrl;
    }



    /**
     * Stores the link without validation or logging. Only reads through getJumpUrl are logged.
     */
    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }



    /**
     * Builds a fixed ShopInfo by parsing an embedded JSON document. Each call parses the whole
     * string again, so it returns a fresh instance that shares no lists or objects with earlier
     * results, and callers may modify it freely. The result has a banner, a shop record, six
     * defaultList items, one newList item and one suggestList item, while reportData and jumpUrl
     * are left null.
     */
    public static ShopInfo getTestInstance(){
        // Top-level keys here are defaultList, hongbaoBanner, newList, shopInfo and suggestList,
        // each named after a setter. Item fields are all quoted strings, including numbers and
        // flags such as "true" and "78". In every item, displayStrPrice equals displayPrice
        // divided by 100 and written with two decimals: 179400 gives "1794.00", and 990 gives
        // "9.90". Only the last defaultList item and the newList and suggestList items carry an
        // auctionTag array, so that field stays at its default for the others. The banner holds
        // two background image links and hex colour strings such as "#E03438".
        String str = "{\n" +
                "    \"defaultList\":[\n" +
                "        {\n" +
                "            \"auctionStatus\":\"0\",\n" +
                "            \"biz30Sold\":\"78\",\n" +
                "            \"categoryId\":\"50018184\",\n" +
                "            \"displayPrice\":\"179400\",\n" +
                "            \"displayStrPrice\":\"1794.00\",\n" +
                "            \"isFreePost\":\"true\",\n" +
                "            \"isTmall\":\"true\",\n" +
                "            \"itemId\":\"574834464399\",\n" +
                "            \"pictureUrl\":\"https://img.alicdn.com/imgextra/i1/3999445713/O1CN01a0IpMX1s4bShsNmUq_!!0-item_pic.jpg\",\n" +
                "            \"quantity\":\"684\",\n" +
                "            \"sellerId\":\"3999445713\",\n" +
                "            \"sellerNick\":\"oli6海外旗舰店\",\n" +
                "            \"sellerType\":\"1\",\n" +
                "            \"shopId\":\"568222479\",\n" +
                "            \"shopTitle\":\"oli6海外旗舰店\",\n" +
                "            \"tags\":[\n" +
                "                \"公益宝贝\",\n" +
                "                \"天猫直送\",\n" +
                "                \"包邮\"\n" +
                "            ],\n" +
                "            \"title\":\"澳6小羊罐 Oli6颖睿婴儿羊奶粉澳洲益生元婴幼儿宝宝奶粉3段6罐\",\n" +
                "            \"totalSold\":\"6915\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"auctionStatus\":\"0\",\n" +
                "            \"biz30Sold\":\"47\",\n" +
                "            \"categoryId\":\"50018184\",\n" +
                "            \"displayPrice\":\"73700\",\n" +
                "            \"displayStrPrice\":\"737.00\",\n" +
                "            \"isFreePost\":\"true\",\n" +
                "            \"isTmall\":\"true\",\n" +
                "            \"itemId\":\"573797877119\",\n" +
                "            \"pictureUrl\":\"https://img.alicdn.com/imgextra/i4/3999445713/O1CN01KOa0uz1s4bSjZfSsd_!!0-item_pic.jpg\",\n" +
                "            \"quantity\":\"1369\",\n" +
                "            \"sellerId\":\"3999445713\",\n" +
                "            \"sellerNick\":\"oli6海外旗舰店\",\n" +
                "            \"sellerType\":\"1\",\n" +
                "            \"shopId\":\"568222479\",\n" +
                "            \"shopTitle\":\"oli6海外旗舰店\",\n" +
                "            \"tags\":[\n" +
                "                \"公益宝贝\",\n" +
                "                \"天猫直送\",\n" +
                "                \"包邮\"\n" +
                "            ],\n" +
                "            \"title\":\"澳6小羊罐  Oli6颖睿婴儿羊奶粉澳洲益生元婴幼儿宝宝奶粉3段3罐\",\n" +
                "            \"totalSold\":\"6380\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"auctionStatus\":\"0\",\n" +
                "            \"biz30Sold\":\"129\",\n" +
                "            \"categoryId\":\"50018184\",\n" +
                "            \"displayPrice\":\"29900\",\n" +
                "            \"displayStrPrice\":\"299.00\",\n" +
                "            \"isFreePost\":\"true\",\n" +
                "            \"isTmall\":\"true\",\n" +
                "            \"itemId\":\"572886129263\",\n" +
                "            \"pictureUrl\":\"https://img.alicdn.com/imgextra/i4/3999445713/O1CN01a59U8n1s4bSWuknVn_!!0-item_pic.jpg\",\n" +
                "            \"quantity\":\"4109\",\n" +
                "            \"sellerId\":\"3999445713\",\n" +
                "            \"sellerNick\":\"oli6海外旗舰店\",\n" +
                "            \"sellerType\":\"1\",\n" +
                "            \"shopId\":\"568222479\",\n" +
                "            \"shopTitle\":\"oli6海外旗舰店\",\n" +
                "            \"tags\":[\n" +
                "                \"公益宝贝\",\n" +
                "                \"天猫直送\",\n" +
                "                \"包邮\"\n" +
                "            ],\n" +
                "            \"title\":\"澳6小羊罐 澳洲进口Oli6/颖睿益生元婴幼儿宝宝配方羊奶粉3段800g\",\n" +
                "            \"totalSold\":\"25394\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"auctionStatus\":\"0\",\n" +
                "            \"biz30Sold\":\"529\",\n" +
                "            \"categoryId\":\"50018184\",\n" +
                "            \"displayPrice\":\"990\",\n" +
                "            \"displayStrPrice\":\"9.90\",\n" +
                "            \"isFreePost\":\"true\",\n" +
                "            \"isTmall\":\"true\",\n" +
                "            \"itemId\":\"666132101500\",\n" +
                "            \"pictureUrl\":\"https://img.alicdn.com/imgextra/i3/3999445713/O1CN01zc1H7n1s4bSMErmu0_!!0-item_pic.jpg\",\n" +
                "            \"quantity\":\"578\",\n" +
                "            \"sellerId\":\"3999445713\",\n" +
                "            \"sellerNick\":\"oli6海外旗舰店\",\n" +
                "            \"sellerType\":\"1\",\n" +
                "            \"shopId\":\"568222479\",\n" +
                "            \"shopTitle\":\"oli6海外旗舰店\",\n" +
                "            \"tags\":[\n" +
                "                \"包邮\"\n" +
                "            ],\n" +
                "            \"title\":\"【试用专享】 oli6亲和乳元HMO婴幼儿羊奶粉2段体验装190g/袋\",\n" +
                "            \"totalSold\":\"855\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"auctionStatus\":\"0\",\n" +
                "            \"biz30Sold\":\"67\",\n" +
                "            \"categoryId\":\"50018184\",\n" +
                "            \"displayPrice\":\"29900\",\n" +
                "            \"displayStrPrice\":\"299.00\",\n" +
                "            \"isFreePost\":\"true\",\n" +
                "            \"isTmall\":\"true\",\n" +
                "            \"itemId\":\"587404810829\",\n" +
                "            \"pictureUrl\":\"https://img.alicdn.com/imgextra/i4/3999445713/O1CN01XCbkgE1s4bSdHSgzw_!!0-item_pic.jpg\",\n" +
                "            \"quantity\":\"244\",\n" +
                "            \"sellerId\":\"3999445713\",\n" +
                "            \"sellerNick\":\"oli6海外旗舰店\",\n" +
                "            \"sellerType\":\"1\",\n" +
                "            \"shopId\":\"568222479\",\n" +
                "            \"shopTitle\":\"oli6海外旗舰店\",\n" +
                "            \"tags\":[\n" +
                "                \"公益宝贝\",\n" +
                "                \"天猫直送\",\n" +
                "                \"包邮\"\n" +
                "            ],\n" +
                "            \"title\":\"澳6小羊罐 澳洲进口oli6/颖睿益生菌高钙成长儿童羊奶粉4段*800g\",\n" +
                "            \"totalSold\":\"11407\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"auctionStatus\":\"0\",\n" +
                "            \"auctionTag\":[\n" +
                "                \"101889\",\n" +
                "                \"177154\",\n" +
                "                \"107521\",\n" +
                "                \"2049\",\n" +
                "                \"247810\",\n" +
                "                \"6146\",\n" +
                "                \"221697\",\n" +
                "                \"71682\",\n" +
                "                \"144385\",\n" +
                "                \"114690\",\n" +
                "                \"180225\",\n" +
                "                \"450562\",\n" +
                "                \"502786\",\n" +
                "                \"470018\",\n" +
                "                \"299010\",\n" +
                "                \"7686\",\n" +
                "                \"4614\",\n" +
                "                \"378370\",\n" +
                "                \"1035\",\n" +
                "                \"2059\",\n" +
                "                \"23563\",\n" +
                "                \"27147\",\n" +
                "                \"18955\",\n" +
                "                \"1478146\",\n" +
                "                \"1512962\",\n" +
                "                \"1618946\",\n" +
                "                \"1669634\",\n" +
                "                \"1680386\",\n" +
                "                \"1683458\",\n" +
                "                \"1666562\",\n" +
                "                \"2029570\",\n" +
                "                \"1979394\",\n" +
                "                \"2033154\",\n" +
                "                \"2053122\",\n" +
                "                \"2056706\",\n" +
                "                \"2032642\",\n" +
                "                \"1929730\",\n" +
                "                \"1902082\",\n" +
                "                \"2140162\",\n" +
                "                \"2146818\",\n" +
                "                \"2106882\",\n" +
                "                \"96833\",\n" +
                "                \"241218\",\n" +
                "                \"249922\",\n" +
                "                \"18497\",\n" +
                "                \"52289\",\n" +
                "                \"36417\",\n" +
                "                \"29250\",\n" +
                "                \"49218\",\n" +
                "                \"222785\",\n" +
                "                \"110146\",\n" +
                "                \"118850\",\n" +
                "                \"404546\",\n" +
                "                \"455234\",\n" +
                "                \"453186\",\n" +
                "                \"413762\",\n" +
                "                \"4166\",\n" +
                "                \"11846\",\n" +
                "                \"287810\",\n" +
                "                \"4678\",\n" +
                "                \"368706\",\n" +
                "                \"100033982\",\n" +
                "                \"544322\",\n" +
                "                \"7755\",\n" +
                "                \"2635\",\n" +
                "                \"1726530\",\n" +
                "                \"1763394\",\n" +
                "                \"1739842\",\n" +
                "                \"1798210\",\n" +
                "                \"1624130\",\n" +
                "                \"1666626\",\n" +
                "                \"2007618\",\n" +
                "                \"2021442\",\n" +
                "                \"100033962\",\n" +
                "                \"2042946\",\n" +
                "                \"2057794\",\n" +
                "                \"2046018\",\n" +
                "                \"1860674\",\n" +
                "                \"1962050\",\n" +
                "                \"2111042\",\n" +
                "                \"2127938\",\n" +
                "                \"2146882\",\n" +
                "                \"115329\",\n" +
                "                \"72321\",\n" +
                "                \"64129\",\n" +
                "                \"225410\",\n" +
                "                \"28802\",\n" +
                "                \"200321\",\n" +
                "                \"216705\",\n" +
                "                \"252033\",\n" +
                "                \"120962\",\n" +
                "                \"131713\",\n" +
                "                \"150145\",\n" +
                "                \"264321\",\n" +
                "                \"287873\",\n" +
                "                \"461442\",\n" +
                "                \"285825\",\n" +
                "                \"282754\",\n" +
                "                \"296066\",\n" +
                "                \"299138\",\n" +
                "                \"368258\",\n" +
                "                \"369282\",\n" +
                "                \"330882\",\n" +
                "                \"524418\",\n" +
                "                \"1163\",\n" +
                "                \"22155\",\n" +
                "                \"1675\",\n" +
                "                \"1478274\",\n" +
                "                \"1322626\",\n" +
                "                \"1418882\",\n" +
                "                \"1759362\",\n" +
                "                \"1817218\",\n" +
                "                \"2007682\",\n" +
                "                \"2016386\",\n" +
                "                \"2038402\",\n" +
                "                \"2043010\",\n" +
                "                \"2057858\",\n" +
                "                \"1838722\",\n" +
                "                \"1902210\",\n" +
                "                \"1902722\",\n" +
                "                \"2123906\",\n" +
                "                \"2146946\",\n" +
                "                \"108225\",\n" +
                "                \"84673\",\n" +
                "                \"25282\",\n" +
                "                \"15554\",\n" +
                "                \"57026\",\n" +
                "                \"282818\",\n" +
                "                \"378562\",\n" +
                "                \"7371\",\n" +
                "                \"4811\",\n" +
                "                \"23755\",\n" +
                "                \"1263298\",\n" +
                "                \"1562306\",\n" +
                "                \"1721538\",\n" +
                "                \"1709250\",\n" +
                "                \"1825474\",\n" +
                "                \"1603266\",\n" +
                "                \"1643714\",\n" +
                "                \"1977538\",\n" +
                "                \"2016450\",\n" +
                "                \"2038978\",\n" +
                "                \"2041026\",\n" +
                "                \"1842882\",\n" +
                "                \"2102466\",\n" +
                "                \"2119874\",\n" +
                "                \"2147010\",\n" +
                "                \"2150082\",\n" +
                "                \"2148034\",\n" +
                "                \"2165442\",\n" +
                "                \"249090\",\n" +
                "                \"259330\",\n" +
                "                \"18177\",\n" +
                "                \"21762\",\n" +
                "                \"249601\",\n" +
                "                \"1282\",\n" +
                "                \"112386\",\n" +
                "                \"173313\",\n" +
                "                \"317185\",\n" +
                "                \"282882\",\n" +
                "                \"344834\",\n" +
                "                \"391426\",\n" +
                "                \"545026\",\n" +
                "                \"542466\",\n" +
                "                \"11531\",\n" +
                "                \"2315\",\n" +
                "                \"19723\",\n" +
                "                \"7947\",\n" +
                "                \"1286402\",\n" +
                "                \"1481986\",\n" +
                "                \"1513730\",\n" +
                "                \"1391874\",\n" +
                "                \"1794818\",\n" +
                "                \"1652994\",\n" +
                "                \"2036994\",\n" +
                "                \"2039042\",\n" +
                "                \"1902338\",\n" +
                "                \"1904386\",\n" +
                "                \"2119938\",\n" +
                "                \"2147074\",\n" +
                "                \"2160386\",\n" +
                "                \"2170114\",\n" +
                "                \"165186\",\n" +
                "                \"122177\",\n" +
                "                \"87361\",\n" +
                "                \"200002\",\n" +
                "                \"225601\",\n" +
                "                \"241985\",\n" +
                "                \"243009\",\n" +
                "                \"68930\",\n" +
                "                \"107842\",\n" +
                "                \"141121\",\n" +
                "                \"170817\",\n" +
                "                \"156481\",\n" +
                "                \"496962\",\n" +
                "                \"319297\",\n" +
                "                \"3911\",\n" +
                "                \"366402\",\n" +
                "                \"371010\",\n" +
                "                \"11083\",\n" +
                "                \"11595\",\n" +
                "                \"1301314\",\n" +
                "                \"1480514\",\n" +
                "                \"1765698\",\n" +
                "                \"1794882\",\n" +
                "                \"1607490\",\n" +
                "                \"1619266\",\n" +
                "                \"1684290\",\n" +
                "                \"1649474\",\n" +
                "                \"1973570\",\n" +
                "                \"2052930\",\n" +
                "                \"2056514\",\n" +
                "                \"1835330\",\n" +
                "                \"1900354\",\n" +
                "                \"1902402\",\n" +
                "                \"2113346\",\n" +
                "                \"2120002\",\n" +
                "                \"2131266\",\n" +
                "                \"143746\",\n" +
                "                \"162690\",\n" +
                "                \"164738\",\n" +
                "                \"175490\",\n" +
                "                \"385\",\n" +
                "                \"199553\",\n" +
                "                \"13186\",\n" +
                "                \"101762\",\n" +
                "                \"82306\",\n" +
                "                \"3459\",\n" +
                "                \"109954\",\n" +
                "                \"191873\",\n" +
                "                \"444802\",\n" +
                "                \"323969\",\n" +
                "                \"265089\",\n" +
                "                \"3974\",\n" +
                "                \"282498\",\n" +
                "                \"299394\",\n" +
                "                \"348546\",\n" +
                "                \"369026\",\n" +
                "                \"349570\",\n" +
                "                \"336258\",\n" +
                "                \"4491\",\n" +
                "                \"15755\",\n" +
                "                \"17291\",\n" +
                "                \"2443\",\n" +
                "                \"1509250\",\n" +
                "                \"1376642\",\n" +
                "                \"1820546\",\n" +
                "                \"1620354\",\n" +
                "                \"1674114\",\n" +
                "                \"1974658\",\n" +
                "                \"1992066\",\n" +
                "                \"2052994\",\n" +
                "                \"2059138\",\n" +
                "                \"1902466\",\n" +
                "                \"2146690\",\n" +
                "                \"2135426\",\n" +
                "                \"177090\",\n" +
                "                \"40897\",\n" +
                "                \"250306\",\n" +
                "                \"21442\",\n" +
                "                \"245697\",\n" +
                "                \"211905\",\n" +
                "                \"113602\",\n" +
                "                \"303553\",\n" +
                "                \"504258\",\n" +
                "                \"321473\",\n" +
                "                \"1478\",\n" +
                "                \"282562\",\n" +
                "                \"299458\",\n" +
                "                \"9670\",\n" +
                "                \"349122\",\n" +
                "                \"1995\",\n" +
                "                \"1483\",\n" +
                "                \"6603\",\n" +
                "                \"11723\",\n" +
                "                \"2507\",\n" +
                "                \"1253314\",\n" +
                "                \"1488834\",\n" +
                "                \"1829826\",\n" +
                "                \"1832898\",\n" +
                "                \"1795010\",\n" +
                "                \"1666498\",\n" +
                "                \"1876418\",\n" +
                "                \"2106818\",\n" +
                "                \"2146754\",\n" +
                "                \"100032024\"\n" +
                "            ],\n" +
                "            \"biz30Sold\":\"21\",\n" +
                "            \"categoryId\":\"50018184\",\n" +
                "            \"displayPrice\":\"29900\",\n" +
                "            \"displayStrPrice\":\"299.00\",\n" +
                "            \"isFreePost\":\"true\",\n" +
                "            \"isTmall\":\"true\",\n" +
                "            \"itemId\":\"572742836168\",\n" +
                "            \"pictureUrl\":\"https://img.alicdn.com/imgextra/i3/3999445713/O1CN01ZCwToC1s4bSdxk9uL_!!0-item_pic.jpg\",\n" +
                "            \"quantity\":\"1106\",\n" +
                "            \"sellerId\":\"3999445713\",\n" +
                "            \"sellerNick\":\"oli6海外旗舰店\",\n" +
                "            \"sellerType\":\"1\",\n" +
                "            \"shopId\":\"568222479\",\n" +
                "            \"shopTitle\":\"oli6海外旗舰店\",\n" +
                "            \"tags\":[\n" +
                "                \"公益宝贝\",\n" +
                "                \"天猫直送\",\n" +
                "                \"包邮\"\n" +
                "            ],\n" +
                "            \"title\":\"澳6小羊罐 Oli6/颖睿益生元新生宝宝婴幼儿羊奶粉1段800g澳洲进口\",\n" +
                "            \"totalSold\":\"3883\"\n" +
                "        }\n" +
                "    ],\n" +
                "    \"hongbaoBanner\":{\n" +
                "        \"initBgImg\":\"https://gw.alicdn.com/imgextra/i3/O1CN01DkFCIR20i0SrdE74e_!!6000000006882-2-tps-564-117.png\",\n" +
                "        \"moreBgImg\":\"https://gw.alicdn.com/imgextra/i2/O1CN01s1aj7B1h3ivaMuWJp_!!6000000004222-2-tps-564-117.png\",\n" +
                "        \"moreBtnBorderColor\":\"#F5A69C\",\n" +
                "        \"moreBtnColor\":\"#E03438\",\n" +
                "        \"moreBtnFocusColor\":\"#FFF3DE\",\n" +
                "        \"moreBtnFocusTxtColor\":\"#FF1A1A\",\n" +
                "        \"moreBtnTxtColor\":\"#FFF3DE\",\n" +
                "        \"moreMoneyColor\":\"#FF1A1A\"\n" +
                "    },\n" +
                "    \"newList\":[\n" +
                "        {\n" +
                "            \"auctionStatus\":\"0\",\n" +
                "            \"auctionTag\":[\n" +
                "                \"101889\",\n" +
                "                \"107521\",\n" +
                "                \"2049\",\n" +
                "                \"18177\",\n" +
                "                \"21762\",\n" +
                "                \"6146\",\n" +
                "                \"221697\",\n" +
                "                \"249601\",\n" +
                "                \"144385\",\n" +
                "                \"71682\",\n" +
                "                \"173313\",\n" +
                "                \"180225\",\n" +
                "                \"317185\",\n" +
                "                \"281602\",\n" +
                "                \"299010\",\n" +
                "                \"7686\",\n" +
                "                \"4614\",\n" +
                "                \"7947\",\n" +
                "                \"11531\",\n" +
                "                \"2315\",\n" +
                "                \"1035\",\n" +
                "                \"2059\",\n" +
                "                \"19723\",\n" +
                "                \"18955\",\n" +
                "                \"23563\",\n" +
                "                \"27147\",\n" +
                "                \"1481986\",\n" +
                "                \"1807874\",\n" +
                "                \"165186\",\n" +
                "                \"87361\",\n" +
                "                \"96833\",\n" +
                "                \"122177\",\n" +
                "                \"18497\",\n" +
                "                \"52289\",\n" +
                "                \"36417\",\n" +
                "                \"222785\",\n" +
                "                \"225601\",\n" +
                "                \"241985\",\n" +
                "                \"29250\",\n" +
                "                \"243009\",\n" +
                "                \"156481\",\n" +
                "                \"110146\",\n" +
                "                \"170817\",\n" +
                "                \"68930\",\n" +
                "                \"107842\",\n" +
                "                \"141121\",\n" +
                "                \"118850\",\n" +
                "                \"413762\",\n" +
                "                \"319297\",\n" +
                "                \"4166\",\n" +
                "                \"287810\",\n" +
                "                \"4678\",\n" +
                "                \"3911\",\n" +
                "                \"11083\",\n" +
                "                \"7755\",\n" +
                "                \"2635\",\n" +
                "                \"11595\",\n" +
                "                \"1739842\",\n" +
                "                \"2021442\",\n" +
                "                \"2069058\",\n" +
                "                \"1835330\",\n" +
                "                \"2127938\",\n" +
                "                \"115329\",\n" +
                "                \"72321\",\n" +
                "                \"385\",\n" +
                "                \"64129\",\n" +
                "                \"199553\",\n" +
                "                \"252033\",\n" +
                "                \"200321\",\n" +
                "                \"28802\",\n" +
                "                \"13186\",\n" +
                "                \"216705\",\n" +
                "                \"191873\",\n" +
                "                \"109954\",\n" +
                "                \"101762\",\n" +
                "                \"3459\",\n" +
                "                \"131713\",\n" +
                "                \"150145\",\n" +
                "                \"323969\",\n" +
                "                \"264321\",\n" +
                "                \"287873\",\n" +
                "                \"265089\",\n" +
                "                \"285825\",\n" +
                "                \"3974\",\n" +
                "                \"299138\",\n" +
                "                \"299394\",\n" +
                "                \"368258\",\n" +
                "                \"349570\",\n" +
                "                \"2443\",\n" +
                "                \"4491\",\n" +
                "                \"1163\",\n" +
                "                \"1675\",\n" +
                "                \"15755\",\n" +
                "                \"17291\",\n" +
                "                \"22155\",\n" +
                "                \"2018178\",\n" +
                "                \"2016386\",\n" +
                "                \"1845378\",\n" +
                "                \"2126978\",\n" +
                "                \"177090\",\n" +
                "                \"108225\",\n" +
                "                \"84673\",\n" +
                "                \"40897\",\n" +
                "                \"25282\",\n" +
                "                \"245697\",\n" +
                "                \"57026\",\n" +
                "                \"15554\",\n" +
                "                \"211905\",\n" +
                "                \"432834\",\n" +
                "                \"303553\",\n" +
                "                \"321473\",\n" +
                "                \"1478\",\n" +
                "                \"9670\",\n" +
                "                \"1995\",\n" +
                "                \"1483\",\n" +
                "                \"6603\",\n" +
                "                \"23755\",\n" +
                "                \"2507\",\n" +
                "                \"7371\",\n" +
                "                \"4811\",\n" +
                "                \"11723\",\n" +
                "                \"2016450\",\n" +
                "                \"1854658\",\n" +
                "                \"1876418\"\n" +
                "            ],\n" +
                "            \"biz30Sold\":\"3\",\n" +
                "            \"categoryId\":\"50018184\",\n" +
                "            \"displayPrice\":\"7990\",\n" +
                "            \"displayStrPrice\":\"79.90\",\n" +
                "            \"isFreePost\":\"true\",\n" +
                "            \"isTmall\":\"true\",\n" +
                "            \"itemId\":\"668507786025\",\n" +
                "            \"pictureUrl\":\"https://img.alicdn.com/imgextra/i1/3999445713/O1CN01VKXDVD1s4bSgAjKn8_!!0-item_pic.jpg\",\n" +
                "            \"quantity\":\"926\",\n" +
                "            \"sellerId\":\"3999445713\",\n" +
                "            \"sellerNick\":\"oli6海外旗舰店\",\n" +
                "            \"sellerType\":\"1\",\n" +
                "            \"shopId\":\"568222479\",\n" +
                "            \"shopTitle\":\"oli6海外旗舰店\",\n" +
                "            \"tags\":[\n" +
                "                \"包邮\"\n" +
                "            ],\n" +
                "            \"title\":\"澳6小羊罐 oli6/颖睿亲和乳元HMO婴幼儿羊奶粉1段体验装190g/袋\",\n" +
                "            \"totalSold\":\"3\"\n" +
                "        }\n" +
                "    ],\n" +
                "    \"shopInfo\":{\n" +
                "        \"bizLogo\":\"https://gw.alicdn.com/tfs/TB1fWQSqpooBKNjSZPhXXc2CXXa-84-36.png\",\n" +
                "        \"fansNum\":\"75854\",\n" +
                "        \"isFollow\":\"false\",\n" +
                "        \"isTmall\":\"true\",\n" +
                "        \"itemCount\":\"38\",\n" +
                "        \"rankImage\":\"//gw.alicdn.com/tfs/TB1dV5ygeT2gK0jSZFvXXXnFXXa-243-39.png\",\n" +
                "        \"rankTitle\":\"综合体验\",\n" +
                "        \"sellerId\":\"3999445713\",\n" +
                "        \"sellerNick\":\"oli6海外旗舰店\",\n" +
                "        \"shopId\":\"568222479\",\n" +
                "        \"shopLogo\":\"//gw2.alicdn.com/ad/03/TB1vHYIEQCWBuNjy0FaSutUlXXa.jpg\",\n" +
                "        \"shopName\":\"oli6海外旗舰店\"\n" +
                "    },\n" +
                "    \"suggestList\":[\n" +
                "        {\n" +
                "            \"auctionStatus\":\"0\",\n" +
                "            \"auctionTag\":[\n" +
                "                \"101889\",\n" +
                "                \"164866\",\n" +
                "                \"177154\",\n" +
                "                \"145922\",\n" +
                "                \"107521\",\n" +
                "                \"2049\",\n" +
                "                \"247810\",\n" +
                "                \"6146\",\n" +
                "                \"221697\",\n" +
                "                \"71682\",\n" +
                "                \"144385\",\n" +
                "                \"180225\",\n" +
                "                \"490498\",\n" +
                "                \"502786\",\n" +
                "                \"299010\",\n" +
                "                \"7686\",\n" +
                "                \"4614\",\n" +
                "                \"1035\",\n" +
                "                \"2059\",\n" +
                "                \"23563\",\n" +
                "                \"27147\",\n" +
                "                \"18955\",\n" +
                "                \"1478146\",\n" +
                "                \"1502210\",\n" +
                "                \"1512962\",\n" +
                "                \"1439746\",\n" +
                "                \"1719810\",\n" +
                "                \"1797122\",\n" +
                "                \"1799170\",\n" +
                "                \"1618946\",\n" +
                "                \"1662466\",\n" +
                "                \"1665026\",\n" +
                "                \"1680386\",\n" +
                "                \"1666562\",\n" +
                "                \"1995778\",\n" +
                "                \"2056706\",\n" +
                "                \"2075650\",\n" +
                "                \"2076674\",\n" +
                "                \"2090498\",\n" +
                "                \"2032642\",\n" +
                "                \"1958914\",\n" +
                "                \"1902082\",\n" +
                "                \"2140162\",\n" +
                "                \"2146818\",\n" +
                "                \"2106882\",\n" +
                "                \"138818\",\n" +
                "                \"96833\",\n" +
                "                \"143426\",\n" +
                "                \"212546\",\n" +
                "                \"249922\",\n" +
                "                \"258626\",\n" +
                "                \"18497\",\n" +
                "                \"52289\",\n" +
                "                \"36417\",\n" +
                "                \"29250\",\n" +
                "                \"49218\",\n" +
                "                \"222785\",\n" +
                "                \"110146\",\n" +
                "                \"118850\",\n" +
                "                \"404546\",\n" +
                "                \"429122\",\n" +
                "                \"453186\",\n" +
                "                \"413762\",\n" +
                "                \"281666\",\n" +
                "                \"4166\",\n" +
                "                \"11846\",\n" +
                "                \"287810\",\n" +
                "                \"4678\",\n" +
                "                \"368706\",\n" +
                "                \"100033982\",\n" +
                "                \"541250\",\n" +
                "                \"544322\",\n" +
                "                \"7755\",\n" +
                "                \"2635\",\n" +
                "                \"1239618\",\n" +
                "                \"1443906\",\n" +
                "                \"1720898\",\n" +
                "                \"1726530\",\n" +
                "                \"1706562\",\n" +
                "                \"1790018\",\n" +
                "                \"1798210\",\n" +
                "                \"1624130\",\n" +
                "                \"1666626\",\n" +
                "                \"2007618\",\n" +
                "                \"2021442\",\n" +
                "                \"100033962\",\n" +
                "                \"2038850\",\n" +
                "                \"2042946\",\n" +
                "                \"2076738\",\n" +
                "                \"1860674\",\n" +
                "                \"1962050\",\n" +
                "                \"2111042\",\n" +
                "                \"2117186\",\n" +
                "                \"2127938\",\n" +
                "                \"2146882\",\n" +
                "                \"115329\",\n" +
                "                \"72321\",\n" +
                "                \"64129\",\n" +
                "                \"225410\",\n" +
                "                \"256130\",\n" +
                "                \"2178\",\n" +
                "                \"28802\",\n" +
                "                \"200321\",\n" +
                "                \"216705\",\n" +
                "                \"252033\",\n" +
                "                \"120962\",\n" +
                "                \"131713\",\n" +
                "                \"150145\",\n" +
                "                \"508546\",\n" +
                "                \"264321\",\n" +
                "                \"287873\",\n" +
                "                \"285825\",\n" +
                "                \"282754\",\n" +
                "                \"284802\",\n" +
                "                \"296066\",\n" +
                "                \"299138\",\n" +
                "                \"369282\",\n" +
                "                \"330882\",\n" +
                "                \"1163\",\n" +
                "                \"22155\",\n" +
                "                \"1675\",\n" +
                "                \"790658\",\n" +
                "                \"1478274\",\n" +
                "                \"1322626\",\n" +
                "                \"1434754\",\n" +
                "                \"1418882\",\n" +
                "                \"1712770\",\n" +
                "                \"1817218\",\n" +
                "                \"1602178\",\n" +
                "                \"1574018\",\n" +
                "                \"1681538\",\n" +
                "                \"2007682\",\n" +
                "                \"2043010\",\n" +
                "                \"1838722\",\n" +
                "                \"1902210\",\n" +
                "                \"1902722\",\n" +
                "                \"2123906\",\n" +
                "                \"2133634\",\n" +
                "                \"2146946\",\n" +
                "                \"2158210\",\n" +
                "                \"2159746\",\n" +
                "                \"108225\",\n" +
                "                \"84673\",\n" +
                "                \"25282\",\n" +
                "                \"15554\",\n" +
                "                \"57026\",\n" +
                "                \"282818\",\n" +
                "                \"317634\",\n" +
                "                \"7371\",\n" +
                "                \"4811\",\n" +
                "                \"23755\",\n" +
                "                \"791746\",\n" +
                "                \"1263298\",\n" +
                "                \"1709250\",\n" +
                "                \"1825474\",\n" +
                "                \"1829058\",\n" +
                "                \"1603266\",\n" +
                "                \"1660610\",\n" +
                "                \"1664706\",\n" +
                "                \"1693378\",\n" +
                "                \"1643714\",\n" +
                "                \"1974466\",\n" +
                "                \"1977538\",\n" +
                "                \"2016450\",\n" +
                "                \"2022594\",\n" +
                "                \"2011330\",\n" +
                "                \"2038978\",\n" +
                "                \"2041026\",\n" +
                "                \"2074818\",\n" +
                "                \"2064578\",\n" +
                "                \"2096834\",\n" +
                "                \"1882306\",\n" +
                "                \"1842882\",\n" +
                "                \"1913026\",\n" +
                "                \"2102466\",\n" +
                "                \"2117314\",\n" +
                "                \"2119874\",\n" +
                "                \"2147010\",\n" +
                "                \"2150594\",\n" +
                "                \"2148034\",\n" +
                "                \"2165442\",\n" +
                "                \"18177\",\n" +
                "                \"249601\",\n" +
                "                \"83202\",\n" +
                "                \"112386\",\n" +
                "                \"173313\",\n" +
                "                \"317185\",\n" +
                "                \"282882\",\n" +
                "                \"344834\",\n" +
                "                \"388354\",\n" +
                "                \"391426\",\n" +
                "                \"545026\",\n" +
                "                \"542466\",\n" +
                "                \"2315\",\n" +
                "                \"11531\",\n" +
                "                \"19723\",\n" +
                "                \"7947\",\n" +
                "                \"790786\",\n" +
                "                \"1286402\",\n" +
                "                \"1481986\",\n" +
                "                \"1513730\",\n" +
                "                \"1571586\",\n" +
                "                \"1391874\",\n" +
                "                \"1713410\",\n" +
                "                \"1733890\",\n" +
                "                \"1774338\",\n" +
                "                \"1794818\",\n" +
                "                \"2022658\",\n" +
                "                \"1968386\",\n" +
                "                \"2039042\",\n" +
                "                \"1894146\",\n" +
                "                \"1902338\",\n" +
                "                \"1904386\",\n" +
                "                \"2119938\",\n" +
                "                \"2147074\",\n" +
                "                \"2160386\",\n" +
                "                \"2170114\",\n" +
                "                \"2165506\",\n" +
                "                \"165186\",\n" +
                "                \"122177\",\n" +
                "                \"149826\",\n" +
                "                \"87361\",\n" +
                "                \"200002\",\n" +
                "                \"225601\",\n" +
                "                \"241985\",\n" +
                "                \"243009\",\n" +
                "                \"68930\",\n" +
                "                \"107842\",\n" +
                "                \"141121\",\n" +
                "                \"170817\",\n" +
                "                \"156481\",\n" +
                "                \"397122\",\n" +
                "                \"319297\",\n" +
                "                \"3911\",\n" +
                "                \"366402\",\n" +
                "                \"368450\",\n" +
                "                \"371010\",\n" +
                "                \"11083\",\n" +
                "                \"11595\",\n" +
                "                \"1301314\",\n" +
                "                \"1493826\",\n" +
                "                \"1474370\",\n" +
                "                \"1389890\",\n" +
                "                \"1765698\",\n" +
                "                \"1794882\",\n" +
                "                \"1619266\",\n" +
                "                \"1649474\",\n" +
                "                \"1973570\",\n" +
                "                \"2056514\",\n" +
                "                \"2075970\",\n" +
                "                \"1836354\",\n" +
                "                \"1900354\",\n" +
                "                \"1902402\",\n" +
                "                \"2113346\",\n" +
                "                \"2120002\",\n" +
                "                \"2131266\",\n" +
                "                \"143746\",\n" +
                "                \"162690\",\n" +
                "                \"385\",\n" +
                "                \"199553\",\n" +
                "                \"13186\",\n" +
                "                \"82306\",\n" +
                "                \"3459\",\n" +
                "                \"101762\",\n" +
                "                \"109954\",\n" +
                "                \"191873\",\n" +
                "                \"444802\",\n" +
                "                \"323969\",\n" +
                "                \"265089\",\n" +
                "                \"3974\",\n" +
                "                \"7046\",\n" +
                "                \"282498\",\n" +
                "                \"299394\",\n" +
                "                \"348546\",\n" +
                "                \"369026\",\n" +
                "                \"349570\",\n" +
                "                \"336258\",\n" +
                "                \"4491\",\n" +
                "                \"15755\",\n" +
                "                \"17291\",\n" +
                "                \"2443\",\n" +
                "                \"1288066\",\n" +
                "                \"1502594\",\n" +
                "                \"1478530\",\n" +
                "                \"1502082\",\n" +
                "                \"1509250\",\n" +
                "                \"1376642\",\n" +
                "                \"1769346\",\n" +
                "                \"1803138\",\n" +
                "                \"1651074\",\n" +
                "                \"1974658\",\n" +
                "                \"1992066\",\n" +
                "                \"2059138\",\n" +
                "                \"2090370\",\n" +
                "                \"1892226\",\n" +
                "                \"1902466\",\n" +
                "                \"2146690\",\n" +
                "                \"177090\",\n" +
                "                \"40897\",\n" +
                "                \"21442\",\n" +
                "                \"245697\",\n" +
                "                \"211905\",\n" +
                "                \"303553\",\n" +
                "                \"500162\",\n" +
                "                \"504258\",\n" +
                "                \"321473\",\n" +
                "                \"1478\",\n" +
                "                \"282562\",\n" +
                "                \"299458\",\n" +
                "                \"9670\",\n" +
                "                \"369602\",\n" +
                "                \"360386\",\n" +
                "                \"349122\",\n" +
                "                \"531906\",\n" +
                "                \"1995\",\n" +
                "                \"1483\",\n" +
                "                \"6603\",\n" +
                "                \"11723\",\n" +
                "                \"2507\",\n" +
                "                \"1253314\",\n" +
                "                \"1488834\",\n" +
                "                \"1497538\",\n" +
                "                \"1487810\",\n" +
                "                \"1493954\",\n" +
                "                \"1829826\",\n" +
                "                \"1832898\",\n" +
                "                \"1795010\",\n" +
                "                \"1596866\",\n" +
                "                \"1664962\",\n" +
                "                \"1691586\",\n" +
                "                \"1649090\",\n" +
                "                \"1666498\",\n" +
                "                \"2001858\",\n" +
                "                \"2090434\",\n" +
                "                \"1876418\",\n" +
                "                \"1893314\",\n" +
                "                \"1923522\",\n" +
                "                \"2106818\",\n" +
                "                \"2146754\",\n" +
                "                \"2163138\",\n" +
                "                \"100032024\"\n" +
                "            ],\n" +
                "            \"biz30Sold\":\"78\",\n" +
                "            \"categoryId\":\"50018184\",\n" +
                "            \"displayPrice\":\"179400\",\n" +
                "            \"displayStrPrice\":\"1794.00\",\n" +
                "            \"isFreePost\":\"true\",\n" +
                "            \"isTmall\":\"true\",\n" +
                "            \"itemId\":\"574834464399\",\n" +
                "            \"pictureUrl\":\"https://img.alicdn.com/imgextra/i1/3999445713/O1CN01a0IpMX1s4bShsNmUq_!!0-item_pic.jpg\",\n" +
                "            \"quantity\":\"684\",\n" +
                "            \"sellerId\":\"3999445713\",\n" +
                "            \"sellerNick\":\"oli6海外旗舰店\",\n" +
                "            \"sellerType\":\"1\",\n" +
                "            \"shopId\":\"568222479\",\n" +
                "            \"shopTitle\":\"oli6海外旗舰店\",\n" +
                "            \"tags\":[\n" +
                "                \"公益宝贝\",\n" +
                "                \"天猫直送\",\n" +
                "                \"包邮\"\n" +
                "            ],\n" +
                "            \"title\":\"澳6小羊罐 Oli6颖睿婴儿羊奶粉澳洲益生元婴幼儿宝宝奶粉3段6罐\",\n" +
                "            \"totalSold\":\"6915\"\n" +
                "        }\n" +
                "    ]\n" +
                "}";
        // fastjson creates the ShopInfo through the no-argument constructor, then calls the setter
        // matching each top-level key and builds the nested RedInfo, ShopInfoMO and ShopGoodItem
        // objects the same way. Keys with no matching setter or field are skipped under fastjson's
        // default settings. Because the string is a constant, a syntax error in it would raise a
        // JSONException on every call instead of returning a partial object.
        return JSONObject.parseObject(str, ShopInfo.class);
    }

}
