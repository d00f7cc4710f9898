/*
 * Declares the network layer as pairs of remote API name and version constants, plus two ways to
 * send a request. One form reports through a listener and the other returns an MtopResponse
 * directly. A caller passes a name constant with its matching version constant, a parameter map
 * and a POST flag. An implementation is registered and read back through SdkDelegateConfig.
 */
package com.zalriria.common.delegate;

import java.util.Map;

/**
 * 网络请求接口
 */

public interface RequestDelegate {


    /**
     * Each name constant is used together with the version constant that shares its prefix, since
     * both are passed to mtopRequest.
     */
    String BUILD_ORDER_KEY ="mtop.trade.buildOrder";
    String BUILD_ORDER_V ="3.0";

    String ADD_BAG_KEY ="mtop.trade.addBag";//加入购物车
    String ADD_BAG_V ="3.0";


    String ADJUST_ORDER_KEY ="mtop.trade.adjustBuildOrder";
    String ADJUST_ORDER_V ="1.0";

    String GOOD_DETAIL_KEY ="mtop.alibaba.detail.open.getdetail";//获取宝贝详情
    String GOOD_DETAIL_V ="1.0";

    String GET_DAREN_HOME_KEY ="mtop.taobao.maserati.darenhome.main";
    String GET_DAREN_HOME_V ="1.0";

    String GET_DAREN_FEED_KEY ="mtop.taobao.maserati.darenhome.feed";
    String GET_DAREN_FEED_V ="1.0";

    String APPLY_COUPON_KEY ="mtop.taobao.buyerResourceMtopWriteService.applyCoupon";
    String APPLY_COUPON_V ="3.0";


    String GET_ADDRESS_KEY ="com.taobao.mtop.deliver.getAddressList";
    String GET_ADDRESS ="com.taobao.mtop.deliver.getAddressList";
    String GET_ADDRESS_V ="1.0";

    /**
     * Neither this name nor UPDATE_RECEIVER has a version constant in this interface.
     */
    String UPDATE_ADDRESS ="mtop.taobao.garvotra.hermes.lottery.updateAddress";

    /**
     * 更新中奖者信息
     */
    String UPDATE_RECEIVER = "mtop.taobao.garvotra.lotteryInKindPrize.updateReceiver";


    /**
     * 获取订单详情
     */
    String GET_ORDER_DETAIL_KEY = "mtop.order.queryOrderDetail";
    /**
     * This version string is not purely numeric, so it is passed as text exactly as written.
     */
    String GET_ORDER_DETAIL_V = "1.0.alipay";

    String QUERY_COUPON_KEY ="mtop.shop.querybuyerbonus";
    String QUERY_COUPON_V ="2.0";


    /**
     * These three values are not remote API names and have no version constants.
     */
    String AUTH_PARAM_KEY = "AUTH_PARAM_KEY____";
    String NEED_AUTH_KEY = "need_auth____";
    String NEED_WUA_KEY = "needWua__";



    /**
     * Holds the same name and version as QUERY_COUPON_KEY and QUERY_COUPON_V.
     */
    String GET_COUPON_KEY ="mtop.shop.querybuyerbonus";
    String GET_COUPON_V ="2.0";


    String GET_VIDEO_CONTENT_KEY="mtop.taobao.garvotra.TvLive.sdk.getVideoContent";
    String GET_VIDEO_CONTENT_V="1.0";

    String GET_VIDEO_ROW_KEY="mtop.taobao.garvotra.TvLive.sdk.getVideoList";
    String GET_VIDEO_ROW_V="1.0";


    /**
     * 获取支付宝签约地址
     */
    String GET_ALI_PAY_SIGN__KEY="mtop.taobao.garvotra.GarvoTraAlipayPageSign";
    String GET_ALI_PAY_SIGN__V="1.0";


    /**
     * 查询支付宝签约结果
     */
    String GET_ALI_PAY_SIGN_KEY="mtop.taobao.garvotra.GarvoTraAlipayPageSignQuery";
    String GET_ALI_PAY_SIGN_V="1.0";

    /**
     * 创建订单
     */
    String CREATE_ORDER_KEY="mtop.trade.createOrder";
    String CREATE_ORDER_V="3.0";

    String RENDER_PAY_SUCCESS_KEY="mtop.trade.receipt.renderPaySuccess";
    String RENDER_PAY_SUCCESS_V="1.0";



