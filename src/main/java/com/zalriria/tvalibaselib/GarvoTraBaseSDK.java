/*
 * Starts the library by setting up the device UUID and choosing default or custom service hosts
 * from a saved flag. It then routes the "OPEN" Mtop instance through an OkHttp call factory and
 * starts the trade SDK asynchronously. On success, the callback swaps the trade SDK's network
 * layer by reflection, wires remote login, fetches remote config through initGlobalData and sends
 * device analytics. On failure, it forwards the error and uploads a report. The static autoLogin
 * field and the BaseConstant statics are the shared state. initGlobalData saves the custom-domain
 * flag that the next init call reads, so a change only takes effect on a later start.
 */
package com.zalriria.tvalibaselib;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.ali.auth.third.core.MemberSDK;
import com.ali.auth.third.core.config.ConfigManager;
import com.ali.auth.third.core.context.KernelContext;
import com.alibaba.analytics.AnalyticsMgr;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcNetWork;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.taobao.tao.remotebusiness.login.RemoteLogin;
import com.garvotra.user.dclib.ZPDevice;
import com.garvotra.user.dclib.impl.ZPDeviceImpl;
import com.zalriria.tvalibaselib.impl.OkHttpCallFactory;
import com.zalriria.tvalibaselib.mtop.MtopNetWorkImpl;
import com.zalriria.tvalibaselib.request.RequestGlobalData;
import com.zalriria.tvalibaselib.util.BaseConstant;
import com.zalriria.tvalibaselib.util.DeviceUtil;
import com.zalriria.tvalibaselib.util.GetUUIDUtils;
import com.zalriria.tvalibaselib.util.ReportInfoUtil;
import com.zalriria.tvalibaselib.util.SdkAutoLoginListenerImpl;
import com.zalriria.tvalibaselib.util.SecurityUtil;
import com.zalriria.tvalibaselib.util.SystemConfig;
import com.zalriria.tvalibaselib.util.GarvoTraAutoLoginListener;
import com.zalriria.tvalibaselib.util.GarvoTraMtopRemoteLoginImpl;
import com.zalriria.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.tvalibaselib.util.UploadGapUtils;
import com.ut.device.UTDevice;
import com.ut.mini.IUTApplication;
import com.ut.mini.UTAnalytics;
import com.ut.mini.core.sign.IUTRequestAuthentication;
import com.ut.mini.core.sign.UTSecuritySDKRequestAuthentication;
import com.ut.mini.crashhandler.IUTCrashCaughtListner;
import com.ut.mini.internal.UTTeamWork;
import com.yunos.tvtaobao.uuid.CloudUUID;
import com.yunos.tvtaobao.uuid.IUUIDListener;
import com.yunos.tvtaobao.uuid.TVAppUUIDImpl;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopSetting;
import mtopsdk.mtop.util.MtopSDKThreadPoolExecutorFactory;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

public class GarvoTraBaseSDK {

	/**
	 * Set only in the trade SDK success callback, and only when the login activity class can be
	 * loaded; otherwise it keeps whatever value it already had.
	 */
	static GarvoTraAutoLoginListener autoLogin;

	/**
	 * 初始化淘宝百川SDK
	 * appKey         appkey
	 * params         传给上报信息初始化的参数
	 * alibcTradeInitCallback 接口回调
	 */
	public static void init(final Context context, final String appKey, final String params, final AlibcTradeInitCallback alibcTradeInitCallback) {
		// Delegates with logging turned off.
		init(context, appKey, params, false, alibcTradeInitCallback);
	}

