/*
 * Hosts a bottom tab bar whose pages are activities embedded through a LocalActivityManager.
 * onCreate loads the tab items from the page config (loadTabs), builds one footer view per tab
 * (initFooter), styles the bar and starts the selected tab (updateTabBar, then switchTab).
 * switchTab starts the tab's activity under its describe() id and moves that window's decor view
 * into contentLayout. tabItems, footTextViews and footIconViews are parallel lists indexed by tab
 * position, and clearTabs followed by loadTabs and initFooter rebuilds all of them together. Badge
 * changes arrive through onChange, pass through badgeHandler, and are drawn by updateBadge and
 * layoutBadge on the badge TextView stored for each page name. Lifecycle and key events are
 * forwarded to the embedded activity.
 */
package com.nd.component;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.draggabletip.DraggableTip;
import com.nd.android.skin.Skin;
import com.nd.android.smartcan.datacollection.DataCollector;
import com.nd.component.keyback.KeyBackToHome;
import com.nd.component.misc.ComponentHelper;
import com.nd.component.misc.LocalActivityManagerHelper;
import com.nd.component.misc.TabItemsHelper;
import com.nd.component.update.AppUpdater;
import com.nd.sdp.android.common.res.CommonBaseCompatActivity;
import com.nd.sdp.android.common.res.util.SkinResources;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.Config.Bean.IConfigBean;
import com.nd.smartcan.appfactory.businessInterface.IContainInterface;
import com.nd.smartcan.appfactory.businessInterface.IKeyEventInterface;
import com.nd.smartcan.appfactory.component.BadgetStatus;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.component.IBadget;
import com.nd.smartcan.appfactory.component.IBadgetChangeListener;
import com.nd.smartcan.appfactory.component.IStatusBarInterface;
import com.nd.smartcan.appfactory.component.ItemOnClickListener;
import com.nd.smartcan.appfactory.keying.ProtocolConstant;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;
import com.nd.smartcan.commons.util.helper.Tools;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.LogHandler;
import com.nd.smartcan.frame.update.AppUpdateHandler;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainContainerActivity extends FragmentActivity implements View.OnClickListener, IContainInterface, IBadgetChangeListener {
    /**
     * Position in tabItems of the selected tab. It is saved under "index" in onSaveInstanceState
     * and read back in onCreate.
     */
    private int currentTabIndex = 0;
    /**
     * Filled only by loadTabs, which appends, so clearTabs must run before any reload.
     */
    private List<TabItem> tabItems = new ArrayList<TabItem>();
    /**
     * Same index as tabItems. Position i holds the label view of footer item i built by
     * initFooter.
     */
    private List<TextView> footTextViews = new ArrayList<TextView>();
    private List<ImageView> footIconViews = new ArrayList<ImageView>();
    /**
     * Keyed by TabItem.getPageName(). If two tabs share a page name, the later footer view
     * replaces the earlier one, and only that view receives badge updates.
     */
    private Map<String, TextView> badgeViews = new HashMap<String, TextView>();
    /**
     * One DraggableTip per page name. updateBadge creates it the first time a badge asks for
     * animation and reuses it afterwards.
     */
    private Map<String, DraggableTip> gooViewListeners = new HashMap<String, DraggableTip>();
    private LinearLayout contentLayout;
    private LinearLayout footLayout;
    /**
     * Screen width in pixels divided by the tab count; layoutBadge uses it to place badges. For
     * example, 1080 px with 4 tabs gives 270.
     */
    private int tabWidth;
    private int tabTextColor;
    /**
     * When non-null, this state list colors unselected labels. applyTabBarStyle sets it to null
     * once a configured color replaces it with tabTextColor.
     */
    private ColorStateList tabTextColorStates;
    private int tabBackgroundColor;
    private int tabIconSize;
    private int tabPressedColor;

    /**
     * Id of a component whose badge is registered under the key "not". It comes from the
     * "key_maincomponent_id" extra.
     */
    private String componentId = null;
    private AppUpdater updater = AppUpdater.getInstance();
    /**
     * Handle of the update check started by checkUpdate. cancelUpdateTask cancels it only while it
     * is running.
     */
    private AsyncTask updateTask;
    /**
     * Page url of the tab last started by switchTab. goTabPage compares against it, and
     * handleActivityResultIntent uses it to re-select the same tab after a reload.
     */
    private String currentPageUrl = "";

    /**
     * Defaults to KeyBackToHome. onCreate replaces it with the interceptor from
     * KeyInterceptorRegistry when one is registered.
     */
    private KeyInterceptor keyHandler;

    private LocalBroadcastManager localBroadcastManager;
    LocalActivityManager localActivityManager;
    BroadcastReceiver tabReceiver;

    /**
     * Gates the statistics calls made through ComponentHelper.invokeStatMethod in onCreate,
     * onResume and onPause.
     */
    private boolean trackPageEvents = true;
    private String pageClassName = getClass().getSimpleName();
    /**
     * Set by onTabSelected from isNotSwitchTab(). It stays set until hasTabPage next runs, which
     * returns false once and clears it.
     */
    private boolean skipTabSwitch;
    /**
     * Makes the startup timings in switchTab get recorded for the first tab started only.
     */
    private boolean firstTabStarted = false;
    /**
     * Set at the end of onCreate. onResume reports the time since then once and resets it to 0, so
     * later resumes skip the report.
     */
    long createTime = 0;
    private Skin skin;
    private float panStartX;
    private float panStartY;
    /**
     * Straight-line distance in pixels moved since ACTION_DOWN on a badge. It decides whether a
     * touch on a badge counts as a tab click.
     */
    private double touchDistance;
    private String pageId = null;

    /**
     * Created during field initialisation, so it is bound to the looper of the thread that
     * constructs the activity. Every badge view update therefore runs there, whichever thread
     * called onChange.
     */
    private Handler badgeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // badge status change posted by onChange
                case 41734:
                    // The bundle keys "pageName" and "status" match the ones onChange writes.
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        String pageName = bundle.getString("pageName");
                        BadgetStatus status = bundle.getParcelable("status");
                        updateBadge(pageName, status);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        skin = Skin.getInstance(this);

        // Start of the onCreate timing that is reported to DataCollector near the end of this
        // method.
        final long appLifeTimetab_onCreate = System.currentTimeMillis();
        setContentView(R.layout.maincomponent_activity_main_container);
        if (this.getIntent() != null) {
            componentId = this.getIntent().getStringExtra("key_maincomponent_id");
            pageId = this.getIntent().getStringExtra("pageid");
            // A missing "pageid" extra falls back to "tab" before it is normalised.
            if (pageId == null) {
                Logger.i("MainContainerActivity", "mainContainer 传入的参数 mPageId 是 null，将启用默认的id tab");
                pageId = "tab";
            }	
            Logger.i("MainContainerActivity", "当前的页面id 是" + pageId);
        }

        pageId = ComponentHelper.normalizePageId(pageId);
        // Passing true selects single mode, in which only the most recently started embedded
        // activity is kept resumed.
        localActivityManager = new LocalActivityManager(this, true);
        try {
            // Restores embedded activity state from the "android:states" bundle that
            // onSaveInstanceState writes. A failure here is logged, and creation continues with
            // fresh state.
            localActivityManager.dispatchCreate(savedInstanceState != null ? savedInstanceState.getBundle("android:states") : null);
        } catch (Exception e) {
            LogHandler.e("MainContainerActivity", "当前系统处于异常状态下面会出现这个问题，不影响" + e.getMessage());
        }

        TabItemsHelper.syncTabItems(this, pageId);

        // The index is reset before the tabs are loaded. It is overridden below from the saved
        // state or from the configured default.
        setCurrentTabIndex(0);

        // loadTabs throws when no tab could be loaded, so past this point tabItems is non-empty
        // and the division below always runs.
        loadTabs(this);
        tabWidth = getScreenWidth();
        if (tabItems.size() > 0) {
            tabWidth = getScreenWidth() / tabItems.size();
        }

        if (isTabEnabled()) {
            initFooter();
            if (savedInstanceState != null) {
                // On recreation the saved index wins over the configured default.
                currentTabIndex = savedInstanceState.getInt("index");
            } else {
                int actIndex = getDefaultTabIndex();
                if (tabItems != null && tabItems.size() > 0) {
                    int tabSize = tabItems.size();
                    // A default larger than the tab count is wrapped: 7 with 3 tabs becomes 7 % 3
                    // = 1. A default exactly equal to the count (3 with 3 tabs) passes through,
                    // and switchTab then maps it to 0.
                    if (actIndex > tabSize) {
                        Logger.i("MainContainerActivity", "打开应用时默认的TAB位置（从0开始）值（" + actIndex + "）大于TAB数（" + tabSize + ")");
                        actIndex = actIndex % tabSize;
                        Logger.i("MainContainerActivity", "打开应用时默认的TAB位置（从0开始）值对TAB数取余数(" + actIndex + ")");
                    } else if (actIndex < 0) {
                        Logger.i("MainContainerActivity", "打开应用时默认的TAB位置（从0开始）值（" + 0 + "）小于0，设置为0");
                        actIndex = 0;
                    }
                    currentTabIndex = actIndex;
                } else {
                    Logger.i("MainContainerActivity", "TAB数为0，不设置打开应用时默认的TAB位置");
                }
            }
            // Must follow initFooter, since updateTabBar selects a tab and writes into the footer
            // views created there.
            updateTabBar();
        }

        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.nd.smartcan.appfactory.intent.action.FINISH_MAINCONTAINERACTIVITY");
        intentFilter.addAction("com.nd.smartcan.appfactory.intent.action.ACTION_EXIT_APPLICATION");
        intentFilter.addAction("reset.tag.when.change");

        // Listens on the local broadcast bus only. Exit finishes this activity before asking the
        // framework to exit the application, and "reset.tag.when.change" rebuilds the whole tab
        // bar.
        tabReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {


                if (intent.getAction().equals("com.nd.smartcan.appfactory.intent.action.FINISH_MAINCONTAINERACTIVITY")) {
                    finish();
                } else if (intent.getAction().equals("com.nd.smartcan.appfactory.intent.action.ACTION_EXIT_APPLICATION")) {
                    finish();
                    ProtocolUtils.doExitApplication();
                } else if (intent.getAction().equals("reset.tag.when.change")) {
                    handleActivityResultIntent(intent);
                }
            }
        };

        localBroadcastManager.registerReceiver(tabReceiver, intentFilter);

        keyHandler = new KeyBackToHome();
        // A globally registered interceptor takes precedence over the default back-to-home
        // handling.
        KeyInterceptor keyInterceptor = KeyInterceptorRegistry.getInstance().getKeyInterceptor();
        if (keyInterceptor != null) {
            keyHandler = keyInterceptor;
        }
        // Hands this activity to the main component, and onDestroy clears it again.
        registerMainComponentContext();
        trackOpenActivity();
        DataCollector.recordEnd(this, "appFactoryPerformance", "app_life_timetab_onCreate", "" + (System.currentTimeMillis() - appLifeTimetab_onCreate));
        // Reports the total app start time, measured from ComponentHelper.getAppStartTime().
        DataCollector.recordEnd(this, "appFactoryPerformance", "startApp", ProtocolUtils.getPerInfo("startApp", "startApp", false, "" + ComponentHelper.getAppStartTime()));
        DataCollector.flush();
        createTime = System.currentTimeMillis();
    }

    private void trackOpenActivity() {
        // The component cast and the reflective statistics call can both throw; any failure is
        // only logged.
        try {

            MainComponent mainComponent = (MainComponent) AppFactory.instance().getComponent(
                    "com.nd.smartcan.appfactory.demo.main_component");

            if (trackPageEvents) {
                ComponentHelper.invokeStatMethod(this, "openActivityDurationTrack", false);
            }

        } catch (Exception e) {
            Logger.w("MainContainerActivity", e.getMessage());
        }
    }

    /**
     * Reads the "default_tab_index" property of the main component. It returns 0 when the property
     * is absent or the component is not found; onCreate range-checks the value.
     */
    private int getDefaultTabIndex() {
        int actIndex = 0;
        MainComponent mainComponent = (MainComponent) AppFactory.instance().getComponent(
                "com.nd.smartcan.appfactory.demo.main_component");
        if (null != mainComponent) {
            actIndex = mainComponent.getPropertyInt("default_tab_index", 0);
            Logger.d("MainContainerActivity", "打开应用时默认的TAB位置（从0开始：" + actIndex);
        }

        return actIndex;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the embedded activities' state under the same key that onCreate passes back to
        // dispatchCreate.
        Bundle bundle = localActivityManager.saveInstanceState();
        if (bundle != null) {
            outState.putBundle("android:states", bundle);
        }
        outState.putInt("index", currentTabIndex);
    }

    private int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Resolves the config path prefix and appends the items built by MainContainerHelper for
     * pageId. Items are appended, not replaced, so a reload must be preceded by clearTabs. When
     * nothing is loaded it throws IllegalArgumentException naming the pages.json path.
     */
    public void loadTabs(Context context) {
        String localConfigPath = ProtocolUtils.getLocalConfig();
        String preurl = ProtocolUtils.getConfigPrePath(context, localConfigPath);
        List<TabItem> loadTabItems = MainContainerHelper.loadTabItems(context, preurl, pageId);
        if (tabItems != null && loadTabItems != null) {
            tabItems.addAll(loadTabItems);
        }
        if (tabItems == null || tabItems.size() == 0) {
            throw new IllegalArgumentException(preurl + "/pages/pages.json 初始化的时候无法识别 ");
        }
    }

    /**
     * textCount selects a shape rather than counting text. 0 draws a 5dp-radius dot at (5dp,5dp);
     * layoutBadge pairs it with a 10dp square. 1 draws a 9dp-radius circle that fills an 18dp
     * square. 2 fills the whole bitmap with a rounded rectangle of 9dp corners. Any other value
     * leaves the bitmap transparent.
     */
    private Bitmap createBadgeBitmap(int bgWidth, int bgHeight, int bgColor, int textCount) {
        Bitmap bitmap = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(bgColor);
        switch (textCount) {
            case 0:
                canvas.drawCircle(Tools.dipToPx(this, 5),
                        Tools.dipToPx(this, 5),
                        Tools.dipToPx(this, 5), paint);
                break;
            case 1:
                canvas.drawCircle(Tools.dipToPx(this, 9),
                        Tools.dipToPx(this, 9),
                        Tools.dipToPx(this, 9), paint);
                break;
            case 2:
                RectF rectF = new RectF(0, 0, bgWidth, bgHeight);
                canvas.drawRoundRect(rectF, Tools.dipToPx(this, 9), Tools.dipToPx(this, 9),
                        paint);
                break;
        }
        return bitmap;
    }

    @SuppressWarnings("deprecation")
    private void initFooter() {
        // The length is taken before the views are looked up. One footer item is built per loaded
        // tab.
        int length = tabItems.size();
        contentLayout = (LinearLayout) findViewById(R.id.main_frame_layout);
        footLayout = (LinearLayout) findViewById(R.id.main_foot_layout);

        ComponentBase mainComponent = AppFactory.instance().getComponent("com.nd.smartcan.appfactory.demo.main_component");
        if (mainComponent != null) {
            boolean isShow = mainComponent.getPropertyBool("is_show_tab", true);
            // With "is_show_tab" false the footer is hidden but still built, so badges and tab
            // switching keep working.
            if (!isShow) {
                footLayout.setVisibility(View.GONE);
            }
            IConfigBean configBean = mainComponent.getComponentConfigBean();
            if (configBean != null) {
                String windowSoftInputMode = configBean.getProperty("window_soft_input_mode", null);
                // Returns -1 when "window_soft_input_mode" is unset or not recognised, and the
                // window mode is then left alone.
                int inputMode = ComponentHelper.parseSoftInputMode(windowSoftInputMode);
                if (inputMode != -1) {
                    // no adjust mode configured: keep the one declared in the manifest
                    if ((inputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST) == 0) {
                        ActivityInfo activityInfo = null;
                        try {
                            activityInfo = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_ACTIVITIES);
                        } catch (PackageManager.NameNotFoundException e) {
                            Logger.e("MainContainerActivity", "get Activity Info fail");
                        }
                        // ORs in the manifest's adjust bits, so only the state part comes from the
                        // config. For example, a config giving only a hidden state combines with
                        // an adjustResize declared in the manifest.
                        inputMode = inputMode | activityInfo.softInputMode;
                    }
                    this.getWindow().setSoftInputMode(inputMode | WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
                } else {
                    Logger.i("MainContainerActivity", "没有设置软键盘属性-------");
                }
            } else {
                Logger.w("MainContainerActivity", "无法读取XML编辑器软键盘配置-------");
            }

        }
        // Measures the badge background resource, capping its height at 65dp minus 4 pixels, then
        // recycles the decoded bitmap.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.skin_maincomponent_tab_msgcount_bg);
        int badgeImgWidth = bitmap.getWidth();
        int badgeImgHeight = bitmap.getHeight();
        int maxBadgeHeight = Tools.dipToPx(this, 65);
        if (badgeImgHeight > maxBadgeHeight - 4) {
            badgeImgHeight = maxBadgeHeight - 4;
        }
        bitmap.recycle();

        for (int i = 0; i < length; i++) {
            // Zero width with weight 1 gives every tab an equal share of the footer.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            View view = LayoutInflater.from(this)
                    .inflate(R.layout.maincomponent_activity_item_layout, null);
            footTextViews.add((TextView) view.findViewById(R.id.main_foot_text));
            footIconViews.add((ImageView) view.findViewById(R.id.main_foot_icon));
            TextView badgeView = (TextView) view.findViewById(R.id.main_foot_count_msg);
            TabItem tabItem = tabItems.get(i);
            badgeViews.put(tabItem.getPageName(), badgeView);
            // The tag holds the tab position as an Integer; onClick parses it back to select the
            // tab.
            view.setTag(0 + i);
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(this);
            view.setLayoutParams(param);
            footLayout.addView(view, i);
        }
    }

    private void updateTabBar() {
        // Skin colors come first. A zero color or a null state list means the skin has no value,
        // and the app resources are used instead.
        tabPressedColor = SkinResources.getColor(this, R.color.bottom_pressed_color);
        tabTextColorStates = SkinResources.getColorStateList(this, R.color.maincom_foot_text_color);

        if (tabPressedColor == 0) {
            tabPressedColor = getResources().getColor(R.color.bottom_pressed_color);
        }
        if (tabTextColorStates == null) {
            tabTextColorStates = getResources().getColorStateList(R.color.maincom_foot_text_color);
        }

        // May replace the colors just read with values from the main component config, so it must
        // run after the fallbacks and before switchTab draws the labels.
        applyTabBarStyle();
        final float dpr = getResources().getDisplayMetrics().density;
        // A 30dp icon size rounded to pixels; at density 3 this is 90.5 truncated to 90.
        tabIconSize = (int) (30 * dpr + 0.5f);

        switchTab(currentTabIndex);

        // Each tab's own badge component is queried once and then listened to for changes.
        for (TabItem item : tabItems) {
            registerBadge(item.getUri());
        }

        LogHandler.i("MainContainerActivity", "mComPonentId------------- is " + componentId);
        IBadget badget = getBadgeComponent(componentId);
        if (badget != null) {
            badget.registerBadgetChange("not", this);
        }

    }

    private boolean isTabEnabled() {
        return true;
    }

    /**
     * Relies on initFooter having built one text view and one icon view per tab, in the same order
     * as tabItems.
     */
    private void updateFooterItems() {
        int size = tabItems.size();
        for (int i = 0; i < size; i++) {
            updateTabItem(footTextViews.get(i),
                    footIconViews.get(i),
                    i);
        }

    }

    /**
     * The selected tab gets its selected image and tabPressedColor. Other tabs get their normal
     * image and the state list, or tabTextColor once applyTabBarStyle has dropped the state list.
     */
    private void updateTabItem(TextView textView, ImageView imageView, int index) {
        String image;
        TabItem item = tabItems.get(index);
        if (item != null) {
            textView.setText(item.getText());
            if (index == currentTabIndex) {
                image = item.getImageSelected();
                textView.setTextColor(tabPressedColor);
            }
            else {
                image = item.getImage();
                if (tabTextColorStates != null) {
                    textView.setTextColor(tabTextColorStates);
                } else {
                    textView.setTextColor(tabTextColor);
                }
            }

            if (!TextUtils.isEmpty(image)) {
                // Image names are resolved to drawable ids by name. An id of 0 or less is logged
                // and the previous icon stays.
                int drawableId = ProtocolUtils.getDrawableId(this, image);
                if (drawableId > 0) {
                    imageView.setImageDrawable(this.getResources().getDrawable(drawableId));
                    if (skin != null) {
                        // Registers the src attribute with the skin, so a skin change re-applies
                        // this icon.
                        skin.applySkinAttr(this, imageView, "src", drawableId);
                    }
                } else {
                    Logger.w("TabItemInfo", "读取图片出错请检查  drawable-hdpi 是否存在这个文件" + image + " 通过反射方式获取id是 " + drawableId);
                }
            }
        }
    }

    private void setCurrentTabIndex(int currentTabIndex) {
        this.currentTabIndex = currentTabIndex;
    }

    @Override
    public void onClick(View v) {
        // Used both by footer item clicks and by short taps on a badge, which pass the badge's
        // parent footer view.
        onTabSelected(Integer.valueOf("" + v.getTag()));

    }

    /**
     * Tabs flagged isNotSwitchTab open their page through AppFactory.goPage and leave the current
     * tab in place. Clicking the already selected tab tells its activity itemOnClick(false); an
     * actual switch tells the new activity itemOnClick(true).
     */
    private void onTabSelected(int position) {

        String actionName = null;
        String targetUri = null;
        TabItem item = tabItems.get(position);
        if (item != null) {
            actionName = item.describe();
            targetUri = item.getUri().getPageUrl();
            skipTabSwitch = item.isNotSwitchTab();
        }

        if (skipTabSwitch) {
            AppFactory.instance().goPage(this, targetUri);
            notifyTabItemClick(false, actionName);
        } else {
            if (position == currentTabIndex) {
                notifyTabItemClick(false, actionName);
            } else {
                switchTab(position);
                notifyTabItemClick(true, actionName);
            }
        }
    }

    private void switchTab(int index) {


        // The keyboard is hidden before the current content view is removed, while its window
        // token is still attached.
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        if (inputMethodManager != null && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            inputMethodManager.hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }

        if (tabItems == null || tabItems.isEmpty()) {
            return;
        }

        // An out-of-range index falls back to the first tab.
        if (index >= tabItems.size()) {
            index = 0;
        }
        setCurrentTabIndex(index);
        TabItem tabItem = tabItems.get(index);
        if (tabItem != null) {
            currentTabIndex = index;
            currentPageUrl = tabItem.getUri().getPageUrl();

            try {
                // Clears running animations on the old content before removing it; an
                // IllegalArgumentException from either step is logged and the switch continues.
                for (int i = 0; i < contentLayout.getChildCount(); i++) {
                    contentLayout.getChildAt(i).clearAnimation();
                }
                contentLayout.clearAnimation();
            } catch (IllegalArgumentException e) {
                Logger.w("MainContainerActivity", e.getMessage());
            }

            try {
                contentLayout.removeAllViews();
            } catch (IllegalArgumentException e) {
                Logger.w("MainContainerActivity", e.getMessage());
            }

            Intent intent = null;

            // Starts from the intent the page wrapper already carries, so extras set there
            // survive, then fixes the target class and merges the tab's parameters.
            PageWrapper pw = tabItem.getPage();
            if (pw != null) {
                intent = pw.getIntent();
            }

            if (intent == null) {
                intent = new Intent();
            }
            intent.setClassName(this, tabItem.getClassName());
            Bundle bundle = tabItem.getParams();
            if (bundle != null) {
                intent.putExtras(bundle);
            }

            PageUri pageUri = new PageUri(currentPageUrl);
            String protocol = pageUri.getProtocol();


            // Adds FLAG_ACTIVITY_NEW_TASK for pages whose url has no protocol or the "cmp"
            // protocol, unless the intent asks for "not_repeat_activity".
            if (!intent.getBooleanExtra("not_repeat_activity", false)
                    && (TextUtils.isEmpty(protocol)
                    || "cmp".equals(protocol))) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            Logger.i("appPerformance", " begin mainComponent startActivity " + tabItem.getClassName() + " current url is " + currentPageUrl);
            long start = System.currentTimeMillis();
            // The describe() id keys the embedded activity. notifyTabItemClick and
            // updateStatusBarColor look the activity up again by the same id.
            Window window = localActivityManager.startActivity(tabItem.describe(),
                    intent);
            if (!firstTabStarted) {
                DataCollector.recordEnd(this, "appFactoryPerformance", "startTabView", ProtocolUtils.getPerInfo("startTabView", tabItem.getClassName(), false, "" + start));
                DataCollector.recordEnd(this, "appFactoryPerformance", "app_life_timetab_startActivity", "" + (System.currentTimeMillis() - start));
                firstTabStarted = true;
            }
            // The decor view may still be attached to an earlier parent, and addView would fail if
            // it were not detached first.
            removeFromParent(window.getDecorView());
            contentLayout.addView(window.getDecorView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            updateFooterItems();
            updateStatusBarColor(tabItem.describe());
        }

    }

    /**
     * Detaches a view from its current parent so it can be added elsewhere; any failure is logged
     * and ignored.
     */
    private void removeFromParent(View child) {
        try {
            if (child != null && child.getParent() != null) {
                ViewGroup oldParent = ((ViewGroup) child.getParent());
                oldParent.removeView(child);
            }
        } catch (Exception e) {
            Logger.w("MainContainerActivity", "要添加的孩子，先从原来的父亲容器移除" + e.getMessage());
        }
    }

    /**
     * className receives a describe() id, not a class name. Only embedded activities implementing
     * ItemOnClickListener are notified, and their exceptions are logged.
     */
    private void notifyTabItemClick(boolean isChange, String className) {
        Activity currentAc = localActivityManager.getActivity(className);
        boolean isItemClickListener = currentAc instanceof ItemOnClickListener;
        LogHandler.d("MainContainerActivity", "调用子界面响应点击事件 调用 " + (isItemClickListener) + " the class is " + (currentAc != null
                ? currentAc.getLocalClassName() : "currentAc is null") + " isChange =" + isChange);
        if (isItemClickListener) {
            ItemOnClickListener listener = (ItemOnClickListener) currentAc;
            if (listener != null) {
                try {
                    listener.itemOnClick(isChange);
                } catch (Exception e) {
                    LogHandler.e("MainContainerActivity", "调用子界面响应点击事件出现异常 " + e.getMessage());
                }
            }
        }

    }

    @Override
    public void onResume() {

        // Reports the time from the end of onCreate to the first onResume, then zeroes createTime
        // so it is not reported again.
        if (createTime > 0) {
            DataCollector.recordEnd(this, "appFactoryPerformance", "app_life_timetab_onResume", "" + (System.currentTimeMillis() - createTime));
            DataCollector.flush();
            createTime = 0;
        }
        super.onResume();

        // Loads the stored user before the embedded activity resumes, so the tab page can see it.
        this.ensureUserLoaded();
        localActivityManager.dispatchResume();
        AppFactory.instance().triggerEvent(this, "event_send_open_tab_activity", null);


        MapScriptable<String, Object> param = new MapScriptable<>();
        try {
            // Publishes the count of new "more" items. For example, 2 gives new_tab_num 2 and
            // show_red_msg true, and 0 gives false.
            int newTabCount = TabItemsHelper.countNewMoreItems(this);
            param.put("new_tab_num", newTabCount);
            param.put("show_red_msg", newTabCount > 0);

            AppFactory.instance().triggerEvent(this, "event_send_new_tab_count", param);
        } catch (Exception e) {
            Logger.w("MainContainerActivity", "trigger event for new tab count fail!");
        }
        checkUpdate();

        if (trackPageEvents) {
            ComponentHelper.invokeStatMethod(this, "onPageStart", pageClassName);
            ComponentHelper.invokeStatMethod(this, "onresume", null);
        }

        Logger.i("appPerformance", " end MainContainerActivity  onResume ");
    }

    /**
     * Reads the user from the local database only when no current user is set in memory.
     */
    private void ensureUserLoaded() {
        final UCManager instance = UCManager.getInstance();
        if (null == instance.getCurrentUser()) {
            instance.initCurrentUserFromDBIfExisted();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passes whether this activity is finishing, so the embedded activity pauses in the same
        // way.
        localActivityManager.dispatchPause(isFinishing());

        if (trackPageEvents) {
            ComponentHelper.invokeStatMethod(this, "onPageEnd", pageClassName);
            ComponentHelper.invokeStatMethod(this, "onpause", null);
        }

        AppFactory.instance().triggerEvent(this, "event_send_close_tab_activity", null);
    }

    @Override
    public void onDestroy() {
        try {

            if (tabItems != null) {
                // Each tab's badge is refreshed once more, then its change listener is removed, so
                // the badge component no longer calls back into this activity.
                for (TabItem item : tabItems) {
                    PageUri pUri = item.getUri();
                    IBadget badget = getBadgeOfPage(pUri);
                    if (badget != null) {
                        String pageName = pUri.getPageName();
                        updateBadge(pageName, badget.queryBadget(pageName));
                        LogHandler.i("MainContainerActivity", "取消------------注册角标监听事件 pageName=" + pageName + " 组件id 是 " + pUri.getPlugin());
                        badget.unRegisterBadgetChange(pageName, this);
                    }
                }
            }

            IBadget badget = getBadgeComponent(componentId);
            if (badget != null) {
                badget.unRegisterBadgetChange("not", this);
            }

            if (badgeHandler != null) {
                // Drops badge messages still queued, so updateBadge does not run on views that are
                // being torn down.
                badgeHandler.removeMessages(41734);
            }

        } catch (Exception e) {
            LogHandler.e("MainContainerActivity", "取消注册角标 unRegisterBadgetChange 出现问题" + e.getMessage());
        }

        // The receiver is unregistered and set to null, so an exit broadcast arriving later cannot
        // finish this activity again.
        if (tabReceiver != null) {
            localBroadcastManager
                    .unregisterReceiver(tabReceiver);
            tabReceiver = null;
        }

        cancelUpdateTask();

        try {
            if (contentLayout != null) {
                contentLayout.removeAllViews();
            }
        } catch (Exception e) {
        }

        skin.release();
        // Destroys the embedded activities only after their views have been removed from
        // contentLayout.
        localActivityManager.dispatchDestroy(isFinishing());

        unregisterMainComponentContext();
        LocalActivityManagerHelper.releaseActivityManager(this);

        keyHandler = null;
        super.onDestroy();

    }

    @Override
    public void onStop() {
        super.onStop();
        localActivityManager.dispatchStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // forward the result to the embedded tab activity
        Activity current = localActivityManager.getCurrentActivity();
        try {
            Method declaredMethod = Activity.class.getDeclaredMethod("onActivityResult",
                    int.class, int.class, Intent.class);
            declaredMethod.setAccessible(true);
            declaredMethod.invoke(current, requestCode, resultCode, data);
        } catch (NoSuchMethodException e) {
            LogHandler.e("MainContainerActivity", "onActivityResult NoSuchMethodException  requestCode " + requestCode + " resultCode " + resultCode + " " + e.getMessage());
        } catch (InvocationTargetException e) {
            LogHandler.e("MainContainerActivity", "onActivityResult InvocationTargetException  requestCode " + requestCode + " resultCode " + resultCode + " " + e.getMessage());
        } catch (IllegalAccessException e) {
            LogHandler.e("MainContainerActivity", "onActivityResult IllegalAccessException  requestCode " + requestCode + " resultCode " + resultCode + " " + e.getMessage());
        }
        // Request code 101 with RESULT_OK reloads the tabs from config, just as the
        // "reset.tag.when.change" broadcast does.
        if (requestCode == 101
                && resultCode == Activity.RESULT_OK) {
            handleActivityResultIntent(data);
        }

    }

    /**
     * Rebuilds the tabs from config and selects the tab matching "source_uri". Otherwise it keeps
     * the tab that was showing, then rebuilds the footer and restarts the selected tab. Because
     * indexOfPageUrl compares against URL-encoded page urls, source_uri must arrive already
     * encoded.
     */
    private void handleActivityResultIntent(Intent data) {
        clearTabs();
        loadTabs(this);

        int index = 0;
        if (data != null) {

            String sourceUri = data.getStringExtra("source_uri");
            if (!TextUtils.isEmpty(sourceUri)) {
                index = indexOfPageUrl(sourceUri);
            }
        }

        // An index of 0 means either no match or a match on the first tab. In both cases the
        // encoded url of the tab shown before the reload is tried next.
        if (index == 0 && !TextUtils.isEmpty(currentPageUrl)) {
            try {
                index = indexOfPageUrl(URLEncoder.encode(currentPageUrl, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        setCurrentTabIndex(index);
        tabWidth = getScreenWidth();
        if (tabItems.size() > 0) {
            tabWidth = getScreenWidth() / tabItems.size();
        }

        // initFooter appends views, and clearTabs has already emptied footLayout, so the footer is
        // not duplicated.
        if (isTabEnabled()) {
            initFooter();
            updateTabBar();
        }

    }

    /**
     * Compares pageUrl with each tab's page url after UTF-8 URL encoding and returns the first
     * match. No match also returns 0.
     */
    private int indexOfPageUrl(String pageUrl) {
        int size = tabItems.size();
        int index = 0;

        for (int i = 0; i < size; i++) {
            try {
                if (TextUtils.equals(pageUrl, URLEncoder.encode(tabItems.get(i).getUri().getPageUrl(), "utf-8"))) {
                    index = i;
                    break;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return index;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // An embedded activity that implements CommonBaseCompatActivity or IKeyEventInterface
        // decides for itself. Only for other activities does keyHandler get the event, and
        // handling there stops all further dispatch.
        boolean handled = false;
        if (localActivityManager != null) {
            Activity activity = localActivityManager.getCurrentActivity();
            if (activity != null) {
                if (activity instanceof CommonBaseCompatActivity) {
                    handled = ((CommonBaseCompatActivity) activity).ndDispatchKeyEvent(event);
                } else if (activity instanceof IKeyEventInterface) {
                    handled = ((IKeyEventInterface) activity).ndDispatchKeyEvent(event);
                } else if (isOwnKeyHandling()) {
                    if (keyHandler.handleKey(this, event)) {
                        return true;
                    }
                }
            }
        }
        return handled ? true : super.dispatchKeyEvent(event);
    }

    boolean isOwnKeyHandling() {
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
        if (isOwnKeyHandling()) {
            if (keyHandler.handleKey(this, event)) {
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    private void checkUpdate() {
        long backgroundDownloadTime = AppUpdater.getInstance().getBackgroundDownloadTime();
        // Negative times are clamped to 0 before comparing.
        backgroundDownloadTime = backgroundDownloadTime < 0 ? 0 : backgroundDownloadTime;
        long expireTime = AppUpdateHandler.getInstance().getExpireTime();
        expireTime = expireTime < 0 ? 0 : expireTime;
        long timeDiff = System.currentTimeMillis() - backgroundDownloadTime;
        timeDiff = timeDiff < 0 ? 0 : timeDiff;
        // True while the time since the background download is within the expiry window. For
        // example, a download 10 minutes ago with a 30-minute window gives true.
        boolean enableUpdateCallBack = timeDiff < expireTime;

        if (AppUpdateHandler.getInstance().isExpire() || enableUpdateCallBack) {
            Logger.w("MainContainerActivity", "mainContainerActivity onResume 检查符合条件，触发线程去查询版本信息");
            // Any running check is cancelled first, so only one check is in flight.
            cancelUpdateTask();
            updateTask = updater.checkUpdate(MainContainerActivity.this, this.getPackageName(),
                    new AppUpdater.DefaultUpdateListener(MainContainerActivity.this
                            .getApplicationContext(), false),
                    false ,false);
        }
    }

    /**
     * Only a task in the RUNNING state is cancelled and cleared. A pending or finished task keeps
     * its reference.
     */
    private void cancelUpdateTask() {
        if (updateTask != null) {
            if (updateTask.getStatus() == AsyncTask.Status.RUNNING) {
                updateTask.cancel(true);
                updateTask = null;
            }
        }
    }

    @SuppressWarnings("deprecation")
    private void updateBadge(final String pageName, BadgetStatus status) {
        LogHandler.i("MainContainerActivity", "收到页面角标处理变化 pageName= " + pageName + " 状态是 " + (status != null ? status.toString() : "状态为null"));
        if (status != null) {
            final TextView element =
                    badgeViews.get(pageName);
            if (element != null) {
                LogHandler.i("MainContainerActivity", "收到页面角标处理变化 pageName= " + pageName + " 找到相应的tab");
                String text = status.getMessage();
                if (ProtocolConstant.TYPE_BADGET.HAVE_MSG.equals(status
                        .getType())) {
                    element.setText(text);
                } else {
                    element.setText("");
                }
                layoutBadge(element, status);
                // With animation on, the badge becomes draggable; a DraggableTip already created
                // for this page is reset with onRelease(false) and attached again.
                if (status.isOpenAnimation()) {
                    TabItem tabItem = findTabByPageName(pageName);
                    DraggableTip gooViewListener = gooViewListeners.get(pageName);
                    if (gooViewListener != null) {
                        gooViewListener.onRelease(false);
                        element.setOnTouchListener(gooViewListener);
                    } else {
                        // The tab url is captured when the tip is created and sent with the
                        // "event_send_drag_tab_count" event when the badge is dragged off.
                        final String pageUrl = tabItem == null ? "" : tabItem.getUri().getPageUrl();
                        final View parentView = (View) element.getParent();
                        gooViewListener = new DraggableTip(this, element, R.color.skin_maincomponent_tab_tip_bg) {
                            @Override
                            public void afterRelease(boolean detach) {
                                Logger.d("MainContainerActivity", "GooViewListener.onReset:" + detach);
                            }

                            @Override
                            public void afterPop(PointF pointF) {
                                Logger.d("MainContainerActivity", "GooViewListener.onDisappear:" + pointF);
                                MapScriptable<String, Object> param = new MapScriptable<String, Object>();
                                param.put("page_name", pageName);
                                param.put("page_url", pageUrl);

                                Logger.d("MainContainerActivity", "page_name =" + pageName);
                                Logger.d("MainContainerActivity", "page_url =" + pageUrl);

                                AppFactory.instance().triggerEvent(MainContainerActivity.this,
                                        "event_send_drag_tab_count", param);
                            }


                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                switch (event.getAction()) {
                                    case MotionEvent.ACTION_DOWN:
                                        panStartX = event.getX();
                                        panStartY = event.getY();
                                        touchDistance = 0;
                                        break;
                                    case MotionEvent.ACTION_UP:
                                        Logger.d("MainContainerActivity", "display = " + touchDistance);
                                        // a tiny drag counts as a click on the tab
                                        if (touchDistance < 10) {

                                            if (parentView != null) {
                                                Logger.d("MainContainerActivity", "触摸位移足够小，认为点击了未读消息红点");
                                                MainContainerActivity.this.onClick(parentView);
                                            } else {
                                                Logger.i("MainContainerActivity", "未找到该未读消息textview对应的parent");
                                            }
                                        }
                                        break;
                                    case MotionEvent.ACTION_MOVE:
                                        // Distance from the down point, for example a move of 3 px
                                        // across and 4 px down gives 5.
                                        touchDistance = Math.sqrt(Math.pow(Math.abs(event.getX() - panStartX), 2) + Math.pow(Math.abs(event.getY() - panStartY), 2));
                                        break;
                                }
                                // Every event still reaches DraggableTip, so dragging works
                                // alongside the tap detection.
                                return super.onTouch(v, event);
                            }
                        };
                        element.setOnTouchListener(gooViewListener);
                        gooViewListeners.put(pageName, gooViewListener);
                    }
                    Logger.d("MainContainerActivity", "element.setOnTouchListener(gooViewListener)");
                } else {
                    element.setOnTouchListener(null);
                }

                // Visibility is applied last and is independent of the message type.
                element.setVisibility(status.isVisible() ? View.VISIBLE
                        : View.GONE);
            }
        }
    }

    /**
     * Returns the first tab with a matching page name, or null.
     */
    private TabItem findTabByPageName(String pageName) {
        TabItem tab = null;
        for (TabItem item : tabItems) {
            if (TextUtils.equals(pageName, item.getPageName())) {
                tab = item;
                break;
            }
        }
        return tab;
    }

    @SuppressWarnings("deprecation")
    private void layoutBadge(final TextView element, BadgetStatus status) {
        // Does nothing when the message is null or empty. A whitespace-only message passes and is
        // drawn as the small 10dp dot.
        if (status != null
                && !TextUtils.isEmpty(status.getMessage())) {
            float textSize = Tools.pxToDip(this,
                    element.getTextSize());
            int bgColor = getResources().getColor(R.color.skin_maincomponent_tab_tip_bg);
            int footBadgeHeight;

            // Before the footer has been measured, a 52dp height is assumed.
            if (footLayout.getMeasuredHeight() > 0) {
                footBadgeHeight = footLayout.getMeasuredHeight();
            } else {
                footBadgeHeight = Tools.dipToPx(this, 52);
            }

            float bgWidth = 0;
            float bgHeight = 0;
            float marginTop = 0;
            float marginRight = 0;

            // When IsWork() is true, size, margins, color and text size come from the status, in
            // dp, and only the height is capped to the footer.
            if (status.IsWork()) {
                bgWidth = Tools.dipToPx(this, (status.getBgOvalWidth()));
                bgHeight = Tools.dipToPx(this, (status.getBgOvalHeight()));
                marginTop = Tools.dipToPx(this, (status.getBgMarginTop()));
                marginRight = Tools.dipToPx(this, (status.getBgMarginRight()));

                bgColor = status.getBgColor();

                textSize = MainContainerHelper.scaleForDevice(status.getTextSize());

                if (bgHeight > footBadgeHeight) {
                    bgHeight = footBadgeHeight;
                }

            } else {
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                textSize = MainContainerHelper.scaleForDevice(textSize);
                paint.setTextSize(Tools.dipToPx(this, textSize));

                if (!TextUtils.isEmpty(status.getMessage().trim())) {
                    bgWidth = Tools.dipToPx(this, 18);
                    // Text badges are at least 18dp wide and grow to fit the text plus 10dp
                    // padding. At density 3 this is max(text width + 30, 54) px.
                    bgWidth = Math.max(paint.measureText(status.getMessage()
                            .trim()) + Tools.dipToPx(this, 10), bgWidth);
                    bgHeight = Tools.dipToPx(this, 18);
                } else {
                    bgWidth = Tools.dipToPx(this, 10);
                    bgHeight = bgWidth;
                }

                marginTop = Tools.dipToPx(this, marginTop);
                marginRight = (int) (tabWidth * 0.4f - bgWidth);

                if (bgHeight > footBadgeHeight) {
                    bgHeight = footBadgeHeight;
                }

                if (marginRight <= 0) {
                    marginRight = Tools.dipToPx(this, 2);
                }

                if (marginTop + bgHeight > footBadgeHeight) {
                    marginTop = (footBadgeHeight - bgHeight) / 3.0f;
                } else {
                    marginTop = 0;
                }
            }

            element.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

            // The shape depends on the message: blank after trimming gives the dot, a single
            // character such as "5" gives a circle, and longer text such as "12" gives a rounded
            // rectangle.
            Bitmap badgeBitmap = createBadgeBitmap((int) bgWidth, (int) bgHeight,
                    bgColor, !TextUtils.isEmpty(status.getMessage().trim()) ?
                            (status.getMessage().length() > 1 ? 2 : 1) : 0);
            if (badgeBitmap != null) {
                element.setBackgroundDrawable(new BitmapDrawable(
                        badgeBitmap));
            }

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            if (!TextUtils.isEmpty(status.getMessage().trim())) {
                // Badges start just right of the tab's center: with tabWidth 270 at density 3, a
                // text badge sits 135 + 24 = 159 px from the left.
                params.setMargins(tabWidth / 2 + Tools.dipToPx(this, 8),
                        (int) marginTop, 0, 0);
            } else {
                params.setMargins(
                        tabWidth / 2 + Tools.dipToPx(this, 5),
                        (int) marginTop, 0, 0);
            }
            params.width = (int) bgWidth;
            params.height = (int) bgHeight;
            element.setLayoutParams(params);
        }
    }

    @Override
    public void onChange(String pageName, BadgetStatus status) {
        Message msg = new Message();
        msg.what = 41734;
        Bundle bundle = new Bundle();
        bundle.putString("pageName", pageName);
        bundle.putParcelable("status", status);
        msg.setData(bundle);

        badgeHandler.sendMessage(msg);
    }

    /**
     * The current status is queried and drawn before the listener is registered, so a badge set
     * before this activity started is shown immediately.
     */
    private void registerBadge(PageUri pUri) {
        IBadget badget = this.getBadgeOfPage(pUri);
        if (badget != null) {
            String pageName = pUri.getPageName();
            BadgetStatus status = badget.queryBadget(pageName);
            updateBadge(pageName, status);
            LogHandler.i("MainContainerActivity", "注册角标监听事件 pageName=" + pageName + " 组件id 是 " + pUri.getPlugin());
            badget.registerBadgetChange(pageName, this);
        }

    }

    /**
     * A page's badge belongs to the component named by its url plugin. A null uri gives no badge.
     */
    private IBadget getBadgeOfPage(PageUri pUri) {
        return pUri != null ? getBadgeComponent(pUri.getPlugin()) : null;
    }

    /**
     * Returns null when no component has this id or it does not implement IBadget.
     */
    private IBadget getBadgeComponent(String componentId) {
        ComponentBase component = AppFactory.instance().getComponent(componentId);
        boolean isBadget = component instanceof IBadget;
        LogHandler.i("MainContainerActivity", "通过组件ID " + componentId + " 获取组件，并判断当前组件是否是 IBadget 是否= " + isBadget);
        return isBadget ? (IBadget) component : null;
    }

    /**
     * Empties every per-tab list and footer view, so loadTabs and initFooter can rebuild them from
     * scratch.
     */
    private void clearTabs() {
        tabItems.clear();
        footTextViews.clear();
        footIconViews.clear();
        badgeViews.clear();
        gooViewListeners.clear();
        footLayout.removeAllViews();
    }

    private void registerMainComponentContext() {
        MainComponent mainComponent = (MainComponent) AppFactory.instance().getComponent(
                "com.nd.smartcan.appfactory.demo.main_component");
        if (mainComponent != null) {
            mainComponent.setActivity(this);
            LogHandler.i("MainContainerActivity", "save MainContainerActivity context");
        }
    }

    private void unregisterMainComponentContext() {
        MainComponent mainComponent = (MainComponent) AppFactory.instance().getComponent(
                "com.nd.smartcan.appfactory.demo.main_component");
        if (mainComponent != null) {
            mainComponent.clearActivity();
            LogHandler.i("MainContainerActivity", "destroy MainContainerActivity context");
        }
    }

    @SuppressWarnings("deprecation")
    private void applyTabBarStyle() {
        Drawable bgDrawable = null;

        MainComponent mainComponent = (MainComponent) AppFactory.instance().
                getComponent("com.nd.smartcan.appfactory.demo.main_component");

        if (mainComponent == null) {
            return;
        }

        String textNormalColor = mainComponent.getProperty("tabbar_item_text_color");
        LogHandler.i("MainContainerActivity", "textNormalColor = " + textNormalColor);
        if (!TextUtils.isEmpty(textNormalColor)) {
            try {
                // A configured unselected color replaces the state list, so updateTabItem uses
                // this plain color.
                tabTextColor = ComponentHelper.parseColor(textNormalColor);
                tabTextColorStates = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String textPressColor = mainComponent.getProperty("tabbar_item_selected_text_color");
        LogHandler.i("MainContainerActivity", "textPressColor = " + textPressColor);
        if (!TextUtils.isEmpty(textPressColor)) {
            try {
                tabPressedColor = ComponentHelper.parseColor(textPressColor);

                // When only the selected color is configured, the unselected color becomes the
                // state list's default color, or black if no state list remains.
                if (TextUtils.isEmpty(textNormalColor)) {
                    if (tabTextColorStates == null) {
                        tabTextColor = getResources().getColor(android.R.color.black);
                    } else {
                        tabTextColor = tabTextColorStates.getDefaultColor();
                    }
                    tabTextColorStates = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        int bgResId = 0;
        IConfigBean configBean = mainComponent.getComponentConfigBean();
        if (configBean != null) {
            String bgImageAndroid = configBean.getProperty("tabbar_background_image_android", null);
            // A background image named in the config wins over any configured background color. It
            // is registered with the skin so it follows skin changes.
            if (bgImageAndroid != null && bgImageAndroid.trim().length() > 0) {
                bgResId = ProtocolUtils.getDrawableId(this, bgImageAndroid);
                if (bgResId > 0) {
                    bgDrawable = getResources().getDrawable(bgResId);
                }
            }
        }
        if (bgDrawable != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                footLayout.setBackground(bgDrawable);
            } else {
                footLayout.setBackgroundDrawable(bgDrawable);
            }

            if (skin != null && bgResId != 0) {
                skin.applySkinAttr(this, footLayout, "background", bgResId);
            }

        } else {
            String tabBgColor = mainComponent.getProperty("tabbar_background_color");
            LogHandler.i("MainContainerActivity", "tabBgColor = " + tabBgColor);
            if (!TextUtils.isEmpty(tabBgColor)) {
                try {
                    tabBackgroundColor = ComponentHelper.parseColor(tabBgColor);
                    footLayout.setBackgroundColor(tabBackgroundColor);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Without an image or a color, the bundled background is used and registered with
                // the skin.
                footLayout.setBackgroundResource(R.drawable.com_nd_smartcan_appfactory_main_component_tabbar_background_image_android);
                if (skin != null) {
                    skin.applySkinAttr(this, footLayout, "background", R.drawable.com_nd_smartcan_appfactory_main_component_tabbar_background_image_android);
                }
            }
        }

    }

    @Override
    public boolean hasTabPage(String url) {
        Logger.i("MainContainerActivity", "判断框架页面中是否含有该tab页面， uri = " + url);
        boolean checkTab = false;
        if (tabItems == null || tabItems.isEmpty()) {
            Logger.w("MainContainerActivity", "tab信息集合为空，无法gopage");
            return checkTab;
        }
        if (skipTabSwitch) {
            skipTabSwitch = false;
            Logger.i("MainContainerActivity", "该tab页面不做切换，直接跳转二级页面");
            return checkTab;
        }
        for (int i = 0; i < tabItems.size(); i++) {
            if (tabItems.get(i).getUri() != null && TextUtils.equals(url, tabItems.get(i).getUri().getPageUrl())) {
                checkTab = true;
                Logger.i("MainContainerActivity", "框架页面中含有该tab页面");
                return checkTab;
            }
        }
        Logger.w("MainContainerActivity", "框架页面中不含有该tab页面，无法gopage");
        return checkTab;
    }

    @Override
    public void goTabPage(String uri) {
        Logger.i("MainContainerActivity", "通过应用工厂gopage方式进行tab页面跳转， uri = " + uri);
        if (TextUtils.isEmpty(currentPageUrl)
                || !TextUtils.equals(currentPageUrl, uri)) {
            int index = 0;
            for (int i = 0; i < tabItems.size(); i++) {
                if (TextUtils.equals(uri, tabItems.get(i).getUri().getPageUrl())) {
                    index = i;
                    break;
                }
            }
            onTabSelected(index);
        } else {
            Logger.w("MainContainerActivity", "新旧uri相同，不做处理");
        }
    }

    @Override
    public CATEGORY getCategory() {
        return CATEGORY.DEFAULT;
    }

    @Override
    public Map<String, Object> getContainAttributes() {
        return null;
    }

    @SuppressWarnings("deprecation")
	private void updateStatusBarColor(String activityName) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            LogHandler.d("MainContainerActivity", "当前API版本小于19，不做状态栏改色处理");
            return;
        }

        MainComponent mainComponent = (MainComponent) AppFactory.instance().getComponent(
                "com.nd.smartcan.appfactory.demo.main_component");
        if (mainComponent == null) {
            return;
        }
        IConfigBean configBean = mainComponent.getComponentConfigBean();
        boolean setStatusBarColor = configBean.getPropertyBool(
                "set_status_bar_color", false);
        if (!setStatusBarColor) {
            LogHandler.d("MainContainerActivity", "未打开状态栏改色开关");
            return;
        }
        Activity currentAc = localActivityManager.getActivity(activityName);
        boolean hasStatusBarColor = currentAc instanceof IStatusBarInterface;
        LogHandler.d("MainContainerActivity", "设置状态栏颜色, the class is " + (currentAc != null
                ? currentAc
                .getLocalClassName() : "currentAc is null") + ", 是否"
                + "实现了接口 : " + hasStatusBarColor);
        final RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
        if (hasStatusBarColor) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            mainLayout.setFitsSystemWindows(true);
            IStatusBarInterface statusBar = (IStatusBarInterface) currentAc;
            try {
                mainLayout.setBackgroundColor(
                        statusBar.getStatusBarColor());
            } catch (Exception e) {
                LogHandler.e("MainContainerActivity", "设置状态栏颜色出现异常 " + e.getMessage());
            }

        } else {
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            mainLayout.setPadding(0, 0, 0, 0);
            mainLayout.setFitsSystemWindows(false);
            mainLayout.setBackgroundColor(Color.TRANSPARENT);
        }

    }

}
