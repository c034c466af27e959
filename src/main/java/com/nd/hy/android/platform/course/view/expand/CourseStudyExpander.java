/*
 * Runs the course-study plugins on behalf of a FragmentActivity. create wraps the activity in an
 * ExpandHost, builds the instance and at once loads plugins for the given tab. Catalog, course,
 * resource, tab, screen-size and back-press events are then passed to the loaded plugins in list
 * order, each treated as an AbsCsPlugin. Context, fragment manager, tab and study-state queries
 * are forwarded to the host. No dispatch lets an exception escape; the first one silently ends
 * delivery to the remaining plugins.
 */
package com.nd.hy.android.platform.course.view.expand;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.nd.hy.android.platform.course.view.CourseStudyActivity;
import com.nd.hy.android.platform.course.view.CourseStudyConfiguration;
import com.nd.hy.android.platform.course.view.common.StudyTabItem;
import com.nd.hy.android.platform.course.view.expand.listener.OnResourceListener;
import com.nd.hy.android.platform.course.view.expand.listener.PluginHost;
import com.nd.hy.android.platform.course.view.expand.plugins.base.AbsCsPlugin;
import com.nd.hy.android.platform.course.view.model.PlatformCatalog;
import com.nd.hy.android.platform.course.view.model.PlatformCourseInfo;
import com.nd.hy.android.platform.course.view.model.PlatformResource;
import com.nd.hy.android.plugin.frame.PluginApplication;
import com.nd.hy.android.plugin.frame.PluginManager;
import com.nd.hy.android.plugin.frame.core.BasePlugin;
import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.reader.core.exception.EnvironmentException;
import com.nd.hy.android.reader.core.exception.NullPointerAppDelegateException;

import java.util.List;

public class CourseStudyExpander extends PluginApplication implements OnResourceListener, PluginHost {

    /**
     * Collects constructor arguments for create. Fields that are never set stay null or 0.
     */
    private static class Builder {
        private CourseStudyConfiguration configuration;
        private ExpandHost host;
        private int tabIndex;
        private PlatformCourseInfo courseInfo;

        public Builder setConfiguration(CourseStudyConfiguration configuration) {
            this.configuration = configuration;
            return this;
        }

        public Builder setHost(ExpandHost host) {
            this.host = host;
            return this;
        }

        public Builder setTabIndex(int tabIndex) {
            this.tabIndex = tabIndex;
            return this;
        }

        public Builder setCourseInfo(PlatformCourseInfo courseInfo) {
            this.courseInfo =courseInfo;
            return this;
        }

        public CourseStudyExpander build() {
            return new CourseStudyExpander(this);
        }
    }

    private ExpandHost host;

    private CourseStudyConfiguration configuration;
    private PluginManager<CourseStudyExpander> pluginManager;

    private int tabIndex;

    private PlatformCourseInfo courseInfo;
    private PlatformCatalog catalog;

    /**
     * Needs a host and a FragmentManager from it; a null manager also fails the instanceof test.
     * The configuration must be non-null, because the PluginManager is created from its plugin
     * path.
     */
    private CourseStudyExpander(Builder builder) {
        this.host = builder.host;
        this.tabIndex = builder.tabIndex;
        this.configuration = builder.configuration;
        this.courseInfo = builder.courseInfo;

        if (this.host == null) {
            throw new NullPointerAppDelegateException();
        }

        if (!(host.getFragmentManager() instanceof FragmentManager)) {
            throw new EnvironmentException();
        }

        this.pluginManager = new PluginManager<>(this, this.configuration.getPluginPath());
    }

    /**
     * Passes the tab index given at build time to the plugin manager's load. create calls this
     * once, right after building.
     */
    public void start() {
        this.pluginManager.load(tabIndex);
    }

    @Override
    public Context getContext() {
        return host.getContext();
    }

    @Override
    public PluginContext getPluginContext() {
        return this.pluginManager.getPluginContext();
    }

    /**
     * Has no effect in this class.
     */
    @Override
    public void setShowing(boolean show) {

    }

    @Override
    public void goBack() {
        host.goBack();
    }

    @Override
    public FragmentManager getFragmentManager() {
        return host.getFragmentManager();
    }

    @Override
    public String getName() {
        return "com.nd.hy.android.platform.course.view.CourseStudyExpander";
    }

    @Override
    public boolean isDebug() {
        return false;
    }

    public int getPluginLoadState() {
        return pluginManager.getLoadState();
    }

    public int getPluginRunState() {
        return pluginManager.getRunState();
    }


