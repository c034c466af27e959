/*
 * Sends plain GET requests through a DefaultNetworkClient, either to probe whether a content host
 * answers or to fetch the host list from the ContentBaseUrl argument plus "hosts". Both isHttpOk
 * overloads and getHost go through the private get, which reads the response body into a string.
 * Neither public path throws: failures are logged and become false or a default Host.
 */
package com.nd.smartcan.content.dao;

import android.text.TextUtils;

import com.nd.android.smartcan.network.NetworkClient;
import com.nd.android.smartcan.network.DefaultNetworkClient;
import com.nd.android.smartcan.network.exception.PerformException;
import com.nd.android.smartcan.network.NetworkRequest;
import com.nd.smartcan.commons.util.language.Json2Std;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.content.model.Host;
import com.nd.smartcan.core.restful.ClientResourceUtils;
import com.nd.smartcan.frame.dao.GlobalHttpConfig;

    public class GetDownHostDao {

        /**
         * One client per DAO instance, shared by every request this object sends.
         */
        private NetworkClient networkClient = new DefaultNetworkClient();

        private static final String TAG = "GetDownHostDao";

        protected String getResourceUri() {
            return GlobalHttpConfig.getArgument("ContentBaseUrl") + "hosts";
        }

        /**
         * 验证域名是否可用
         * @param uri 域名
         * @return 可用则返回true，不可用则返回false
         */
        public boolean isHttpOk(String uri) {
            return isHttpOk(uri, true);
        }

        /**
         * 验证域名是否可用
         * @param host 域名
         * @param isCompleteHost 是否需要为host补全http://前缀和结尾的/，如http://content.example/v0.1/
         * @return 可用则返回true，不可用则返回false
         */
        public boolean isHttpOk(String host, boolean isCompleteHost) {
            boolean ok = false;
            // A null or empty host returns false without sending any request.
            if (!TextUtils.isEmpty(host)) {
                if (isCompleteHost) {
                    if (!host.toLowerCase().startsWith("http://") && !host.toLowerCase().startsWith("https://")) {
                        host = "http://" + host;
                    }
                    if (!host.endsWith("/")) {
                        host = host + "/";
                    }
                }
                Logger.w(GetDownHostDao.class.getSimpleName(), "验证当前域名是否可用---------------" + host);
                try {
                    String result = get(host);
                    Logger.w(GetDownHostDao.class.getSimpleName(), "验证结果---------------" + result);
                    // Any response body counts as success, because only a thrown exception marks
                    // the host as unusable. The body is only logged.
                    ok = true;
                } catch (Exception e) {
                    Logger.w(GetDownHostDao.class.getSimpleName(), "验证失败" + e.getMessage());
                }
            }
            return ok;
        }

        public final Host getHost() {
            Logger.i(TAG, "get host ==============");
            Host host = new Host();
            try {
                String str = get(this.getResourceUri());
                Logger.w(TAG, "get host, str=" + str);
                // An empty body or a parse failure leaves the default new Host, so callers never
                // receive null.
                if (!TextUtils.isEmpty(str)) {
                    host = Json2Std.getObectMapper().readValue(str, Host.class);
                }
            } catch (Exception e) {
                Logger.w(TAG, "getHost:" + e.getMessage());
            }

            return host;
        }

        private String get(String uri) throws PerformException {
            NetworkRequest request = new NetworkRequest();
            request.setUrl(uri);
            request.setMethod(NetworkRequest.GET);
            return ClientResourceUtils.readFromInputStream(this.networkClient.execute(request));
        }
    }
