package com.zalriria.common.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 场景码 (activity code) banner: the picture, the goods placed on it and where (uiInfo), from getBannerInfo.
 */
public class BannerInfoBean implements Serializable {
    private String id;
    private String actionId;
    private String title;
    private String pic;
    private String type;
    private String businessId;
    private String uri;
    private String width;
    private String height;
    private String zpAdId;
    private String zpAdCT;
    private String activityCode;
    private String msgCode;
    private String msgInfo;
    private boolean success;
    private List<GoodItem> goodItems;
    private UiInfoBean uiInfoBean;

    /**
     * How many goods the banner places: one for each coordinate that the uiInfo gives.
     */
    public int getCoordinateSize() {
        if (uiInfoBean == null) {
            return 0;
        }
        int size = 0;
        for (String coordinate : new String[]{uiInfoBean.coordinate_1, uiInfoBean.coordinate_2, uiInfoBean.coordinate_3}) {
            if (coordinate != null && coordinate.trim().length() > 0) {
                size++;
            }
        }
        return size;
    }

    public boolean getSuccess() {
        return success;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getZpAdId() {
        return zpAdId;
    }

    public void setZpAdId(String zpAdId) {
        this.zpAdId = zpAdId;
    }

    public String getZpAdCT() {
        return zpAdCT;
    }

    public void setZpAdCT(String zpAdCT) {
        this.zpAdCT = zpAdCT;
    }

    public String getActivityCode() {
        return activityCode;
    }

    public void setActivityCode(String activityCode) {
        this.activityCode = activityCode;
    }

    public String getMsgCode() {
        return msgCode;
    }

    public void setMsgCode(String msgCode) {
        this.msgCode = msgCode;
    }

    public String getMsgInfo() {
        return msgInfo;
    }

    public void setMsgInfo(String msgInfo) {
        this.msgInfo = msgInfo;
    }

    public List<GoodItem> getGoodItems() {
        return goodItems;
    }

    public void setGoodItems(List<GoodItem> goodItems) {
        this.goodItems = goodItems;
    }

    public UiInfoBean getUiInfoBean() {
        return uiInfoBean;
    }

    public void setUiInfoBean(UiInfoBean uiInfoBean) {
        this.uiInfoBean = uiInfoBean;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Size of each goods picture and the coordinates "left,top" of up to three of them on the banner.
     */
    public static class UiInfoBean implements Serializable {
        private String width;
        private String height;
        private String coordinate_1;
        private String coordinate_2;
        private String coordinate_3;

        public int getCoordinateLeft(String coordinate) {
            return part(coordinate, 0);
        }

        public int getCoordinateTop(String coordinate) {
            return part(coordinate, 1);
        }

        private static int part(String coordinate, int index) {
            if (coordinate == null) {
                return 0;
            }
            String[] parts = coordinate.trim().split("\\s*[,*xX]\\s*");
            try {
                return index < parts.length ? (int) Float.parseFloat(parts[index]) : 0;
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        public String getWidth() {
            return width;
        }

        public void setWidth(String width) {
            this.width = width;
        }

        public String getHeight() {
            return height;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public String getCoordinate_1() {
            return coordinate_1;
        }

        public void setCoordinate_1(String coordinate_1) {
            this.coordinate_1 = coordinate_1;
        }

        public String getCoordinate_2() {
            return coordinate_2;
        }

        public void setCoordinate_2(String coordinate_2) {
            this.coordinate_2 = coordinate_2;
        }

        public String getCoordinate_3() {
            return coordinate_3;
        }

        public void setCoordinate_3(String coordinate_3) {
            this.coordinate_3 = coordinate_3;
        }
    }
}
