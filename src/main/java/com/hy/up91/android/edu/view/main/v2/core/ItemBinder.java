/*
 * Base for per-type item binders. bindParent records the parent and its Context, then asks the
 * subclass for the item view, and bind later forwards each data object to bindData. bindParent
 * must run first because subclasses read context when binding.
 */
package com.hy.up91.android.edu.view.main.v2.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 数据绑定器
 *
 * @param <T> 数据类型
 */

public abstract class ItemBinder<T> {
    private View parent;
    protected Context context;

    public View bindParent(ViewGroup parent) {
        this.parent = parent;
        this.context = parent.getContext();
        return createView(parent);
    }

    public void bind(T data) {
        bindData(data);
    }

    /**
     * 生成Item的View对象
     */
    protected abstract View createView(ViewGroup parent);

    /**
     * 在这里初始化数据绑定关系
     */
    protected abstract void bindData(T data);

    /**
     * 额外的数据回调，默认空实现
     */
    public void onBound(T data) {

    }
}
