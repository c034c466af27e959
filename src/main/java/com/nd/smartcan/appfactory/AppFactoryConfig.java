/*
 * Collects the services and threading settings the application factory needs and freezes them into
 * an immutable AppFactoryConfig through a fluent Builder. A caller creates the Builder with a
 * Context and chains the setters, each of which returns the same Builder. It then calls build().
 * build() first rejects any missing required service, then insists on the main thread and fills in
 * a default executor and Handler. Last, it copies every builder field into the config's final
 * fields. Only skinOp and the thread-pool settings are optional, and the config itself holds
 * nothing but these values.
 */
package com.nd.smartcan.appfactory;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.nd.smartcan.appfactory.businessInterface.ISkinOp;
import com.nd.smartcan.appfactory.businessInterface.OperateImp.IApfInitHttp;
import com.nd.smartcan.appfactory.businessInterface.OperateImp.IShareExecutors;
import com.nd.smartcan.appfactory.js.IWebViewJsInterface;
import com.nd.smartcan.appfactory.keying.QueueProcessingType;
import com.nd.smartcan.appfactory.script.webkit.download.IHttpDownloadUtil;
import com.nd.smartcan.appfactory.script.webkit.utils.IWebViewUtils;
import com.nd.smartcan.appfactory.script.webkit.utils.IWebviewForH5AppManager;
import com.nd.smartcan.appfactory.utils.DefaultConfigurationFactory;
import com.nd.smartcan.appfactory.utils.IStatusBarUtils;

import java.util.concurrent.Executor;

/**
 * 应用工厂的配置信息提供类，主要用于构造应用工厂其他信息的注入
 *
 */
@SuppressWarnings("unused")
public final class AppFactoryConfig {

    /**
     * Pool size, priority and queue order are copied even when a custom executor was supplied, and
     * in that case they had no effect on mTaskExecutor.
     */
    final int threadPoolSize;
    final int threadPriority;
    final QueueProcessingType tasksProcessingType;
    public final Executor mTaskExecutor;
    /**
     * True only when the caller passed its own executor through taskExecutor(); false means
     * mTaskExecutor was built by DefaultConfigurationFactory from the three settings above.
     */
    final boolean customExecutor;
    /**
     * The Builder has no setter for this Handler, so on a first build it is the one created in
     * build(). That runs on the main thread, so the Handler is bound to the main looper.
     */
    public final Handler mHandler;
    private Context mContext;

    /**
     * 应用上下文
     */
    public final Context context;

    /**
     * Returns the same application context as the public context field; both are assigned from one
     * builder value.
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * 皮肤换肤类
     */
    public final ISkinOp skinHandler;

    /**
     * 向 RN 里的 Application 注册函数回调,反向调用
     */
    public final IRnForApf rnForApf;

    /**
     * 反向调用 RN 里的私有方法的实现类
     */
    public final IRnForPrivateMethod rnForPrivateMethod;

    /**
     * 共享线程实现类
     */
    public final IShareExecutors shareExecutors;

    /**
     * 应用工厂初始化网络操作类
     */
    public final IApfInitHttp apfInitHttp;

    /**
     * Js接口类
     */
    public final IWebViewJsInterface webViewJsInterface;

    /**
     * WebView packageage管理类
     */
    public final IWebviewForH5AppManager webviewForH5AppManager;

    /**
     * 下载工具
     */
    public final IHttpDownloadUtil httpDownloadUtil;

    /**
     * WebView操作工具类
     */
    public final IWebViewUtils webViewUtils;

    /**
     * 系统状态栏操作工具类
     */
    public final IStatusBarUtils statusBarUtils;

