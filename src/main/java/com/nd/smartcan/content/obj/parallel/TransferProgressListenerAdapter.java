package com.nd.smartcan.content.obj.parallel;

import com.nd.smartcan.datatransfer.listener.IDataProcessListenerForAdapter;

/** Passes a transfer's progress on to the task's listener, if there is one. */
public class TransferProgressListenerAdapter implements ITransferProgressListener {

    private final IDataProcessListenerForAdapter mListener;

    public TransferProgressListenerAdapter(IDataProcessListenerForAdapter listener) {
        mListener = listener;
    }

    @Override
    public void onProgressChange(long current, long total) {
        if (mListener != null) {
            mListener.onNotifyProgress(current, total);
        }
    }
}
