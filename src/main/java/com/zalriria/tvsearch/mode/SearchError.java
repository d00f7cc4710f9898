package com.zalriria.tvsearch.mode;

/**
 * Why an image search gave no goods: an error code (such as PICTURE_UPLOAD_FAIL) and its message.
 */
public class SearchError {
    public String code;
    public String info;
}
