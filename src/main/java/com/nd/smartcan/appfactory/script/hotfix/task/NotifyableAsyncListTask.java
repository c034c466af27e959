package com.nd.smartcan.appfactory.script.hotfix.task;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Works through a list on an executor, one item after another: {@link #doInBackground} for each,
 * then {@link #finish} with its result. When all are done, the threads waiting on the task are woken.
 */
public abstract class NotifyableAsyncListTask<T, R> {

    private final List<T> mList;
    private boolean mAllFinish;

    public NotifyableAsyncListTask(List<T> list) {
        mList = list == null ? new ArrayList<T>() : new ArrayList<T>(list);
    }

    public abstract void onPreExecute();

    public abstract R doInBackground(T item);

    public abstract void finish(T item, R result);

    public void executeOnExecutor(Executor executor) {
        onPreExecute();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    for (T item : mList) {
                        finish(item, doInBackground(item));
                    }
                } finally {
                    synchronized (NotifyableAsyncListTask.this) {
                        mAllFinish = true;
                        NotifyableAsyncListTask.this.notifyAll();
                    }
                }
            }
        });
    }

    public synchronized boolean isAllFinish() {
        return mAllFinish;
    }
}
