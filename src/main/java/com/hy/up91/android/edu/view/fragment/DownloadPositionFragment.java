/*
 * A bottom-anchored dialog that lists positions through DownloadPositionAdapter. Choosing an item
 * closes the dialog and notifies the PositionCallback set by the caller. Tapping the cancel label
 * or the root layout simply closes it.
 */
package com.hy.up91.android.edu.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hy.up91.android.edu.view.adapter.DownloadPositionAdapter;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.up591.android.R;

public class DownloadPositionFragment extends AssistDialogFragment implements View.OnClickListener, DownloadPositionAdapter.PositionSelectListener {

    RecyclerView positionList;
    LinearLayout rootLayout;
    TextView cancelView;
    /**
     * This must be set through setCallback before an item is chosen, because onPositionSelected
     * calls it without a null check.
     */
    PositionCallback callback;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_download_position;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(AssistDialogFragment.STYLE_NORMAL, R.style.Bottom_dialog);
        this.setCancelable(true);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        cancelView = (TextView) findView(R.id.tv_download_position_cancle);
        positionList = (RecyclerView) findView(R.id.rv_download_position);
        rootLayout = (LinearLayout) findView(R.id.ll_share_root);
        setupList();
        bindClicks();
    }

    private void setupList() {
        positionList.setLayoutManager(new LinearLayoutManager(getActivity()));
        DownloadPositionAdapter adapter = new DownloadPositionAdapter(getActivity(), this);
        positionList.setAdapter(adapter);
    }

    private void bindClicks() {
        cancelView.setOnClickListener(this);
        // The root layout also dismisses on tap, so a click anywhere on the root closes the
        // dialog.
        rootLayout.setOnClickListener(this);
    }

    @Override
    protected int getThemeStyle() {
        return R.style.DialogAnimFromBottom;
    }

    @Override
    public void onClick(View v) {

        // Both registered views, cancel and root, lead here, so no id check is needed.
        this.dismissAllowingStateLoss();
    }

    public void setCallback(PositionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onPositionSelected() {
        // The dialog is dismissed before the callback runs.
        dismissAllowingStateLoss();
        callback.onPositionChosen();
    }

    public interface PositionCallback {
        void onPositionChosen();
    }
}
