package com.zalriria.tvdetail.bean.taobao.open;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.List;

/**
 * The item's properties in groups; each base prop is an object of name to value.
 */
public class Props implements Serializable {

    private List<GroupProp> groupProps;

    public List<GroupProp> getGroupProps() {
        return groupProps;
    }

    public void setGroupProps(List<GroupProp> groupProps) {
        this.groupProps = groupProps;
    }

    public static class GroupProp implements Serializable {
        private List<JSONObject> baseProps;

        public List<JSONObject> getBaseProps() {
            return baseProps;
        }

        public void setBaseProps(List<JSONObject> baseProps) {
            this.baseProps = baseProps;
        }
    }
}