	/**
	 * 初始化淘宝百川SDK
	 * appKey         appkey
	 * params         传给上报信息初始化的参数
	 * turnOnLog      是否打开日志
	 * alibcTradeInitCallback 接口回调
	 */
	public static void init(final Context context, final String appKey, final String params, final boolean turnOnLog, final AlibcTradeInitCallback alibcTradeInitCallback) {

		// CloudUUID must be initialised before isUUIDExist is queried below.
		CloudUUID.init(context, false);
		SharedPreferences sp = context.getSharedPreferences("tvsdk_domain_setting", Context.MODE_PRIVATE);
		// Read before any remote config arrives. The value is the one initGlobalData saved during
		// an earlier start, or BaseConstant.DEFAULT_CUSTOM_DOMAIN when nothing has been saved.
		final boolean customDoman = sp.getBoolean("custom_domain", BaseConstant.DEFAULT_CUSTOM_DOMAIN);
		// Runs before the existence check, so that check sees the state after any clearing.
		if (GetUUIDUtils.isNewVersionGetUUID(context)) {//是否是新版本
			GetUUIDUtils.clearOldUUID(context);
		}

		if (CloudUUID.isUUIDExist().equals(TVAppUUIDImpl.UUID_FORM_WHERE.NONE)) {//没有UUID就获取

			// UUID generation runs on a new thread so init does not wait for it. The version is
			// saved first, and the listener ignores the result code and time.
			new Thread(new Runnable() {
				@Override
				public void run() {
					GetUUIDUtils.saveNewVersion(context);
					CloudUUID.generateUUIDAsyn(new IUUIDListener() {
						@Override
						public void onCompleted(int code, float time) {
						}
					}, "TVYoukuApp", null);
				}
			}).start();
		}
		// Guards against a second concurrent init: the caller gets code -100 and nothing after
		// this point runs, although the UUID work above has already been started.
		if (AlibcTradeSDK.initState.isInitializing()) {
			Log.d("initState", "isInitializing。。。。。");
			if (alibcTradeInitCallback != null) {
				alibcTradeInitCallback.onFailure(-100, "sdk is isInitializing");
			}
			return;
		}
		// Stored in a static and set only after the re-entry guard, so a rejected call leaves the
		// previous key in place.
		BaseConstant.appkey = appKey;
		SecurityUtil.getInstance().init(context);
		SystemConfig.init(context);
		DeviceUtil.init(context);
		if (customDoman) {
			try {
				// A failure here only prints the stack trace; init carries on with the default
				// host.
				SecurityGuardManager.getInstance(context).getUMIDComp().setOnlineHost("umid.partnercdn.example");
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		if (customDoman) {
			//UT请求自动校正时间接口
			UTTeamWork.getInstance().setHost4TimeAdjustService(context, "time.partnercdn.example");

			UTTeamWork.getInstance().setHost4Https(context, "stats.partnercdn.example");

			// Custom gateway for the "OPEN" Mtop instance; the same domain and QR URL are applied
			// again in the success callback.
			MtopSetting.setMtopDomain("OPEN", "gateway.partnercdn.example", "acs4baichuan.wapa.taobao.com", "acs.waptest.taobao.com");

			ConfigManager.getQrCodeContentUrl = "https://qr.partnercdn.example/qrcodelogin/generateNoLoginQRCode.do?lt=m";
		} else {
			// Without the custom domain, the UT host overrides for this context are removed.
			UTTeamWork.getInstance().clearHost4TimeAdjustService(context);
			UTTeamWork.getInstance().clearHost4Https(context);
		}
		// Every request of the "OPEN" Mtop instance goes through an OkHttpCallFactory built on a
		// new default OkHttpClient and the Mtop request thread pool.
		OkHttpClient okHttpClient = new OkHttpClient();
		MtopSetting.setCallFactoryImpl("OPEN", new OkHttpCallFactory(context, MtopSDKThreadPoolExecutorFactory.getRequestThreadPoolExecutor(), okHttpClient));

		// Asynchronous: the UT setup and log flags after this call run without waiting for either
		// callback.
		AlibcTradeSDK.asyncInit((Application) context.getApplicationContext(), new AlibcTradeInitCallback() {

			@Override
			public void onSuccess() {
				Log.i("GarvoTraBaseSDK", "初始化成功");
				// Re-applies the custom QR URL and gateway after the trade SDK has finished
				// initialising, so these are the values in place afterwards.
				if (customDoman) {
					ConfigManager.getQrCodeContentUrl = "https://qr.partnercdn.example/qrcodelogin/generateNoLoginQRCode.do?lt=m";
					MtopSetting.setMtopDomain("OPEN", "gateway.partnercdn.example", "acs4baichuan.wapa.taobao.com", "acs.waptest.taobao.com");

				}
				AlibcMtop alibcMtop = AlibcMtop.getInstance();
				//通过反射替换AlibcMtop内部的网络实现
				try {
					// Replaces the private field "a" of the AlibcMtop singleton with
					// MtopNetWorkImpl. If the class or field cannot be found or set, the callback
					// returns here: login is not wired, the caller's onSuccess is never called,
					// and no config or analytics are sent.
					Class alibcMtopClass = Class.forName("com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop");
					Field netWorkField = alibcMtopClass.getDeclaredField("a");
					netWorkField.setAccessible(true);

					AlibcNetWork alibcNetWork = new MtopNetWorkImpl();
					netWorkField.set(alibcMtop, alibcNetWork);

				} catch (ClassNotFoundException e) {
					return;
				} catch (Exception e) {
					return;
				}
				GarvoTraMtopRemoteLoginImpl garvoTraMtopLogin = new GarvoTraMtopRemoteLoginImpl();
				//判断是否有yunostvtaobao loginModule  如果有说明集成登陆模块
				boolean isLoginModuleInclude = false;
				// Probe by class name: it succeeds only when the login module is on the classpath.
				try {
					Class.forName("com.zalriria.common.login.activity.FullLoginActivity");
					isLoginModuleInclude = true;
				} catch (ClassNotFoundException e) {
				}

				// Without the module, the remote login implementation runs with no auto-login
				// listener.
				if (isLoginModuleInclude) {
					autoLogin = new SdkAutoLoginListenerImpl(context);
					garvoTraMtopLogin.setGarvoTraAutoLoginListener(autoLogin);
				}
				// The same login instance serves both the OPEN and the INNER Mtop instances.
				RemoteLogin.setLoginImpl(Mtop.getMtopInstance("OPEN"), garvoTraMtopLogin);
				RemoteLogin.setLoginImpl(Mtop.getMtopInstance("INNER"), garvoTraMtopLogin);
				// The caller hears of success before global config, report info and analytics run,
				// so BaseConstant values filled by initGlobalData may still be unset when it
				// returns.
				if (alibcTradeInitCallback != null)
					alibcTradeInitCallback.onSuccess();
				UTAnalyUtils.utCustomHit("tvtaosdk_init_success", null);
				boolean isCommonModuleInclude = false;
				// Catches Throwable, so linkage errors also count as the common module being
				// absent.
				try {
					Class.forName("com.zalriria.common.util.CommonConstans");
					isCommonModuleInclude = true;
				} catch (Throwable ignore) {
				}
				// Logging is reported only when the common module class could not be loaded.
				initGlobalData(context, !isCommonModuleInclude);//不带公用库的模块才上报
				ReportInfoUtil.initReportInfo(context, params, new ZPDevice.InitCallback() {
					@Override
					public void onInitDone() {
						// simpleMode is updated only once device info reports that it is done.
						BaseConstant.simpleMode = ZPDevice.isSimpleVersion(context);
					}
				});
				try {
					// With no credential service or an invalid session, the analytics account
					// falls back to the nick and uid stored on the device. An empty uid leaves the
					// account unchanged, and any error is swallowed.
					if (null == KernelContext.credentialService || !KernelContext.credentialService.isSessionValid()) {
						String tbNick = ZPDevice.getAugurTbNick(context.getApplicationContext());
						String tbUid = ZPDevice.getAugurTbUid(context.getApplicationContext());
						if (!TextUtils.isEmpty(tbUid)) {

							UTAnalytics.getInstance().updateUserAccount(tbNick, tbUid, null);
						}
					}
				} catch (Throwable e) {
				}

				// Device and build details sent with the "tvtaosdk_init" analytics hit.
				Map<String, String> extra = new HashMap<>();
				extra.put("mac", DeviceUtil.getMac());
				extra.put("wiredMac", DeviceUtil.getWiredMac());
				extra.put("wifiMac", DeviceUtil.getWifiMac());
				extra.put("buildModel", android.os.Build.MODEL);
				extra.put("buildBrand", android.os.Build.BRAND);
				extra.put("buildProduct", Build.PRODUCT);
				extra.put("buildVersionRelease", android.os.Build.VERSION.RELEASE);
				extra.put("buildVersionSdk", android.os.Build.VERSION.SDK);
				extra.put("buildType", Build.TYPE);
				extra.put("buildTags", Build.TAGS);
				extra.put("buildId", Build.ID);
				extra.put("buildBoard", Build.BOARD);
				extra.put("buildDevice", Build.DEVICE);

				//关于热点的部分参数获取（ssid,bssid）
				ZPDeviceImpl.ZpWifiInfo wifiInfo = getWiFiInfo(context);
				if (wifiInfo != null) {
					extra.put("wifiSSID", wifiInfo.ssid);
					extra.put("wifiBSSID", wifiInfo.bssid);
				}
				UTAnalyUtils.utCustomHit("tvtaosdk_init", extra);
			}

			@Override
			public void onFailure(int code, String msg) {
				Log.e("GarvoTraBaseSDK", "初始化失败 错误码 = " + code + " / 错误消息=" + msg);
				if (alibcTradeInitCallback != null)
					alibcTradeInitCallback.onFailure(code, msg);
				// Wrapped so that a failing report upload cannot escape the callback; the caller
				// has already been told.
				try {
					UploadGapUtils uploadGapUtils = new UploadGapUtils();
					Map<String, String> extra = new HashMap<>();
					extra.put("buildModel", android.os.Build.MODEL);
					extra.put("buildProduct", Build.PRODUCT);
					extra.put("buildVersionRelease", android.os.Build.VERSION.RELEASE);
					extra.put("buildVersionSdk", android.os.Build.VERSION.SDK);
					extra.put("buildBoard", Build.BOARD);
					extra.put("buildDevice", Build.DEVICE);
					extra.put("errorCode", String.valueOf(code));
					extra.put("errorMsg", msg);
					uploadGapUtils.uploadReport(extra);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});

		// Runs on the calling thread right after asyncInit has been started.
		initUTAnalyticsSDK(context, appKey, turnOnLog);
		TBSdkLog.setPrintLog(turnOnLog);
		TBSdkLog.setTLogEnabled(false);
		TBSdkLog.setPrintLog(turnOnLog);
		if (turnOnLog) {
			AnalyticsMgr.turnOnDebug();
			MemberSDK.turnOnDebug();
		}
	}

	/**
	 * Sends one "sdkConfig" request, keyed by the device utdid, through AlibcMtop, and copies
	 * parts of the JSON reply into BaseConstant statics and SharedPreferences. onError does
	 * nothing, so after a failed request the statics keep their current values and
	 * KEY_IS_GET_GLOBALCONFIGINFO is not set here.
	 */
	private static void initGlobalData(Context context, boolean shouldReportLog) {

		AlibcMtop alibcMtop = AlibcMtop.getInstance();
		String utdid = UTDevice.getUtdid(context);
		RequestGlobalData requestGlobalData = new RequestGlobalData(true, "sdkConfig", utdid);


		alibcMtop.sendRequest(new NetworkClient.NetworkRequestListener() {
			@Override
			public void onSuccess(int id, NetworkResponse response) {
				String jsonStr = response.jsonData;
				try {
					// Null or malformed jsonData throws here and is caught at the end, so nothing
					// is stored.
					JSONObject json = new JSONObject(jsonStr);
					JSONObject sdkConfig = json.optJSONObject("sdkConfig");
					JSONObject globalJsonConfig = json.optJSONObject("globalJsonConfig");
					JSONObject dynamicConfig = json.optJSONObject("dynamicConfig");

					// When globalJsonConfig is absent, the salt, agreement and splash settings are
					// all left untouched.
					if (globalJsonConfig != null) {

						BaseConstant.asac = globalJsonConfig.optString("sdkasac");
                        SharedPreferences sp = context.getSharedPreferences("shortvideo", Context.MODE_PRIVATE);
                        SharedPreferences.Editor spEditor = sp.edit();
						// Defaults to true when absent, and it is written to the "shortvideo"
						// prefs either way.
						boolean is_show_video_follow = globalJsonConfig.optBoolean("is_show_video_follow",true);
                        String encrySalt = globalJsonConfig.optString("sdk_encry_md5_salt");
						String encryPP = globalJsonConfig.optString("sdk_encry_secret_key");
						spEditor.putBoolean("is_show_video_follow",is_show_video_follow);
						// Empty or missing values leave both the current static and the stored
						// value as they were; only non-empty ones overwrite them.
						if(!TextUtils.isEmpty(encrySalt)) {
							BaseConstant.ACH_HTT_EXS_SALT = encrySalt;
							spEditor.putString("ach_htt_exs_salt", BaseConstant.ACH_HTT_EXS_SALT);
						}
						if(!TextUtils.isEmpty(encryPP)) {
							BaseConstant.ACH_HTT_EXS_PP = encryPP;
							spEditor.putString("ach_htt_exs_pp", BaseConstant.ACH_HTT_EXS_PP);
						}

						spEditor.apply();

						Log.i("TAG","  sdkasac:"+BaseConstant.asac);

						// optBoolean yields false when the key is absent.
						BaseConstant.KEY_SDK_PRIVACY_ON = globalJsonConfig.optBoolean("sdk_privacy_on");
						JSONObject u = globalJsonConfig.optJSONObject("sdk_user_agreement");
						// Agreement fields change only when the object exists; keys missing inside
						// it become empty strings.
						if (u != null) {
							BaseConstant.KEY_AGREEMENT_BACKGROUND = u.optString("background");
							BaseConstant.KEY_AGREEMENT_VERSION = u.optString("version");
							BaseConstant.KEY_AGREEMENT_HALF_V_BACKGROUND = u.optString("half_v_background");
							BaseConstant.KEY_AGREEMENT_CONTENT = u.optString("content");
						}

						JSONObject splash = globalJsonConfig.optJSONObject("sdk_splash");
						if (splash != null) {
							SharedPreferences ui3Sp = context.getApplicationContext().getSharedPreferences("tvtb_ui3", Context.MODE_PRIVATE);
							SharedPreferences.Editor spEdit = ui3Sp.edit();
							// Missing keys are stored as empty strings.
							spEdit.putString("BG_COLOR_KEY", splash.optString("BG_COLOR_KEY"));
							spEdit.putString("BG_IMG_KEY", splash.optString("BG_IMG_KEY"));
							spEdit.apply();
						}

					}
					// Example: hostUseAliGroupOpen "true" gives false, while "false", a missing
					// key or any other string gives true. If dynamicConfig or apiConfig is absent,
					// the NullPointerException is swallowed and the default is kept.
					boolean custom_domain = BaseConstant.DEFAULT_CUSTOM_DOMAIN;
					try {
						JSONObject apiConfig = dynamicConfig.optJSONObject("apiConfig");

						if (Boolean.parseBoolean(apiConfig.optString("hostUseAliGroupOpen"))) {
							custom_domain = false;
						} else {
							custom_domain = true;
						}
					} catch (Throwable ignore) {
					}
					// Saved for the next init call, which reads it before any network activity.
					SharedPreferences sp = context.getSharedPreferences("tvsdk_domain_setting", Context.MODE_PRIVATE);
					sp.edit().putBoolean("custom_domain", custom_domain).apply();

					// Needs both shouldReportLog and an "ui" object in sdkConfig, yet the report
					// string is taken from the top-level JSON.
					if (shouldReportLog) {
						if (sdkConfig != null) {
							JSONObject ui = sdkConfig.optJSONObject("ui");
							if (ui != null) {
								String report = json.optString("report");
								UTAnalyUtils.handleForEventId(report, context, "");
							}

						}
					}

					// Set only when every step above has finished without an exception.
					BaseConstant.KEY_IS_GET_GLOBALCONFIGINFO = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(int id, NetworkResponse response) {
			}
		}, requestGlobalData);
	}

	/**
	 * 初始化UT数据收集
	 */
	private static void initUTAnalyticsSDK(final Context context, final String APPKEY, final boolean openDebug) {
		// Registers the callbacks UT reads: the version comes from DeviceUtil, there is no
		// channel, requests are signed with the app key and an empty second argument, log output
		// follows openDebug, and the UT crash handler stays enabled with no listener.
		UTAnalytics.getInstance().setAppApplicationInstance((Application) context.getApplicationContext(), new IUTApplication() {

			@Override
			public String getUTAppVersion() {
				return DeviceUtil.getSdkVersion();
			}

			@Override
			public String getUTChannel() {
				return null;
			}

			@Override
			public IUTRequestAuthentication getUTRequestAuthInstance() {
				return new UTSecuritySDKRequestAuthentication(APPKEY, "");
			}

			@Override
			public boolean isUTLogEnable() {
				return openDebug;
			}

			@Override
			public boolean isAliyunOsSystem() {
				return false;
			}

			@Override
			public IUTCrashCaughtListner getUTCrashCraughtListener() {
				return null;
			}

			@Override
			public boolean isUTCrashHandlerDisable() {
				return false;
			}

		});
		// Pages must be tracked explicitly, because automatic tracking is off.
		UTAnalytics.getInstance().turnOffAutoPageTrack();
	}


	/**
	 * 获取wifi信息
	 */
	private static ZPDeviceImpl.ZpWifiInfo getWiFiInfo(Context context) {
		// Returns null when ACCESS_WIFI_STATE is not granted or an exception is thrown; otherwise
		// it returns an object whose fields may still be null.
		try {
			//这部分包含wifi信息ssid和bssid需要添加ACCESS_WIFI_STATE 权限
			if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED) {
				ZPDeviceImpl.ZpWifiInfo zpWifiInfo = new ZPDeviceImpl.ZpWifiInfo();
				WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
				if (wifiManager != null) {
					WifiInfo info = wifiManager.getConnectionInfo();
					// BSSID is read this way on every API level.
					zpWifiInfo.bssid = info.getBSSID();
				}

				// On API 27 and up, the SSID comes from the active network's extra info with
				// quotes stripped, and the method returns here whether or not the SSID was found.
				if (Build.VERSION.SDK_INT >= 27) {//API 27及以上从当前网络的附加信息中获取ssid
					ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
					if (cm != null) {
						NetworkInfo ni = cm.getActiveNetworkInfo();
						if (ni != null && ni.isConnected()) {
							if (ni.getExtraInfo() != null) {
								zpWifiInfo.ssid = ni.getExtraInfo().replace("\"", "");
								return zpWifiInfo;
							}
						}
					}
					return zpWifiInfo;
				}
				// Below API 27, the SSID comes from WifiInfo; from KITKAT on, quotes are stripped,
				// so "\"home\"" becomes home.
				WifiManager wifiManager2 = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
				if (wifiManager2 != null) {
					WifiInfo info = wifiManager.getConnectionInfo();
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
						zpWifiInfo.ssid = info.getSSID();
					} else {
						zpWifiInfo.ssid = info.getSSID().replace("\"", "");
					}
				}
				return zpWifiInfo;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
