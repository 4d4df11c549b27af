/*
 * Wraps the callable in a new FutureTask on each getResult call. If the caller is already on the
 * handler's looper it runs the task inline, and otherwise it posts the task and blocks until the
 * task finishes.
 */
package com.longtailvideo.jwplayer.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Runs a callable on the handler's thread and waits for its result.
 */
public final class SyncHandlerTask<T> {
    private final Handler handler;
    private final Callable<T> callable;

    public SyncHandlerTask(Handler handler, Callable<T> callable) {
        this.handler = handler;
        this.callable = callable;
    }

    public T getResult() {
        FutureTask<T> task = new FutureTask<>(callable);
        // Posting from the handler's own thread would queue the task behind the current message
        // while get blocks that thread, so the task would never run.
        if (Looper.myLooper() == handler.getLooper()) {
            task.run();
        } else {
            handler.post(task);
        }
        try {
            return task.get();
        } catch (InterruptedException | ExecutionException exception) {
            // Both interruption and an exception from the callable reach the caller as an
            // unchecked RuntimeException wrapping the cause.
            throw new RuntimeException(exception);
        }
    }
}