    /**
     * 私有构造函数，通过Builder创建
     * @param builder
     */
    private AppFactoryConfig(AppFactoryConfig.Builder builder) {
        // Both context fields receive the application context taken in the Builder constructor,
        // not the Context object the caller passed in.
        context = builder.mContext;
        mContext = builder.mContext;
        mTaskExecutor = builder.mTaskExecutor;
        customExecutor = builder.customExecutor;
        tasksProcessingType = builder.tasksProcessingType;
        threadPoolSize = builder.threadPoolSize;
        threadPriority = builder.threadPriority;
        mHandler = builder.mHandler;
        rnForApf = builder.rnForApf;
        rnForPrivateMethod = builder.rnForPrivateMethod;
        shareExecutors = builder.shareExecutors;
        apfInitHttp = builder.apfInitHttp;
        webViewJsInterface = builder.webViewJsInterface;
        webviewForH5AppManager = builder.webviewForH5AppManager;
        httpDownloadUtil = builder.httpDownloadUtil;
        webViewUtils = builder.webViewUtils;
        statusBarUtils = builder.statusBarUtils;
        // skinHandler is the only service not checked in checkAssembleParam, so it may be null in
        // a built config.
        skinHandler = builder.skinOp;
    }

    /**
     *
     * AppFactoryConfig实例构造器
     */
    public static final class Builder {

        /**
         *  日志TAG
         */
        private static final String TAG = "AppFactoryConfigBuilder";
        /**
         * constant for thread pool  executor warning
         */
        private static final String WARNING_OVERLAP_EXECUTOR = "threadPoolSize(), threadPriority() and " +
                "tasksProcessingOrder() calls can overlap taskExecutor()  calls.";
        /**
         * 默认线程池数
         */
        public static final int DEFAULT_THREAD_POOL_SIZE = 5;
        /**
         * 默认线程优先级
         */
        public static final int DEFAULT_THREAD_PRIORITY = 3;
        /**
         * 默认下载任务队列类型
         */
        public static final QueueProcessingType DEFAULT_TASK_PROCESSING_TYPE = QueueProcessingType.FIFO;

        /**
         * 应用上下文对象
         */
        private Context mContext;
        /**
         * 是否使用客户端自定义的线程池.
         */
        private boolean customExecutor = false;
        /**
         * 默认线程池数
         */
        private int threadPoolSize = DEFAULT_THREAD_POOL_SIZE;
        /**
         * 默认线程优先级
         */
        private int threadPriority = DEFAULT_THREAD_PRIORITY;
        /**
         * 下载任务队列类型
         */
        private QueueProcessingType tasksProcessingType = DEFAULT_TASK_PROCESSING_TYPE;

        /**
         * 线程池
         */
        private Executor mTaskExecutor;

        /**
         * 主线程Handler
         */
        private Handler mHandler;

        /**
         * Optional: build() does not check this one, unlike the services below.
         */
        private ISkinOp skinOp;


        /**
         * Each of the nine services from here down is required, and build() throws
         * IllegalArgumentException if any of them is still null.
         */
        private IRnForApf rnForApf;

        private IRnForPrivateMethod rnForPrivateMethod;

        private IShareExecutors shareExecutors;

        private IApfInitHttp apfInitHttp;

        private IWebViewJsInterface webViewJsInterface;

        private IWebviewForH5AppManager webviewForH5AppManager;

        private IHttpDownloadUtil httpDownloadUtil;

        private IWebViewUtils webViewUtils;

        private IStatusBarUtils statusBarUtils;


        /**
         * 构造函数
         * @param context 应用上下文
         */
        public Builder(Context context) {
            // Keeps only the application context, so an Activity passed here is not held by the
            // config. A null context throws NullPointerException at this call.
            mContext = context.getApplicationContext();
        }

        /**
         * 设置日夜模式接口实现
         * @param skinOp
         * @return
         */
        public AppFactoryConfig.Builder skinOp(ISkinOp skinOp) {
            this.skinOp = skinOp;
            return this;
        }

        /**
         * 设置RN集成中的私有逻辑处理
         * @param rnForPrivateMethod
         * @return
         */
        public AppFactoryConfig.Builder RnForPrivateMethod(IRnForPrivateMethod rnForPrivateMethod) {
            this.rnForPrivateMethod = rnForPrivateMethod;
            return this;
        }

