// Stand-in for the uploader library's result (small working replacement; see README "Stand-ins"): where the uploaded file is.
package com.uploader.export;

public interface ITaskResult {
    String getFileUrl();
}
