/*
 * Handles the reply to an order-building request and steers the purchase flow through the given
 * action. On success, a failure reason found in the response JSON leads to a redirect dialog;
 * otherwise the address dialog opens with that JSON. On error, login failures are ignored,
 * missing-address codes return to the SKU page, and any other code shows its message and a
 * redirect dialog.
 */
package com.yunos.tvbuyview.fragments.process;

import android.text.TextUtils;

import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.tvalibaselib.util.UTAnalyUtils;
import com.yunos.tvbuyview.fragments.InnerDirectAction;
import com.yunos.tvbuyview.util.ContentsConst;

final class BuildOrderListener implements NetworkClient.NetworkRequestListener {
	
	final InnerDirectAction  action;
	
	BuildOrderListener(InnerDirectAction action){
		this.action = action;
	}
	
	@Override
	public void onSuccess(int ret, NetworkResponse networkResponse) {
		
		TvBuyLog.d(ProcessCreateOrder.TAG, "buildOrder  onSuccess  1: ");

		String reason = ProcessCreateOrder.CheckOutOrderReason(networkResponse.jsonData);

		// A non-empty reason means the order was rejected even though the request itself
		// succeeded.
		if(!TextUtils.isEmpty(reason)){
			TvBuyLog.e(ProcessCreateOrder.TAG, "buildOrder  Error  reason : "+reason);
			
			action.showReDirectDialog();
			
		}else{
			// The static SPM value is passed to the next page only when it has been set.
			if(ProcessCreateOrder.VA_ADDRESS_FROM_SPM != null){
				UTAnalyUtils.updateNextPageProperties(ProcessCreateOrder.VA_ADDRESS_FROM_SPM);
			}
			
			action.showAddressDialog(networkResponse.jsonData);
		}
	}
	
	@Override
	public void onError(int ret, NetworkResponse networkResponse) {
		
		TvBuyLog.e(ProcessCreateOrder.TAG, " buildOrderRequest.onError :  " + networkResponse.jsonData );
		
		// A login failure ends handling here, with no message, dialog or navigation.
		if("ANDROID_SYS_LOGIN_FAIL".equals(networkResponse.errorCode)){
			return;
		}
		
		if(ContentsConst.ADDRESS_EMPTY.equals(networkResponse.errorCode)
				|| ContentsConst.NO_ADDRESS.equals(networkResponse.errorCode)){
			action.showMessage(8, null);
			action.backToGoodSkuPage();
		}else{
			action.showMessage(7, networkResponse.errorMsg);
			action.showReDirectDialog();
		}
	}

}
