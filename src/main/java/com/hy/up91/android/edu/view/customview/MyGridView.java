/*
 * Grid that grows to show all its rows and, on touch, shows a popup with the knowledge name and
 * ability point of the cell under the finger. onTouchEvent tracks the cell at touch-down and as
 * the finger moves. It shows the popup for each cell and closes it when the finger leaves the
 * cells or moves to another cell. showPopup places the popup above the cell and shifts its arrow
 * by the cell's column, using a column count computed once from the screen width.
 */
package com.hy.up91.android.edu.view.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.nd.hy.android.hermes.assist.util.DisplayUtil;
import com.nd.hy.android.hermes.assist.util.MixedUtils;
import com.up591.android.R;

public class MyGridView extends GridView implements View.OnClickListener {
    private PopupWindow popupWindow;
    /**
     * Popup content view; its clicks come back to onClick and close the popup.
     */
    private CustomPopupWindow customPopup;
    private int popupOffset;
    private int touchedPosition;
    private int downPosition;
    private int columns;
    private Context context;

    public MyGridView(Context context) {
        super(context);
        this.context = context;
        this.initPopup();
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.initPopup();
    }

    private void initPopup() {
        this.customPopup = new CustomPopupWindow(this.context);
        this.popupWindow = new PopupWindow(this.customPopup, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.setFocusable(true);
        this.popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
        this.customPopup.setOnClickListener(this);
        // Vertical distance the popup is lifted above the touched cell.
        this.popupOffset = DisplayUtil.dip2px(this.context, 68.0F);
        // Cells are taken as 24dp wide: if 24dp is 72px on a 1080px screen, (1080 - 72) / 72 gives
        // 14, which is then capped at 12.
        this.columns = MixedUtils.getScreenDimention(this.context)[0] - DisplayUtil.dip2px(this.context, 24.0F);
        this.columns /= DisplayUtil.dip2px(this.context, 24.0F);
        if(this.columns >= 12) {
            this.columns = 12;
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        int position = this.pointToPosition(x, y);
        // A touch outside every cell closes the popup and is not consumed.
        if (position == -1) {
            this.dismissPopup();
            return false;
        } else {
            GridItemView gridItemView = (GridItemView) this.getChildAt(position).findViewById(R.id.giv_item);
            switch(ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    this.downPosition = position;
                    this.touchedPosition = position;
                    // Keeps the grandparent from taking over the gesture, such as a scroll, while
                    // the finger slides across cells; ACTION_UP releases it.
                    this.getParent().getParent().requestDisallowInterceptTouchEvent(true);
                    this.showPopup(gridItemView, position);
                    break;
                case MotionEvent.ACTION_UP:
                    // Lifting on the cell where the touch began leaves the popup open.
                    if (this.touchedPosition != this.downPosition) {
                        this.dismissPopup();
                    }

                    this.getParent().getParent().requestDisallowInterceptTouchEvent(false);
                    break;
                case MotionEvent.ACTION_MOVE:
                    int current = this.pointToPosition((int) ev.getX(), (int) ev.getY());
                    if (current == -1) {
                        this.dismissPopup();
                    }

                    if (this.touchedPosition != current && this.popupWindow.isShowing()) {
                        this.dismissPopup();
                    }

                    this.touchedPosition = current;
                    this.showPopup((GridItemView) this.getChildAt(current).findViewById(R.id.giv_item), touchedPosition);
                    break;
                // Any other action, such as a cancel, closes the popup.
                default:
                    this.dismissPopup();
            }

            return true;
        }
    }

    private void dismissPopup() {
        if (this.popupWindow != null && this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
        }

    }

    private void showPopup(GridItemView gridItemView, int position) {
        int[] location = new int[2];
        gridItemView.getLocationOnScreen(location);
        this.customPopup.setKnowledgeName(gridItemView.getKnowledgeName());
        this.customPopup.setAbilityPoint(gridItemView.getAbilityPoint());
        // Unspecified specs give the popup its natural size, which the arrow math below needs
        // before the popup is shown.
        this.customPopup.measure(0, 0);
        int offsetY = this.popupOffset;
        int arrowOffset = this.customPopup.getBottomArrowWidth() / 2;
        int rIndex = position % this.columns;
        if (rIndex == 0) {
            this.customPopup.setArrowPadding(0);
        } else {
            // With a 300px popup, 12 columns and a cell in column 6, this gives 150, which the 2/5
            // below cuts to 60. The arrow is then padded by 4dp + 60 and the popup moved 60px
            // further left, so the arrow stays over the cell.
            int i = (int) (this.customPopup.getMeasuredWidth() * ((float) rIndex * 1.0F / (float) this.columns));
            i = i * 2 / 5;
            this.customPopup.setArrowPadding(DisplayUtil.dip2px(this.context, 4.0F) + i);
            arrowOffset += i;
        }

        // Gravity 0 with screen coordinates places the popup's top-left corner; the y offset lifts
        // it above the cell.
        this.popupWindow.showAtLocation(gridItemView, 0, location[0] - arrowOffset, location[1] - offsetY);
    }

    @Override
    public void onClick(View v) {
        this.dismissPopup();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a very large size lets the grid take the height of all its rows instead of
        // scrolling within itself.
        int expandSpec = MeasureSpec.makeMeasureSpec(536870911, 0x80000000);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
