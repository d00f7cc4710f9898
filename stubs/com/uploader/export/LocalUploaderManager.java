// Stand-in for the uploader library (small working replacement; see README "Stand-ins"): an upload copies the file into a
// local store folder, one folder per biz type, and reports the copy's file:// URL; a missing or unreadable file fails.
package com.uploader.export;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LocalUploaderManager implements IUploaderManager {
    private final File store;
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "uploader stand-in");
        thread.setDaemon(true);
        return thread;
    });
    /** Each unfinished task with what tells its listener that it was cancelled. */
    private final Map<IUploaderTask, Runnable> running = Collections.synchronizedMap(new HashMap<IUploaderTask, Runnable>());

    public LocalUploaderManager(File store) {
        this.store = store;
    }

    @Override
    public boolean uploadAsync(final IUploaderTask task, final ITaskListener listener, Handler handler) {
        if (task == null || listener == null) {
            return false;
        }
        final Handler target = handler != null ? handler : new Handler(Looper.getMainLooper());
        running.put(task, () -> target.post(() -> listener.onCancel(task)));
        target.post(() -> {
            if (running.containsKey(task)) {
                listener.onStart(task);
            }
        });
        worker.execute(() -> {
            File copy = null;
            TaskError error = null;
            try {
                File source = new File(String.valueOf(task.getFilePath()));
                if (!source.isFile()) {
                    error = new TaskError("FILE_NOT_FOUND", "no file " + task.getFilePath());
                } else {
                    File folder = new File(store, task.getBizType() == null ? "default" : task.getBizType());
                    folder.mkdirs();
                    String type = task.getFileType() == null ? "" : task.getFileType();
                    copy = new File(folder, UUID.randomUUID().toString().replace("-", "") + type);
                    Files.copy(source.toPath(), copy.toPath());
                }
            } catch (IOException | RuntimeException e) {
                error = new TaskError("UPLOAD_FAILED", String.valueOf(e.getMessage()));
            }
            final String url = copy == null ? null : "file://" + copy.getAbsolutePath();
            final TaskError failure = error;
            target.post(() -> {
                if (running.remove(task) == null) {
                    return; // cancelled
                }
                if (failure != null) {
                    listener.onFailure(task, failure);
                } else {
                    listener.onProgress(task, 100);
                    listener.onSuccess(task, () -> url);
                }
            });
        });
        return true;
    }

    @Override
    public boolean cancelAsync(IUploaderTask task) {
        Runnable notice = task == null ? null : running.remove(task);
        if (notice != null) {
            notice.run();
        }
        return notice != null;
    }
}
