package com.nd.hy.android.plugin.frame;

/**
 * A player application of the plugin frame: it tells its listener when it starts and stops.
 */
public class PluginApplication {

    public interface ApplicationListener {
        void onApplicationStart(Object application);

        void onApplicationStop(Object application);
    }

    private ApplicationListener applicationListener;

    public void setApplicationListener(ApplicationListener applicationListener) {
        this.applicationListener = applicationListener;
    }

    protected void notifyApplicationStart() {
        if (applicationListener != null) {
            applicationListener.onApplicationStart(this);
        }
    }

    protected void notifyApplicationStop() {
        if (applicationListener != null) {
            applicationListener.onApplicationStop(this);
        }
    }
}
