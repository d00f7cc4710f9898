/*
 * Holds an item's SKU data as plain serializable beans: a list of properties, each with its
 * selectable values, and a list of SKUs that each map one property path to a SKU id. Finding the
 * SKU for a choice means joining the chosen pid:vid pairs and matching the result against the
 * propPath of each entry in skus. The setters store the given lists as they are, and the getters
 * return those same references.
 */
package com.zalriria.tvdetail.bean.taobao.open;

import java.util.List;
import java.io.Serializable;

/**
 * The SKU properties with their values, and the SKU id of each property path ("pid:vid;pid:vid").
 */
public class SkuBaseBean implements Serializable {
    /**
     * Null until set; each entry is one property with all of its values.
     */
    private List<PropsBean> props;
    private List<SkusBean> skus;

    public List<PropsBean> getProps() {
        return props;
    }

    public void setProps(List<PropsBean> props) {
        this.props = props;
    }

    public List<SkusBean> getSkus() {
        return skus;
    }

    public void setSkus(List<SkusBean> skus) {
        this.skus = skus;
    }

    /**
     * One property. Its pid is the part before each colon in a SKU's propPath.
     */
    public static class PropsBean implements Serializable {
        private String pid;
        private String name;
        private List<ValuesBean> values;

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<ValuesBean> getValues() {
            return values;
        }

        public void setValues(List<ValuesBean> values) {
            this.values = values;
        }

    }

    /**
     * One value of a property. Its vid is the part after the colon in a propPath; image may stay
     * null when the value has no picture.
     */
    public static class ValuesBean implements Serializable {
        private String vid;
        private String name;
        private String image;

        public String getVid() {
            return vid;
        }

        public void setVid(String vid) {
            this.vid = vid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

    }

    /**
     * Ties one full property path to the SKU id that is bought when that combination is chosen.
     */
    public static class SkusBean implements Serializable {
        private String propPath;
        private String skuId;

        public String getPropPath() {
            return propPath;
        }

        public void setPropPath(String propPath) {
            this.propPath = propPath;
        }

        public String getSkuId() {
            return skuId;
        }

        public void setSkuId(String skuId) {
            this.skuId = skuId;
        }

    }

}
