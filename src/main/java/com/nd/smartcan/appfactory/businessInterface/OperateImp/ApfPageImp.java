/*
 * Resolves page URLs through the app's route map, checks that a protocol handler can resolve them,
 * and then opens the page, builds a page wrapper or fragment, or opens a page for a result. Each
 * entry point calls checkConfiguration, routes the URL, validates it through isValidPageUrl, and
 * copies the caller's parameters onto the routed uri with setParam. Only then does it hand the uri
 * to the IResourceProtocol registered for its protocol. The navigation calls run on the UI thread
 * and may detour through login: a command given to goLogin re-runs the same navigation afterwards.
 * Failed validation is logged and uploaded by reportException with a per-entry code: 1002 for
 * goPage, 1003 for getPage and getFragment, and 1004 for goPageForResult.
 */
package com.nd.smartcan.appfactory.businessInterface.OperateImp;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.nd.android.exception.ExcLevel;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.businessInterface.ApfCommand;
import com.nd.smartcan.appfactory.businessInterface.IContainInterface;
import com.nd.smartcan.appfactory.businessInterface.Operate.IApfPage;
import com.nd.smartcan.appfactory.component.ComponentEntry;
import com.nd.smartcan.appfactory.component.ComponentManager;
import com.nd.smartcan.appfactory.component.ICallBackListener;
import com.nd.smartcan.appfactory.utils.ApfUiThreadUtil;
import com.nd.smartcan.appfactory.utils.ExceptionUtils;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;
import com.nd.smartcan.appfactory.vm.IResourceProtocol;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;
import com.nd.smartcan.appfactory.vm.RouteBean;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.LogHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面一些相关页面url可用可信检测等方法
 *
 */
public class ApfPageImp implements IApfPage {
    private final String TAG = "ApfPageImp";

