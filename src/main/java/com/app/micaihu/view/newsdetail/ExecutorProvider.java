/*
 * Creates a fixed-size thread pool with threadCount threads once and hands it out typed as a plain
 * Executor, so callers submit tasks without the shutdown methods of ExecutorService.
 */
package com.app.micaihu.view.newsdetail;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 提供后台任务线程池
 */
public class ExecutorProvider {
    private final ExecutorService backgroundExecutor;

    public ExecutorProvider(int threadCount) {
        backgroundExecutor = Executors.newFixedThreadPool(threadCount);
    }

    public Executor forBackgroundTasks() {
        return backgroundExecutor;
    }
}
