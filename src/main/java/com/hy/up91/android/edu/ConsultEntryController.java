/*
 * Builds a consult-entry button and a banner once per controller and attaches them on top of the
 * chat fragment's root layout, but only for one specific fragment class. Clicking either view
 * opens the counsel chat. show does nothing while the button already has a parent, and hide
 * removes both views from that parent. The activity passed in must be an AppCompatActivity holding
 * a fragment tagged "chat" whose root view is a RelativeLayout.
 */
package com.hy.up91.android.edu;

import android.app.Activity;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.nd.hy.android.hermes.assist.util.CounselChatUtils;
import com.nd.hy.android.hermes.assist.util.MixedUtils;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.up591.android.R;

public class ConsultEntryController implements View.OnClickListener, EntryLifecycle {
    private TextView entryButton = null;
    private LinearLayout entryLayout;

    @Override
    public void onClick(View v) {
        CounselChatUtils.toXNCounselChat(AppContextHolder.getContext());
    }

    /**
     * The views are created once here and reused across every show and hide call.
     */
    public ConsultEntryController(Activity activity) {
        this.createViews(activity);
    }

    protected void createViews(Activity activity) {
        this.entryButton = new TextView(activity);
        this.entryButton.setBackgroundResource(R.drawable.bg_primary_color_selector);
        this.entryButton.setTextColor(AppContextHolder.getColor(R.color.white));
        // The size is in scaled pixels, so it follows the user's font setting.
        this.entryButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
        this.entryButton.setText("人工客服");
        this.entryButton.setGravity(Gravity.CENTER);
        this.entryButton.setPadding(MixedUtils.dpToPx(activity, 8.0F), 0, MixedUtils.dpToPx(activity, 8.0F), 0);
        this.entryButton.setOnClickListener(this);
        // Inflating with a null root drops the layout parameters of the XML root element. The
        // banner's size therefore comes from the bannerParams set in show.
        this.entryLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.layout_consult_entry, null);
        this.entryLayout.setOnClickListener(this);
    }

    @Override
    public void show(Activity activity) {
        FragmentManager fm = ((AppCompatActivity) activity).getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag("chat");
        String className = fragment.getClass().getCanonicalName();
        // The fragment class is matched by its canonical name as a string, so the check needs no
        // reference to that class.
        if (!className.equals("com.nd.module_im.psp.ui.activity.ChatFragment_Psp")) {
            return;
        }

        // The button's parent serves as the "already shown" flag, which relies on the banner
        // always being added and removed together with the button.
        RelativeLayout parent = (RelativeLayout) this.entryButton.getParent();
        if (parent != null) {
            return;
        }

        RelativeLayout layout = (RelativeLayout) fragment.getView();
        // The button is 56dp tall and aligned right. The banner spans the full width at 28dp, with
        // a 56dp top margin that places it directly below the button row.
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, MixedUtils.dpToPx(activity, 56.0F));
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, MixedUtils.dpToPx(activity, 28.0F));
        bannerParams.topMargin = MixedUtils.dpToPx(activity, 56.0F);
        layout.addView(this.entryButton, buttonParams);
        layout.addView(this.entryLayout, bannerParams);
        Log.d("ConsultEntryControllerI", "显示人工咨询入口图标");
    }

    @Override
    public void hide(Activity activity) {
        // Both views are removed from the button's parent, the same layout show added them to.
        RelativeLayout parent = (RelativeLayout) this.entryButton.getParent();
        if (parent == null) {
            return;
        }

        parent.removeView(this.entryButton);
        parent.removeView(this.entryLayout);
    }
}