        /**
         * 设置RN反向调用Application的接口实现
         * @param rnForApf
         * @return
         */
        public AppFactoryConfig.Builder RnForApf(IRnForApf rnForApf) {
            this.rnForApf = rnForApf;
            return this;
        }

        /**
         * 设置共享线程池接口
         * @param shareExecutors
         * @return
         */
        public AppFactoryConfig.Builder ShareExecutors(IShareExecutors shareExecutors) {
            this.shareExecutors = shareExecutors;
            return this;
        }

        /**
         * 设置应用工厂初始化网络操作类
         * @param apfInitHttp
         * @return
         */
        public AppFactoryConfig.Builder ApfInitHttp(IApfInitHttp apfInitHttp) {
            this.apfInitHttp = apfInitHttp;
            return this;
        }

        /**
         * 设置Js接口类
         * @param webViewJsInterface
         * @return
         */
        public AppFactoryConfig.Builder WebViewJsInterface(IWebViewJsInterface webViewJsInterface) {
            this.webViewJsInterface = webViewJsInterface;
            return this;
        }

        /**
         * 设置WebView packageage管理类
         * @param webviewForH5AppManager
         * @return
         */
        public AppFactoryConfig.Builder WebviewForH5AppManager(IWebviewForH5AppManager webviewForH5AppManager) {
            this.webviewForH5AppManager = webviewForH5AppManager;
            return this;
        }

        /**
         * 设置下载工具
         * @param httpDownloadUtil
         * @return
         */
        public AppFactoryConfig.Builder HttpDownloadUtil(IHttpDownloadUtil httpDownloadUtil) {
            this.httpDownloadUtil = httpDownloadUtil;
            return this;
        }

        /**
         * 设置WebView操作工具类
         * @param webViewUtils
         * @return
         */
        public AppFactoryConfig.Builder WebViewUtils(IWebViewUtils webViewUtils) {
            this.webViewUtils = webViewUtils;
            return this;
        }

        /**
         * 设置系统状态栏操作工具类
         * @param statusBarUtils
         * @return
         */
        public AppFactoryConfig.Builder StatusBarUtils(IStatusBarUtils statusBarUtils) {
            this.statusBarUtils = statusBarUtils;
            return this;
        }

        /**
         * 设置线程池
         * @param executor
         * @return
         */
        public AppFactoryConfig.Builder taskExecutor(Executor executor) {
            // Once an executor is set, build() skips the default pool, so threadPoolSize,
            // threadPriority and tasksProcessingOrder stop mattering. Those setters log a warning
            // only when called after this one, not before it.
            this.mTaskExecutor = executor;
            return this;
        }

        /**
         * 设置线程池数
         * @param threadPoolSize
         * @return
         */
        public AppFactoryConfig.Builder threadPoolSize(int threadPoolSize) {
            // The warning is only a log line; the value is still stored.
            if (null != mTaskExecutor) {
                Log.w(TAG, WARNING_OVERLAP_EXECUTOR);
            }
            this.threadPoolSize = threadPoolSize;
            return this;
        }

        /**
         * 线程执行池任务的优先级
         * @param threadPriority 线程优先级 (Thread.MIN_PRIORITY &lt;= threadPriority &lt;= Thread.MAX_PRIORITY)
         */
        public AppFactoryConfig.Builder threadPriority(int threadPriority) {

            if (null != mTaskExecutor) {
                Log.w(TAG, WARNING_OVERLAP_EXECUTOR);
            }

            // Clamps into Thread's valid range. For example, 0 becomes Thread.MIN_PRIORITY (1), 15
            // becomes Thread.MAX_PRIORITY (10), and 5 is kept as is.
            if (threadPriority < Thread.MIN_PRIORITY) {
                this.threadPriority = Thread.MIN_PRIORITY;
            } else if (threadPriority > Thread.MAX_PRIORITY) {
                this.threadPriority = Thread.MAX_PRIORITY;
            } else {
                this.threadPriority = threadPriority;
            }
            return this;
        }

