/*
 * Makes inline images in rendered HTML text tappable. A click on an image whose HtmlImageDrawable
 * was shrunk to fit the text width opens a title-less dialog. The dialog shows the source bitmap
 * in a zoomable PhotoView. The span holds the ImageSpan it covers and the activity whose fragment
 * manager hosts that dialog.
 */
package com.nd.up91.module.exercise.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import uk.co.senab.photoview.PhotoView;

public class ClickableImageSpan extends ClickableSpan {
    private ImageSpan span;
    private FragmentActivity activity;

    public ClickableImageSpan() {
    }

    public ClickableImageSpan(ImageSpan span, FragmentActivity activity) {
        this.span = span;
        this.activity = activity;
    }

    /**
     * Only images that HtmlImageDrawable.setBitmap reduced for being wider than the allowed width
     * count as enlargeable; other drawable types and images already at full size ignore clicks.
     */
    private boolean isEnlargeable() {
        if (span.getDrawable() instanceof HtmlImageDrawable) {
            return ((HtmlImageDrawable)span.getDrawable()).isScaled();
        }
        return false;
    }

    @Override
    public void onClick(View widget) {
        if (isEnlargeable()) {
            final DialogFragment fragment = ImgLightBoxFragment.newInstance(span);
            fragment.show(activity.getSupportFragmentManager(), "ImgLightBoxFragment");
        }
    }

    public static class ImgLightBoxFragment extends DialogFragment {
        private ImageSpan span;
        private ImageView imageView;

        public static ImgLightBoxFragment newInstance(ImageSpan span) {
            return new ImgLightBoxFragment(span);
        }

        public ImgLightBoxFragment(ImageSpan span) {
            this.span = span;
        }

        /**
         * Needed so the framework can re-instantiate the fragment. An instance built this way has
         * no span, so after a process restore the light box closes at once; a rotation keeps the
         * retained instance with its span.
         */
        public ImgLightBoxFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            if (span == null) {
                dismissAllowingStateLoss();
                return null;
            }
            imageView = new PhotoView(inflater.getContext());

            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            // The cast holds because onClick only creates this fragment after isEnlargeable
            // confirmed an HtmlImageDrawable, and a scaled one always has a bitmap set.
            Bitmap bitmap = ((HtmlImageDrawable)span.getDrawable()).getSourceBitmap();
            Context context = inflater.getContext();
            // The bitmap's pixel size is doubled and treated as dp; e.g. a 200 px wide bitmap
            // becomes 400 dp, which is 1200 px at density 3.
            int width = DisplayUtil.dpToPx(context, bitmap.getWidth() << 1);
            int height = DisplayUtil.dpToPx(context, bitmap.getHeight() << 1);

            BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
            drawable.setBounds(0, 0, width, height);

            int[] screenSize = DisplayUtil.getScreenSize(inflater.getContext());
            int[] dialogSize = calcDialogSize(screenSize, width, height);
            // Keeps the image view 16 dp narrower than the computed dialog width.
            imageView.setMinimumWidth(dialogSize[0] - DisplayUtil.dpToPxFloat(context, 16.0f));
            imageView.setMinimumHeight(dialogSize[1]);
            imageView.setImageDrawable(drawable);

            return imageView;
        }

        /**
         * Width is the full screen width; height is two thirds of the screen height, capped at the
         * enlarged image height. E.g. a 1080x1920 screen gives a 1280 cap, so an image 900 px tall
         * yields 1080x900.
         */
        private int[] calcDialogSize(int[] screenSize, int width, int height) {
            int[] result = new int [2];
            result[0] = screenSize[0];
            result[1] = screenSize[1] * 2 / 3;
            result[1] = result[1] > height ? height : result[1];
            return result;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setStyle(DialogFragment.STYLE_NO_TITLE, 0);
            // Retaining the instance keeps the span field through rotation, since the span is
            // never put into an arguments bundle.
            setRetainInstance(true);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            Dialog dialog = getDialog();
            dialog.setCanceledOnTouchOutside(true);
        }
    }
}
