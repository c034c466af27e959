/*
 * Tracks asynchronous initialization tasks and tells a listener once, when all of them finish or
 * when a five-second wait ends. Each task calls acquire to get a random signal, which raises the
 * pending count, and later calls releas with that signal. startCountdown waits on mLock on a
 * background thread until the count reaches zero or the timeout passes, then reports through
 * countdownDone. mLock guards the count hand-off and the done state shared with
 * setInitialTaskListener. mComponentsLock guards the signal-to-task table used for timing and
 * timeout logs. Tasks acquired after startCountdown has seen a zero count are not waited for.
 */
package com.nd.smartcan.appfactory.vm;

import android.util.SparseArray;

import com.nd.smartcan.commons.util.logger.Logger;

import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public class InitialTaskManager {

    /**
     * Upper bound in milliseconds for the background wait.
     */
    private static final long TIMEOUT = 5000;

    private Object mLock = new Object();
    private AtomicInteger mCount = new AtomicInteger(0);
    /**
     * Set after the background thread has waited, whether the last release or the timeout woke it;
     * from then on releas returns at once.
     */
    private volatile boolean mTimeout = false;
    private SparseArray<InvokeInfo> mInvokeInfoSparseArray = new SparseArray<>();
    private Object mComponentsLock = new Object();

    private IInitailTaskListener mIInitailTaskListener;
    private boolean mIsCountdownDone = false;
    private boolean mIsAllDone = false;
    private Random mRandom = new Random(System.currentTimeMillis());

    public void startCountdown() {

        // With nothing pending, the listener is told of success right away on the caller's thread.
        if (mCount.intValue() == 0) {
            countdownDone(true);
            return;
        }
        Thread posponeThread = new Thread(new Runnable() {

            @Override
            public void run() {
                boolean isAllDown = true;
                synchronized (mLock) {
                    // The count is checked under mLock, and releas decrements and notifies under
                    // the same lock. A release that brings the count to zero therefore cannot fall
                    // between this check and the wait and be missed.
                    if (mCount.intValue() != 0) {

                        try {
                            ///timeout ，mCount != 0，还有未完成初始化任务
                            mLock.wait(TIMEOUT);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        mTimeout = true;
                    }
                }
                //timeout ，mCount != 0，还有未完成初始化任务
                if (mCount.intValue() != 0) {
                    synchronized (mComponentsLock) {
                        logTimeoutComponent();
                    }
                    isAllDown = false;
                    countdownDone(isAllDown);
                } else {
                    isAllDown = true;
                    countdownDone(isAllDown);
                }

            }
        }, "InitialTaskManager");

        posponeThread.start();
    }

    public int acquire(String componentId) {
        int signal;
        // The count rises before the signal is stored, so a countdown already running sees this
        // task as pending.
        mCount.getAndIncrement();
        signal = mRandom.nextInt();
        Logger.i(InitialTaskManager.class, componentId + " acquire signal : " + signal);
        InvokeInfo invokeInfo = new InvokeInfo(componentId, System.currentTimeMillis());

        synchronized (mComponentsLock) {
            //componentId 放入列表中
            mInvokeInfoSparseArray.put(signal, invokeInfo);

        }

        // Callers pass this signal to releas when the task ends; the count only returns to zero
        // once every acquire has a matching releas.
        return signal;
    }

    public void releas(int signal) {
        //只处理没有超时的任务，超时的任务都会直接log
        if (mTimeout) {
            return;
        }

        InvokeInfo invokeInfo;
        Logger.i(InitialTaskManager.class, "InitialTas " + signal + " will being release");
        synchronized (mComponentsLock) {
            ///任务执行完成
            invokeInfo = mInvokeInfoSparseArray.get(signal);
            // An unknown signal yields null, which logInVokeTime logs, yet the count below is
            // still decremented.
            mInvokeInfoSparseArray.delete(signal);
        }

        logInVokeTime(invokeInfo);

        synchronized (mLock) {
            int newValue = mCount.decrementAndGet();
            if (newValue == 0) {
                // Wakes the countdown thread waiting on mLock only when the last pending task
                // finishes.
                mLock.notify();
            }
        }
    }

    public void setInitialTaskListener(IInitailTaskListener listener) {

        boolean isCountdownDone;
        // Reads the done flag and stores the listener under mLock, the same lock countdownDone
        // uses. The listener is therefore either stored before completion and called by
        // countdownDone, or called here after it, in both cases once.
        synchronized (mLock) {
            isCountdownDone = mIsCountdownDone;
            if (!isCountdownDone) {
                this.mIInitailTaskListener = listener;
            }
        }
        if (isCountdownDone) {
            listener.done(mIsAllDone);
        }


    }

    /**
     * Called while the caller holds mComponentsLock. Clearing the table afterwards means later
     * lookups of those signals find nothing.
     */
    private void logTimeoutComponent() {
        int size = mInvokeInfoSparseArray.size();
        for (int i = 0; i < size; i++) {
            InvokeInfo invokeInfo = mInvokeInfoSparseArray.valueAt(i);
            if (invokeInfo != null) {
                String componentId = invokeInfo.componentId;
                Logger.w(this.getClass(), "Component " + componentId + "'s initialize work timeout!!");

            }

        }

        mInvokeInfoSparseArray.clear();
    }

    private void logInVokeTime(InvokeInfo invokeInfo) {
        if (invokeInfo != null) {
            // Elapsed time from acquire to release; for example, acquiring at 1000 ms and
            // releasing at 1350 ms logs 350 ms.
            long duringTime = System.currentTimeMillis() - invokeInfo.beginTime;
            Logger.w(InitialTaskManager.class, String.format("%s async initial task use %d ms", invokeInfo.componentId, duringTime));
        } else {
            Logger.w(InitialTaskManager.class, "invokeInfo 为null");
        }

    }

    /**
     * Records the result and takes the listener under mLock, then calls the listener after the
     * lock is released, so listener code never runs while mLock is held.
     */
    private void countdownDone(boolean isAllDone) {
        IInitailTaskListener listener;
        synchronized (mLock) {
            mIsAllDone = isAllDone;
            mIsCountdownDone = true;
            listener = mIInitailTaskListener;
        }
        if (listener != null) {
            listener.done(isAllDone);
        }
    }

    private class InvokeInfo {

        String componentId;
        long beginTime;

        public InvokeInfo(String componentId, long beginTime) {
            this.componentId = componentId;
            this.beginTime = beginTime;
        }

    }

    public interface IInitailTaskListener {
        void done(boolean isAllDown);
    }
}
