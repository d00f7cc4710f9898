package com.zalriria.common.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 收货地址: one entry of com.taobao.mtop.deliver.getAddressList.
 */
public class Address implements Serializable {
    private String deliverId;
    private String fullName;
    private String mobile;
    private String province;
    private String city;
    private String area;
    private String addressDetail;
    private int status;
    private int addressType;

    /**
     * Builds an address from one entry of the mtop answer; null for no entry or one without a deliverId.
     */
    public static Address fromMTOP(JSONObject object) {
        if (object == null || object.optString("deliverId").length() == 0) {
            return null;
        }
        Address address = new Address();
        address.deliverId = object.optString("deliverId");
        address.fullName = object.optString("fullName");
        address.mobile = object.optString("mobile");
        address.province = object.optString("province");
        address.city = object.optString("city");
        address.area = object.optString("area");
        address.addressDetail = object.optString("addressDetail");
        address.status = object.optInt("status");
        address.addressType = object.optInt("addressType");
        return address;
    }

    /**
     * Province, city, area and the detail, as one line.
     */
    public String getFullAddress() {
        StringBuilder builder = new StringBuilder();
        for (String part : new String[]{province, city, area, addressDetail}) {
            if (part != null) {
                builder.append(part);
            }
        }
        return builder.toString();
    }

    public String getDeliverId() {
        return deliverId;
    }

    public void setDeliverId(String deliverId) {
        this.deliverId = deliverId;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAddressDetail() {
        return addressDetail;
    }

    public void setAddressDetail(String addressDetail) {
        this.addressDetail = addressDetail;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getAddressType() {
        return addressType;
    }

    public void setAddressType(int addressType) {
        this.addressType = addressType;
    }
}
