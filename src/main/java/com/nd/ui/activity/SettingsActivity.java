/*
 * Builds a settings screen whose rows are shown or hidden by boolean properties of the
 * "com.nd.social.appsetting" component and by the current account state (guest or third-party
 * login). onCreate runs initViews before registering both receivers, so the views they change are
 * already bound. The handler is one message channel: logout posts to it, and it is handed to the
 * new-version receiver and the log upload service. Its cases toggle badges, show toasts, open the
 * upload dialog or finish the screen. Every row click goes through onClick, and
 * updateItemBackgrounds re-skins a group after any visibility change so the rounded first and last
 * backgrounds follow the rows that can be seen.
 */
package com.nd.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.commonResource.activity.SocialBaseCompatActivity;
import com.nd.guide.SettingComponent;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.component.ICallBackListener;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.ui.cache.CacheManager;
import com.nd.ui.cache.ToastUtil;
import com.nd.ui.broadcast.NewVersionBroadcastReceiver;
import com.nd.ui.uploadlog.LogEntry;
import com.nd.ui.uploadlog.UploadLogDialog;
import com.nd.ui.util.SystemUtils;
import com.nd.ui.task.UpLoadLogService;
import com.nd.ui.view.SettingItemView;
import com.sdp.nd.social.settingui.R;
import utils.WebPageLauncher;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends SocialBaseCompatActivity implements
		View.OnClickListener {
	private TextView logoutText;// 退出登陆按钮
	private RelativeLayout homePageLayout;// 微博主页
	private RelativeLayout commonSettingsLayout;// 通用设置
	private RelativeLayout suggestLayout;// 推荐应用
	private RelativeLayout helpUpdateLayout;// 帮助更新
	private RelativeLayout uploadLogLayout;// 上传系统日志
	private RelativeLayout languageLayout;// 语言
	private RelativeLayout tabDesignLayout;// tab设计
	private RelativeLayout versionResumeLayout;// 版本历史
	private RelativeLayout clearCacheLayout;
	private TextView cacheSizeText;
	/**
	 * Set to this activity in onCreate and used as the context for the upload log dialog.
	 */
	Context context;
	/**
	 * Only created in initViews when "showClearCache" is true, so it stays null otherwise and each
	 * use checks for null first.
	 */
	private CacheManager mCacheManager;
	private TextView versionNameText;
	private TextView newVersionText;
	private TextView tabConfigText;

	private RelativeLayout accountSecurityLayout;// 账号安全

	private RelativeLayout changePasswordLayout;// 修改密码

	/**
	 * Message code for a finished log upload; the handler answers it with a success toast.
	 */
	private static final int EVT_UP_LOG_SUC = 4;
	/**
	 * Dispatches messages by code: 1 shows the new-version badge, 2 to 4 show upload toasts, 5
	 * opens the upload dialog, 6 shows the tab-config count and 7 finishes the activity.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive while the activity is finishing are dropped, so no toast or
			// view update is made for a closing screen.
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
				case 1:
					if (newVersionText != null) {
						newVersionText.setVisibility(View.VISIBLE);
					}

					break;
				case 2:
					Toast.makeText(SettingsActivity.this,
							getString(R.string.setting_upLoading),
							Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(SettingsActivity.this,
							getString(R.string.setting_upLoad_fail),
							Toast.LENGTH_SHORT).show();
					break;
				case EVT_UP_LOG_SUC:
					Toast.makeText(SettingsActivity.this,
							getString(R.string.setting_upLoad_sucess),
							Toast.LENGTH_SHORT).show();
					break;
				case 5:
					showUploadLogDialog();
					break;
				case 6:
					if (tabConfigText != null) {
						// Concatenating with "" passes a String, so the count is shown as text and
						// not looked up as a resource id.
						tabConfigText.setText(SettingComponent.getNewTabConfigCount() + "");
						tabConfigText.setVisibility(View.VISIBLE);
					}
					break;
				case 7:
					// Message 7 is posted by logout after a 500 ms delay.
					SettingsActivity.this.finish();
					break;
			}
			super.handleMessage(msg);
		}
	};

	private TextView aboutUsTextView;

	private String aboutUsPageUrl;

	private RelativeLayout aboutUsLayout;

	/**
	 * Wraps the handler; registered in onCreate for "com.nd.ui.broadcast.newversion" and
	 * unregistered in onDestroy.
	 */
	private BroadcastReceiver newVersionReceiver;

	/**
	 * 监听 Home 键、用户登录/登出以及缓存大小更新事件，动态更新界面。
	 */
	BroadcastReceiver eventReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				// The system puts the "reason" extra on close-system-dialogs broadcasts; only the
				// home key, recent apps and assist count as the app going to the background.
				String reason = intent.getStringExtra("reason");
				if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)
						|| SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)
						|| SYSTEM_DIALOG_REASON_ASSIST.equals(reason)) {
					SettingComponent.onAppBackground();
				}
			} else if ("setting_event_user_login".equals(action)) {
				// On login, account security is recomputed and both groups are re-skinned before
				// the change-password row is updated.
				updateAccountSecurityVisibility();
				updateItemBackgrounds(userSettingContainer, true);
				updateItemBackgrounds(moreContainer, false);

				// Records whether the change-password row changed visibility, because the re-skin
				// of the more group above ran before that change and would otherwise be stale.
				boolean bRefreshMore = false;
				SettingComponent component = (SettingComponent) AppFactory.instance()
						.getComponent("com.nd.social.appsetting");
				// Guests and third-party logins never see change password; other users follow
				// "showChangePassword", default false, the same rule initViews applies.
				if (isGuest() || isThirdPlatformLogin()) {
					if (changePasswordLayout.getVisibility() != View.GONE) {
						changePasswordLayout.setVisibility(View.GONE);
						bRefreshMore = true;
					}

				} else if (component.getPropertyBool(
						"showChangePassword", false)) {
					// 显示修改密码op
					if (changePasswordLayout.getVisibility() != View.VISIBLE) {
						changePasswordLayout.setVisibility(View.VISIBLE);
						bRefreshMore = true;
					}
				} else {
					if (changePasswordLayout.getVisibility() != View.GONE) {
						changePasswordLayout.setVisibility(View.GONE);
						bRefreshMore = true;
					}
				}

				if (isGuest()) {
					logoutText.setVisibility(View.GONE);
				} else {
					logoutText.setVisibility(View.VISIBLE);
				}

				if (bRefreshMore) {
					updateItemBackgrounds(moreContainer, false);
				}
			} else if ("setting_event_user_logout".equals(intent
					.getAction())) {
				// On logout the more group is re-skinned only if the change-password row was
				// actually hidden by this step.
				if (changePasswordLayout.getVisibility() != View.GONE) {
					changePasswordLayout.setVisibility(View.GONE);
					updateItemBackgrounds(moreContainer, false);
				}

				logoutText.setVisibility(View.GONE);
			} else if ("setting_event_update_cache_size_describe".equals(action)) {
				// This event hides the cache size label; it does not recalculate the size.
				if (!isFinishing()) {
					cacheSizeText.setVisibility(View.INVISIBLE);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(null);
		setContentView(R.layout.setting_activity_main);
		context = this;
		initViews();
		String verName;
		// The version name comes from the package info; if the package is not found the label
		// keeps its layout text.
		try {
			String packageName = this.getPackageName();
			PackageInfo pi = this.getPackageManager().getPackageInfo(
					packageName, PackageManager.GET_CONFIGURATIONS);
			verName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			verName = null;
		}
		if (verName != null) {
			versionNameText.setText(String.valueOf(verName));
		}

		// The receiver gets the handler so it can reach this screen through messages, which the
		// handler ignores once finishing.
		newVersionReceiver = new NewVersionBroadcastReceiver(handler);
		IntentFilter newVersionFilter = new IntentFilter();
		newVersionFilter
				.addAction("com.nd.ui.broadcast.newversion");
		registerReceiver(newVersionReceiver, newVersionFilter);

		// One filter covers the three custom setting events plus the system close-dialogs
		// broadcast used to detect the home key.
		IntentFilter filter = new IntentFilter(
				"setting_event_user_login");
		filter.addAction("setting_event_user_logout");
		filter.addAction("setting_event_update_cache_size_describe");
		filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		registerReceiver(eventReceiver, filter);
	}

	@Override
	public boolean onSupportNavigateUp() {
		finish();
		return true;
	}

	/** 退出登录，并在 500 毫秒后关闭当前页面 */
	public void logout() {
		AppFactory.instance().goPage(
				SettingsActivity.this,
				"cmp://com.nd.sdp.uc_component/logout");
		// The finish goes through the handler as message 7, so it is dropped if the activity is
		// already finishing and cleared by onDestroy.
		handler.sendEmptyMessageDelayed(7, 500);
	}

	/**
	 * Binds every row, applies the component's visibility properties, injects the component's
	 * extra items into both groups and sets the first background pass; onCreate relies on it
	 * having run before the receivers are registered.
	 */
	public void initViews() {
		// 初始化toolbar
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle(R.string.setting_xy_setting);

		homePageLayout = (RelativeLayout) this.findViewById(R.id.homepage_layout);// 微博主页
		commonSettingsLayout = (RelativeLayout) this.findViewById(R.id.commonsettings_layout);// 通用设置
		accountSecurityLayout = (RelativeLayout) this.findViewById(R.id.account_security);// 账号安全
		suggestLayout = (RelativeLayout) this.findViewById(R.id.suggestsubitopinion_layout);// 推荐应用
		helpUpdateLayout = (RelativeLayout) this.findViewById(R.id.helpupdate_layout);// 帮助更新
		tabDesignLayout = (RelativeLayout) this.findViewById(R.id.tab_design_layout);// tab 设计
		suggestLayout = (RelativeLayout) this.findViewById(R.id.suggestsubitopinion_layout);// 推荐应用
		helpUpdateLayout = (RelativeLayout) this.findViewById(R.id.helpupdate_layout);// 帮助更新
		logoutText = (TextView) this.findViewById(R.id.login_out);// 退出登陆
		uploadLogLayout = (RelativeLayout) this.findViewById(R.id.upload_file_layout);// 上传系统日志
		languageLayout = (RelativeLayout) this.findViewById(R.id.select_language_layout);// 选择语言
		aboutUsLayout = (RelativeLayout) this.findViewById(R.id.setting_rl_about_us);// 关于我们
		changePasswordLayout = (RelativeLayout) this.findViewById(R.id.setting_rl_change_password);// 修改密码

		// Each getPropertyBool call passes its own default, which is used when the property is not
		// configured.
		SettingComponent component = (SettingComponent) AppFactory.instance()
				.getComponent("com.nd.social.appsetting");

		// 控制微博主页的显示与隐藏
		if (component.getPropertyBool(
				"showHomePage", true)) {
			// 显示微博主页
			homePageLayout.setVisibility(View.VISIBLE);
		} else {
			homePageLayout.setVisibility(View.GONE);
		}
		// 控制TAB页设计
		if (component.getPropertyBool(
				"showTabConfig", false)) {
			tabDesignLayout.setVisibility(View.VISIBLE);
		} else {
			tabDesignLayout.setVisibility(View.GONE);
		}
		// 控制 “通用设置” 的显示，默认显示
		if (component.getPropertyBool(
				"showCommonSetting", true)) {
			commonSettingsLayout.setVisibility(View.VISIBLE);
			commonSettingsLayout.setOnClickListener(this);
		} else {
			commonSettingsLayout.setVisibility(View.GONE);
		}

		updateAccountSecurityVisibility();

		// 控制 “更多应用” 的显示，默认显示
		if (component.getPropertyBool(
				"showMoreApp", true)) {
			suggestLayout.setVisibility(View.VISIBLE);
		} else {
			suggestLayout.setVisibility(View.GONE);

			helpUpdateLayout.setBackgroundResource(R.drawable.setting_preference_first_item);
		}

		// 控制显示上传系统日志按钮
		if (component.getPropertyBool(
				"showUploadLog", false)) {
			uploadLogLayout.setVisibility(View.VISIBLE);
		} else {
			uploadLogLayout.setVisibility(View.GONE);
		}

		// 设置是否显示语言选项
		if (component.getPropertyBool(
				"showLanguage", true)) {
			languageLayout.setVisibility(View.VISIBLE);
		} else {
			languageLayout.setVisibility(View.GONE);
		}

		// Guests and third-party logins never get change password, whatever the property says.
		if (isThirdPlatformLogin() || isGuest()) {
			changePasswordLayout.setVisibility(View.GONE);
		} else {
			// 从组件配置读取是否显示
			if (component.getPropertyBool(
					"showChangePassword", false)) {
				// 默认不显示修改密码op
				changePasswordLayout.setVisibility(View.VISIBLE);
			} else {
				changePasswordLayout.setVisibility(View.GONE);
			}
		}

		if (isGuest()) {
			logoutText.setVisibility(View.GONE);
		} else {
			logoutText.setVisibility(View.VISIBLE);
		}

		// 显示关于我们
		String aboutUsText = component.getProperty("aboutUsText");
		// The about-us row is shown only when its text is configured; its page URL may still be
		// empty, in which case a click does nothing.
		if (TextUtils.isEmpty(aboutUsText)) {
			aboutUsLayout.setVisibility(View.GONE);
		} else {
			aboutUsPageUrl = component.getProperty("aboutUsPageUrl");
			aboutUsTextView = (TextView) findViewById(R.id.setting_tv_about_us);
			aboutUsTextView.setText(aboutUsText);
			aboutUsLayout.setVisibility(View.VISIBLE);
			aboutUsLayout.setOnClickListener(this);
		}

		// 显示清除缓存
		clearCacheLayout = (RelativeLayout) this.findViewById(
				R.id.setting_rl_clear_cache);
		cacheSizeText = (TextView) findViewById(R.id.setting_tv_cache_size);
		// The size label stays invisible until refreshCacheSize in onResume finds a size to show.
		cacheSizeText.setVisibility(View.INVISIBLE);
		if (component.getPropertyBool(
				"showClearCache", true)) {
			clearCacheLayout.setVisibility(View.VISIBLE);
			mCacheManager = new CacheManager();
			clearCacheLayout.setOnClickListener(this);
		} else {
			clearCacheLayout.setVisibility(View.GONE);
		}

		versionNameText = (TextView) findViewById(R.id.newver_tx);
		newVersionText = (TextView) findViewById(R.id.newver_image);
		tabConfigText = (TextView) findViewById(R.id.newtabconf_image);
		// The same event id 2 is cleared when the tab design row is clicked, which hides this
		// badge until the next new event.
		if (SettingComponent.hasNewEvent(1)) {
			newVersionText.setVisibility(View.VISIBLE);
		}
		if (SettingComponent.hasNewEvent(2)) {
			tabConfigText.setText(SettingComponent.getNewTabConfigCount() + "");
			tabConfigText.setVisibility(View.VISIBLE);
		}

		// 返回按钮的控制
		if ("0".equals(getIntent().getStringExtra("key_needbackbtn"))) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		} else {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		versionResumeLayout = (RelativeLayout) this
				.findViewById(R.id.version_resume_layout);
		versionResumeLayout.setOnClickListener(this);
		homePageLayout.setOnClickListener(this);
		commonSettingsLayout.setOnClickListener(this);
		accountSecurityLayout.setOnClickListener(this);
		suggestLayout.setOnClickListener(this);
		helpUpdateLayout.setOnClickListener(this);
		logoutText.setOnClickListener(this);
		uploadLogLayout.setOnClickListener(this);
		languageLayout.setOnClickListener(this);
		tabDesignLayout.setOnClickListener(this);

		changePasswordLayout.setOnClickListener(this);

		moreContainer = (ViewGroup) findViewById(R.id.setting_ll_more);
		userSettingContainer = (ViewGroup) findViewById(R.id.setting_ll_userSetting);
		// 确保“关于我们”在最后面
		moreContainer.removeView(aboutUsLayout);
		addSettingItems(userSettingContainer, SettingComponent.getUserSettingItems());
		addSettingItems(moreContainer, SettingComponent.getMoreSettingItems());
		moreContainer.addView(aboutUsLayout);
		// Backgrounds are computed only after the injected items are added and every visibility is
		// set, because they depend on which children are visible.
		updateItemBackgrounds(userSettingContainer, true);
		updateItemBackgrounds(moreContainer, false);
	}

	/**
	 * Both groups are bound in initViews; the event receiver, onResume and the background updates
	 * read them.
	 */
	private ViewGroup moreContainer;
	private ViewGroup userSettingContainer;

	/**
	 * Appends one SettingItemView per entry to the container in list order; a null or empty list
	 * adds nothing.
	 */
	private void addSettingItems(ViewGroup container, List<LogEntry> entries) {
		if (entries == null || entries.isEmpty()) {
			return;
		}

		for (LogEntry entry : entries) {
			SettingItemView view = new SettingItemView(this);
			view.setData(entry);
			container.addView(view);
		}
	}

	/**
	 * Hides the label for a size of 0 or less, shows the formatted size when it is within the
	 * component's limit, and otherwise clears the cache silently and hides the label once the
	 * clear finishes.
	 */
	private void refreshCacheSize() {
		// 未启用清除缓存时没有缓存管理器
		if (mCacheManager == null) {
			return;
		}
		mCacheManager.calculateSize(this, new CacheManager.SizeListener() {
			@Override
			public void onSizeCalculated(long size) {
				if (size <= 0) {
					cacheSizeText.setVisibility(View.INVISIBLE);
					return;
				}
				if (!SettingComponent.isCacheOverLimit(size)) {
					cacheSizeText.setVisibility(View.VISIBLE);
					cacheSizeText.setText(CacheManager.formatSize(size));
				} else {
					mCacheManager.clearCacheSilently(SettingsActivity.this,
							new CacheManager.ClearListener() {
								@Override
								public void onCleared() {
									cacheSizeText.setVisibility(View.INVISIBLE);
								}
							});
				}
			}
		});
	}

	/**
	 * The row is visible only when "showAccountSecurity" (default true) holds and the user is not
	 * a guest; it is called again on login because guest status can change.
	 */
	private void updateAccountSecurityVisibility() {
		SettingComponent component = (SettingComponent) AppFactory.instance()
				.getComponent("com.nd.social.appsetting");
		if (component.getPropertyBool(
				"showAccountSecurity", true)
				&& !UCManager.getInstance().isGuest()) {
			accountSecurityLayout.setVisibility(View.VISIBLE);
			accountSecurityLayout.setOnClickListener(this);
		} else {
			accountSecurityLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Marks visible children by position: for visible indexes [0, 2, 3], child 0 gets the first
	 * background, 2 the middle one and 3 the last one; a single visible child gets the one-item
	 * background, and hidden children keep theirs.
	 */
	private void updateItemBackgrounds(ViewGroup container, boolean bGroup) {
		// Step 1: 记录下面可见项目的位置。
		List<Integer> visiblePositions = new ArrayList<Integer>(container.getChildCount());
		for (int i = 0; i < container.getChildCount(); ++i) {
			View view = container.getChildAt(i);
			if (view.getVisibility() == View.VISIBLE) {
				visiblePositions.add(i);
			}
		}

		// Step 2: 更新背景
		if (visiblePositions.size() == 0) {
			// 全都不是可见的。
			if (bGroup) {
				// Only the user-setting group (bGroup true) hides the two group titles when it has
				// no visible rows; an empty more group changes nothing.
				findViewById(R.id.setting_group_title_appsetting).setVisibility(View.INVISIBLE);
				findViewById(R.id.setting_group_title_more).setVisibility(View.GONE);
			}
		} else if (visiblePositions.size() == 1) {
			// 只有一个，同时是首项和尾项
			View view = container.getChildAt(visiblePositions.get(0));
			view.setBackgroundResource(R.drawable.setting_preference_one_item);
		} else if (visiblePositions.size() > 1) {
			for (int i = 0; i < visiblePositions.size(); ++i) {
				if (i == 0) {
					// 第一个
					View view = container.getChildAt(visiblePositions.get(i));
					view.setBackgroundResource(R.drawable.setting_preference_first_item);
				} else if (i == visiblePositions.size() - 1) {
					// 最后一个
					View view = container.getChildAt(visiblePositions.get(i));
					view.setBackgroundResource(R.drawable.setting_preference_last_item);
				} else {
					// 中间的
					View view = container.getChildAt(visiblePositions.get(i));
					view.setBackgroundResource(R.drawable.setting_preference_item);
				}
			}
		}
	}

	/**
	 * The cache size and the injected items are refreshed each time the screen returns, since
	 * another page may have changed them.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		refreshCacheSize();
		refreshItemStates(userSettingContainer);
		refreshItemStates(moreContainer);
	}

	/**
	 * Only injected SettingItemView children are refreshed; the fixed rows from the layout are
	 * skipped.
	 */
	private void refreshItemStates(ViewGroup container) {
		for (int i = 0, count = container.getChildCount(); i < count; i++) {
			View view = container.getChildAt(i);
			if (view instanceof SettingItemView) {
				((SettingItemView) view).refresh();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Rows are matched by identity against the bound fields, so each row needs its own field
		// to be handled here.
		if (v == homePageLayout) {
			AppFactory.instance().goPage(this, "cmp://com.nd.social.weibo/weiboHomePage");
		} else if (v == commonSettingsLayout) {
			AppFactory.instance().goPage(this, "cmp://com.nd.social.im/setting");
		} else if (v == accountSecurityLayout) {
			AppFactory.instance().goPage(this, "cmp://com.nd.sdp.uc_component/account_security");
		} else if (v == suggestLayout) {
			AppFactory.instance().goPage(this, "cmp://com.nd.social.appbox/appboxList");
		} else if (v == helpUpdateLayout) {
			// The version check is triggered only with a network connection; otherwise a long
			// toast is shown.
			if (SystemUtils.isNetworkConnected(this)) {
				AppFactory.instance().triggerEvent(this, "cmp://com.nd.smartcan.appfactory.demo.main_component/check_new_version", null);
			} else {
				Toast.makeText(this, getString(R.string.setting_network_unavailable), Toast.LENGTH_LONG).show();
			}
		} else if (v == logoutText) {
			logout();
		} else if (v == versionResumeLayout) {
			Intent intent = new Intent();
			intent.setClass(this, VersionResumeActivity.class);
			startActivity(intent);
		} else if (v == uploadLogLayout) {
			if (SystemUtils.isNetworkConnected(this)) {
				// The upload service gets the handler, the same one that answers upload messages
				// and opens the upload dialog.
				UpLoadLogService.instance.checkUpLoad(handler);
			} else {
				Toast.makeText(this, getString(R.string.setting_network_unavailable), Toast.LENGTH_LONG).show();
			}
		} else if (v == languageLayout) {
			startActivity(new Intent(this, LanguageActivity.class));
		} else if (v == tabDesignLayout) {
			// The badge is hidden and event 2 cleared before navigating, so it stays hidden when
			// the user returns.
			tabConfigText.setVisibility(View.GONE);
			SettingComponent.clearNewEvent(this, 2);
			try {
				String format = "cmp://com.nd.smartcan.appfactory.demo.main_component/set_tab?source_uri=%s";
				String sourceUri = "cmp://com.nd.social.appsetting/appsetting";
				// The source URI is URL-encoded so it can travel as the source_uri query
				// parameter; UTF-8 is a charset Java always supports.
				String target = String.format(format, URLEncoder.encode(sourceUri, "utf-8"));
				PageUri pageUri = new PageUri(target);
				AppFactory.instance().goPageForResult(pageUri, new ICallBackListener() {
					@Override
					public int getRequestCode() {
						return 101;
					}

					@Override
					public Activity getActivityContext() {
						return SettingsActivity.this;
					}
				});
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else if (v == aboutUsLayout) {
			if (!TextUtils.isEmpty(aboutUsPageUrl)) {
				WebPageLauncher.open(this, aboutUsPageUrl);
			}
		} else if (v == changePasswordLayout) {
			AppFactory.instance().goPage(this, "cmp://com.nd.sdp.uc_component/modify_password");
		} else if (v == clearCacheLayout) {
			if (mCacheManager != null) {
				// A size of 0 shows the success toast without clearing; otherwise the toast and
				// label hiding wait for the clear callback.
				if (mCacheManager.getCacheSize() == 0) {
					ToastUtil.showToast(R.string.setting_clear_cache_success);
				} else {
					mCacheManager.clearCache(SettingsActivity.this, new CacheManager.ClearListener() {
						@Override
						public void onCleared() {
							ToastUtil.showToast(R.string.setting_clear_cache_success);
							cacheSizeText.setVisibility(View.INVISIBLE);
						}
					});
				}
			}
		}
	}

	/**
	 * Values of the close-system-dialogs "reason" extra that the event receiver compares against.
	 */
	private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
	private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
	private static final String SYSTEM_DIALOG_REASON_ASSIST = "assist";

	/**
	 * The dialog is shown before its window gravity is set to the bottom; "only latest" uploads
	 * with false, "continue" with true, and every choice dismisses the dialog.
	 */
	public void showUploadLogDialog() {
		final UploadLogDialog dialog = new UploadLogDialog(context);
		dialog.show();
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.setCallback(new UploadLogDialog.Callback() {
			@Override
			public void onOnlyLatest() {
				UpLoadLogService.instance.doUpLoadFile(handler, false);
				dialog.dismiss();
			}

			@Override
			public void onContinueUpload() {
				UpLoadLogService.instance.doUpLoadFile(handler, true);
				dialog.dismiss();
			}

			@Override
			public void onCancelUpload() {
				dialog.dismiss();
			}
		});
	}

	/***
	 * 判断是不是通过第三方平台登录
	 *
	 * @return 如果是第三方平台登录返回true，否则返回false
	 */
	/* package */boolean isThirdPlatformLogin() {
		return UCManager.getInstance().isloginThirdPlatform();
	}

	/* package */boolean isGuest() {
		return UCManager.getInstance().isGuest();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaching the service, dropping pending messages (including a delayed finish) and
		// unregistering both receivers stops callbacks into this destroyed activity.
		UpLoadLogService.instance.clearHandler();
		handler.removeCallbacksAndMessages(null);
		unregisterReceiver(eventReceiver);
		unregisterReceiver(newVersionReceiver);
	}
}
