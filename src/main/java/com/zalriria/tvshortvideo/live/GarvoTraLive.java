/*
 * Sets up and drives a live or short-video session for a host screen. init switches shared static
 * flags to one mode, builds a DataCenter, maps its load results to view action codes for the
 * parent view, and registers a listener that turns view-state events into DataCenter requests. It
 * then either loads all videos directly or first sends a validity check carrying a JSON of device
 * details. The lifecycle, back and cleanup methods use the view and DataCenter that init sets, so
 * init must run first.
 */
package com.zalriria.tvshortvideo.live;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.garvotra.user.dclib.impl.CPUUtil;
import com.zalriria.common.delegate.SdkDelegateConfig;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.common.util.GarvoTraSDkOptions;
import com.zalriria.common.util.Utils;
import com.zalriria.tvalibaselib.util.DeviceUtil;
import com.zalriria.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.tvshortvideo.live.model.DataCenter;
import com.zalriria.tvshortvideo.live.model.GarvoTraVideosCollection;
import com.zalriria.tvshortvideo.live.view.contract.LiveView;
import com.zalriria.tvshortvideo.live.view.contract.LiveViewState;
import com.yunos.tvbuyview.fragments.base.ContentFragment;

import org.json.JSONObject;

public class GarvoTraLive {

	String TAG = "GarvoTraLive";

	Context context;

	/**
	 * Prefix joined with a channel id or a fixed suffix to form the tvid value in the check
	 * parameters.
	 */
	private static final String HUASHU_TVID = "03043R989";

	/**
	 * Null until init runs.
	 */
	DataCenter dataCenter;

	LiveView.LiveParentView liveParentView;

	public GarvoTraLive(Context context){
		this.context = context;
	}

	public DataCenter getDataCenter(){
		return dataCenter;
	}

	/**
	 * This and setupShortVideo write process-wide static state, so the latest init call decides
	 * the mode for every instance.
	 */
	private void setupLive(){
		ContentFragment.IS_VIDEO_SDk = true;
		ContentFragment.IS_SHORT_VIDEO_SDk = false;
		UTAnalyUtils.Type = "Live";
		GarvoTraSDkOptions.setTvOptionChannel(GarvoTraSDkOptions.TvOptionsChannel.LIVE);
	}

	private void setupShortVideo(){
		ContentFragment.IS_VIDEO_SDk = true;
		ContentFragment.IS_SHORT_VIDEO_SDk = true;
		UTAnalyUtils.Type = "ShortVideo";
		GarvoTraSDkOptions.setTvOptionChannel(GarvoTraSDkOptions.TvOptionsChannel.SHORT_VIDEO);
	}

