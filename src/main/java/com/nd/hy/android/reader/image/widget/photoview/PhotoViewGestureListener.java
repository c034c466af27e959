/*
 * Handles single and double taps for a PhotoViewAttacher. A confirmed single tap inside the
 * image's display rect goes to the view tap listener as fractions of that rect and is consumed.
 * Any other tap goes to the photo tap listener, if one is set, as raw coordinates and is not
 * consumed. A double tap steps the zoom up to the minimum, medium or maximum scale around the tap
 * point.
 */
package com.nd.hy.android.reader.image.widget.photoview;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

public class PhotoViewGestureListener implements GestureDetector.OnDoubleTapListener {

    private PhotoViewAttacher attacher;

    public PhotoViewGestureListener(PhotoViewAttacher attacher) {
        this.setAttacher(attacher);
    }

    /**
     * 设置附着PhotoView
     * @param attacher
     */
    public void setAttacher(PhotoViewAttacher attacher) {
        this.attacher = attacher;
    }

    /**
     * 单击确认：将点击位置分发给监听器
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (null == attacher) {
            return false;
        }

        ImageView imageView = attacher.getImageView();

        if (null != attacher.getOnViewTapListener()) {
            // 获取当前图片的显示区域
            RectF displayRect = attacher.getDisplayRect();
            if (null != displayRect) {
                float x = e.getX(), y = e.getY();
                if (displayRect.contains(x, y)) {
                    // Each offset is divided by the rect size, so both results lie in 0..1: with
                    // left 100 and width 400, an x of 300 gives 0.5.
                    float xResult = (x - displayRect.left) / displayRect.width();
                    float yResult = (y - displayRect.top) / displayRect.height();
                    attacher.getOnViewTapListener().onViewTap(imageView, xResult, yResult);
                    return true;
                }
            }
        }

        // Reached when there is no view tap listener or the tap falls outside the display rect.
        if (null != attacher.getOnPhotoTapListener()) {
            attacher.getOnPhotoTapListener().onPhotoTap(imageView, e.getX(), e.getY());
        }

        return false;
    }

    /**
     * 双击图片
     */
    @Override
    public boolean onDoubleTap(MotionEvent e) {

        if (null == attacher) {
            return false;
        }
        try {
            float scale = attacher.getScale();
            float x = e.getX();
            float y = e.getY();

            // 最小缩放尺寸
            if (scale < attacher.getMinimumScale()) {
                attacher.setScale(attacher.getMinimumScale(), x, y, true);
            }
            // 中等缩放尺寸
            else if (scale >= attacher.getMinimumScale() && scale < attacher.getMediumScale()) {
                // With minimum 1, medium 2 and maximum 5, a scale of 1.5 goes to 2, and a scale of
                // 2 or more goes to 5.
                attacher.setScale(attacher.getMediumScale(), x, y, true);
            }
            // 最大缩放尺寸
            else {
                attacher.setScale(attacher.getMaximumScale(), x, y, true);
            }
        } catch (ArrayIndexOutOfBoundsException e2) {
            // 不需要抛出异常
        }
        // Also reached after an ArrayIndexOutOfBoundsException is swallowed, so the double tap
        // still counts as handled.
        return true;

    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

}
