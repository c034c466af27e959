/*
 * Binds one PrizeTaskProgress to up to three prize conditions: check-in days, races joined and
 * pictures uploaded. initView stores each child view in a field, and bindData, which needs those
 * fields, handles each condition the same way. A row is shown only when its required total is
 * above zero, and its two labels get the required and achieved counts through format strings. A
 * met target gets a green achieved count plus the ic_task_complete icon through setStatusIcon.
 */
package com.nd.android.bk.clock.prize;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.bk.clock.R;
import com.nd.android.bk.clock.prize.item.PrizeTaskProgress;
import com.nd.hy.android.hermes.assist.view.holder.AbsViewHolder;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;

public class PrizedTaskProcessHolder extends AbsViewHolder<PrizeTaskProgress> {

    private TextView clockInDays;
    private TextView clockInDaysProcessing;
    private TextView raceCount;
    private TextView myJoinRaceCount;
    private TextView uploadImage;
    private TextView hasUpload;
    private LinearLayout condition1Layout;
    private LinearLayout condition2Layout;
    private LinearLayout condition3Layout;

    public PrizedTaskProcessHolder(View view) {
        super(view);
    }

    @Override
    protected void initView(View view) {
        clockInDays = (TextView) view.findViewById(R.id.tv_clock_in_days);
        clockInDaysProcessing = (TextView) view.findViewById(R.id.tv_clock_in_days_processing);
        raceCount = (TextView) view.findViewById(R.id.tv_race_count);
        myJoinRaceCount = (TextView) view.findViewById(R.id.tv_my_join_race_count);
        uploadImage = (TextView) view.findViewById(R.id.tv_upload_image);
        hasUpload = (TextView) view.findViewById(R.id.tv_has_upload);
        condition1Layout = (LinearLayout) view.findViewById(R.id.ll_prized_condition_1);
        condition2Layout = (LinearLayout) view.findViewById(R.id.ll_prized_condition_2);
        condition3Layout = (LinearLayout) view.findViewById(R.id.ll_prized_condition_3);
    }

    @Override
    public void bindData(PrizeTaskProgress progress, int position) {
        // Example: a total of 7 days with 7 done passes 7 <= 7, so the row gets the complete icon
        // and a green count; with 5 done neither changes and no processing icon is set.
        int clockInDaysTotal=progress.getClockInDays();
        if(clockInDaysTotal>0) {
            condition1Layout.setVisibility(View.VISIBLE);
            clockInDays.setText(AppContextHolder.getString(R.string.total_clock_in_days,clockInDaysTotal));
            int hasClockInDays=progress.getHasClockInDays();
            clockInDaysProcessing.setText(AppContextHolder.getString(R.string.has_clock_in_days,hasClockInDays));
            if(clockInDaysTotal<=hasClockInDays){
                setStatusIcon(clockInDays,R.drawable.ic_task_complete);
                clockInDaysProcessing.setTextColor(AppContextHolder.getColor(R.color.color_2dc334));
            }
        }

        int raceTotal=progress.getJoinRaceCount();
        if(raceTotal>0) {
            condition2Layout.setVisibility(View.VISIBLE);
            raceCount.setText(AppContextHolder.getString(R.string.total_join_race_count,raceTotal));
            int hasJoinRace=progress.getHasJoinRaceCount();
            myJoinRaceCount.setText(AppContextHolder.getString(R.string.has_join_race_count,hasJoinRace));
            if(raceTotal<=hasJoinRace){
                myJoinRaceCount.setTextColor(AppContextHolder.getColor(R.color.color_2dc334));
                setStatusIcon(raceCount,R.drawable.ic_task_complete);
            }
        }

        // Unlike the other two rows, this one also marks the unmet state: with a total of 3 and 1
        // uploaded, 1 >= 3 fails, so the count turns orange_f67106 and the label gets
        // ic_task_processing.
        int uploadTotal=progress.getUploadPicCount();
        if(uploadTotal>0) {
            condition3Layout.setVisibility(View.VISIBLE);
            uploadImage.setText(AppContextHolder.getString(R.string.min_upload_pic_count,uploadTotal));
            int hasUploadCount=progress.getHasUploadPicCount();
            hasUpload.setText(AppContextHolder.getString(R.string.has_upload_pic_count,hasUploadCount));
            if(hasUploadCount>=uploadTotal){
                hasUpload.setTextColor(AppContextHolder.getColor(R.color.color_2dc334));
                setStatusIcon(uploadImage,R.drawable.ic_task_complete);
            }else{
                this.hasUpload.setTextColor(AppContextHolder.getColor(R.color.orange_f67106));
                setStatusIcon(uploadImage,R.drawable.ic_task_processing);
            }
        }
    }

    /**
     * Loads the drawable from the app context's resources and gives it bounds of its own minimum
     * width and height, because setCompoundDrawables uses the bounds already set on a drawable. It
     * then puts the drawable left of the text and passes null for top, right and bottom.
     */
    private void setStatusIcon(TextView textView ,int resId){
        Drawable drawable = AppContextHolder.getContext().getResources().getDrawable(resId);
        drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
        textView.setCompoundDrawables(drawable,null,null,null);
    }
}
