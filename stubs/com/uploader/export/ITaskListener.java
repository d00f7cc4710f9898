// Stand-in for the uploader library's listener (small working replacement; see README "Stand-ins"): the states of one upload.
package com.uploader.export;

public interface ITaskListener {
    void onStart(IUploaderTask task);

    void onWait(IUploaderTask task);

    void onProgress(IUploaderTask task, int progress);

    void onPause(IUploaderTask task);

    void onResume(IUploaderTask task);

    void onSuccess(IUploaderTask task, ITaskResult result);

    void onFailure(IUploaderTask task, TaskError error);

    void onCancel(IUploaderTask task);
}
