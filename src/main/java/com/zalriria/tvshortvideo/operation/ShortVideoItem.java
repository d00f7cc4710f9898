package com.zalriria.tvshortvideo.operation;

/**
 * One entry of a short-video list, whatever list it comes from.
 */
public interface ShortVideoItem {

    String getVideoUrl();

    OperationShortVideoUI.ContentType getContentType();

    String getUserId();

    String getTitle();

    String getId();

    String getItemId();

    int getPosition();

    void setPosition(int position);
}
