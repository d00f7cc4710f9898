/*
 * Saves and loads single values in the private "tvtaosdk" preferences file, picking the typed put
 * or get call from the runtime class of the value or default, so a key is read back with a default
 * of the type it was stored as.
 */
package com.zalriria.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 缓存数据
 */
public class SharedPreferencesUtils {

	//缓存全局数据，用于业务页面重新进入应用从缓存中获取全局数据信息
	public static final String GLOBALDATA = "globaldata";
	public static final String GARVOTRA_DEVICE_ENV = "garvotra_device_env";
	public static final String GARVOTRA_AD_DATA = "garvotra_ad_data";

	//标记登录后是否跳转支付界面
	public static final String LOGIN_23_SWITCH = "23loginSwitch";
	//标记SSotoken刷新时间间隔内是否不主动刷新sso
	public static final String SSOTOKEN_IN_TIME = "ssotokenintime";




	public static void setParam(Context context, String Key, Object object) {

		// A null value throws here; a type other than the five below writes nothing, though commit
		// still runs.
		String type = object.getClass().getSimpleName();
		SharedPreferences sharedPreferences = context.getSharedPreferences("tvtaosdk", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();

		if ("String".equals(type)) {
			editor.putString(Key, (String) object);
		}
		else if ("Integer".equals(type)) {
			editor.putInt(Key, (Integer) object);
		}
		else if ("Boolean".equals(type)) {
			editor.putBoolean(Key, (Boolean) object);
		}
		else if ("Float".equals(type)) {
			editor.putFloat(Key, (Float) object);
		}
		else if ("Long".equals(type)) {
			editor.putLong(Key, (Long) object);
		}

		// commit writes synchronously, so a getParam right after sees the value.
		editor.commit();
	}

	/**
	 * 获取缓存
	 * @param context 当前Context
	 * @param Key 对象的索引 
	 * @param defaultObject 如果不存在，就返回默认值
	 */
	public static Object getParam(Context context, String Key, Object defaultObject) {

		// A default of 0 is an Integer, so getInt runs and returns 0 when the key is absent.
		String type = defaultObject.getClass().getSimpleName();
		SharedPreferences sharedPreferences = context.getSharedPreferences("tvtaosdk", Context.MODE_PRIVATE);

		if ("String".equals(type)) {
			return sharedPreferences.getString(Key, (String) defaultObject);
		}
		else if ("Integer".equals(type)) {
			return sharedPreferences.getInt(Key, (Integer) defaultObject);
		}
		else if ("Boolean".equals(type)) {
			return sharedPreferences.getBoolean(Key, (Boolean) defaultObject);
		}
		else if ("Float".equals(type)) {
			return sharedPreferences.getFloat(Key, (Float) defaultObject);
		}
		else if ("Long".equals(type)) {
			return sharedPreferences.getLong(Key, (Long) defaultObject);
		}

		// Reached for other default types, such as Double.
		return null;
	}
}