        /**
         * 设置下载任务类，默认 <b>FIFO</b>.
         * @param tasksProcessingType 下载任务队列类
         */
        public AppFactoryConfig.Builder tasksProcessingOrder(QueueProcessingType tasksProcessingType) {

            if (null != mTaskExecutor) {
                Log.w(TAG, WARNING_OVERLAP_EXECUTOR);
            }

            this.tasksProcessingType = tasksProcessingType;
            return this;
        }

        /**
         * 通过配置信息构造应用工厂所需要的配置信息
         *
         * @return AppFactoryConfig实例
         * @throws IllegalArgumentException 如果配置信息不全抛出异常
         */
        public AppFactoryConfig build() {
            // Order matters here. A missing service is reported before the main-thread check, and
            // defaults are created only after validation passes, so a failing build creates no
            // executor or Handler.
            checkAssembleParam();
            initEmptyFieldsWithDefaultValues();
            return new AppFactoryConfig(this);
        }

        /**
         * 配置中为空的字段赋值默认值
         */
        private void initEmptyFieldsWithDefaultValues() {
            // 检测运行线程是否在主线程中
            if (Looper.myLooper() != Looper.getMainLooper()) {
                // This check must precede the new Handler() call below, because a Handler built
                // without a Looper argument binds to the looper of the current thread.
                throw new IllegalArgumentException("必须在主线程中对AppFactoryConfig 初始化");
            }
            if (mTaskExecutor == null) {
                // The default pool is built only from the three builder settings, which therefore
                // matter only on this branch.
                mTaskExecutor = DefaultConfigurationFactory.createExecutor(threadPoolSize, threadPriority, tasksProcessingType);
            } else {
                // Any executor already present counts as custom, including one created by an
                // earlier build() on the same Builder.
                customExecutor = true;
            }
            if (mHandler == null) {
                // No setter fills mHandler, so this branch runs on every first build. The thread
                // check above makes it a main-looper Handler.
                mHandler = new Handler();
            }

        }

        /**
         * 检查配置字段的正确性
         * @throws IllegalArgumentException 配置字段为空或者数据错误的时候抛出异常
         */
        private void checkAssembleParam() throws IllegalArgumentException {
            // Checks run in this fixed order and stop at the first missing service, so the message
            // names only that one even when several are unset.
            if (rnForPrivateMethod == null) {
                throw new IllegalArgumentException("初始化参数没有设置 rnForPrivateMethod，它必须要设置,不能为空");
            }

            if (rnForApf == null) {
                throw new IllegalArgumentException("初始化参数没有设置 rnForApf，它必须要设置,不能为空");
            }

            if (shareExecutors == null) {
                throw new IllegalArgumentException("初始化参数没有设置 shareExecutors，它必须要设置,不能为空");
            }

            if (apfInitHttp == null) {
                throw new IllegalArgumentException("初始化参数没有设置 apfInitHttp，它必须要设置,不能为空");
            }

            if (webViewJsInterface == null) {
                throw new IllegalArgumentException("初始化参数没有设置 webViewJsInterface，它必须要设置,不能为空");
            }

            if (webviewForH5AppManager == null) {
                throw new IllegalArgumentException("初始化参数没有设置 webviewForH5AppManager，它必须要设置,不能为空");
            }

            if (httpDownloadUtil == null) {
                throw new IllegalArgumentException("初始化参数没有设置 httpDownloadUtil，它必须要设置,不能为空");
            }

            if (webViewUtils == null) {
                throw new IllegalArgumentException("初始化参数没有设置 webViewUtils，它必须要设置,不能为空");
            }

            if (statusBarUtils == null) {
                throw new IllegalArgumentException("初始化参数没有设置 statusBarUtils，它必须要设置,不能为空");
            }

        }
    }
}
