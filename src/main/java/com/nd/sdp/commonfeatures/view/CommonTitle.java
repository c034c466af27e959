/*
 * Builds a title bar from a layout inflated into this RelativeLayout, then configures it from XML
 * attributes. Setup order matters: the layout is inflated, the child views are looked up, the
 * styled attributes are applied, and only then are the listeners bound, because the touch-delegate
 * setup reads the button visibility that the attributes just set. One shared click listener
 * reports button presses to a single registered callback as the codes 257 and 258. Title setters
 * either ellipsize the text to the screen width left over beside both button containers, or set it
 * unchanged.
 */
package com.nd.sdp.commonfeatures.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.sdp.commonfeatures.R;
import com.nd.sdp.commonfeatures.utils.LengthInputFilter;
import com.nd.sdp.commonfeatures.utils.UcComponentUtils;

public class CommonTitle extends RelativeLayout {
    private final long clickInterval = 500;
    private RelativeLayout titleBar;
    private TextView titleText;
    private Button leftButton, rightButton;
    private TitleButtonListener callback;
    private boolean interactive = true;
    private Context context;
    /**
     * Both buttons share this listener and it tells them apart by view id. Clicks made before
     * setTitleBtnCallback is called are dropped silently, because nothing is queued.
     */
    private OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // 257: left button, 258: right button
            if (R.id.btnTitleLeft == id) {
                if (callback != null) {
                    callback.onButtonClick(257);
                }
            } else if (R.id.btnTitleRight == id) {
                if (callback != null) {
                    callback.onButtonClick(258);
                }
            }
        }
    };

    public CommonTitle(Context context) {
        super(context);

        init(context, null, 0);
    }

    public CommonTitle(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs, 0);
    }

    public CommonTitle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context, attrs, defStyle);
    }

    /**
     * Inflating with attachToRoot true adds the layout's views as children of this view, so
     * bindViews must come after it or findViewById finds nothing. The one-argument constructor
     * passes null attrs, and the attribute lookups then return their defaults.
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.common_title, this, true);

        bindViews();

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CommonTitle,
                defStyle, 0);

        applyAttributes(a);

        // The TypedArray is recycled only after applyAttributes has read every value; any read
        // after this point would be invalid.
        a.recycle();

        bindListeners();
    }

    private void bindViews() {
        // The title bar is this view itself, so title background setters restyle the whole
        // component rather than an inner child.
        titleBar = this;
        leftButton = (Button) findViewById(R.id.btnTitleLeft);
        titleText = (TextView) findViewById(R.id.tvTitleText);
        rightButton = (Button) findViewById(R.id.btnTitleRight);
        UcComponentUtils.dpToPx(context, 10);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }


    @TargetApi(3)
    private void applyAttributes(TypedArray a) {

        // Buttons without an explicit width or height fall back to this dimension resource,
        // converted to whole pixels.
        int defBtnSize = context.getResources().getDimensionPixelSize(R.dimen.skin_maincomponent_dp25);
        boolean showLeftBtn = a.getBoolean(R.styleable.CommonTitle_common_showLeftBtn, false);
        if (showLeftBtn) {
            leftButton.setVisibility(View.VISIBLE);
        } else {
            leftButton.setVisibility(View.GONE);
        }

        String titleStr = a.getString(R.styleable.CommonTitle_common_titleText);
        String titleTxt = titleStr == null ? "" : titleStr;
        titleText.setText(titleTxt);

        // -1 marks the attribute as absent; only a real resource id replaces the background from
        // the layout. The same convention is used for the other background attributes below.
        int txtTitleBackgroundId = a.getResourceId(R.styleable.CommonTitle_common_titleTextBackground, -1);
        if (txtTitleBackgroundId >= 0) {
            titleText.setBackgroundResource(txtTitleBackgroundId);
        }

        String leftBtnTxt = a.getString(R.styleable.CommonTitle_common_leftBtnText);
        if (!TextUtils.isEmpty(leftBtnTxt)) {
            leftButton.setText(leftBtnTxt);
        }

        int leftBtnHeight = defBtnSize;
        if (a.hasValue(R.styleable.CommonTitle_common_leftBtnHeight)) {
            // getLayoutDimension also accepts match_parent and wrap_content, so the stored value
            // can be a negative layout constant rather than a pixel size.
            leftBtnHeight = a.getLayoutDimension(R.styleable.CommonTitle_common_leftBtnHeight, defBtnSize);
        }
        int leftBtnWidth = defBtnSize;
        if (a.hasValue(R.styleable.CommonTitle_common_leftBtnWidth)) {
            leftBtnWidth = a.getLayoutDimension(R.styleable.CommonTitle_common_leftBtnWidth, defBtnSize);
        }
        leftButton.getLayoutParams().height = leftBtnHeight;
        leftButton.getLayoutParams().width = leftBtnWidth;

        int leftBtnBackgroundId = a.getResourceId(R.styleable.CommonTitle_common_leftBtnBackground, -1);
        if (leftBtnBackgroundId >= 0) {
            leftButton.setBackgroundResource(leftBtnBackgroundId);
        }

        // When the attribute is absent the default is already the white resource, so the catch
        // branch only runs when the given id cannot be resolved as a color state list.
        int leftBtnTextColorId = a.getResourceId(R.styleable.CommonTitle_common_leftBtnTextColor, R.color.skin_maincomponent_white);
        try {
            ColorStateList textColorStateList = getResources().getColorStateList(leftBtnTextColorId);
            leftButton.setTextColor(textColorStateList);
        } catch (Resources.NotFoundException e) {
            leftButton.setTextColor(getResources().getColor(R.color.skin_maincomponent_white));
        }

        // Title bar background
        int titlebarBackgroundId = a.getResourceId(R.styleable.CommonTitle_common_titleBackground, -1);
        if (titlebarBackgroundId >= 0) {
            titleBar.setBackgroundResource(titlebarBackgroundId);
        }

        //Top Text
        int titleColorId = a.getResourceId(R.styleable.CommonTitle_common_titleTextColor, R.color.skin_maincomponent_white);
        try {
            ColorStateList textColorStateList = getResources().getColorStateList(titleColorId);
            titleText.setTextColor(textColorStateList);
        } catch (Resources.NotFoundException e) {
            titleText.setTextColor(getResources().getColor(R.color.skin_maincomponent_white));
        }


        boolean showRightBtn = a.getBoolean(R.styleable.CommonTitle_common_showRightBtn, false);
        if (showRightBtn) {
            rightButton.setVisibility(View.VISIBLE);
        } else {
            rightButton.setVisibility(View.GONE);
        }

        //Right Button Settings
        String rightBtnTxt = a.getString(R.styleable.CommonTitle_common_rightBtnText);
        if (!TextUtils.isEmpty(rightBtnTxt)) {
            rightButton.setText(rightBtnTxt);
        }

        int rightBtnHeight = defBtnSize;
        if (a.hasValue(R.styleable.CommonTitle_common_rightBtnHeight)) {
            rightBtnHeight = a.getLayoutDimension(R.styleable.CommonTitle_common_rightBtnHeight, defBtnSize);
        }
        int rightBtnWidth = defBtnSize;
        if (a.hasValue(R.styleable.CommonTitle_common_rightBtnWidth)) {
            rightBtnWidth = a.getLayoutDimension(R.styleable.CommonTitle_common_rightBtnWidth, defBtnSize);
        }
        rightButton.getLayoutParams().height = rightBtnHeight;
        rightButton.getLayoutParams().width = rightBtnWidth;

        int rightBtnBackgroundId = a.getResourceId(R.styleable.CommonTitle_common_rightBtnBackground, -1);
        if (rightBtnBackgroundId >= 0) {
            rightButton.setBackgroundResource(rightBtnBackgroundId);
        }

        int rightBtnTextColorId = a.getResourceId(R.styleable.CommonTitle_common_rightBtnTextColor, R.color.skin_maincomponent_white);
        try {
            ColorStateList textColorStateList = getResources().getColorStateList(rightBtnTextColorId);
            rightButton.setTextColor(textColorStateList);
        } catch (Resources.NotFoundException e) {
            rightButton.setTextColor(getResources().getColor(R.color.skin_maincomponent_white));
        }
    }

    /**
     * Visibility was set by applyAttributes, so a button hidden in XML gets no enlarged touch area
     * and any delegate on its parent is cleared.
     */
    private void bindListeners() {

        leftButton.setOnClickListener(clickListener);
        if (leftButton.getVisibility() == VISIBLE) {
            setLeftTouchDelegate(true);
        } else {
            setLeftTouchDelegate(false);
        }

        rightButton.setOnClickListener(clickListener);
        if (rightButton.getVisibility() == VISIBLE) {
            setRightTouchDelegate(true);
        } else {
            setRightTouchDelegate(false);
        }
    }

    /**
     * set left action touch delegate
     *
     * @param has
     */
    private void setLeftTouchDelegate(final boolean has) {
        // The delegate is installed on the button's parent, because touches are forwarded from the
        // parent's area to the child.
        final View parent = (View) leftButton.getParent();
        if (has) {
            // Posting defers the work until after layout; read earlier, getHitRect would return an
            // empty rectangle at 0,0.
            parent.post(new Runnable() {
                @Override
                public void run() {
                    Rect bounds = new Rect();
                    leftButton.getHitRect(bounds);

                    // The touch area grows by 50 raw pixels on each side, not dp, so it is larger
                    // in physical terms on low-density screens. For a 100×60 button at (10,10),
                    // the area becomes (-40,-40) to (160,120).
                    bounds.top -= 50;
                    bounds.bottom += 50;
                    bounds.left -= 50;
                    bounds.right += 50;
                    TouchDelegate touchDelegate = new TouchDelegate(bounds, leftButton);
                    // A View holds one TouchDelegate at a time, so this replaces any delegate the
                    // parent already had.
                    parent.setTouchDelegate(touchDelegate);
                }
            });
        } else {
            parent.setTouchDelegate(null);
        }
    }

    /**
     * set right action touch delegate
     *
     * @param has
     */
    private void setRightTouchDelegate(final boolean has) {
        // Mirrors setLeftTouchDelegate for the right button: same posting, same 50-pixel
        // expansion, and clearing when has is false.
        final View parent = (View) rightButton.getParent();
        if (has) {
            parent.post(new Runnable() {
                @Override
                public void run() {
                    Rect bounds = new Rect();
                    rightButton.getHitRect(bounds);

                    bounds.top -= 50;
                    bounds.bottom += 50;
                    bounds.left -= 50;
                    bounds.right += 50;
                    TouchDelegate touchDelegate = new TouchDelegate(bounds, rightButton);
                    parent.setTouchDelegate(touchDelegate);
                }
            });
        } else {
            parent.setTouchDelegate(null);
        }
    }
    /*/ common behavior start /*/


    /**
     * Sets the title text, ellipsized at the end to fit between the buttons.
     * Use {@link #setTitleTextWithoutEllipsize(String)} to set it without this handling.
     *
     * @param strId
     */
    public void setTitleText(int strId) {
        // The string is resolved through the stored context, and the result goes through the same
        // ellipsizing path as the String overload.
        String str = context.getString(strId);
        setTitleText(str);
    }

    /**
     * Sets the title text, ellipsized at the end to fit between the buttons.
     * Use {@link #setTitleTextWithoutEllipsize(String)} to set it without this handling.
     *
     * @param title
     */
    public void setTitleText(String title) {
        // Null and empty both become "", so setEllipsizedTitle never receives null.
        title = TextUtils.isEmpty(title) ? "" : title;
        setEllipsizedTitle(title);
    }

    public void setTitleTextColor(int resId) {
        // Top Text
        titleText.setTextColor(this.getResources().getColor(resId));
    }

    /**
     * set Ellipsized title
     *
     * @param title
     */
    private void setEllipsizedTitle(String title) {
        // UNSPECIFIED specs let each button container report its natural width, whatever the
        // current layout constraints are.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int padding = (int) context.getResources().getDimension(R.dimen.skin_maincomponent_dp10);
        View leftBtn = (View) leftButton.getParent();
        leftBtn.measure(w, h);
        // Padding is counted on both sides of each container. With a 1080-pixel screen, containers
        // 100 and 120 wide and 30-pixel padding, the text area is 1080 − 160 − 180 = 740 pixels.
        int leftButtonWidth = leftBtn.getMeasuredWidth() + padding * 2;

        View rightBtn = (View) rightButton.getParent();
        rightBtn.measure(w, h);
        int rightButtonWidth = rightBtn.getMeasuredWidth() + padding * 2;

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The full screen width is used rather than this view's width, so the result assumes the
        // title bar spans the display.
        int textAreaWidth = dm.widthPixels - leftButtonWidth - rightButtonWidth;

        // The text is cut at the end using the title view's current paint, so a text-size change
        // made after this call does not re-ellipsize the title.
        CharSequence ellipsizedTitle = TextUtils.ellipsize(title, titleText.getPaint(), textAreaWidth, TextUtils.TruncateAt.END);

        titleText.setText(ellipsizedTitle);
    }

    public void setTitleBackgroundColor(int resId) {
        // resId is a color resource id, not a color value, and it is resolved here.
        titleBar.setBackgroundColor(context.getResources().getColor(resId));
    }

    public void setTitlebackgourndResource(int id) {
        titleBar.setBackgroundResource(id);
    }

    public void setTitleBtnCallback(TitleButtonListener callback) {
        this.callback = callback;
    }

    /*/ common behavior end /*/

    /*/left button start /*/

    public void setLeftBtnEnabel(boolean enable) {
        // Enabling also restores the enlarged touch area, and disabling removes it by clearing the
        // delegate on the parent.
        leftButton.setEnabled(enable);
        setLeftTouchDelegate(enable);
    }

    public void setLeftBtnBackground(int id) {
        leftButton.setBackgroundResource(id);
    }

    public void setLeftBtnTextColor(int id) {
        // id must be a plain color resource; state-dependent colors set from XML are replaced by
        // this single color.
        leftButton.setTextColor(getResources().getColor(id));
    }

    public void setLeftBtnTextSize(int sp) {
        // TextView.setTextSize(float) reads its argument as sp, so the converted value is applied
        // in sp units.
        leftButton.setTextSize(UcComponentUtils.getDimensionInSp(context, sp));
    }

    public void setLeftBtnText(CharSequence text) {
        leftButton.setText(text);
    }
    /*/ left button end /*/

    /*/ right button start /*/

    public void setRightBtnEnabel(boolean enable) {
        // Same pairing as for the left button: the enabled state and the parent's touch delegate
        // change together.
        rightButton.setEnabled(enable);
        setRightTouchDelegate(enable);
    }

    public void setRightBtnBackground(int id) {
        rightButton.setBackgroundResource(id);
    }

    public void setRightBtnTextColor(int id) {
        rightButton.setTextColor(getResources().getColor(id));
    }

    public void setRightBtnTextSize(int sp) {
        rightButton.setTextSize(UcComponentUtils.getDimensionInSp(context, sp));
    }

    public void setRightBtnText(CharSequence text) {
        rightButton.setText(text);
    }



    /*/ right button end /*/

    public interface TitleButtonListener {
        /**
         * buttonId is 257 for the left button and 258 for the right button.
         */
        public void onButtonClick(int buttonId);
    }

    public void setTitleMaxLength(int maxLength) {
        // setFilters replaces any filters set on the title earlier, so only this length filter
        // stays in effect.
        titleText.setFilters(new InputFilter[]{new LengthInputFilter(maxLength)});
    }

    /**
     * Sets the title text as is, without ellipsizing it.
     * Use {@link #setTitleText(String)} to have it ellipsized to fit.
     *
     * @param strId
     */
    public void setTitleTextWithoutEllipsize(int strId) {
        // Resolves the string through the stored context and sets it with no width fitting.
        String str = context.getString(strId);
        setTitleTextWithoutEllipsize(str);
    }

    /**
     * Sets the title text as is, without ellipsizing it.
     * Use {@link #setTitleText(String)} to have it ellipsized to fit.
     *
     * @param title
     */
    public void setTitleTextWithoutEllipsize(String title) {
        // Null is turned into "" here as well; the text is set unchanged and may overflow into the
        // space beside the buttons.
        title = TextUtils.isEmpty(title) ? "" : title;
        setTitleRaw(title);
    }

    private void setTitleRaw(String title) {
        titleText.setText(title);
    }
}
