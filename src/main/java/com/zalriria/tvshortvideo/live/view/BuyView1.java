/*
 * Connects a TvBuyView purchase panel to the live-view contract. It forwards the panel's show and
 * dismiss events, and in the three-argument constructor its toggle-button events, into the
 * parent's shared LiveViewState. It also reacts to state events by calling into the panel. On
 * video updates, setData clears, shows or updates the panel depending on whether a previous video
 * exists and whether the current item is a webcast. On goods updates outside live mode, it shows a
 * product card or an empty button.
 */
package com.zalriria.tvshortvideo.live.view;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.zalriria.common.bean.GoodItem;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.tvdetail.bean.TBOpenDetailResult;
import com.zalriria.tvshortvideo.bean.GetVideoContentResult;
import com.zalriria.tvshortvideo.live.model.GarvoTraVideosCollection;
import com.zalriria.tvshortvideo.live.view.contract.LiveView;
import com.zalriria.tvshortvideo.live.view.contract.LiveViewState;

import java.util.List;

public class BuyView1 implements LiveView.BuyView {

    LiveView.LiveParentView parent;
    TvBuyView buyView;
    String TAG = "BuyView1";
    boolean isLiveSdk = false;

    /**
     * A previous video counts only if its id is non-empty; a null previous item maps to "" and so
     * gives false.
     */
    private boolean hasPrevVideo() {
        GetVideoContentResult.VideoItem preVideo = getParent().getViewState().getPreVideo();
        String preVideoId = preVideo == null ? "" : preVideo.id;
        return !TextUtils.isEmpty(preVideoId);
    }

    /**
     * This constructor always uses live mode, adds no toggle-button, detail-button or video-change
     * handling, and shows the live panel straight away with null data.
     */
    public BuyView1(LiveView.LiveParentView parentView, ViewGroup parent) {
        this.parent = parentView;
        isLiveSdk = true;
        buyView = TvBuyView.newInstanceAndAttach(parent, true);

        buyView.setOnBuyViewDismissListener(new TvBuyView.OnBuyViewDismiss() {
            @Override
            public void onDismiss() {
                getParent().getViewState().notifyChange(LiveViewState.BUY_VIEW_DISMISSED);
            }
        });

        buyView.setOnBuyViewShowListener(new TvBuyView.OnBuyViewShow() {
            @Override
            public void onShow() {
                getParent().getViewState().notifyChange(LiveViewState.BUY_VIEW_SHOW);
            }
        });

        parentView.getViewState().addViewStateChangeListeners(new LiveViewState.OnViewStateChangeListener() {
            @Override
            public void onViewStateChange(int stateType, LiveViewState liveViewState) {
                if (stateType == LiveViewState.SHOW_LOGIN_IN_BUY_VIEW) {
                    buyView.showLoginView();
                }
                if (stateType == LiveViewState.LIVE_VIEW_CLEAR) {
                    buyView.clear();
                }
                if (stateType == LiveViewState.TO_FOCUS_ON_DAREN_ICON) {
                    buyView.dimLive();
                }
                if (stateType == LiveViewState.FOCUS_ON_TVBUY_EVENT) {
                    buyView.lightUpLive();
                }
                if (stateType == LiveViewState.HOST_ACTIVITY_BACK) {
                    TvBuyLog.i("TvBuyView", "-----BuyView1---HOST_ACTIVITY_PAUSE:");
                    buyView.onHostBack();
                }
            }
        });
        // Runs after the panel listeners are set, so any show or dismiss callback it fires is
        // forwarded to the state.
        buyView.showLive(null);

    }

    /**
     * isLive both sets isLiveSdk and selects the panel variant created for the container.
     */
    public BuyView1(LiveView.LiveParentView parent, ViewGroup parentView, boolean isLive) {

        this.parent = parent;
        isLiveSdk = isLive;
        buyView = TvBuyView.newInstanceAndAttach(parentView, isLive);

        buyView.setOnBuyViewDismissListener(new TvBuyView.OnBuyViewDismiss() {
            @Override
            public void onDismiss() {
                getParent().getViewState().notifyChange(LiveViewState.BUY_VIEW_DISMISSED);
            }
        });

        buyView.setOnBuyViewShowListener(new TvBuyView.OnBuyViewShow() {
            @Override
            public void onShow() {
                getParent().getViewState().notifyChange(LiveViewState.BUY_VIEW_SHOW);
            }
        });
        // A visible toggle posts DAREN_ICON_POS1 and a hidden one posts DAREN_ICON_POS2.
        buyView.setOnToggleBtnVisibility(new TvBuyView.OnToggleBtnVisibility() {
            @Override
            public void show(boolean isShow) {
                if (isShow) {
                    getParent().getViewState().notifyChange(LiveViewState.DAREN_ICON_POS1);
                } else {
                    getParent().getViewState().notifyChange(LiveViewState.DAREN_ICON_POS2);
                }

            }
        });
        // The listener goes on the state instance current at construction, and each event type is
        // checked separately rather than as exclusive branches.
        parent.getViewState().addViewStateChangeListeners(new LiveViewState.OnViewStateChangeListener() {
            @Override
            public void onViewStateChange(int stateType, LiveViewState liveViewState) {
                if (stateType == LiveViewState.SHOW_LOGIN_IN_BUY_VIEW) {
                    buyView.showLoginView();
                }
                if (stateType == LiveViewState.LIVE_VIEW_CLEAR) {
                    buyView.clear();
                }
                if (stateType == LiveViewState.TO_FOCUS_ON_DAREN_ICON) {
                    buyView.dimLive();
                }
                if (stateType == LiveViewState.FOCUS_ON_TVBUY_EVENT) {
                    buyView.lightUpLive();
                }
                if (stateType == LiveViewState.HOST_ACTIVITY_BACK) {
                    buyView.onHostBack();
                }

                if (stateType == LiveViewState.TO_FOCUS_ON_DETAIL_BTN) {
                    buyView.focusDetailBtn();
                }
                // Either kind of video change hides the detail button.
                if (stateType == LiveViewState.VIDEO_CHANGE || stateType == LiveViewState.VIDEO_CHANGE_BY_UP_DOWN_KEY) {
                    buyView.hideDetailBtn();
                }
            }
        });

    }

