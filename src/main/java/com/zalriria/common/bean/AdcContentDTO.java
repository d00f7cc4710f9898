/*
 * Carries banner content for an ad result. Each String getter turns a stored null into an empty
 * string, so callers can use those values without null checks; the setters still store null as
 * given, and sceneResId stays a nullable Long.
 */
package com.zalriria.common.bean;

public class AdcContentDTO {
    private String bannerPic;
    private Long sceneResId;
    private String materialUrl;
    private String uri;
    private String reportData;

    public String getBannerPic() {
        return bannerPic == null ? "" : bannerPic;
    }

    public void setBannerPic(String bannerPic) {
        this.bannerPic = bannerPic;
    }

    /**
     * Unlike the String getters, this may return null when no id was set.
     */
    public Long getSceneResId() {
        return sceneResId;
    }

    public void setSceneResId(Long sceneResId) {
        this.sceneResId = sceneResId;
    }

    public String getMaterialUrl() {
        return materialUrl == null ? "" : materialUrl;
    }

    public void setMaterialUrl(String materialUrl) {
        this.materialUrl = materialUrl;
    }

    public String getUri() {
        return uri == null ? "" : uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getReportData() {
        return reportData == null ? "" :reportData ;
    }

    public void setReportData(String reportData) {
        this.reportData = reportData;
    }
}
