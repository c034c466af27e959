/*
 * A dialog that cannot be cancelled and shows one string resource on a fade-animated, frameless
 * style, used as a loading indicator. The string comes from the resource id restored from
 * "keyString".
 */
package com.hy.up91.android.edu.view.fragment;

import android.os.Bundle;
import android.widget.TextView;

import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.assist.view.base.TrackAssistDialogFragment;
import com.up591.android.R;

public class CropImageLoadingDialogFragment extends TrackAssistDialogFragment {
    TextView messageView;

    /**
     * This must be a valid string resource id, because getString throws
     * Resources.NotFoundException for an unknown id such as 0.
     */
    @Restore("keyString")
    private int mStringId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(TrackAssistDialogFragment.STYLE_NO_FRAME, R.style.RegisterDialog);
    }

    @Override
    protected int getThemeStyle() {
        return R.style.DialogAnimFade;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_crop_image_loding;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        messageView = (TextView) findView(R.id.stringValue);
        // Because the dialog is not cancelable, back presses and outside taps do not close it; the
        // owner must dismiss it.
        setCancelable(false);
        messageView.setText(getResources().getString(mStringId));
    }

}
