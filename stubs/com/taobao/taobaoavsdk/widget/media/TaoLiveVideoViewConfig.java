// Stand-in for the Taobao audio/video SDK: the settings a video view is started with (kept, only mScenarioType and mRenderType acted on).
package com.taobao.taobaoavsdk.widget.media;

public class TaoLiveVideoViewConfig {

    /** 2: a clip that ends; anything else: a live stream that runs until it is stopped. */
    public int mScenarioType;
    public int mPlayerType;
    /** 2: a TextureRenderView; anything else: a SurfaceRenderView. */
    public int mRenderType;
    public int mScaleType;
    public int mDecoderTypeH264;
    public int mDecoderTypeH265;
    public boolean mDropFrameForH265;
    public boolean mbEnableRecycle = true;
    public boolean mbShowNoWifiToast = true;
    public boolean mRateAdapte;

    public final String mBusinessId;

    public TaoLiveVideoViewConfig(String businessId) {
        mBusinessId = businessId;
    }
}
