/*
 * Base parent view that holds the shared LiveViewState and the last data collection and passes
 * data on to its child views. setData records the scene on the state, caches the data, hands it to
 * each child found for the listed view types, and then for action 65 notifies state listeners.
 */
package com.zalriria.tvshortvideo.live.view;

import com.zalriria.tvshortvideo.live.model.GarvoTraVideosCollection;
import com.zalriria.tvshortvideo.live.view.contract.LiveView;
import com.zalriria.tvshortvideo.live.view.contract.LiveViewState;

public abstract class AbstractLiveParent implements LiveView.LiveParentView {

    /**
     * Children read this through getParent().getViewState(), so each call sees whichever instance
     * updateViewState last set.
     */
    LiveViewState state = new LiveViewState();

    @Override
    public LiveView.LiveParentView getParent() {
        return this;
    }

    @Override
    public void updateViewState(LiveViewState state) {
        this.state = state;
    }

    @Override
    public LiveViewState getViewState() {
        return this.state;
    }

    GarvoTraVideosCollection cache;

    @Override
    public void setData(int action, GarvoTraVideosCollection data) {
        // data must be non-null; the scene is set before any child receives the data, so children
        // see the new scene.
        getViewState().setScene(data.getSceneCode());
        cache = data;
        for (int viewType : LiveSubViews) {
            LiveView sub = getChild(viewType);
            if (sub != null) {
                sub.setData(action, data);
            }
        }
        // Only action 65 notifies, and it does so after every child has the data.
        if (action == 65) {
            getViewState().notifyChange(action);
        }
    }

    @Override
    public GarvoTraVideosCollection getData() {
        return cache;
    }
}
