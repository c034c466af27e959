/*
 * Collects a target activity class, optional extras and a finish flag through chained setters.
 * start then builds one explicit Intent from them, launches it from the held activity and, if
 * requested, finishes that activity. setTargetClass must be called before start.
 */
package com.nd.hy.android.hermes.assist.view.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * <P>Title: Activity 启动类，可合并Activity 启动的公共逻辑</P>
 * <p>Description: Activity 启动类，可合并 Activity 启动的公共逻辑，
 * 代码对照：<code>
 * activityStarter().setTargetClass{{Class}}.setExtras{{Bundle}}.start()
 * </code><p>
 */
public class ActivityStarter {
    private Activity context;
    private Class<?> targetClass;
    private Bundle extras;
    private boolean finishAfterStart;

    public ActivityStarter(Activity ctx) {
        this.context = ctx;
    }

    public ActivityStarter setTargetClass(Class<?> targetClass) {
        this.targetClass = targetClass;
        return this;
    }

    public ActivityStarter setExtras(Bundle extras) {
        this.extras = extras;
        return this;
    }

    public void start() {
        Intent intent = new Intent(context, targetClass);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
        // Finishing comes after startActivity, so the calling activity closes only once the launch
        // has been requested.
        if (finishAfterStart) {
            context.finish();
        }
    }

    public ActivityStarter finishOnStart() {
        this.finishAfterStart = true;
        return this;
    }
}
