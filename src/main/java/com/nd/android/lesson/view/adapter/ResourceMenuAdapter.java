/*
 * Renders a lesson menu list that mixes chapter headers and playable resources, and decides what a
 * tap on each row does. getItemViewType picks a row type from each item's runtime class,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder hands the row to
 * bindChapter or bindResource. bindResource leaves a hint string on each resource holder, and the
 * holder's onClick reads it to choose between the purchase listener, a toast, or playback.
 * Playback runs through playDownloadedResource or checkMobileDataAllowed into openResource, which
 * either opens the study screen, posts bus events, or plays local files through
 * playLessonResource. The selectedResource, offline and hot fields are read both when binding and
 * when tapping.
 */
package com.nd.android.lesson.view.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.mars.smartbaseutils.utils.StringUtils;
import com.nd.android.lesson.R;
import com.nd.android.lesson.data.LessonDataStore;
import com.nd.android.lesson.util.LiveEntryHelper;
import com.nd.android.lesson.model.Chapter;
import com.nd.android.lesson.model.CourseInfo;
import com.nd.android.lesson.model.LessonResource;
import com.nd.android.lesson.model.NativeStudyProgress;
import com.nd.android.lesson.view.activity.LiveVideoActivity;
import com.nd.android.lesson.view.activity.RecordVideoActivity;
import com.nd.android.lesson.view.study.CourseStudyActivity;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.view.dialog.DialogHelper;
import com.nd.hy.android.download.core.data.model.DownloadResource;
import com.nd.hy.android.download.core.data.model.DownloadStatus;
import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.download.core.data.model.ResourceRepository;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.AssistSettings;
import com.nd.hy.android.hermes.assist.cache.PersonalInfoCache;
import com.nd.hy.android.hermes.assist.model.SettingInfo;
import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.assist.util.DateUtil;
import com.nd.hy.android.hermes.assist.util.StoreUtil;
import com.nd.hy.android.hermes.assist.util.TimeUtil;
import com.nd.hy.android.hermes.assist.view.drawable.ToastUtil;
import com.nd.hy.android.hermes.assist.view.fragment.CommonDialogFragment;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.nd.hy.android.platform.course.view.download.DownloadTaskLookup;
import com.nd.hy.android.platform.course.view.model.PlatformCatalog;
import com.nd.hy.android.platform.course.view.model.PlatformCourseInfo;
import com.nd.hy.android.platform.course.view.model.PlatformResource;
import com.nd.hy.android.platform.course.view.model.ResourceType;

import java.io.IOException;
import java.text.ParseException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课时资源菜单列表
 * 
 */
public class ResourceMenuAdapter extends RecyclerView.Adapter
{
    /**
     * 参数
     */
    private List<Object> items;
    /**
     * Used to inflate rows, read resources, show the mobile-data dialog, start activities and back
     * out of the current screen.
     */
    private FragmentActivity activity;
    /**
     * Rows are matched to this by resource id string to draw the highlighted look; when it is null
     * no row is highlighted, and a tap on a row without a hint does nothing.
     */
    private PlatformResource selectedResource;
    /**
     * Copied from courseInfo in the constructor; it keys the study progress lookup and is passed
     * to the study screen.
     */
    private long courseId;
    private CourseInfo courseInfo;
    /**
     * In offline mode, taps on resources that are not fully downloaded only show a toast, and
     * openResource plays local files instead of posting the open event.
     */
    private boolean offline;
    /**
     * viewType
     */
    private final int viewTypeChapter = 0x000;
    /**
     * The switch in onCreateViewHolder can use these as case labels because they are final fields
     * with constant initializers.
     */
    private final int viewTypeResource = 0x001;
    /**
     * 是否直接打开课时学习界面
     */
    private boolean hot;
    /**
     * Receives a catalog id both from a chapter's price tap and from a tap on a resource that has
     * not been bought.
     */
    private OnChapterClickListener chapterClickListener;
    /**
     * Built once per adapter and reused for every local playback that is not a recorded-class
     * download.
     */
    private com.nd.hy.android.platform.course.view.player.CoursePlayer player;

