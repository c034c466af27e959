/*
 * Swaps the switch's thumb and track drawables between theme-supplied on and off resources
 * whenever its checked state changes. Every constructor applies the style for the current state
 * and then registers the view as its own checked-change listener. A listener supplied by outside
 * code is only kept in a field, and onCheckedChanged calls it before restyling, so both the
 * caller's callback and the drawable swap run on each toggle.
 */
package com.nd.hy.android.hermes.assist.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import com.nd.hy.android.hermes.assist.R;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;

/**
 * 根据开关状态切换 thumb 和 track 资源的 SwitchCompat
 *
 */
public class CustomSwitchCompat extends SwitchCompat implements CompoundButton.OnCheckedChangeListener {
    /**
     * Applies the drawables for the initial state and registers this view so that
     * later toggles restyle it.
     */
    public CustomSwitchCompat(Context context) {
        super(context);
        updateStyle(isChecked());
        super.setOnCheckedChangeListener(this);
    }

    public CustomSwitchCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateStyle(isChecked());
        super.setOnCheckedChangeListener(this);
    }

    public CustomSwitchCompat(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        updateStyle(isChecked());
        super.setOnCheckedChangeListener(this);
    }

    /**
     * Holds the caller's listener; while it is null, onCheckedChanged only restyles the switch.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.checkedChangeListener = onCheckedChangeListener;

        // Re-registering this view keeps the superclass pointing here rather than at the caller's
        // listener, so restyling keeps working; passing null clears only the forwarded listener.
        super.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The caller's listener runs before the drawables change, so if it throws, updateStyle is
        // skipped for that toggle.
        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckedChanged(compoundButton, isChecked);
        }

        updateStyle(isChecked);
    }

    /**
     * Resolves all four resources from theme attributes on every call, so each toggle uses
     * whatever the theme currently supplies, and writes one debug log line per change.
     */
    private void updateStyle(boolean isChecked) {
        if (isChecked) {
            Log.d("CustomSwitchCompat", "开关开");
            setThumbResource(ThemeManager.getThemeResourceId(R.attr.ic_thumb_on));
            setTrackResource(ThemeManager.getThemeResourceId(R.attr.bg_switch_track_on));
        } else {
            Log.d("CustomSwitchCompat", "开关关");
            setThumbResource(ThemeManager.getThemeResourceId(R.attr.ic_thumb_off));
            setTrackResource(ThemeManager.getThemeResourceId(R.attr.bg_switch_track_off));
        }
    }
}
