package com.pelneto.sample.asyntask;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

/** Runs a task as the app does: execute, wait for the background work, then deliver on the main looper. */
final class TaskRunner {
    private TaskRunner() {
    }

    @SafeVarargs
    static <P> void run(AsyncTask<P, ?, ?> task, P... params) throws Exception {
        task.execute(params);
        task.get(20, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
