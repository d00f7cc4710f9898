/*
 * Keeps views bound to keys of a server-driven UI layout and refreshes them from JSON parsed by
 * UIControlResolve. bingData loads the data, bindView registers a view under a structure key, and
 * update re-parses the data, then walks the root structure's child keys and refreshes each cached
 * view. bindView and updateView need the cache, so they must not be called after onDestroy.
 */
package com.zalriria.common.uicontrol;

import android.view.View;

import com.zalriria.common.uicontrol.utils.UIControlResolve;
import com.zalriria.common.util.TvBuyLog;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 *管理后台UI改版
 */

public class UIControl {

    private static final String TAG="UIControl";
    /**
     * Maps structure keys to their bound views; binding a second view under the same key replaces
     * the first.
     */
    private HashMap<String,View> viewCache =new HashMap<>();
    private UIControlResolve uiControlResolve=new UIControlResolve();


    public UIControlResolve getUiControlResolve() {
        if(uiControlResolve==null)
        {
            uiControlResolve=new UIControlResolve();
        }
        return uiControlResolve;
    }

    /**
     * Only parses the data; views already bound are not refreshed, unlike update.
     */
    public void bingData(String datas)
    {
        if(uiControlResolve!=null)
            uiControlResolve.init(datas);
    }

    public void update(String datas)
    {
        if(uiControlResolve!=null)
        {
            //先解析一次
            uiControlResolve.update(datas);

            //解析根接口体
            JSONArray rootStructure=uiControlResolve.getRootStructures();

            // Each entry of the root's child array is a structure key; for example, a structure
            // {"home":["a","b"]} with root "home" calls updateView for "a" and then "b", and keys
            // with no bound view are just logged.
            if(rootStructure!=null&&rootStructure.length()>0)
            {
                for (int i=0;i<rootStructure.length();i++)
                {
                    String structureKey=rootStructure.optString(i);
                    updateView(structureKey);
                }
            }

        }
    }



    /**
     * 根据 key 刷新 UI
     * @param structureKey
     */
    public void updateView(String structureKey)
    {
        View view=viewCache.get(structureKey);
        if(view==null)
        {
            TvBuyLog.i(TAG,"structureKey is not bind");
            return;
        }
        viewDataBing(structureKey,view);
    }

    /**
     * 进行视图绑定
     * @param structureKey
     * @param view
     */
    public void bindView(String structureKey,View view)
    {
        // Caching first lets later update calls find this view; it is also bound at once against
        // whatever data is loaded.
        viewCache.put(structureKey,view);
        viewDataBing(structureKey,view);
    }

    /**
     * 绑定视图和数据
     * @param structureKey
     * @param view
     */
    private void viewDataBing(String structureKey,View view)
    {
        // Looks up the key's attributes in the parsed data, logging and returning when the key has
        // none.
        if(uiControlResolve!=null) {
            JSONObject structureData = uiControlResolve.getStructureAttributeForKey(structureKey);
            if (structureData == null) {
                TvBuyLog.i(TAG, "structure is null");
                return ;
            }
        }

    }

    public void onDestroy()
    {

        // The cache is cleared and then dropped, so any later bindView or updateView call fails on
        // the null map.
        viewCache.clear();
        viewCache=null;
        if(uiControlResolve!=null)
            uiControlResolve.onDestroy();

    }

}
