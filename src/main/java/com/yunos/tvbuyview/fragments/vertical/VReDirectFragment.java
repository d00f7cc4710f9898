/*
 * Shows a QR code that sends the user to the item on a phone, plus a customer-service phone
 * number, for items this vertical flow does not sell directly. onCreateView resolves the SKU
 * detail, chooses the link form based on the resolve result, builds the link from the item id and
 * the cloud UUID, and renders it as a QR bitmap with a center icon. destroyView holds no cleanup
 * because nothing here is started that needs stopping.
 */
package com.yunos.tvbuyview.fragments.vertical;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.zalriria.common.util.CommonConstans;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.tvdetail.bean.DetailDataCenter;
import com.zalriria.tvdetail.resolve.TaoBaoOpenDetailResolve;
import com.zalriria.tvdetail.util.ResolveResult;
import com.zalriria.tvdetail.util.Source;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.fragments.InnerDirectAction;
import com.yunos.tvbuyview.fragments.base.ContentFragment;
import com.yunos.tvbuyview.util.QRCodeManager;
import com.yunos.tvbuyview.util.TvBuyUT;
import com.yunos.tvtaobao.uuid.CloudUUID;

public class VReDirectFragment extends ContentFragment {

    private static final String TAG = "VReDirectFragment";
    private ImageView iv_qrcode_view;
    private TextView txtKefu;
    private DetailDataCenter mDetailDataCenter;

    public static VReDirectFragment newInstance(Context context, InnerDirectAction directAction) {
        VReDirectFragment loginFragment = new VReDirectFragment();
        loginFragment.mContext = context;
        loginFragment.mAction = directAction;
        return loginFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The source tag passed to the resolver depends on whether the action reports a horizontal
        // layout, so the same fragment records which orientation requested it.
        mDetailDataCenter = TaoBaoOpenDetailResolve.resolve(mAction.getSkuDetail(),
                mAction.isHorizontalLayout()?
                        Source.ZALRIRIA_SDK_TVBUY_H:Source.ZALRIRIA_SDK_TVBUY_V);
        boolean isFeiZhu = false;
        // 是否是飞猪的二维码
        if(ResolveResult.FEI_ZHU_REDIRECT == mDetailDataCenter.checkResult()){
            isFeiZhu = true;
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_detail_vertiacl_qrc, null);
        // The view is inflated without a parent, so the width is set on an inner layout whose
        // layout params come from its own parent in the XML.
        view.findViewById(R.id.tv_taobao_resize_layout).getLayoutParams().width = mAction.getDisplayPixel();
        iv_qrcode_view = (ImageView) view.findViewById(R.id.iv_qrcode_view);
        txtKefu = (TextView) view.findViewById(R.id.txt_kefu_phone);
        txtKefu.setText(CommonConstans.getCustomerTelephone(mContext));
        // The phone text is made focusable and focused so remote-control focus has a target on a
        // screen with no buttons.
        txtKefu.setFocusable(true);
        txtKefu.requestFocus();
        String mItemId = mDetailDataCenter.getItemId();
        String itemUrl;
        if(!isFeiZhu){
            // The cloud UUID is read twice, once as a query parameter and once inside orderMarker;
            // the second branch differs only by the added hybrid=true parameter.
            itemUrl = "http://m.tb.cn/ZvCmA0?id="+mItemId+"&w-ostvuuid="+CloudUUID.getCloudUUID()+"&w-ostvclient=zalriria&orderMarker=v:w-ostvuuid*"+CloudUUID.getCloudUUID()+",w-ostvclient*zalriria";
        }else{
            itemUrl = "http://m.tb.cn/ZvCmA0?id="+mItemId+"&hybrid=true"+"&w-ostvuuid="+CloudUUID.getCloudUUID()+"&w-ostvclient=zalriria&orderMarker=v:w-ostvuuid*"+CloudUUID.getCloudUUID()+",w-ostvclient*zalriria";
        }
        TvBuyLog.e(TAG,"二维码地址 : itemUrl = " + itemUrl);
        // The decoded app icon is handed to the QR builder as the center image.
        Bitmap btm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.garvotra_icon_direct_tbao_app);
        Bitmap qrcodeBmp = getQrCodeBitmap(itemUrl, btm);
        iv_qrcode_view.setImageBitmap(qrcodeBmp);
        TvBuyUT.utReDirectExpose();
        return loadViewWithAnimation(view);
    }

    @Override
    public void destroyView() {

    }


    private Bitmap getQrCodeBitmap(String url, Bitmap bitmap) {
        Bitmap result = null;
        // The code is square, with its side taken from the dp_267 dimension.
        int width = mContext.getResources().getDimensionPixelSize(R.dimen.dp_267);
        int height = width;
        try {
            result = QRCodeManager.create2DCode(url, width, height, bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return result;
    }


}
