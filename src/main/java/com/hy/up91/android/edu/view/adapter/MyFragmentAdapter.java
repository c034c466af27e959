/*
 * Builds a personal menu screen as a RecyclerView list: a profile header at the top, blocks of
 * menu entries split by placeholder rows, and at most one ad row at the end. Two parallel lists,
 * typeKeys and iconResIds, hold one entry per row, and reset rebuilds them together.
 * getItemViewType maps each row's key to one of five view types, onCreateViewHolder turns that
 * type into a holder, and onBindViewHolder fills the holder. Setting or removing an ad rebuilds
 * the rows and notifies the list. The unread counts and personal info are only read while binding,
 * so they appear on the next bind. Clicks go to the ItemClickListener: the header reports its
 * position, and menu rows report their key text.
 */
package com.hy.up91.android.edu.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.nd.android.lesson.model.PersonalInfo;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.ad.AdView;
import com.nd.hy.android.hermes.assist.listener.AdLoadListener;
import com.nd.hy.android.hermes.assist.listener.ThirdAdListener;
import com.nd.hy.android.hermes.assist.model.Advertisement;
import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.up591.android.R;
import com.up91.android.exercise.customview.AdWebView;
import com.up91.android.exercise.service.model.ad.AdResDealResult;

import java.util.ArrayList;
import java.util.List;