    /**
     * courseInfo must be non-null, because getCourseId is called on it at once; hot stays false
     * until setHot is called.
     */
    public ResourceMenuAdapter(FragmentActivity activity, List<Object> items, PlatformResource selectedResource, CourseInfo courseInfo, boolean offline, OnChapterClickListener chapterClickListener)
    {
        this.items = items;
        this.activity = activity;
        this.selectedResource = selectedResource;
        this.courseInfo = courseInfo;
        this.offline = offline;
        this.chapterClickListener = chapterClickListener;
        this.courseId = courseInfo.getCourseId();
        this.player = new com.nd.hy.android.platform.course.view.player.CoursePlayer(activity);
    }

    /**
     * The flag is only read when a resource is opened, so a change applies to the next tap without
     * rebinding any rows.
     */
    public void setHot(boolean hot)
    {
        this.hot = hot;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        // Only two view types can arrive here, because getItemViewType never returns any other
        // value; an unknown type returns null.
        switch (viewType)
        {
            case viewTypeChapter:
                return new CatalogViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_menu_catalog_chapter, viewGroup, false));
            case viewTypeResource:
                return new ResourceViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_menu_catalog_resource, viewGroup, false));
            default:
                break;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        // Dispatch goes by holder class, which follows the view type chosen in getItemViewType for
        // this position.
        if (viewHolder instanceof CatalogViewHolder)
        {
            bindChapter(viewHolder, position);
        } else if (viewHolder instanceof ResourceViewHolder)
        {
            bindResource(viewHolder, position);
        }
    }

    private void bindChapter(RecyclerView.ViewHolder viewHolder, int position)
    {
        CatalogViewHolder holder = (CatalogViewHolder) viewHolder;
        PlatformCatalog catalog = (PlatformCatalog) items.get(position);
        // The tag is set before the null check so a recycled holder's price click reads this row's
        // catalog and never a stale one.
        holder.priceView.setTag(catalog);
        if (catalog != null)
        {
            holder.titleView.setText(catalog.getTitle());
            // The chapter model is kept in the catalog's extra data under Chapter.TAG; any nonzero
            // hasBuy hides the price.
            Chapter chapter = (Chapter) catalog.getExData().get(Chapter.TAG);
            if (chapter.getHasBuy() != 0)
            {
                holder.priceView.setVisibility(View.GONE);
            } else
            {
                // The price is divided by 100 before formatting, so a stored price of 1990 becomes
                // the float 19.9 and the text "19.9" inside the currency string.
                holder.priceView.setVisibility(View.VISIBLE);
                //////////设置价格
                holder.priceView.setText(activity.getString(R.string.rmb_, CommonUtils.subZeroAndDot(chapter.getPrice() / 100f + "")));
            }
        }
    }

    private void bindResource(RecyclerView.ViewHolder viewHolder, int position)
    {
        ResourceViewHolder holder = (ResourceViewHolder) viewHolder;
        // The resource is stored on the root view so the click handler can read the row's current
        // item after recycling.
        PlatformResource resource = (PlatformResource) items.get(position);
        holder.rootView.setTag(resource);
        holder.nameView.setText(resource.getTitle());

        LessonResource lessonResource = (LessonResource) resource.getExData().get(LessonResource.TAG);
        // The progress may be null; each status icon branch then falls back to the level carried
        // by the resource's own status.
        NativeStudyProgress progress = LessonDataStore.getStudyProgress(courseId, lessonResource.getMainId());

        // The highlighted background and select icons are used only when the resource ids are
        // equal as strings.
        if (selectedResource != null && resource.getResourceId().equals(selectedResource.getResourceId()))
        {
            holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.primary_color));
            holder.stateIcon.setImageResource(R.drawable.ic_course_resource_status_levels_select);
        } else
        {
            holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.black_common_night));
            holder.stateIcon.setImageResource(R.drawable.ic_course_resource_status_levels_night);
        }

        //是否购买
        if (lessonResource.isHasBuy())
        {
            // The mask covers rows whose resource has not been bought.
            holder.maskView.setVisibility(View.GONE);
        } else
        {
            holder.maskView.setVisibility(View.VISIBLE);
        }

        if (resource.getType() == ResourceType.LIVE)
        {
            holder.liveIcon.setVisibility(View.VISIBLE);
            holder.stateIcon.setVisibility(View.GONE);
            // timeLeft is now minus begin and turns positive once the live has started; timeOver
            // is end minus now and stays positive until it ends. With begin 10:00, end 11:00 and
            // now 10:30, both are 30 minutes, so the in-progress layout is shown.
            long timeLeft = AssistSession.getInstance().getCurrentTime() - DateUtil.formatLong(lessonResource.getBeginTime());
            long timeOver = DateUtil.formatLong(lessonResource.getEndTime()) - AssistSession.getInstance().getCurrentTime();
            if (timeLeft >= 0 && timeOver >= 0)
            {
                if (selectedResource != null && resource.getResourceId().equals(selectedResource.getResourceId()))
                {
                    holder.liveIcon.setImageResource(R.drawable.ic_course_chapter_live_select);
                } else
                {
                    holder.liveIcon.setImageResource(R.drawable.ic_course_chapter_live_night);
                }
                holder.resourceLayout.setVisibility(View.GONE);
                holder.liveLayout.setVisibility(View.VISIBLE);
            } else if (timeLeft < 0)
            {
                holder.liveIcon.setImageResource(R.drawable.ic_course_chapter_live_gray_night);
                holder.liveLayout.setVisibility(View.GONE);
                holder.resourceLayout.setVisibility(View.VISIBLE);
                holder.contentView.setVisibility(View.VISIBLE);
                holder.hyphenView.setVisibility(View.VISIBLE);
                //处理开播时间
                String beginDate = TimeUtil.parseDate(DateUtil.format(lessonResource.getBeginTime()), "MM月dd日");
                // The begin date is compared as an "MM月dd日" string with today and with now plus
                // 86400*1000 ms (one day). A live beginning the day after now shows the tomorrow
                // text. An IllegalArgumentException is only printed and leaves the type text as it
                // was.
                try
                {
                    String today = TimeUtil.longToString(AssistSession.getInstance().getCurrentTime(), "MM月dd日");
                    String tomorrow = TimeUtil.longToString(AssistSession.getInstance().getCurrentTime() + 86400 * 1000, "MM月dd日");
                    if (today.equals(beginDate))
                    {
                        holder.typeView.setText(AppContextHolder.getContext().getString(R.string.today));
                    } else if (tomorrow.equals(beginDate))
                    {
                        holder.typeView.setText(AppContextHolder.getContext().getString(R.string.tomorrow));
                    } else
                    {
                        holder.typeView.setText(beginDate);
                    }
                } catch (IllegalArgumentException e)
                {
                    e.printStackTrace();
                }
                // The second text shows the clock time of the start, such as 19:30.
                holder.contentView.setText(TimeUtil.parseDate(DateUtil.format(lessonResource.getBeginTime()), "HH:mm"));
            } else
            {
                holder.liveIcon.setImageResource(R.drawable.ic_course_chapter_live_gray_night);
                holder.liveLayout.setVisibility(View.GONE);
                holder.resourceLayout.setVisibility(View.VISIBLE);
                holder.contentView.setVisibility(View.GONE);
                holder.hyphenView.setVisibility(View.GONE);
                holder.typeView.setText(AppContextHolder.getContext().getString(R.string.live_finished));
            }
        } else if (resource.getType() == ResourceType.VIDEO)
        {
            holder.liveLayout.setVisibility(View.GONE);
            holder.resourceLayout.setVisibility(View.VISIBLE);
            holder.contentView.setVisibility(View.VISIBLE);
            holder.hyphenView.setVisibility(View.VISIBLE);
            // Resource types 102 and 103 get the record icon on the left as well as the study
            // status icon; other videos show only the status icon.
            if (lessonResource.getResourceType() == 102 || lessonResource.getResourceType() == 103)
            {
                if (selectedResource != null && resource.getResourceId().equals(selectedResource.getResourceId()))
                {
                    holder.liveIcon.setImageResource(R.drawable.ic_course_chapter_record_select);
                } else
                {
                    holder.liveIcon.setImageResource(R.drawable.ic_course_chapter_record_night);
                }

                holder.liveIcon.setVisibility(View.VISIBLE);
                holder.stateIcon.setVisibility(View.VISIBLE);

                // A finished progress sets level 3 and an unfinished one level 2; the level picks
                // the state drawn by the level-list status icon.
                if (progress != null)
                {
                    if (progress.getProgress().getIsFinished() == 1)
                    {
                        holder.stateIcon.setImageLevel(3);
                    } else
                    {
                        holder.stateIcon.setImageLevel(2);
                    }
                } else
                {
                    holder.stateIcon.setImageLevel(resource.getStatus().getResLevel());
                }

                holder.typeView.setText(AppContextHolder.getContext().getString(R.string.record));

                // The duration is shown only once the begin time has passed; before that, the
                // preparing text is shown instead.
                if (AssistSession.getInstance().getCurrentTime() - DateUtil.formatLong(lessonResource.getBeginTime()) > 0)
                {
                    // The duration is in seconds and is multiplied by 1000L as a long, so 90
                    // becomes 90000 ms before formatting.
                    holder.contentView.setText(com.nd.hy.android.video.engine.util.TimeFormatter.formatDuration(lessonResource.getDuration() * 1000L, false));
                } else
                {
                    holder.contentView.setText(AppContextHolder.getContext().getString(R.string.vedio_preparing));
                }
            } else
            {
                holder.liveIcon.setVisibility(View.GONE);
                holder.stateIcon.setVisibility(View.VISIBLE);
                if (progress != null)
                {
                    if (progress.getProgress().getIsFinished() == 1)
                    {
                        holder.stateIcon.setImageLevel(3);
                    } else
                    {
                        holder.stateIcon.setImageLevel(2);
                    }
                } else
                {
                    holder.stateIcon.setImageLevel(resource.getStatus().getResLevel());
                }

                holder.typeView.setText(AppContextHolder.getContext().getString(R.string.vedio));
                holder.contentView.setText(com.nd.hy.android.video.engine.util.TimeFormatter.formatDuration(lessonResource.getDuration() * 1000L, false));
            }
        } else if (resource.getType() == ResourceType.DOCUMENT)
        {
            holder.liveLayout.setVisibility(View.GONE);
            holder.resourceLayout.setVisibility(View.VISIBLE);
            holder.contentView.setVisibility(View.VISIBLE);
            holder.hyphenView.setVisibility(View.VISIBLE);
            holder.liveIcon.setVisibility(View.GONE);
            holder.stateIcon.setVisibility(View.VISIBLE);
            if (progress != null)
            {
                if (progress.getProgress().getIsFinished() == 1)
                {
                    holder.stateIcon.setImageLevel(3);
                } else
                {
                    holder.stateIcon.setImageLevel(2);
                }
            } else
            {
                holder.stateIcon.setImageLevel(resource.getStatus().getResLevel());
            }

            holder.typeView.setText(AppContextHolder.getContext().getString(R.string.document));
            // Documents show a page count where videos show a duration.
            holder.contentView.setText(AppContextHolder.formatString(R.string.num_page, String.valueOf(lessonResource.getPageCount())));
        }

        //点击时的提示信息
        if (lessonResource.isHasBuy())
        {
            // The hint is reset on every bind because holders are recycled. Any non-empty hint
            // stops onClick from opening the resource.
            holder.hint = null;
            if (lessonResource.getResourceType() == 102 || lessonResource.getResourceType() == 103)
            {
                // For types 102 and 103 the preparing hint applies while the current time has not
                // passed the begin time.
                if (AssistSession.getInstance().getCurrentTime() - DateUtil.formatLong(lessonResource.getBeginTime()) <= 0)
                {
                    holder.hint = AppContextHolder.getContext().getString(R.string.record_vedio_preparing);
                }
            } else if (lessonResource.getResourceType() == 101)
            {
                //直播还有开始前十分钟也能进去
                long beforeTenMinTs = DateUtil.formatLong(lessonResource.getBeginTime()) - 10 * 60 * 1000;
                // A type 101 resource can be entered from ten minutes before its begin time until
                // one hour after its end. With begin 14:00 and end 15:00, a tap before 13:50 gets
                // the not-started hint, a tap after 16:00 gets the finished hint, and a tap in
                // between gets no hint.
                long liveOverTs = DateUtil.formatLong(lessonResource.getEndTime()) + 60 * 60 * 1000;
                long now = AssistSession.getInstance().getCurrentTime();
                if (now < beforeTenMinTs)
                {
                    holder.hint = AppContextHolder.getContext().getString(R.string.live_not_start);
                } else if (now > liveOverTs)
                {
                    holder.hint = AppContextHolder.getContext().getString(R.string.live_finished_please_wait);
                }
            }
        } else
        {
                // onClick recognises this exact string and sends the user to the purchase path
                // through the listener, not to a toast.
                holder.hint = AppContextHolder.getContext().getString(R.string.purchase_course);
        }

        DownloadStatus currentStatus = null;
        // The task is looked up only when a task id exists for this type and resource; a null
        // status means no download task.
        if (! StringUtils.isEmpty(DownloadTaskLookup.getTaskId(resource.getType(), resource.getResourceId())))
        {
            DownloadTask task = DownloadTaskLookup.getTask(resource.getType(), resource.getResourceId());
            if (task != null)
            {
                currentStatus = task.getStatus();
            }
        }

        // Only completed and downloading tasks show an icon, in the select or night variant; every
        // other status hides it.
        if (currentStatus == null)
        {
            holder.downloadIcon.setVisibility(View.GONE);
        } else if (currentStatus == DownloadStatus.STATUS_COMPLETED)
        {
            if (selectedResource != null && resource.getResourceId().equals(selectedResource.getResourceId()))
            {
                holder.downloadIcon.setImageResource(R.drawable.ic_catalog_download_select);
            } else
            {
                holder.downloadIcon.setImageResource(R.drawable.ic_catalog_download_night);
            }
            holder.downloadIcon.setVisibility(View.VISIBLE);
        } else if (currentStatus == DownloadStatus.STATUS_DOWNLOADING)
        {
            if (selectedResource != null && resource.getResourceId().equals(selectedResource.getResourceId()))
            {
                holder.downloadIcon.setImageResource(R.drawable.ic_catalog_downloading_select);
            } else
            {
                holder.downloadIcon.setImageResource(R.drawable.ic_catalog_downloading_night);
            }
            holder.downloadIcon.setVisibility(View.VISIBLE);
        } else
        {
            holder.downloadIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemViewType(int position)
    {
        // Items of any other class also map to the chapter type.
        if (items.get(position) instanceof PlatformCatalog)
        {
            return viewTypeChapter;
        } else if (items.get(position) instanceof PlatformResource)
        {
            return viewTypeResource;
        }
        return viewTypeChapter;
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    /**
     * Only the price text is clickable; it turns the bound catalog into a chapter-click callback.
     */
    private class CatalogViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        protected TextView titleView;
        protected TextView priceView;

        public CatalogViewHolder(View view)
        {
            super(view);
            this.titleView = (TextView) view.findViewById(R.id.tv_catalog_chapter);
            this.priceView = (TextView) view.findViewById(R.id.tv_catalog_price);
            this.priceView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            PlatformCatalog catalog = (PlatformCatalog) priceView.getTag();
            // The catalog id string is parsed as a long, so a non-numeric id throws
            // NumberFormatException here.
            chapterClickListener.onChapterClick(Long.parseLong(catalog.getCatalogId()));
        }
    }

    /**
     * Holds the row views plus the hint computed at bind time, which drives the click decision.
     */
    private class ResourceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        private View rootView;
        private TextView nameView;
        private ImageView stateIcon;
        private ImageView downloadIcon;
        private RelativeLayout itemLayout;
        private ImageView liveIcon;
        private TextView typeView;
        private TextView contentView;
        private TextView hyphenView;
        private View maskView;
        private LinearLayout resourceLayout;
        private LinearLayout liveLayout;
        /**
         * Written by bindResource and read only by onClick; null or empty means the resource may
         * be opened.
         */
        private String hint;

        public ResourceViewHolder(View itemView)
        {
            super(itemView);
            this.rootView = itemView;
            this.nameView = (TextView) itemView.findViewById(R.id.tv_chapter_name);
            this.itemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item);
            this.stateIcon = (ImageView) itemView.findViewById(R.id.iv_chapter_state);
            this.downloadIcon = (ImageView) itemView.findViewById(R.id.iv_menu_download_state);
            this.liveIcon = (ImageView) itemView.findViewById(R.id.iv_left_live);
            this.resourceLayout = (LinearLayout) itemView.findViewById(R.id.ll_resource);
            this.liveLayout = (LinearLayout) itemView.findViewById(R.id.ll_live);
            this.typeView = (TextView) itemView.findViewById(R.id.tv_chapter_resource_type);
            this.contentView = (TextView) itemView.findViewById(R.id.tv_chapter_resource_content);
            this.hyphenView = (TextView) itemView.findViewById(R.id.hyphen);
            this.maskView = itemView.findViewById(R.id.mask);
            // The whole row is the click target, not a single child view.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            PlatformResource resource = (PlatformResource) rootView.getTag();
            if (resource == null)
            {
                return;
            }
            if (!TextUtils.isEmpty(hint))
            {
                // A purchase hint routes to the listener with the resource's catalog id; any other
                // hint is only shown as a toast.
                if (hint.equals(AppContextHolder.getContext().getString(R.string.purchase_course)))
                {
                    LessonResource lessonResource = (LessonResource) resource.getExData().get(LessonResource.TAG);
                    chapterClickListener.onChapterClick(lessonResource.getCatalogId());
                } else
                {
                    ToastUtil.show(hint);
                }
            } else
            {
                // Tapping the resource that is already selected, or tapping while there is no
                // selection, does nothing.
                if (selectedResource == null || resource.getResourceId().equals(selectedResource.getResourceId()))
                {
                    return;
                }
                // A completed download is played from local files before the offline or network
                // checks, so it works without a connection.
                DownloadTask task = DownloadTaskLookup.getTask(resource.getType(), resource.getResourceId());
                if (task != null && task.getStatus() != null && task.getStatus() == DownloadStatus.STATUS_COMPLETED)
                {
                    playDownloadedResource(resource);
                    return;
                }
                if (offline)
                {
                    ToastUtil.showById(R.string.res_not_download);
                    return;
                }
                if (CommonUtils.isNetworkConnected(AppContextHolder.getContext()))
                {
                    // If the dialog has to be shown this returns false, and openResource then runs
                    // only from the dialog's continue button. Otherwise the mobile-play flag is
                    // cleared before the resource is opened.
                    if (checkMobileDataAllowed(resource))
                    {
                        AssistSettings.isMobilePlayAllowed = false;
                        openResource(resource);
                    }
                } else
                {
                    ToastUtil.showById(R.string.no_net_and_no_res);
                }
            }

        }
    }

    public interface OnChapterClickListener
    {
        public void onChapterClick(long selectedCatalogId);
    }

    /**
     * Returns true when the device is not on mobile data or the user's remind settings allow
     * video. Otherwise it shows a dialog tagged "DOWNLOAD_DIALOG" and returns false. The right
     * button sets the mobile-play flag and opens the resource, and the left button does nothing.
     */
    public boolean checkMobileDataAllowed(final PlatformResource resource)
    {
        SettingInfo settingInfo = PersonalInfoCache.loadRemindInfo();
        if (CommonUtils.isMobile(AppContextHolder.getContext()) && !settingInfo.isAllowSeeVideo())
        {
            DialogHelper.show(activity.getSupportFragmentManager(), new DialogHelper.DialogBuilder<DialogFragment>()
            {
                @Override
                public DialogFragment build()
                {
                    CommonDialogFragment fragment = CommonDialogFragment.newInstance(AppContextHolder.getString(R.string.net_tip), AppContextHolder.getString(R.string.see_video_net_notify_content), AppContextHolder.getString(R.string.cancel), AppContextHolder.getString(R.string.continue_play));
                    fragment.setCallback(new CommonDialogFragment.DialogButtonListener()
                    {
                        @Override
                        public void onRightBtnCallBack()
                        {
                            AssistSettings.isMobilePlayAllowed = true;
                            openResource(resource);
                        }

                        @Override
                        public void onLeftBtnCallBack()
                        {

                        }
                    });
                    return fragment;
                }
            }, "DOWNLOAD_DIALOG");
            return false;
        }
        return true;
    }

    /**
     * Before a completed download is opened, every local file of the task must still exist. The
     * first missing file removes the task (the second argument is true) and shows a toast; a null
     * resource list returns silently.
     */
    private void playDownloadedResource(final PlatformResource resource)
    {
        DownloadTask task = DownloadTaskLookup.getTask(resource.getType(), resource.getResourceId());
        List<DownloadResource> downloadResources = task.getResources();
        if (downloadResources == null)
        {
            return;
        }
        //检查文件是否存在
        for (DownloadResource downloadResource : downloadResources)
        {
            if (!StoreUtil.fileIsExists(downloadResource.getLocalPath()))
            {
                com.nd.hy.android.download.core.DownloadManager.getInstance().removeTask(task.getTaskId(), true);
                ToastUtil.showById(R.string.resource_removed);
                return;
            }
        }
        openResource(resource);
    }

    /**
     * With hot set, this jumps straight to the study screen and skips every bus event. Otherwise
     * it posts CLOSE_LIVE_VIDEO when the target is live or type 103, or when the current screen is
     * one of the two video activities. It then always posts CLOSE_RESOURCE_DIALOG, and finally
     * either posts the open event (online) or backs out and plays locally (offline).
     */
    private void openResource(final PlatformResource resource)
    {
        LessonResource lessonResource = (LessonResource) resource.getExData().get(LessonResource.TAG);

        if (hot)
        {
            openCourseStudy(lessonResource);
            return;
        }

        if (ResourceType.LIVE == resource.getType() || (lessonResource != null && lessonResource.getResourceType() == 103) || activity instanceof LiveVideoActivity || activity instanceof RecordVideoActivity)
        {
            EventBus.post("CLOSE_LIVE_VIDEO");
        }

        EventBus.post("CLOSE_RESOURCE_DIALOG");
        if (!offline)
        {
            EventBus.postWithData("EVENT_ON_OPEN_RESOURCE", lessonResource);
        } else
        {
            // The current screen is popped before local playback starts, so the player opens from
            // the screen underneath.
            activity.onBackPressed();
            playLessonResource(lessonResource);
        }
    }

    /**
     * Plays a downloaded lesson from disk. The task is found by converted type and resource id
     * string, and the same file existence check as playDownloadedResource runs first. The first
     * download resource's extra data decides the route: "gensee_record" opens RecordVideoActivity,
     * and anything else goes through CoursePlayer.
     */
    private void playLessonResource(LessonResource lessonResource)
    {
        DownloadTask task = DownloadTaskLookup.getTask(lessonResource.convertType(), lessonResource.getResourceId() + "");

        List<DownloadResource> downResourses = task.getResources();
        if (downResourses == null)
        {
            return;
        }
        //检查文件是否存在
        for (DownloadResource downloadResource : downResourses)
        {
            if (!StoreUtil.fileIsExists(downloadResource.getLocalPath()))
            {
                com.nd.hy.android.download.core.DownloadManager.getInstance().removeTask(task.getTaskId(), true);
                ToastUtil.showById(R.string.resource_removed);
                return;
            }
        }

        DownloadResource downRes = downResourses.get(0);
        if (!TextUtils.isEmpty(downRes.getExtraData()) && downRes.getExtraData().equals("gensee_record"))
        {
            try
            {
                Intent intent = new Intent(activity, RecordVideoActivity.class);
                // The repository's extra data is JSON holding two embedded JSON strings, which the
                // lookup's Jackson mapper turns into the course and resource models. Any parse or
                // mapping failure is printed and no activity is started.
                JSONObject jsonObject = new JSONObject(downRes.getRepository().getExtraData());
                PlatformCourseInfo platformCourseInfo = DownloadTaskLookup.getObjectMapper().readValue(jsonObject.getString("repoExtraDataPlatformCourseInfo"), PlatformCourseInfo.class);
                PlatformResource resource = DownloadTaskLookup.getObjectMapper().readValue(jsonObject.getString("repoExtraDataPlatformResource"), PlatformResource.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("PLATFORM_COURSE", platformCourseInfo);
                bundle.putSerializable("PLATFORM_RESOURCE", resource);
                bundle.putInt("IS_FINISHED", lessonResource.getIsFinished());// 是否完成
                bundle.putBoolean("IS_OFF_LINE", offline);
                // The local path of the first download resource is passed so the record player can
                // load the files from disk.
                bundle.putString("LOCAL_PATH_VOD_ID", downResourses.get(0).getLocalPath());
                intent.putExtras(bundle);
                activity.startActivity(intent);
            } catch (JSONException e)
            {
                e.printStackTrace();
            } catch (JsonParseException e)
            {
                e.printStackTrace();
            } catch (JsonMappingException e)
            {
                e.printStackTrace();
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        } else
        {
            // The lesson's finished flag is merged into the first repository's extra JSON and
            // saved. A JSON failure is only printed, and playback below still runs because it sits
            // outside the try.
            try
            {
                //写入完成状态
                ResourceRepository resourceRepository = task.getRepositories().get(0);
                String exData = resourceRepository.getExtraData();
                JSONObject resourceRepositoryExDataJson = new JSONObject(exData);
                resourceRepositoryExDataJson.put("IS_FINISHED", lessonResource.getIsFinished());
                resourceRepository.setExtraData(resourceRepositoryExDataJson.toString());
                resourceRepository.save();
            } catch (JSONException e)
            {
                e.printStackTrace();
            }

            // setLocal(true) makes the shared player use the downloaded task.
            player.play(new com.nd.hy.android.platform.course.view.player.CoursePlayer.Builder().setTask(task).setLocal(true).build());
        }
    }

    /**
     * 打开课时学习界面
     *
     * @param lessonResource
     */
    private void openCourseStudy(final LessonResource lessonResource)
    {
        // Resources for which isGenseeResource is true first install the task filter and document
        // type from Up91UserRecordPolicy on DownloadTaskLookup, and then enter the live through
        // LiveEntryHelper with the hot flag copied into courseInfo. Other resources start
        // CourseStudyActivity with the course id cast to int. Either way, the current activity is
        // then backed out of and finished.
        if (lessonResource.isGenseeResource())
        {
            Up91UserRecordPolicy studyPolicy = new Up91UserRecordPolicy(courseId);
            DownloadTaskLookup.setTaskFilter(studyPolicy.getTaskFilter());
            DownloadTaskLookup.setDocType(studyPolicy.getDocType());
            courseInfo.setHot(hot);
            LiveEntryHelper.enterLive(activity, courseInfo, lessonResource);
        } else
        {
            CourseStudyActivity.start(activity, (int) courseId, false);
        }
        activity.onBackPressed();
        activity.finish();
    }
}
