/*
 * File downloader for content URLs under the configured ContentDownBaseUrl. It tries each host
 * from CsManager.getDownloadHost in turn and falls back to the original URL. getStream rewrites
 * the real base into the ${ContentDownBaseUrl} placeholder, swaps in each candidate host through
 * CsManager.toPreHost and keeps the first stream that opens. Only the fallback request's
 * IOException reaches the caller.
 */
package com.nd.smartcan.content.download;

import android.content.Context;
import android.text.TextUtils;

import com.nd.smartcan.content.CsManager;
import com.nd.smartcan.datatransfer.assist.ContentLengthInputStream;
import com.nd.smartcan.datatransfer.download.BaseFileDownLoader;
import com.nd.smartcan.frame.dao.GlobalHttpConfig;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * 内容服务的文件下载器, 依次尝试各下载域名获取流, 都失败时再用原地址获取
 */
public class ContentFileDownLoader extends BaseFileDownLoader {

	private static final String TAG = "ContentFileDownLoaderByMaf";

	private Context mContext;

	public ContentFileDownLoader() {
	}

	public ContentFileDownLoader(Context context) {
		super();
		mContext = context;
	}
	
	/**
	 * 同一个资源可从多个下载域名获取，所以这里需要特殊处理，提升其健壮性
	 * @param url url
	 * @param netWorkType 网络类型
	 * @param headers 请求头
	 * @return 流
	 * @throws IOException 
	 */
	@Override
	public ContentLengthInputStream getStream(String url, Object netWorkType, Map<String, Object> headers) throws IOException {
		ContentLengthInputStream ret = null;
		Object urlHead = GlobalHttpConfig.getArgument("ContentDownBaseUrl");
		String backUrl = url;
		String baseUrl = null;
		if (!TextUtils.isEmpty(url) && urlHead != null && !TextUtils.isEmpty(urlHead.toString())){
			baseUrl = urlHead.toString();
			backUrl = url.replace(baseUrl, "${ContentDownBaseUrl}");
		}
		// The host list depends on whether the URL carries a session parameter, matched without
		// regard to case.
		boolean session = backUrl.toLowerCase().contains("&session=");
		if (backUrl.startsWith("${ContentDownBaseUrl}")) {
			// 依次尝试各下载域名
			List<String> list = CsManager.getDownloadHost(session);
			if (list != null && !list.isEmpty()) {
				for (String host : list) {
					try {
						String newUrl = backUrl;
						if (backUrl.startsWith("${ContentDownBaseUrl}")) {
							newUrl = backUrl.replace("${ContentDownBaseUrl}", CsManager.toPreHost(host));
						}
						ret = getStreamFromNetwork(newUrl, netWorkType, headers);
						break;
					} catch (IOException e) {
						// A failing host is skipped. If every host fails, ret stays null and the
						// fallback below runs.
						continue;
					}
				}
			}
		} 
		try {
			// A URL that still holds the placeholder is expanded with the configured base before
			// the fallback request.
			url = url.startsWith("${ContentDownBaseUrl}") && !TextUtils.isEmpty(baseUrl) ? url.replace("${ContentDownBaseUrl}", baseUrl) : url;
			ret = ret == null ? getStreamFromNetwork(url, netWorkType, headers) : ret;
		} catch(IOException e) {
			throw e;
		}
		return ret;
	}
}
