/*
 * Wraps the features object of an answer. Callers must test features for null before reading any
 * flag.
 */
package com.zalriria.tvdetail.bean.taobao.open;

import java.io.Serializable;

/**
 * The feature flags of an open detail answer; the flags are strings ("true"/"false").
 */
public class Feature implements Serializable {

    public FeaturesBean features;

    public static class FeaturesBean implements Serializable {
        /**
         * A string, not a boolean. Compare it with "true" rather than parsing it.
         */
        private String isXinxuan;
        private String hasCoupon;

        public String getIsXinxuan() {
            return isXinxuan;
        }

        public void setIsXinxuan(String isXinxuan) {
            this.isXinxuan = isXinxuan;
        }

        public String getHasCoupon() {
            return hasCoupon;
        }

        public void setHasCoupon(String hasCoupon) {
            this.hasCoupon = hasCoupon;
        }
    }
}
