/*
 * Prepares outgoing network requests by attaching device and app details before they are sent.
 * getWua fills a request on a pool thread through initExtParams. That method first adds an asac
 * header via isAsacApi, then stores a JSON string under the extParams key, and once filling ends
 * the callback's sendRequest runs on the main thread. The shared state is a lazily created
 * singleton and its lazily created main-looper Handler.
 */
package com.zalriria.tvalibaselib.mtop;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkRequest;
import com.garvotra.user.dclib.ZPDevice;
import com.zalriria.tvalibaselib.util.BaseConstant;
import com.zalriria.tvalibaselib.util.DeviceUtil;
import com.zalriria.tvalibaselib.util.SecurityUtil;
import com.zalriria.tvalibaselib.util.UTAnalyUtils;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

/**
 * 请求前的参数预处理
 */
public class SendRequestHelper {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static SendRequestHelper sendRequestHelper;
    /**
     * Bound to the main looper on first use by getHandle, so anything posted through it runs on
     * the main thread.
     */
    private Handler handler;

    public static SendRequestHelper getInstance() {
        if (sendRequestHelper == null) {
            sendRequestHelper = new SendRequestHelper();
        }
        return sendRequestHelper;
    }

    /**
     * 在后台线程填充请求参数，完成后在主线程发送请求
     */
    public void getWua(final GetWuaCallback callback){
        ExecutorService fixedThreadPool = WuaThreadPoolExecutorFactory.getDefaultThreadPoolExecutor();
        fixedThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // With no callback or no request, filling is skipped; any exception from
                    // filling is printed and swallowed, so the request is still posted below.
                    if (callback != null && callback.networkRequest != null) {
                        initExtParams(callback.networkRequest);
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
                // Posting happens whatever the filling outcome, so sendRequest runs once per
                // getWua call, on the main thread, after the parameters are set.
                getHandle().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.sendRequest();
                    }
                });
            }
        });
    }

    public Handler getHandle(){
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public void initExtParams(NetworkRequest networkRequest){
        if (networkRequest != null){
            // The asac header is added before the JSON is built; it goes into extHeaders, not
            // paramMap.
            isAsacApi(networkRequest);
            JSONObject extParams = new JSONObject();
            try {
                // The current time in milliseconds, as a string, and the app key are passed to
                // getWua.
                extParams.put("wua",SecurityUtil.getInstance().getWua(String.valueOf(System.currentTimeMillis()), BaseConstant.appkey));
                extParams.put("umToken",SecurityUtil.getInstance().getUmToken());
                extParams.put("isSimulator", SecurityUtil.getInstance().isSimulator());
                extParams.put("userAgent", DeviceUtil.getAndroidSystem());
                extParams.put("appkey", BaseConstant.appkey);
                extParams.put("subkey", BaseConstant.subAppkey);
                extParams.put("sdkVersion", DeviceUtil.getSdkVersion());
                extParams.put("business", UTAnalyUtils.Type);
                extParams.put("platform", "SDK");
                extParams.put("mac", DeviceUtil.getMac());
                extParams.put("wiredMac", DeviceUtil.getWiredMac());
                extParams.put("wifiMac", DeviceUtil.getWifiMac());
                extParams.put("sysMemory", "" + DeviceUtil.getSysMem());
                extParams.put("model", DeviceUtil.getModel());
                // These identifiers and the ones below are added only when non-empty, so an
                // unavailable value leaves its key absent rather than empty.
                String zpDid =  ZPDevice.getZpDid(null);
                String uid = ZPDevice.getAugurZpId(null);
                if (!TextUtils.isEmpty(zpDid)){
                    extParams.put("zpDid",zpDid);
                }
                if (! TextUtils.isEmpty(uid)){
                    extParams.put("augurZpUid",uid);
                }
                // Exactly one direction value is always written: landscape when isHorizontal is
                // true, otherwise vertical.
                if(BaseConstant.isHorizontal){
                    extParams.put("direction","landscape"); //横屏
                }else{
                    extParams.put("direction","vertical"); //竖屏
                }

                // 此处添加硬件厂家的设备编号
                if (!TextUtils.isEmpty(BaseConstant.HISENSE_DEVICE_ID)) {
                    extParams.put("hisenseDid",BaseConstant.HISENSE_DEVICE_ID);
                }

                if(!TextUtils.isEmpty(BaseConstant.EXTERNAL_SN)){
                    extParams.put("externalSn", BaseConstant.EXTERNAL_SN); //外部sn码
                }

                if (!TextUtils.isEmpty(BaseConstant.externalDeviceId)) {
                    // Key names for the external device values come from BaseConstant rather than
                    // fixed strings.
                    extParams.put(BaseConstant.externalDeviceIdKey, BaseConstant.externalDeviceId);
                }
                if (!TextUtils.isEmpty(BaseConstant.externalDeviceType)) {
                    extParams.put(BaseConstant.externalDeviceTypeKey, BaseConstant.externalDeviceType);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            // Runs even if a put above threw, so the JSON holds whatever keys were added before
            // the failure; for example, if getMac throws, only the nine keys from wua through
            // platform are sent.
            if(networkRequest.paramMap == null){
                networkRequest.paramMap = new HashMap<String, String>();
            }
            // An existing extParams entry is overwritten; other paramMap entries are kept.
            networkRequest.paramMap.put("extParams",extParams.toString());
        }
    }

    /**
     * 若接口配置了安全码，则加入asac请求头
     */
    public void isAsacApi(NetworkRequest networkRequest){
        // extHeaders is created even when no asac value is found, so it is non-null after this
        // call.
        if(networkRequest.extHeaders == null){
            networkRequest.extHeaders = new HashMap<String, String>();
        }
        if(BaseConstant.securityCodeMap != null){
            // Looks up the code by apiName; a missing or empty code leaves the headers unchanged.
            String asac = BaseConstant.securityCodeMap.get(networkRequest.apiName);
            if(!TextUtils.isEmpty(asac)){
                networkRequest.extHeaders.put("asac",asac);
            }
        }
    }

    /**
     * Subclasses supply the request and listener; getWua reads networkRequest on the worker thread
     * and calls sendRequest on the main thread.
     */
    public static abstract class GetWuaCallback{

        public NetworkRequest networkRequest;
        public NetworkClient.NetworkRequestListener requestListener;
        public GetWuaCallback(NetworkRequest networkRequest, NetworkClient.NetworkRequestListener requestListener){
            this.networkRequest = networkRequest;
            this.requestListener = requestListener;
        }

        /**
         * Package-private, so only classes in this package can implement it.
         */
        abstract void sendRequest();
    }
}