    @Override
    public void goPage(final Context context, String url) {
        if (ApfUiThreadUtil.isOnUiThread()) {
            goPageNoCaseUi(context, url);
        } else {
            ApfUiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    goPageNoCaseUi(context, url);
                }
            });
        }
    }
    
    private void goPageNoCaseUi (final Context context, final String url) {
        ApfUiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppFactory.instance().checkConfiguration();
                // Special URLs that change the log level or open the dev tool are consumed here,
                // and routing is skipped when either handler returns true.
                if (!ProtocolUtils.changeLogLevel(context, url)) {
                    if (!ProtocolUtils.openDevTool(context, url)) {
                        Map<String, RouteBean> map = AppFactory.instance().getRouteMap();
                        PageUri pageUri = ProtocolUtils.goPageRoute(url, map);
                        // Validation passes needRoute=false because pageUri is already the routed
                        // result; routing it again would treat the target as a new source.
                        if (!isValidPageUrl(pageUri, false)) {
                            reportException(1002);
                        } else {
                            // Navigations to the configured main page are tagged with
                            // _apf_main_page=true so the target can tell it was opened as the main
                            // page.
                            if (isMainPage(pageUri)) {
                                Map<String, String> param = new HashMap<>();
                                param.put("_apf_main_page", "true");
                                pageUri.setParam(param);
                            }

                            // 判断是否需要登录授权判断
                            if (ProtocolUtils.needAuthCheck(pageUri)) {
                                // After login this command calls goPage with the original url
                                // string, so routing, validation and the auth check all run again
                                // from the start.
                                ApfCommand ac = new ApfCommand() {
                                    @Override
                                    public Boolean execute() throws Exception {
                                        ApfUiThreadUtil.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                goPage(context, url);
                                            }
                                        });
                                        return true;
                                    }
                                };
                                ProtocolUtils.goLogin(context, ac, false);
                                return;
                            }

                            // If the hosting Activity sits inside a parent that implements
                            // IContainInterface and owns this URL as a tab, the parent switches
                            // tabs instead of a new page being started.
                            if (context != null && (context instanceof Activity)) {
                                Activity self = (Activity) context;
                                Activity parent = self.getParent();
                                if (parent != null && parent instanceof IContainInterface) {
                                    IContainInterface taber = (IContainInterface) parent;
                                    if (taber.hasTabPage(pageUri.getPageUrl())) {
                                        taber.goTabPage(pageUri.getPageUrl());
                                        return;
                                    }
                                }
                            }

                            IResourceProtocol resourceProtocol = AppFactory.instance().getProtocol(pageUri.getProtocol());
                            resourceProtocol.goPage(context, pageUri);
                        }
                    }
                }
            }
        });
    }
    
    private boolean isMainPage(PageUri pageUri) {
    	// Read before the null check, but only used when pageUri is non-null.
    	String str = AppFactory.instance().getEnvironment("main_page");
        if (pageUri == null) {
        	return false;
        }
        PageUri pageUri1 = new PageUri(str);
        
    	// Two uris match when protocol, page name and real component id all agree, so plugin ids
    	// that resolve to the same component count as the same main page.
    	return TextUtils.equals(pageUri1.getProtocol(), pageUri.getProtocol())
    	        && TextUtils.equals(ComponentEntry.getRealComponentId(pageUri1.getPlugin()),
                        ComponentEntry.getRealComponentId(pageUri.getPlugin()))
    			&& TextUtils.equals(pageUri1.getPageName(), pageUri.getPageName());
    			
    }

    @Override
	public PageWrapper getPage(Context context, PageUri pageUri) {
		// Returns null both for a null input and for a URL that fails validation; callers have to
		// check for null.
		if (pageUri == null) {
			Logger.e(TAG, "当前url 协议无效或者为空，请检查!");
			return null;
		}
		AppFactory.instance().checkConfiguration();
		Map<String, RouteBean> map = AppFactory.instance().getRouteMap();
		PageUri targetUri = ProtocolUtils.goPageRoute(pageUri.getPageUrl(), map);
		// isValidPageUrl(PageUri) routes its argument again, so targetUri, which is already
		// routed, goes through the route map a second time here.
		if (!isValidPageUrl(targetUri)) {
			reportException(1003);
			return null;
		} else {
			// Params must be copied before the protocol builds the page, because the caller's
			// arguments exist only on the original pageUri.
			setParam(pageUri, targetUri);

			IResourceProtocol resourceProtocol = AppFactory.instance().getProtocol(targetUri.getProtocol());
			return resourceProtocol.getPage(context, targetUri);
		}
	}

	/**
	 * 获取页面本身，目前只支持cmp协议
	 * @param pageUri
	 * @return Fragment
	 */
    @Override
    public Fragment getFragment(Context context, PageUri pageUri) {
        if (pageUri != null) {
            AppFactory.instance().checkConfiguration();
            Map<String, RouteBean> map = AppFactory.instance().getRouteMap();
            PageUri targetUri = ProtocolUtils.goPageRoute(pageUri.getPageUrl(), map);
            if (!isValidPageUrl(targetUri)) {
                reportException(1003);
            } else {
                setParam(pageUri, targetUri);

                IResourceProtocol resourceProtocol = AppFactory.instance().getProtocol(targetUri.getProtocol());
                // Only a ComponentManager can supply a Fragment; any other protocol handler makes
                // this method log and return null.
                if (resourceProtocol != null && resourceProtocol instanceof  ComponentManager) {
                    return ((ComponentManager)resourceProtocol).getFragment(context, targetUri);
                } else {
					Logger.d(TAG, "getFragment 只支持cmp协议!");
                }
            }
        } else {
			Logger.e(TAG, "当前url 协议无效或者为空，请检查!");
        }
        return null;
    }
    
    
    @Override
	public void goPageForResult(final PageUri pageUri, final ICallBackListener callBackListener) {
		// The whole lookup, including the null check, runs inside the posted Runnable, so errors
		// are only logged and never reach the caller.
		ApfUiThreadUtil.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (pageUri == null) {
					Logger.e(TAG, "当前 pageUri 为空，请检查!");
					return;
				}
				AppFactory.instance().checkConfiguration();
				Map<String, RouteBean> map = AppFactory.instance().getRouteMap();
				PageUri targetUri = ProtocolUtils.goPageRoute(pageUri.getPageUrl(), map);
				if (!isValidPageUrl(targetUri)) {
					reportException(1004);
				} else {
					setParam(pageUri, targetUri);

					// check auth
					if (ProtocolUtils.needAuthCheck(targetUri)) {
						ApfCommand authSuccess = new ApfCommand() {
							@Override
							public Boolean execute() throws Exception {
								// After login the original pageUri is passed in again, so routing
								// and setParam are redone from scratch rather than reusing
								// targetUri.
								goPageForResult(pageUri, callBackListener);
								return true;
							}
						};
						// The application context is used for login because this method receives
						// no Context of its own.
						ProtocolUtils.goLogin(AppFactory.instance().getIApfApplication().getApplicationContext(), authSuccess, false);
						return;
					}

					// go to target
					IResourceProtocol resourceProtocol = AppFactory.instance().getProtocol(targetUri.getProtocol());
					resourceProtocol.goPageForResult(targetUri, callBackListener);
				}
			}
		});
    }

    /**
     * 当前URL是否可用
     *
     * @param pageUri 页面转换后的uri
     * @return true 表示所传Url存在处理对象　,否则不可用
     */
    @Override
    public boolean isValidPageUrl(PageUri pageUri) {
        return isValidPageUrl(pageUri, true);
    }


    /**
     * 当前URL是否可用
     *
     * @param strUrl 页面转换前的uri字符串
     * @return true 表示所传Url存在处理对象　,否则不可用
     */
    @Override
    public boolean isValidPageUrl(String strUrl) {
        PageUri pageUri = new PageUri(strUrl);
        return isValidPageUrl(pageUri, true);
    }

    /**
     * 检测可用性
     *
     * @param pageUri 页面转换前的uri
     * @param needRoute true 表示需要做路由跳转, false 表示不需要做路由跳转
     * @return true 表示所传Url存在处理对象　,否则不可用
     */
    public boolean isValidPageUrl(PageUri pageUri, boolean needRoute) {
        if (pageUri == null) {
            Logger.e(TAG, "当前pageUri为空，请检查 ");
            return false;
        }
        AppFactory.instance().checkConfiguration();
        try {
            PageUri targetUri = null;
            if (needRoute) {
                Map<String, RouteBean> map = AppFactory.instance().getRouteMap();
                targetUri = ProtocolUtils.goPageRoute(pageUri.getPageUrl(), map);
            } else {
                targetUri = pageUri;
            }

            // A null result from routing and a routed uri that reports itself invalid are treated
            // the same way.
            if (targetUri == null || !targetUri.isValid()) {
                Logger.e(TAG, "当前url 协议无效或者为空，请检查 ");
                return false;
            }

            // The protocol manager is only checked for presence; the handler itself is looked up
            // through a new ApfProtocolImp.
            if (AppFactory.instance().getProtocolManager() != null) {
                ApfProtocolImp apfProtocolImp = new ApfProtocolImp();
                IResourceProtocol resourceProtocol = apfProtocolImp.getProtocol(targetUri.getProtocol());
                if (resourceProtocol != null) {
                    // The final answer comes from the protocol handler's isUrlResolvable, so a
                    // well-formed URL is still rejected if no handler can resolve it.
                    return resourceProtocol.isUrlResolvable(targetUri);
                } else {
                    Logger.e(TAG, "当前IResourceProtocol具体协议实例获取失败 ");
                    return false;
                }
           }  else {
                Logger.e(TAG, "当前protocolManager获取失败 ");
                return false;
            }
        }catch (Exception e) {
            LogHandler.w(TAG, "isValidPageUrl error " + e.getMessage());
            return false;
        }
    }

    /**
     * 对传入的Argument做处理
     * @param pageUri 页面转换前的uri
     * @param targetUri 页面转换后的uri
     */
    private void setParam(PageUri pageUri, PageUri targetUri) {
        if (pageUri != null && targetUri != null) {
            // The caller's explicit params are set first and the params parsed from the caller's
            // URL are set after them, so how the two combine depends on PageUri.setParam.
            targetUri.setParam(pageUri.getParam());
            targetUri.setParam(ProtocolUtils.parseParam(pageUri.getPageUrl()));
        }
    }

    /*
    * 判断Url是否有效
    * */
    @Override
    public boolean urlAvailable(String url) {
        try {
            Map<String, RouteBean> map = AppFactory.instance().getRouteMap();
            // The string is routed here and routed again inside isValidPageUrl(PageUri), which
            // applies the route map a second time.
            PageUri targetUri = ProtocolUtils.goPageRoute(url, map);
            return isValidPageUrl(targetUri);
        } catch (Exception e) {
            LogHandler.w(TAG, "isValidPageUrl error " + e.getMessage());
            return false;
        }
    }

    /**
     *
     * @param errorCode 上传错误日志码
     */
	private void reportException(int errorCode) {
		Map<String, Object> extras = new HashMap<>();
		extras.put("module", "appfactory");
		Logger.e(TAG, "当前url 协议无效或者为空，请检查!");
		// A new Exception is created only to carry a stack trace for the upload, at WARN level and
		// tagged with module=appfactory; the same generic message is logged for every code.
		ExceptionUtils.uploadException("maincomponentgradle", errorCode, new Exception(), ExcLevel.WARN, null, extras);
	}
}
