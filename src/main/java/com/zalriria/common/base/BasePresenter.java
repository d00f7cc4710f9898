package com.zalriria.common.base;

/**
 * Base of the MVP presenters: holds the model and the view that the presenter drives.
 */
public class BasePresenter<M extends IModel, V extends IView> implements IPresenter {

    protected final String TAG = getClass().getSimpleName();

    protected M mModel;

    protected V mRootView;

    public BasePresenter(V rootView) {
        this.mRootView = rootView;
    }

    public BasePresenter(M model, V rootView) {
        this.mModel = model;
        this.mRootView = rootView;
    }

    @Override
    public void onStart() {
    }

    /**
     * The model releases its references; the presenter keeps no more of it.
     */
    @Override
    public void onDestroy() {
        if (mModel != null) {
            mModel.onDestroy();
        }
        mModel = null;
    }
}
