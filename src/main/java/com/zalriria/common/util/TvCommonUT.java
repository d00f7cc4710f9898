/*
 * Sends UT tracking events: click events through utbcContronl and exposure events through
 * utCustomHit. Each event carries a parameter map that getMap builds from the static item, video
 * and mod fields. Those fields are shared mutable state, so callers set them before firing an
 * event, and every later event carries them until they are changed. The login and login-success
 * exposures send an empty map instead.
 */
package com.zalriria.common.util;

import android.text.TextUtils;

import com.zalriria.tvalibaselib.util.UTAnalyUtils;

import java.util.HashMap;
import java.util.Map;

public class TvCommonUT {
    
    /**
     * Starts non-empty, so getMap adds a mod entry unless a caller clears it.
     */
    public static String mod = "quanping";
    
    public static String itemId = "";
    
    public static String itemName = "";
    
    public static String videoId = "";
    
    public static String videoName = "";
    
    public static String videoType = "";
    
    //登录页面曝光
    public static void loginExpose(){
        // Sends an empty map, so neither the shared fields nor an eventName entry are attached.
        UTAnalyUtils.utCustomHit("Expose_login", new HashMap<String, String>());//曝光
    }
    
    //登陆成功页面曝光
    public static void  loginSuccessExpose(){
        UTAnalyUtils.utCustomHit("Expose_login_success", new HashMap<String, String>());//曝光
    }
    
    //退出弹框推荐页面曝光
    public static void loginDisuseExpsoe(){
        utCustomHit("Expose_login_Disuse");//曝光
    }
    
    //smartlogin弹出框曝光
    public static void smartloginExpose(){
        utCustomHit("Expore_smartlogin");//曝光
    }
    
    //smartlogin里面登陆button点击
    public static void smartloginLoginClick(){
        utbcContronl("Button_smartlogin_login");//点击事件
    }
    
    //smartlogin里面删除button点击
    public static void smartloginDeleteClick(){
        utbcContronl("Button_smartlogin_delete");//点击事件
    }
    
    //smartlogin里面添加button点击
    public static void smartloginAddClick(){
        utbcContronl("Button_smartlogin_add");//点击事件
    }
    
    //退出二次确认页面曝光
    public static void logoutExpose(){
        utCustomHit("Expose_logout");//曝光
    }
    
    //退出二次确认页面中确定button点击
    public static void logoutSubmitClick(){
        utbcContronl("Button_logout_submit");//点击事件
    }
    
    //退出二次确认页面中取消button点击
    public static void logoutCancelClick(){
        utbcContronl("Button_logout_cancel");//点击事件
    }

	/**
	 * @Description: 统一的UT打点入口
	 * @param controlName : 点击控件的UT名
	 */
	public static void utbcContronl(String controlName) {
		UTAnalyUtils.utbcContronl(controlName, getMap(controlName));
	}

	public static void utbcContronl(String controlName, String controlName1) {
		// The first argument names the control and the second only fills the eventName entry:
		// utbcContronl("A", "B") sends control A with eventName B.
		UTAnalyUtils.utbcContronl(controlName, getMap(controlName1));
	}

	public static void utbcContronl(String controlName, String controlName1, Map<String, String> params) {
		Map<String, String> utParams = getMap(controlName1);
		if(params != null) {
			// Caller params are merged last, so a key such as mod in params replaces the value
			// taken from the shared fields.
			utParams.putAll(params);
		}
		UTAnalyUtils.utbcContronl(controlName, utParams);
	}

	/**
	 * @Description: 曝光的打点入口
	 * @param eventNmae :打点的名称
	 */
	public static void utCustomHit(String eventNmae) {
		UTAnalyUtils.utCustomHit(eventNmae, getMap(eventNmae));
	}
	
	public static void utCustomHit(String eventNmae, String controlName1) {
		UTAnalyUtils.utCustomHit(eventNmae, getMap(controlName1));
	}

	/**
	 * @Description: 获取UT打点的参数
	 * @param eventName :打点的名称
	 * @return Map<String, String> 返回打点的参数
	 */
	public static Map<String, String> getMap(String eventName) {
		Map<String, String> arg = new HashMap<String, String>();
		// Null and empty fields are both skipped by isEmpty, so setting a field to "" drops its
		// key from every later map.
		if( !TextUtils.isEmpty(itemId)){
			arg.put("item_id", itemId);
		}
		if(!TextUtils.isEmpty(itemName)){
			arg.put("item_name", itemName);
		}
		if(!TextUtils.isEmpty(videoId)){
			arg.put("video_id", videoId);
		}
		if(!TextUtils.isEmpty(videoName)){
			arg.put("video_name", videoName);
		}
		if(!TextUtils.isEmpty(videoType)){
			arg.put("video_type", videoType);
		}
		if(!TextUtils.isEmpty(mod)){
			arg.put("mod", mod);
		}
		if(!TextUtils.isEmpty(eventName)){
			arg.put("eventName", eventName);
		}
		return arg;
	}
	
    
}
