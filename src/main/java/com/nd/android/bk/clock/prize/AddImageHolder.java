/*
 * Binds the prize detail row that shows the extra information a prize needs and the images
 * attached to it. The prize type chooses the fields: type 4 fills one Alipay line, and type 5
 * fills name, phone and address lines, each with a placeholder string when the task data lacks it.
 * A zero count hides the image area; otherwise the task's image paths fill a three-column grid
 * whose adapter allows deletion only for enabled items. Removals are written back into the task
 * data and passed on to the listener set by the owning adapter.
 */
package com.nd.android.bk.clock.prize;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nd.android.bk.clock.R;
import com.nd.android.bk.clock.data.ExtraTaskNeedData;
import com.nd.android.bk.clock.my.ClockImageAdapter;
import com.nd.android.bk.clock.my.GridSpacingItemDecoration;
import com.nd.android.bk.clock.prize.item.PrizeInfo;
import com.nd.hy.android.hermes.assist.view.holder.AbsViewHolder;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.nd.smartcan.commons.util.language.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 领取奖励页面添加图片 Holder
 */

public class AddImageHolder extends AbsViewHolder<PrizeInfo> {

    private TextView addImageButton;
    private RecyclerView addImageList;

    private TextView extraInfoTitle;
    private TextView extraInfoFirst;
    private TextView extraInfoSecond;
    private TextView extraInfoThird;
    private LinearLayout extraInfoContainer;

    /**
     * Upper bound checked on removal: the add button is enabled again once fewer than 9 images
     * remain.
     */
    private final int maxImages = 9;
    /**
     * Set by the owning adapter when the holder is created; if null, a removal updates only this
     * holder's data.
     */
    private ClockImageAdapter.ImageRemoveListener imageListener;
    private TextView addPicRemind;

    public AddImageHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initView(View itemView) {
        addImageButton = itemView.findViewById(R.id.tv_add_image);
        extraInfoTitle = itemView.findViewById(R.id.tv_extra_info_title);
        extraInfoFirst = itemView.findViewById(R.id.tv_extra_info_1);
        extraInfoSecond = itemView.findViewById(R.id.tv_extra_info_2);
        extraInfoThird = itemView.findViewById(R.id.tv_extra_info_3);
        extraInfoContainer = itemView.findViewById(R.id.ll_extra_info);

        addImageList = itemView.findViewById(R.id.rv_add_images);

        addPicRemind = itemView.findViewById(R.id.tv_add_pic_remind);
    }

    public void setImageListener(ClockImageAdapter.ImageRemoveListener listener) {
        this.imageListener = listener;
    }

    @Override
    public void bindData(final PrizeInfo item, int position) {

        int type = item.getType();
        final ExtraTaskNeedData taskData = item.getTaskData();

        // One click listener from the item serves both the info container and the add button.
        extraInfoContainer.setOnClickListener(item.getClickListener());

        // 4: Alipay account prize
        if (type == 4) {
            extraInfoTitle.setText(AppContextHolder.getString(R.string.alipay_account));
            extraInfoContainer.setVisibility(View.VISIBLE);
            if (taskData == null || StringUtils.isEmpty(taskData.getAlipayAccount())) {
                extraInfoFirst.setText(AppContextHolder.getString(R.string.alipay_account));
            } else {
                extraInfoFirst.setText(taskData.getAlipayAccount());
            }
        }

        // 5: prize that needs a postal address
        if (type == 5) {
            extraInfoTitle.setText(AppContextHolder.getString(R.string.addressee_info));
            extraInfoContainer.setVisibility(View.VISIBLE);
            if (taskData == null || StringUtils.isEmpty(taskData.getUserName())) {
                extraInfoFirst.setText(R.string.receive_user_name);
            } else {
                extraInfoFirst.setText(taskData.getUserName());
            }

            if (taskData == null || StringUtils.isEmpty(taskData.getMobile())) {
                extraInfoSecond.setText(R.string.phone_number);
            } else {
                extraInfoSecond.setText(taskData.getMobile());
            }
            extraInfoSecond.setVisibility(View.VISIBLE);

            if (taskData == null || StringUtils.isEmpty(taskData.getDisplayAddress())) {
                extraInfoThird.setText(R.string.detail_address);
            } else {
                extraInfoThird.setText(taskData.getDisplayAddress());
            }
            extraInfoThird.setVisibility(View.VISIBLE);
        }

        // A count of 0 ends binding here, before any listener or adapter is attached to the image
        // area.
        if (item.getCount() == 0) {
            addImageButton.setVisibility(View.GONE);
            addImageList.setVisibility(View.GONE);
            return;
        }

        addImageList.setVisibility(View.VISIBLE);
        addImageButton.setOnClickListener(item.getClickListener());

        // Enabled items show the reminder text; disabled ones get an inactive add button, which
        // matches the non-deletable grid below.
        if (item.isEnabled()) {
            addPicRemind.setVisibility(View.VISIBLE);
        } else {
            addImageButton.setEnabled(false);
        }

        // With no stored image paths the grid is hidden, though the add button keeps its listener.
        if (taskData == null || taskData.getAwardNeedPics() == null || taskData.getAwardNeedPics().length == 0) {
            addImageList.setVisibility(View.GONE);
            return;
        }

        addImageList.setLayoutManager(new GridLayoutManager(addImageList.getContext(), 3));

        // The array is copied into a mutable list that the adapter shares, and the removal
        // callback reads this same list.
        final List<String> images = new ArrayList<>();
        Collections.addAll(images, taskData.getAwardNeedPics());
        final ClockImageAdapter adapter = new ClockImageAdapter(images, addImageList.getContext());
        adapter.setDeletable(item.isEnabled());
        addImageList.setAdapter(adapter);
        // The holder is reused across binds, so the spacing decoration (3 columns, 7 spacing) is
        // added only once instead of stacking on each bind.
        if (addImageList.getItemDecorationCount() == 0) {
            addImageList.addItemDecoration(new GridSpacingItemDecoration(AppContextHolder.getContext(), 3, 7));
        }

        adapter.setListener(new ClockImageAdapter.ImageRemoveListener() {
            @Override
            public void onImageRemoved(int position) {
                // Rebuilds the task's array from the shared list, so 5 remaining paths become a
                // 5-element array and taskData matches what the grid shows.
                int size = images.size();
                String[] imageArray = new String[size];
                for (int i = 0; i < size; i++) {
                    imageArray[i] = images.get(i);
                }
                taskData.setAwardNeedPics(imageArray);
                if (images.size() < maxImages) {
                    addImageButton.setEnabled(true);
                }
                adapter.notifyDataSetChanged();
                if (imageListener == null) {
                    return;
                }
                imageListener.onImageRemoved(position);
            }
        });
    }
}
