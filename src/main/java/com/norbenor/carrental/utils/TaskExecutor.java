/*
 * One shared single-thread executor runs submitted tasks one at a time, in submission order.
 */
package com.norbenor.carrental.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 相机等耗时操作的后台单线程执行器
 */
public class TaskExecutor {

    private static ExecutorService executor = Executors.newSingleThreadExecutor();

    public static synchronized void execute(Runnable task) {
        executor.submit(task);
    }

    /**
     * 取消未开始的任务
     */
    public static synchronized void cancelAll() {
        // shutdownNow drops queued tasks and interrupts a running one. A fresh executor replaces
        // it so later execute calls still work, and synchronized stops them from reaching the old
        // one.
        executor.shutdownNow();
        executor = Executors.newSingleThreadExecutor();
    }
}
