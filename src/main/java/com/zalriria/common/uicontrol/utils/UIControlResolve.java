/*
 * Parses server-sent UI JSON and answers lookups on it: a data object maps structure keys to
 * attribute objects, and a hierarchy object names a root key and, under structure, maps keys to
 * arrays of child keys. Parsed sections are cached on first use, so update clears every cache
 * through onDestroy before parsing again. Lookups return null when nothing is parsed or a section
 * is absent.
 */
package com.zalriria.common.uicontrol.utils;

import android.text.TextUtils;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 后台UI改版数据解析
 */

public class UIControlResolve {
    private final static String hierarchyTag="hierarchy";
    private final static String rootTag="root";
    private final static String structureTag="structure";
    /**
     * The whole parsed document; stays null while input is empty or invalid.
     */
    private JSONObject originalData;
    /**
     * This and the next two fields cache the data, hierarchy and hierarchy.structure objects; the
     * getters that check the cache fill them on first use, and only onDestroy clears them.
     */
    private JSONObject structureAttributeData;
    private JSONObject hierarchyData;
    private JSONObject structureTagData;

    public UIControlResolve() {
    }

    /**
     * Clearing first matters: init alone keeps the old caches, so lookups would go on returning
     * sections of the previous document. Invalid new input leaves every lookup returning null.
     */
    public void update(String datas){
        onDestroy();
        init(datas);
    }

    public void init(String datas)
    {
        // Empty input or a parse failure leaves originalData unchanged; the exception is only
        // printed.
        if(!TextUtils.isEmpty(datas))
        {
            try {
                originalData=new JSONObject(datas);
            }catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }


    /**
     * 获取结构属性集合
     * @return
     */
    public JSONObject getStructureAttribute(){


        if(originalData==null)
            return null;
        // Re-reads data from the document on each call and overwrites the cache.
        structureAttributeData=originalData.optJSONObject("data");

        return structureAttributeData;
    }

    /**
     * 获取具体结构属性集合
     * @return
     */
    public JSONObject getStructureAttributeForKey(String key){
        // Example: with data {"a":{"tag":"img"}}, key "a" returns {"tag":"img"}; a missing key or
        // a non-object value gives null.
        if(structureAttributeData==null)
        {
            structureAttributeData=getStructureAttribute();
        }
        if(structureAttributeData==null)
            return null;

        return structureAttributeData.optJSONObject(key);
    }

    /**
     * 获取层级结构集合
     * @return
     */
    public JSONObject getHierarchy(){


        if(originalData==null)
            return null;
        // Re-reads hierarchy on each call and overwrites its cache.
        hierarchyData=originalData.optJSONObject(hierarchyTag);

        return hierarchyData;
    }

    public JSONObject getRootStructureAttribute(){

        // Joins the two sections: the root key from hierarchy selects its attribute object in
        // data.
        return getStructureAttributeForKey(getRootStructureKey());
    }


    public String getRootStructureKey(){
        if(hierarchyData==null)
        {
            hierarchyData=getHierarchy();
        }
        if(hierarchyData==null)
            return null;

        // For a hierarchy {"root":"home"} this returns "home"; null comes back only when no
        // hierarchy exists.
        return hierarchyData.optString(rootTag);
    }

    /**
     * 获取结构的子对象集
     * @return
     */
    public JSONObject getStructure(){

        if(hierarchyData==null)
        {
            hierarchyData=getHierarchy();
        }

        if(hierarchyData==null)
            return null;

        // Re-reads structure from hierarchy and overwrites its cache.
        structureTagData=hierarchyData.optJSONObject(structureTag);
        return structureTagData;
    }



    public JSONArray getRootStructures(){

        if(structureTagData==null)
        {
            structureTagData=getStructure();
        }
        if(structureTagData==null)
            return null;

        // Example: with hierarchy {"root":"home","structure":{"home":["a","b"]}} this returns
        // ["a","b"]; null if the root key has no array.
        JSONArray rootStructures=structureTagData.optJSONArray(getRootStructureKey());
        return rootStructures;
    }


    /**
     * 获取node下子集
     * @param key
     * @return
     */
    public JSONArray getStructuresForKey(String key){

        if(structureTagData==null)
        {
            structureTagData=getStructure();
        }
        if(structureTagData==null)
            return null;

        // Same lookup as the root case but for any key, giving that node's child key array or
        // null.
        JSONArray rootStructures=structureTagData.optJSONArray(key);
        return rootStructures;
    }


    /**
     * 获取相同的 TAG 结构体
     * @return
     */
    public JSONArray getStructureDataForTag(String tag){
        if(structureAttributeData==null)
        {
            structureAttributeData=getStructureAttribute();
        }
        if(structureAttributeData==null)
            return null;

        // A new array, empty when nothing matches; its order follows keys().
        JSONArray structureArray=new JSONArray();

        Iterator keys=structureAttributeData.keys();
        while (keys.hasNext())
        {
            String key= (String) keys.next();
            JSONObject structureData=structureAttributeData.optJSONObject(key);
            // Values that are not objects are skipped; tag must be non-null, since tag.equals
            // would throw otherwise.
            if(structureData!=null&&tag.equals(structureData.optString("tag")))
            {
                structureArray.put(structureData);
            }
        }

        return structureArray;
    }

    /**
     * 获取第一个相同 TAG 结构体的 id
     * @return
     */
    public String getStructureIdForTag(String tag){
        if(structureAttributeData==null)
        {
            structureAttributeData=getStructureAttribute();
        }
        if(structureAttributeData==null)
            return null;

        // Stays null when no entry matches; the first match in keys() order ends the loop, and a
        // match without an id gives optString's fallback.
        String id =null;
        JSONArray structureArray=new JSONArray();

        Iterator keys=structureAttributeData.keys();
        while (keys.hasNext())
        {
            String key= (String) keys.next();
            JSONObject structureData=structureAttributeData.optJSONObject(key);
            if(structureData!=null&& tag.equals(structureData.optString("tag")))
            {
                id=structureData.optString("id");
                break;
            }
        }

        return id;
    }

    public void onDestroy()
    {
        // After this every lookup returns null until init parses new data.
        originalData=null;
        hierarchyData=null;
        structureTagData=null;
        structureAttributeData=null;
    }

}
