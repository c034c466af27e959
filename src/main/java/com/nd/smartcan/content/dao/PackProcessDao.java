package com.nd.smartcan.content.dao;

import android.net.Uri;
import android.text.TextUtils;

import com.nd.smartcan.content.model.PackProcess;
import com.nd.smartcan.frame.dao.RestDao;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.UUID;

public final class PackProcessDao extends RestDao<PackProcess> {

	/**
	 * session为空的日志
	 */
	private static final String LOG_NULL_SESSION = "session为空";

	/**
	 * dentry_id为空的日志
	 */
	private static final String LOG_NULL_DENTRY_ID = "dentry_id为空";

	@Override
	protected String getResourceUri() {
		return "${ContentBaseUrl}dentries";
	}

	/**
	 * @param dentryId 文件项ID
	 * @param session session
	 * @param path 路径
	 * @throws DaoException 请查询其中errcode对应的错误提示
	 */
	public final PackProcess getPackProcess(UUID dentryId, UUID session,String path) throws DaoException {
		//dentryId可以为空，为空时path不可以为空
		if (session == null){
			// Session is checked first, so a null session is reported even when both dentryId and
			// path are missing.
			throw new DaoException(1000, LOG_NULL_SESSION);
		}
		if (dentryId == null && TextUtils.isEmpty(path)){
			throw new DaoException(1000, "dentryId和path不能都为空");
		}
		
		// The query starts with "?&", so session is preceded by an empty parameter.
		StringBuffer action = new StringBuffer("/actions/pack/process?");
		
		action.append("&session=").append(session);
		// dentryId takes priority; path is sent only when dentryId is null, and it is appended
		// URL encoded.
		if (dentryId != null){
			action.append("&dentryId=").append(dentryId);
		}else{
			action.append("&path=").append(Uri.encode(path));
		}
		return get(getResourceUri() + action.toString(), null, PackProcess.class);
	}
	
}