    /**
     * Works as a veto. Plugins are asked in order, and the first that returns false stops the loop
     * and blocks the action. If no plugin objects, or an exception interrupts the loop, the action
     * is allowed.
     */
    public boolean dispatchBeforeResourceAction(Action action, PlatformResource resource) {
        try {
            List<BasePlugin> plugins = getPluginContext().getPlugins();
            if (plugins != null) {
                // The raw-list cast is unchecked. A plugin that is not an AbsCsPlugin fails at the
                // element cast, and the catch then ends delivery to the rest.
                for (AbsCsPlugin plugin : (List<AbsCsPlugin>) (List) plugins) {
                    if (!plugin.onBeforeResourceAction(action, resource)) {
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            // ignore
        }

        return true;
    }

    /**
     * Notifies every plugin in order and returns nothing. An exception from one plugin means the
     * plugins after it are not told.
     */
    public void dispatchResourceAction(Action action, PlatformResource resource) {
        try {
            List<BasePlugin> plugins = getPluginContext().getPlugins();
            if (plugins != null) {
                for (AbsCsPlugin plugin : (List<AbsCsPlugin>) (List) plugins) {
                    plugin.onResourceAction(action, resource);
                }
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Returns the course info given at build time, or the one from the latest updateCourseInfo.
     */
    @Deprecated
    public PlatformCourseInfo getCourseInfo() {
        return this.courseInfo;
    }

    public StudyTabItem getStudyTab() {
        return host.getCurrentTabItem();
    }

    /**
     * Tells each plugin whether the player has switched to full screen, with the same
     * stop-on-exception delivery as the other dispatchers.
     */
    public void dispatchPlayerScreenSizeChanged(boolean full) {
        try {
            List<BasePlugin> plugins = getPluginContext().getPlugins();
            if (plugins != null) {
                for (AbsCsPlugin plugin : (List<AbsCsPlugin>) (List) plugins) {
                    plugin.onPlayerScreenSizeChanged(full);
                }
            }
        } catch (Exception e) {
            // ignore
        }
    }

    public CourseStudyConfiguration getConfiguration() {
        return configuration;
    }

    public void dispatchStudyTabChanged(StudyTabItem tab) {

        try {
            List<BasePlugin> plugins = getPluginContext().getPlugins();
            if (plugins != null) {
                for (AbsCsPlugin plugin : (List<AbsCsPlugin>) (List) plugins) {
                    plugin.onStudyTabChanged(tab);
                }
            }
        } catch(Exception e) {
            // ignore
        }

    }

    /**
     * The first plugin that returns true consumes the back press, and later plugins are not asked.
     * The method returns false when no plugin handles it and also after an exception.
     */
    public boolean dispatchStudyBackPressed() {
        try {
            List<BasePlugin> plugins = getPluginContext().getPlugins();
            if (plugins != null) {
                for (AbsCsPlugin plugin : (List<AbsCsPlugin>) (List) plugins) {
                    if (plugin.onStudyBackPressed()) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            // ignore
        }

        return false;
    }

    public boolean isStudyStateActive() {
        return host.isStudyState();
    }

    public void dispatchRecordResource(PlatformResource resource) {
        try {
            List<BasePlugin> plugins = getPluginContext().getPlugins();
            if (plugins != null) {
                for (AbsCsPlugin plugin : (List<AbsCsPlugin>) (List) plugins) {
                    plugin.onRecordResource(resource);
                }
            }
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public void onCatalogUpdate(PlatformCatalog catalog) {
        try {
            // The catalog is stored before dispatch, so it is kept even if a plugin throws.
            this.catalog = catalog;
            List<BasePlugin> plugins = getPluginContext().getPlugins();
            if (plugins != null) {
                for (AbsCsPlugin plugin : (List<AbsCsPlugin>) (List) plugins) {
                    plugin.onCatalogUpdate(catalog);
                }
            }
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public void onCatalogError(Exception e) {
        try {
            List<BasePlugin> plugins = getPluginContext().getPlugins();
            if (plugins != null) {
                for (AbsCsPlugin plugin : (List<AbsCsPlugin>) (List) plugins) {
                    plugin.onCatalogError(e);
                }
            }
        } catch (Exception ignore) {
            // ignore
        }
    }

    public void updateCourseInfo(PlatformCourseInfo courseInfo) {
        try {
            // Stored first, so getCourseInfo reflects the update even when a plugin throws during
            // notification.
            this.courseInfo = courseInfo;
            List<BasePlugin> plugins = getPluginContext().getPlugins();
            if (plugins != null) {
                for (AbsCsPlugin plugin : (List<AbsCsPlugin>) (List) plugins) {
                    plugin.onCourseUpdate(courseInfo);
                }
            }
        } catch (Exception e) {
            // ignore
        }
    }

    public void dispatchCourseError(Exception e) {
        try {
            List<BasePlugin> plugins = getPluginContext().getPlugins();
            if (plugins != null) {
                for (AbsCsPlugin plugin : (List<AbsCsPlugin>) (List) plugins) {
                    plugin.onCourseError(e);
                }
            }
        } catch (Exception ignore) {
            // ignore
        }
    }

    /**
     * Returns whatever size array the plugin manager reports, without copying it here.
     */
    public int[] getPluginSizes() {
        return pluginManager.getSizes();
    }

    /**
     * Builds, starts and returns an expander bound to the activity. The tab and study-state
     * queries cast the activity to CourseStudyActivity, so those calls need an activity of that
     * type.
     */
    public static CourseStudyExpander create(FragmentActivity activity, CourseStudyConfiguration configuration, int tabIndex, PlatformCourseInfo courseInfo) {

        CourseStudyExpander realActivity = new Builder()
                        .setHost(new ExpandHost(activity) {

                            @Override
                            public FragmentManager getFragmentManager() {
                                return activity.getSupportFragmentManager();
                            }

                            @Override
                            public Context getContext() {
                                return activity;
                            }

                            @Override
                            public StudyTabItem getCurrentTabItem() {
                                return ((CourseStudyActivity)activity).getCurrentTabItem();
                            }

                            @Override
                            public boolean isStudyState() {
                                return ((CourseStudyActivity)activity).isStudyState();
                            }

                            @Override
                            public void goBack() {
                                // Back requests from plugins go through the activity's own back
                                // handling.
                                activity.onBackPressed();
                            }

                        }).setConfiguration(configuration)
                        .setTabIndex(tabIndex)
                        .setCourseInfo(courseInfo)
                        .build();
        realActivity.start();
        return realActivity;
    }

}
