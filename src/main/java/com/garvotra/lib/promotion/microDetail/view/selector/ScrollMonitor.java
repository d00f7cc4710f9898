package com.garvotra.lib.promotion.microDetail.view.selector;

/**
 * Follows one key-driven scroll of the picture list: setTotal starts it with the distance to go,
 * onStep adds each scrolled step, and the ratios give the scale of the item that grows into the
 * centre and of the one that leaves it. The scroll ends when the steps reach the total.
 */
public class ScrollMonitor {
    private static final float MIN_RATIO = 0.85f;
    private static final float MAX_RATIO = 1.0f;

    private int total;
    private int done;

    public void setTotal(int total) {
        this.total = Math.abs(total);
        this.done = 0;
    }

    public void onStep(int dy) {
        if (isStarted()) {
            done = Math.min(total, done + Math.abs(dy));
        }
    }

    public boolean isStarted() {
        return total > 0 && done < total;
    }

    private float getProgress() {
        return total <= 0 ? 1f : (float) done / total;
    }

    public float getExpandRatio() {
        return MIN_RATIO + (MAX_RATIO - MIN_RATIO) * getProgress();
    }

    public float getContractRatio() {
        return MAX_RATIO - (MAX_RATIO - MIN_RATIO) * getProgress();
    }

    public float getMIN_RATIO() {
        return MIN_RATIO;
    }

    public float getMAX_RATIO() {
        return MAX_RATIO;
    }
}