    @Override
    public void setupLive(List<GoodItem> goodItems) {

    }

    @Override
    public LiveView.LiveParentView getParent() {
        return parent;
    }

    @Override
    public void setupShortVideo() {


    }


    @Override
    public View findFocus() {
        return null;
    }

    @Override
    public void setData(int action, GarvoTraVideosCollection data) {

        if (action == LiveView.ACTION_VIDEO_UPDATE) {

            // The detail-button focus is saved before the panel is cleared or updated below.
            buyView.saveDetailBtnFocus();

            // Defaults to the constructor's mode; when a current item exists, live instead means
            // its type equals "TAOBAO_WEBCAST".
            boolean isLive = isLiveSdk;
            if (data.getCurrentDisplayVideoItem() != null) {
                isLive = "TAOBAO_WEBCAST".equals(data.getCurrentDisplayVideoItem().getVideoType());
            }
            // With a previous video, the panel is cleared first using the per-item live flag;
            // then, for a webcast in live mode, it is shown again with the whole collection.
            if (hasPrevVideo()) {
                buyView.clearBuyView(isLive);

                if (data.getCurrentDisplayVideoItem() != null && "TAOBAO_WEBCAST".equals(data.getCurrentDisplayVideoItem().videoType)) {
                    if (isLiveSdk && null != buyView) {
                        buyView.showLive(data);
                    }

                    if (!isLiveSdk) {
                    }
                }
                if (data.getCurrentDisplayVideoItem() == null || !"TAOBAO_WEBCAST".equals(data.getCurrentDisplayVideoItem().videoType)) {
                    if (isLiveSdk) {
                    }

                    if (!isLiveSdk) {
                    }
                }
            } else {
                // Without a previous video, a webcast posts BUY_VIEW_SHOW before the panel is
                // updated by the item id; any other item clears the panel.
                if (data.getCurrentDisplayVideoItem() != null && "TAOBAO_WEBCAST".equals(data.getCurrentDisplayVideoItem().videoType)) {
                    getParent().getViewState().notifyChange(LiveViewState.BUY_VIEW_SHOW);
                    if (null != buyView) {
                        buyView.updateLive(data.getCurrentDisplayVideoItem().id);
                    }

                } else {
                    if (null != buyView) {
                        buyView.clearBuyView(isLive);
                    }
                }
            }

        }
        // Acts only outside live mode. A null item or an invalid TBOpenDetailResult shows the
        // empty button, and a goods item of any other type changes nothing.
        if (action == LiveView.ACTION_ITEM_GOOD_UPDATE) {
            if (isLiveSdk) {
            } else {
                if (data.getGoodItem() == null) {
                    buyView.showEmptyBtn();
                } else {

                    if (data.getGoodItem() instanceof TBOpenDetailResult) {
                        TBOpenDetailResult object = (TBOpenDetailResult) data.getGoodItem();
                        if (!TBOpenDetailResult.validItem(object)) {
                            buyView.showEmptyBtn();
                        } else {

                            // Without a coupon the card receives null as the discount; otherwise
                            // it gets the coupon's discount fee. The toggle callback then reports
                            // visible, which the three-argument constructor turns into
                            // DAREN_ICON_POS1.
                            if (data.getCoupon() == null) {
                                buyView.showCard(object, null, data.getCurrentDisplayVideoItem(), getParent().getViewState());
                            } else {
                                buyView.showCard(object, data.getCoupon().getDiscountFee(), data.getCurrentDisplayVideoItem(), getParent().getViewState());
                            }
                            if (null != buyView.onToggleBtnVisibility) {
                                buyView.onToggleBtnVisibility.show(true);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean isShowingAndHandleBackPress() {
        // Returns only the panel's showing flag; no back handling happens here.
        return buyView.isShowing();
    }

}