	/**
	 * appkey and modelFlag go straight to the DataCenter constructor, and isLive picks the mode
	 * and is passed on too. The parent view is stored before either callback is attached, since
	 * both read it.
	 */
	public void init(String appkey, LiveView.LiveParentView parentView, boolean isLive, boolean modelFlag){
		if(isLive){
			setupLive();
		}else{
			setupShortVideo();
		}

		dataCenter = new DataCenter(appkey,modelFlag);

		dataCenter.setLive(isLive);

		liveParentView = parentView;

		dataCenter.setOnVideosLoadedCb(new DataCenter.OnVideosLoaded() {
			@Override
			public void onload(int type, GarvoTraVideosCollection taoVideosCollection) {
				// DataCenter 的加载结果码映射为父视图的数据码
				if(type == DataCenter.ACTION_ALL_CHANNELS_LOADED){
					// Empty channels are dropped first. If none remain, a separate code is sent
					// instead of the normal data code; while the first one's videos are still to
					// come, neither is sent.
					taoVideosCollection.removesChannelsWithNoVideos();
					if(taoVideosCollection.allChannelsEmpty()){
						liveParentView.setData(DataCenter.VIDEOS_EMPTY, taoVideosCollection);
					}else if(!taoVideosCollection.getChannelInfo(0).getVideos().isEmpty()){
						liveParentView.setData(LiveView.ACTION_CHANNEL_UPDATE, taoVideosCollection);
					}
				}else if(type == DataCenter.ACTION_ALL_VIDEO_LOADED){
					liveParentView.setData(LiveView.ACTION_CHANNEL_UPDATE, taoVideosCollection);
				}else if(type == DataCenter.ACTION_DAREN_LOADED){
					liveParentView.setData(LiveView.ACTION_DAREN_UPDATE, taoVideosCollection);
				}else if(type == DataCenter.ACTION_VIDEO_LOADED){
					liveParentView.setData(LiveView.ACTION_VIDEO_UPDATE, taoVideosCollection);
				} else if(type == DataCenter.ACTION_LIVE_GOODS_LOADED){
					liveParentView.setData(LiveView.ACTION_LIVE_GOOD_UPDATE, taoVideosCollection);
				} else if(type == DataCenter.ACTION_GOOD_DETAIL_OBTAINED){
					liveParentView.setData(LiveView.ACTION_ITEM_GOOD_UPDATE, taoVideosCollection);
				} else {
					// Any other DataCenter code is forwarded unchanged, so the view must also
					// handle those raw values.
					liveParentView.setData(type, taoVideosCollection);
				}
			}
		});

		// The checks are independent ifs, so an event code equal to several constants would run
		// each matching branch.
		liveParentView.getViewState().addViewStateChangeListeners(new LiveViewState.OnViewStateChangeListener() {
			@Override
			public void onViewStateChange(int stateEventType, LiveViewState viewState) {
				if(stateEventType==LiveViewState.CHANNEL_CHANGE){
					TvBuyLog.d(TAG, "sdk callback --> on channel changed:"+viewState.getCurrentChannel().getChannel().channelId+" name:"+viewState.getCurrentChannel().getChannel().name);
				}
				if(stateEventType==LiveViewState.VIDEO_CHANGE){
					TvBuyLog.d(TAG, "sdk callback --> on video changed:"+viewState.getCurrentVideo().getId()+"   name:"+viewState.getCurrentVideo().getTitle());
					dataCenter.setCurrentDisplayVideoItem(viewState.getCurrentVideo());//更新当前展示的视频
				}
				if(stateEventType == LiveViewState.DAREN_HEADER_REFRESH){//刷新顶部达人信息
					// With no current video or an empty user id there is nothing to fetch, so the
					// request is skipped.
					if(viewState.getCurrentVideo() == null || TextUtils.isEmpty(viewState.getCurrentVideo().getUserId())){
						return;
					}
					dataCenter.getDarenHeaderAsync(viewState.getCurrentVideo().getUserId(),false);
				}

				if(stateEventType == LiveViewState.ADD_FAV_DAREN) {
					// Assumes a header is being displayed, since getUserId is called on it
					// directly.
					dataCenter.addFavAsync(viewState.getCurrentDisplayDarenHeader().getUserId());
				}

				if(stateEventType == LiveViewState.LOAD_MORE_VIDEO) {
					dataCenter.getMoreVideosForChannelAsync(viewState.getCurrentChannel());
				}

				if(stateEventType == DataCenter.LIVE_STATE_REQUEST) {
					dataCenter.getLiveStateAsync(viewState.getCurrentVideo().getId());
				}
			}
		});

		//获取数据
		boolean skiphushu = false;
		// The value is read twice; the first call guards against null, because unboxing a null
		// Boolean into skiphushu would throw.
		if(SdkDelegateConfig.getResourceId("skiphuashu", Boolean.class)!=null){
			skiphushu = SdkDelegateConfig.getResourceId("skiphuashu", Boolean.class);
		}
		if(skiphushu){
			// Skipping the check loads all videos at once and builds no device parameters.
			dataCenter.getAllVideosAsync();
		}else{

			// A failing put is caught and printed, and the JSON built so far is still sent, so the
			// check may carry only some fields.
			JSONObject bizExtParams = new JSONObject();
			try {
				if(SdkDelegateConfig.getDeviceInfoDelegate()!=null){
			  		// With a device-info delegate, tvid is the prefix plus its channel id and uuid
			  		// comes from it; otherwise a fixed suffix and DeviceUtil's uuid are used.
			  		bizExtParams.put("tvid", HUASHU_TVID+SdkDelegateConfig.getDeviceInfoDelegate().getChannelId());
					bizExtParams.put("uuid",SdkDelegateConfig.getDeviceInfoDelegate().getUUID());
				}else{
					bizExtParams.put("tvid", HUASHU_TVID+"livesdk");
					bizExtParams.put("uuid",DeviceUtil.getUUID());
				}

				bizExtParams.put("chip", android.os.Build.HARDWARE);
				bizExtParams.put("cpuSerial", CPUUtil.getSerial(context));
				// The Android SDK level as an int, not a version name.
				bizExtParams.put("servVersion",android.os.Build.VERSION.SDK_INT);
				bizExtParams.put("appName", Utils.getPackageName(context));
				bizExtParams.put("appV", Utils.getAppVersionName(context));
				bizExtParams.put("manufacturer", "zptvmall");
				bizExtParams.put("Devicemodel", android.os.Build.MODEL);
				bizExtParams.put("wifiMac", Utils.getWifiMac(context));
				bizExtParams.put("eth0Mac", Utils.getMacAddress());
			} catch (Exception e) {
				e.printStackTrace();
			}
			String bizExtParamsStr = bizExtParams.toString();
			TvBuyLog.d("mtop.taobao.garvotra.tvtaoliveservice.validCheck","bizExtParamsStr:"+bizExtParamsStr);
			// Hands the serialized parameters to DataCenter, whose results come back through the
			// callback registered above.
			dataCenter.liveValidCheckAndLoadDataIfValid(bizExtParamsStr);
		}
	}

