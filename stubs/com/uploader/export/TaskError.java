// Stand-in for the uploader library's error (small working replacement; see README "Stand-ins"): why an upload failed.
package com.uploader.export;

public class TaskError {
    public String code;
    public String info;

    public TaskError(String code, String info) {
        this.code = code;
        this.info = info;
    }
}
