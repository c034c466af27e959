package com.nd.hy.android.platform.course.view.common;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.nd.hy.android.platform.course.view.model.PlatformResource;

import java.io.Serializable;

/**
 * 课程资源操作方法（课程播放）
 * 1、课程目录列表ViewHolder，对外面提供，点击时间，由外部做操作
 * 2、课程资源打开
 */
public interface ICourseStudyPolicy extends Serializable {

    /**
     * 资源数据
     */
    BasePlatformDataProvider getPlatformDataProvider();

    /**
     * 课程目录列表资源ViewHolder（根据类型：HEADER，CHAPTER，PART，RESOURCE，PLACEHOLDER）
     * 返回指定类型的ViewHolder
     *
     * @param type     目录类型（HEADER，CHAPTER，PART，RESOURCE，PLACEHOLDER）
     */
    BaseStudyViewHolder getViewHolderFromType(View itemView, ItemType type);

    /**
     * 判断是否支持该资源的打开
     *
     * @param resource 课程资源的父类
     */
    boolean isSupportOpenResource(PlatformResource resource);

    /**
     * 当不是支持的类型，处理自己的
     * <p>
     * 子类继承重写它
     *
     * @param activity 当前Activity
     * @param resource 课程资源
     */
    boolean openUnsupportedResource(FragmentActivity activity, PlatformResource resource);

    /**
     * 设置FragmentManager对象
     */
    void setFragmentManager(FragmentManager fragmentManager);

    /**
     * 列表是否有Header
     */
    boolean hasListHeader();

    /**
     * 不同类型目录，加载到列表的不同类型的布局Id
     */
    int getItemLayoutId(ItemType type);


    /**
     * 是否启动刷新操作
     */
    boolean isSwipeRefreshEnabled();
}