public class MyFragmentAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private Context context;
    /**
     * One entry per adapter position: the visible label for menu rows, an empty string for the
     * header and separator rows, or a marker string for the ad row; its index must line up with
     * iconResIds.
     */
    private List<String> typeKeys;
    /**
     * Icon resource per row, 0 for rows that show no icon; it must stay the same length as
     * typeKeys, since both are read with the same position.
     */
    private List<Integer> iconResIds;
    private ItemClickListener listener;
    private PersonalInfo personalInfo;
    private int newsCount;
    private int counselCount;
    private ThirdAdListener thirdAdListener;

    /**
     * When both advertisement and adResult are set, reset adds a row only for advertisement.
     */
    private Advertisement advertisement;
    private AdResDealResult adResult;

    public MyFragmentAdapter(Context context, ItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
        // reset reads context for the labels, so it must run after context is assigned.
        reset();
    }

    /**
     * Builds the rows again: the header, then the menu in blocks that separator rows (empty keys)
     * close, then the ad row of an ad that is set.
     */
    public void reset() {
        typeKeys = new ArrayList<>();
        iconResIds = new ArrayList<>();
        // Both leading rows have empty keys: position 0 becomes the header only because
        // getItemViewType tests the position first, and position 1 is a separator. Without an ad
        // this yields 14 rows (positions 0 to 13), and the last separator sits at 13.
        addRow("", 0);
        addRow("", 0);
        addRow(context.getString(R.string.wealth), R.drawable.jmore_ic_menu);
        addRow(context.getString(R.string.off_line_course), R.drawable.jmore_ic_menu);
        addRow(context.getString(R.string.news), R.drawable.jmore_ic_menu);
        addRow(context.getString(R.string.counsel), R.drawable.jmore_ic_menu);
        addRow("", 0);
        addRow(context.getString(R.string.community), R.drawable.jmore_ic_menu);
        addRow(context.getString(R.string.expressage), R.drawable.jmore_ic_menu);
        addRow(context.getString(R.string.recommend_to_friend), R.drawable.jmore_ic_menu);
        addRow("", 0);
        addRow(context.getString(R.string.night), R.drawable.jmore_ic_menu);
        addRow(context.getString(R.string.settings), R.drawable.jmore_ic_menu);
        addRow("", 0);
        // The marker keys are matched literally in getItemViewType and in the separator binding,
        // so renaming one here breaks the ad row type and the hiding of the final line.
        if (advertisement != null) {
            addRow("AD_BANNER", 0);
        } else if (adResult != null) {
            addRow("THIRD_AD_BANNER", 0);
        }
    }

    private void addRow(String key, int iconResId) {
        typeKeys.add(key);
        iconResIds.add(iconResId);
    }

    /** The number of unread messages, shown on the news row (0: none). */
    public void setMenuIndex(int newsCount) {
        this.newsCount = newsCount;
    }

    /** The number of unread counsel messages, shown on the counsel row. */
    public void setUnreadCount(int counselCount) {
        this.counselCount = counselCount;
    }

    /**
     * Does not notify the list; the header shows the new info on its next bind.
     */
    public void setPersonalInfo(PersonalInfo personalInfo) {
        this.personalInfo = personalInfo;
    }

    /** Shows the ad in a row at the end of the list. */
    public void setAdvertisement(Advertisement advertisement) {
        this.advertisement = advertisement;
        // reset runs before notifyDataSetChanged so that the row count the RecyclerView queries
        // already includes or drops the ad row.
        reset();
        notifyDataSetChanged();
    }

    /** Shows the third-party ad in a row at the end of the list, where no own ad is set. */
    public void setThirdAdResult(AdResDealResult adResult) {
        this.adResult = adResult;
        reset();
        notifyDataSetChanged();
    }

    public void setThirdAdListener(ThirdAdListener thirdAdListener) {
        this.thirdAdListener = thirdAdListener;
    }

    /** Drops the ad row. */
    public void removeAd() {
        // Both ad sources are cleared, so reset appends no marker row.
        advertisement = null;
        adResult = null;
        reset();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The case numbers must match the values returned by getItemViewType: 0 header, 1 menu
        // entry, 2 separator, 3 own ad, 4 third-party ad.
        switch (viewType) {
            case 0:
                return new MyInfoHolder(inflater.inflate(R.layout.item_my_info, parent, false));
            case 1:
                return new MineItemHolder(inflater.inflate(R.layout.item_my_block, parent, false));
            case 2:
                return new BottomLineHolder(inflater.inflate(R.layout.item_my_placeholder, parent, false));
            case 3:
                return new AdBannerHolder(inflater.inflate(R.layout.ad_banner, parent, false));
            case 4:
                return new AdWebBannerHolder(inflater.inflate(R.layout.view_third_ad_banner, parent, false));
            default:
                return null;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The order of tests matters: the header's key is empty, so it must be caught by position
        // before the empty-key test, and the ad markers are non-empty, so they must be caught
        // before the menu-entry test.
        if (position == 0) {
            return 0;
        } else if (typeKeys.get(position).equals("AD_BANNER")) {
            return 3;
        } else if (typeKeys.get(position).equals("THIRD_AD_BANNER")) {
            return 4;
        } else if (!TextUtils.isEmpty(typeKeys.get(position))) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyInfoHolder) {
            final MyInfoHolder myInfo = (MyInfoHolder) holder;
            // The unregistered state takes precedence over any personalInfo, and shows the login
            // prompt and theme colours instead. If the user is registered but personalInfo is
            // null, the header views keep whatever they already showed.
            if (AssistModule.INSTANCE.isNoneRegisterState()) {
                myInfo.headerIcon.setImageResource(R.drawable.ic_personal_center_unlogin);
                myInfo.nicknameView.setText(context.getString(R.string.login_and_register));
                myInfo.accountView.setText(context.getString(R.string.login2_91up));
                myInfo.nicknameView.setTextColor(ThemeManager.getThemeColor(R.attr.color_drawer_course));
                myInfo.accountView.setTextColor(ThemeManager.getThemeColor(R.attr.color_primary_blue_54));
            } else if (personalInfo != null) {
                // Loads the avatar through the application context, with a default face as
                // placeholder, and crops it to a circle using Glide's shared bitmap pool.
                Glide.with(AppContextHolder.getAppContext()).load(personalInfo.getImageUrl())
                        .placeholder(R.drawable.user_face_default_circle)
                        .bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(AppContextHolder.getAppContext()).getBitmapPool()))
                        .into(myInfo.headerIcon);
                // An empty nickname or user name leaves the previous text in place instead of
                // clearing it.
                if (!TextUtils.isEmpty(personalInfo.getNickName())) {
                    myInfo.nicknameView.setText(personalInfo.getNickName());
                }
                if (!TextUtils.isEmpty(personalInfo.getUserName())) {
                    myInfo.accountView.setText(personalInfo.getUserName());
                }
            }
            // The header always sits at position 0, so onPositionClick receives 0.
            myInfo.infoContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onPositionClick(position);
                }
            });
        } else if (holder instanceof MineItemHolder) {
            final MineItemHolder mineHolder = (MineItemHolder) holder;
            // The icon and label are read at the same position from the two parallel lists.
            mineHolder.typeIcon.setImageResource(iconResIds.get(position));
            mineHolder.typeName.setText(typeKeys.get(position));
            // The theme row is matched by either the night or the day label, and its arrow is
            // hidden. While the day theme is not active the text becomes the day label, but
            // typeKeys keeps the night label, so onItemClick still receives the night key.
            if (typeKeys.get(position).equals(context.getString(R.string.night)) || typeKeys.get(position).equals(context.getString(R.string.day))) {
                mineHolder.arrowIcon.setVisibility(View.GONE);
                if (!ThemeManager.isDayTheme())
                    mineHolder.typeName.setText(context.getString(R.string.day));
            } else {
                mineHolder.arrowIcon.setVisibility(View.VISIBLE);
            }

            // A divider shows only when the next row is also a menu entry. For example, news at 4
            // and counsel at 5 give news a line, while counsel is followed by the separator at 6
            // and gets none. position + 1 always exists because the list ends with a separator or
            // ad row after the last entry.
            if (getItemViewType(position) == getItemViewType(position + 1)) {
                mineHolder.itemBottomLine.setVisibility(View.VISIBLE);
            } else
                mineHolder.itemBottomLine.setVisibility(View.GONE);

            // The badge shows the unread count on the news row, and on the counsel row below, only
            // when the count is above 0.
            if (typeKeys.get(position).equals(context.getString(R.string.news)) && newsCount > 0) {
                mineHolder.countView.setVisibility(View.VISIBLE);
                mineHolder.countView.setText(String.valueOf(newsCount));
            }
            if (typeKeys.get(position).equals(context.getString(R.string.counsel)) && counselCount > 0) {
                mineHolder.countView.setVisibility(View.VISIBLE);
                mineHolder.countView.setText(String.valueOf(counselCount));
            }
            // Hides the badge on every row that did not qualify above, so a recycled holder never
            // keeps a stale count.
            if (!((typeKeys.get(position).equals(context.getString(R.string.news)) && newsCount > 0)
                    || (typeKeys.get(position).equals(context.getString(R.string.counsel)) && counselCount > 0))) {
                mineHolder.countView.setVisibility(View.GONE);
            }

            // Shows or hides the new-feature dot for this row.
            updateDotVisibility(position, mineHolder);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the new-feature dot before reporting the click, so the dot is gone
                    // even if the listener opens another screen.
                    updateFeatureDot(position, mineHolder);
                    if (listener != null) {
                        listener.onItemClick(typeKeys.get(position));
                    }
                }
            });
        } else if (holder instanceof AdBannerHolder) {
            final AdBannerHolder adHolder = (AdBannerHolder) holder;
            // The own ad row registers a load listener on the advertisement at each bind, and the
            // AdView becomes visible only once onAdLoaded delivers the items; a failed load hides
            // it.
            advertisement.setiLoadAdListener(new AdLoadListener() {
                @Override
                public void onAdLoaded(Advertisement ad) {
                    adHolder.adView.showAds(ad.getItems(), 7);
                    adHolder.adView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdLoadFailed() {
                    if (adHolder.adView != null) {
                        adHolder.adView.setVisibility(View.GONE);
                    }
                }
            });
        } else if (holder instanceof AdWebBannerHolder) {
            AdWebBannerHolder webHolder = (AdWebBannerHolder) holder;
            // Draws the third-party ad from adResult and hands over thirdAdListener, which stays
            // null unless setThirdAdListener was called.
            webHolder.adWebView.showAd(adResult, 7);
            webHolder.adWebView.setiThirdAdListener(thirdAdListener);
        } else {
            BottomLineHolder lineHolder = (BottomLineHolder) holder;
            // Only the final separator hides its line. With an ad row it is second to last,
            // otherwise last: with an ad there are 15 rows and 15 - 2 = 13, and without one there
            // are 14 rows and 14 - 1 = 13. Every earlier separator shows its line.
            if (typeKeys.get(typeKeys.size() - 1).equals("AD_BANNER") || typeKeys.get(typeKeys.size() - 1).equals("THIRD_AD_BANNER")) {
                if (position == getItemCount() - 2)
                    lineHolder.bottomLine.setVisibility(View.GONE);
                else
                    lineHolder.bottomLine.setVisibility(View.VISIBLE);
            } else {
                if (position == getItemCount() - 1)
                    lineHolder.bottomLine.setVisibility(View.GONE);
                else
                    lineHolder.bottomLine.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only the settings and offline-course rows carry a new-feature dot. A visible dot is hidden
     * and recorded through CommonUtils.setIsNewFeature, keyed by the row's label.
     */
    private void updateFeatureDot(int position, MineItemHolder mineHolder) {
        if (typeKeys.get(position).equals(context.getString(R.string.settings))) {
            if (mineHolder.dotIcon.getVisibility() == View.VISIBLE) {
                mineHolder.dotIcon.setVisibility(View.GONE);
                CommonUtils.setIsNewFeature(context, context.getString(R.string.settings));
            }
        }

        if (typeKeys.get(position).equals(context.getString(R.string.off_line_course))) {
            if (mineHolder.dotIcon.getVisibility() == View.VISIBLE) {
                mineHolder.dotIcon.setVisibility(View.GONE);
                CommonUtils.setIsNewFeature(context, context.getString(R.string.off_line_course));
            }
        }
    }

    /**
     * Shows the dot on the offline-course or settings row when CommonUtils.isNewFeature reports
     * true for that label. Every other row and case falls through to GONE, so recycled holders
     * lose a stale dot.
     */
    private void updateDotVisibility(int position, MineItemHolder mineHolder) {
        if (typeKeys.get(position).equals(context.getString(R.string.off_line_course))
                && CommonUtils.isNewFeature(context, context.getString(R.string.off_line_course))) {
            mineHolder.dotIcon.setVisibility(View.VISIBLE);
            return;
        }

        if (typeKeys.get(position).equals(context.getString(R.string.settings))
                && CommonUtils.isNewFeature(context, context.getString(R.string.settings))) {
            mineHolder.dotIcon.setVisibility(View.VISIBLE);
            return;
        }
        mineHolder.dotIcon.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        // The count follows typeKeys, so iconResIds must be rebuilt alongside it.
        return typeKeys.size();
    }

    private class MyInfoHolder extends RecyclerView.ViewHolder {
        private ImageView headerIcon;
        private TextView nicknameView;
        private TextView accountView;
        private LinearLayout infoContainer;

        public MyInfoHolder(View view) {
            super(view);

            headerIcon = (ImageView) view.findViewById(R.id.iv_my_header);
            nicknameView = (TextView) view.findViewById(R.id.tv_my_nickname);
            accountView = (TextView) view.findViewById(R.id.tv_my_account);
            infoContainer = (LinearLayout) view.findViewById(R.id.ll_my_info);
        }
    }

    private class MineItemHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rootLayout;
        private ImageView typeIcon;
        private ImageView arrowIcon;
        private ImageView dotIcon;
        private TextView typeName;
        private TextView countView;
        private View itemBottomLine;

        public MineItemHolder(View view) {
            super(view);

            rootLayout = (RelativeLayout) view.findViewById(R.id.rl_mine_item_root);
            typeIcon = (ImageView) view.findViewById(R.id.iv_type);
            arrowIcon = (ImageView) view.findViewById(R.id.iv_my_right_arrow);
            dotIcon = (ImageView) view.findViewById(R.id.night_dot);
            typeName = (TextView) view.findViewById(R.id.tv_type_name);
            countView = (TextView) view.findViewById(R.id.tv_news_count);
            itemBottomLine = view.findViewById(R.id.v_item_bottom_line);
        }
    }

    private class BottomLineHolder extends RecyclerView.ViewHolder {

        private View bottomLine;

        public BottomLineHolder(View view) {
            super(view);
            bottomLine = view.findViewById(R.id.v_bottom_line);
        }
    }

    private class AdBannerHolder extends RecyclerView.ViewHolder {
        private AdView adView;

        public AdBannerHolder(View view) {
            super(view);
            // Both ad layouts use the same view id, and each holder casts it to its own view type.
            adView = (AdView) view.findViewById(R.id.ad_bander);
        }
    }

    private class AdWebBannerHolder extends RecyclerView.ViewHolder {
        private AdWebView adWebView;

        public AdWebBannerHolder(View view) {
            super(view);
            adWebView = (AdWebView) view.findViewById(R.id.ad_bander);
        }
    }

    /**
     * onItemClick receives a menu row's key, which is its localized label text; onPositionClick
     * receives the header's position.
     */
    public interface ItemClickListener {

        void onItemClick(String configId);

        void onPositionClick(int position);
    }
}
