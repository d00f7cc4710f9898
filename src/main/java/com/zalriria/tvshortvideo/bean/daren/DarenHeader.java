/*
 * Models a daren's header as string fields (counts, urls, ids, a following flag) plus a UI-only
 * flag for the add-favourite animation. A lazily created static cache records each follow or
 * unfollow result per daren id together with the moment it happened. resetDarenHeaderFollowState
 * copies that recorded state onto a header only while fewer than five seconds have passed, so a
 * recent local action briefly overrides the header's own following value. A static DEFAULT_HEADER
 * carrying DEFAULT_DAREN acts as a placeholder that isDefaultDaren recognises.
 */
package com.zalriria.tvshortvideo.bean.daren;

import com.zalriria.common.util.TvBuyLog;

import java.io.Serializable;
import java.util.concurrent.ConcurrentHashMap;

public class DarenHeader implements Serializable {

	private String contentCount;

	private String coverUrl;

	private String dacuBiz;

	private String daren;

	private String desc;

	private String fans;

	private String following;

	private String liveDaren;

	private String living;

	private String myself;

	private String name;

	private String picUrl;

	private String praiseCount;

	private String readCount;

	private String title;

	private String typeName;

	private String userId;

	private String v;

	/**
	 * UI state only, false by default and separate from the data fields.
	 */
	private boolean showAddFavAnim = false;


	/**
	 * Shared by all headers and created on the first getCache call; synchronized so two threads
	 * cannot each build an instance. Reading this field directly before that call gives null.
	 */
	static DarenHeaderLocalCache cache;

	public static synchronized DarenHeaderLocalCache getCache(){
		if(cache == null){
			cache = new DarenHeaderLocalCache();
		}
		return cache;
	}

	public static class DarenHeaderLocalCache{

		/**
		 * Keyed by daren id; each follow or unfollow replaces the earlier entry, so only the
		 * latest action per id is kept, and nothing here removes entries.
		 */
		ConcurrentHashMap<String, RecentFollowState> followStateMap = new ConcurrentHashMap<>();

		public void onFollowSuccess(String darenId) {
			TvBuyLog.d("DarenHeaderLocalCache", "---follow---" + darenId);
			// The state's timestamp is taken at construction, so the five-second window starts at
			// this call.
			RecentFollowState recentUnFollowState = new RecentFollowState();
			recentUnFollowState.setFollow("true");
			followStateMap.put(darenId, recentUnFollowState);
		}

		public void onUnFollowSuccess(String darenId) {
			TvBuyLog.d("DarenHeaderLocalCache", "---unfollow---" + darenId);
			RecentFollowState recentUnFollowState = new RecentFollowState();
			recentUnFollowState.setFollow("false");
			followStateMap.put(darenId, recentUnFollowState);
		}

		/**
		 * Does nothing for a null header or an id with no recorded action; a null darenID makes
		 * the ConcurrentHashMap lookup throw NullPointerException. Example: follow at t, header
		 * passed in at t+3s, following becomes "true"; at t+6s the header keeps its own value.
		 */
		public void resetDarenHeaderFollowState(String darenID, DarenHeader darenHeader) {
			if(darenHeader == null){
				return;
			}
			RecentFollowState recentUnFollowState = followStateMap.get(darenID);
			if(recentUnFollowState == null){
				return;
			}
			if (recentUnFollowState.withinTimeLimit()) {
				TvBuyLog.d("DarenHeaderLocalCache", "---reset follow---" + recentUnFollowState.getFollow());
				darenHeader.setFollowing(recentUnFollowState.getFollow());
			}else{
				TvBuyLog.d("DarenHeaderLocalCache", "---no reset follow---" );
			}
		}

		private static class RecentFollowState{
			/**
			 * Window length of 5000 ms.
			 */
			private final long THRESH_HOLD_T = 5 * 1000L;
			String follow;
			/**
			 * Fixed when the object is built, not when setFollow is called.
			 */
			long actionTime = System.currentTimeMillis();

			private String getFollow() {
				return follow;
			}

			private void setFollow(String follow) {
				this.follow = follow;
			}

			private boolean withinTimeLimit(){
				final long now = System.currentTimeMillis();
				// Strict comparison, so exactly 5000 ms elapsed counts as expired; wall-clock time
				// is used, so a clock change can widen or shrink the window.
				return (now - actionTime) < THRESH_HOLD_T ;
			}

		}
	}

	public boolean isShowAddFavAnim() {
		return showAddFavAnim;
	}

	public void setShowAddFavAnim(boolean showAddFavAnim) {
		this.showAddFavAnim = showAddFavAnim;
	}

	/**
	 * Null-safe; equals is called on DEFAULT_DAREN, so a header whose daren is null returns false
	 * rather than throwing.
	 */
	public static boolean isDefaultDaren(DarenHeader darenHeader){
		return darenHeader == null ? false : DEFAULT_DAREN.equals(darenHeader.getDaren());
	}
	
	/**
	 * Public and not final: reassigning it later changes what isDefaultDaren matches but not the
	 * daren already stored in DEFAULT_HEADER.
	 */
	public static String DEFAULT_DAREN = "afdfad";
	public static DarenHeader DEFAULT_HEADER = new DarenHeader();
	static{
		DEFAULT_HEADER.setDaren(DEFAULT_DAREN);
	}

	public void setContentCount(String contentCount) {
		this.contentCount = contentCount;
	}

	public String getContentCount() {
		return this.contentCount;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public String getCoverUrl() {
		return this.coverUrl;
	}

	public void setDacuBiz(String dacuBiz) {
		this.dacuBiz = dacuBiz;
	}

	public String getDacuBiz() {
		return this.dacuBiz;
	}

	public void setDaren(String daren) {
		this.daren = daren;
	}

	public String getDaren() {
		return this.daren;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getDesc() {
		return this.desc;
	}

	public void setFans(String fans) {
		this.fans = fans;
	}

	public String getFans() {
		return this.fans;
	}

	/**
	 * Also written by resetDarenHeaderFollowState with "true" or "false".
	 */
	public void setFollowing(String following) {
		this.following = following;
	}

	public String getFollowing() {
		return this.following;
	}

	public void setLiveDaren(String liveDaren) {
		this.liveDaren = liveDaren;
	}

	public String getLiveDaren() {
		return this.liveDaren;
	}

	public void setLiving(String living) {
		this.living = living;
	}

	public String getLiving() {
		return this.living;
	}

	public void setMyself(String myself) {
		this.myself = myself;
	}

	public String getMyself() {
		return this.myself;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getPicUrl() {
		return this.picUrl;
	}

	public void setPraiseCount(String praiseCount) {
		this.praiseCount = praiseCount;
	}

	public String getPraiseCount() {
		return this.praiseCount;
	}

	public void setReadCount(String readCount) {
		this.readCount = readCount;
	}

	public String getReadCount() {
		return this.readCount;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return this.title;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getTypeName() {
		return this.typeName;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserId() {
		return this.userId;
	}

	public void setV(String v) {
		this.v = v;
	}

	public String getV() {
		return this.v;
	}

}