	/**
	 * Clears every view-state listener, not only the one added in init, then detaches the
	 * DataCenter callback and empties the shared live UT params. Before init both fields are null
	 * and this throws.
	 */
	public void cleanOnDestroy(){
		liveParentView.getViewState().clearViewStateChangeListeners();
		dataCenter.removeOnVideoLoadedCbAndClean();

		UTAnalyUtils.getLiveUtParams().clear();
	}

	/**
	 * Lifecycle calls are forwarded as view-state events; the listeners decide what follows.
	 */
	public void onPause(){
		liveParentView.getViewState().notifyChange(LiveViewState.HOST_ACTIVITY_PAUSE);
	}

	public void onStop(){
		liveParentView.getViewState().notifyChange(LiveViewState.HOST_ACTIVITY_STOP);
	}

	public void onResume(){
		liveParentView.getViewState().notifyChange(LiveViewState.HOST_ACTIVITY_RESUME);
	}

	/**
	 * @return true表示back事件被sdk截获
	 */
	public boolean handleBack(){
		// On touch devices the buy view decides. Otherwise back is intercepted only while child
		// ChannelListView holds focus, and the view state is notified in both cases.
		boolean captured;
		if(DeviceUtil.isTouch(this.context)) {
			if (liveParentView.getViewState().isSdkTypeShortVideo()) {
				LiveView.BuyView buyView = (LiveView.BuyView) liveParentView.getChild(LiveView.BuyView);
				// On touch devices the result comes straight from the buy view and no view-state
				// event is sent.
				captured = buyView.isShowingAndHandleBackPress();
			} else {
				LiveView.BuyView buyView = (LiveView.BuyView) liveParentView.getChild(LiveView.BuyView);
				captured = buyView.isShowingAndHandleBackPress();
			}
		} else {
		    if (liveParentView.getViewState().isSdkTypeShortVideo()) {
		    	
            }
			// findFocus returns the focused view within the channel list or null, so focus on any
			// of its descendants counts.
			if(liveParentView.getChild(LiveView.ChannelListView).findFocus()!=null){
				liveParentView.getViewState().notifyChange(LiveViewState.HOST_ACTIVITY_BACK_INTERCEPT);
				captured = true;
			}else{
				liveParentView.getViewState().notifyChange(LiveViewState.HOST_ACTIVITY_BACK);
				captured = false;
			}

		}
		return captured;
	}

	/**
	 * Reports the menu key as handled every time without acting on it.
	 */
	public boolean handleMenu(){
		return true;
	}
}
