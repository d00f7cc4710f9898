// Stand-in for the uploader library's manager (small working replacement; see README "Stand-ins"): starts and cancels uploads.
package com.uploader.export;

import android.os.Handler;

public interface IUploaderManager {
    /** Starts the upload; the listener hears it on the handler (the main looper when null). */
    boolean uploadAsync(IUploaderTask task, ITaskListener listener, Handler handler);

    /** A task not finished yet ends with onCancel. */
    boolean cancelAsync(IUploaderTask task);
}