    String GET_ALI_PAY_KEY="mtop.taobao.garvotra.aliuserservice.getAlipayAccount";
    String GET_ALI_PAY_V="1.0";



    /**
     * 创建tvtao订单
     */
    String CREATE_GARVOTRA_ORDER_KEY="mtop.taobao.garvotra.tvtaoorderapiservice.createtvtaoorder";
    String CREATE_GARVOTRA_ORDER_V="1.0";


    /*获取直播相关信息*/
    String GET_LIVE_STATUS_KEY="mtop.taobao.garvotra.liveservice.getlivedetail";
    String GET_LIVE_STATUS_V="1.0";
    /*直播商品*/
    String LIVE_GOOD_LIST_KEY="mtop.taobao.garvotra.tvtaoliveservice.getTaobaoLiveItemList";
    String LIVE_GOOD_LIST_V="1.0";
    /*直播校验*/
    String LIVE_CHECK_KEY="mtop.taobao.garvotra.tvtaoliveservice.validCheck";
    String LIVE_CHECK_V="1.0";

    String PRODUCT_TAG_KEY="mtop.taobao.garvotra.itemservice.getdetail";
    String PRODUCT_TAG_V="1.0";

    /*单独支付宝代扣协议*/
    String AGREE_PAY_KEY="mtop.taobao.garvotra.GarvoTraAlipayTpAgreementPay";
    String AGREE_PAY_V="1.0";

    /*增加关注接口*/
    String ADD_FOLLOW_KEY="mtop.taobao.social.follow.weitao.add";
    String ADD_FOLLOW_V="3.2";

    /*删除关注接口*/
    String REMOVE_FOLLOW_KEY="mtop.taobao.weitao.follow.remove";
    String REMOVE_FOLLOW_V="3.2";

    /*获取淘客登陆信息*/
    String TAOKE_ANALIZE_KEY="mtop.taobao.garvotra.taokeservice.login";
    String TAOKE_ANALIZE_V="1.0";

    /*获取淘客信息*/
    String TAOKE_DETAIL_KEY="mtop.taobao.garvotra.taokeservice.info";
    String TAOKE_DETAIL_V="1.0";

    String TAOKE_JHS_KEY="mtop.taobao.garvotra.taokeservice.btoc";
    String TAOKE_JHS_V="1.0";

    /**
     * 查询用户是否同意TV淘宝隐私协议
     */
    String AGREEMENT_PRIVACY = "mtop.taobao.garvotra.userAgreement.getUserAgreement";
    String AGREEMENT_PRIVACY_V = "1.0";

    /**
     * 提交用户同意TV淘宝隐私协议
     */
    String AGREEMENT_SAVE_RECORD = "mtop.taobao.garvotra.userAgreement.saveRecord";
    String AGREEMENT_SAVE_RECORD_V = "1.0";

    /**
     * 退出登录回调
     */
    String LOGINOUT_CALLBACK_KEY = "mtop.garvotra.genesis.userloginout.callback";
    String LOGINOUT_CALLBACK_V = "1.0";


    /**
     * Adds a typed path to the plain listener: parse converts a result string into T, and
     * onSuccess2 takes a T. Implementers must still provide the inherited onSuccess and onError.
     */
    interface MtopRequestListener2<T> extends MtopRequestListener{
        void onSuccess2(int requestCode,T result);
        T parse(String data);
    }


    /**
     * Each callback receives the int requestCode along with the outcome. Errors arrive as a
     * return-code string and a message string, not as an exception.
     */
    interface MtopRequestListener{
        void onSuccess(int requestCode, String result);
        void onError(int requestCode, String retCode, String retMessage);
    }
    /**
     * The listener form returns nothing, so the outcome reaches the caller only through
     * mtopRequestListener.
     */
    void mtopRequest(String key, String V, Map<String,String> params,boolean isPost, MtopRequestListener mtopRequestListener);
    /**
     * The returning form hands back an MtopResponse, from which the caller reads isSuccess
     * together with the data, code and message.
     */
    MtopResponse mtopRequest(String key, String V, Map<String,String> params,boolean isPost);

    /**
     * mtop请求返回类
     */
    class MtopResponse{
        /**
         * These fields have package-private access, so code in this package can set them without
         * the setters. An unset success reads as false, and unset strings read as null.
         */
        boolean success;
        String data;
        String code;
        String message;

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

}
