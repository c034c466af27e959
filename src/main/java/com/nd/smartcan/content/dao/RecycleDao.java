/*
 * Wraps the recycle-bin REST resource at ${ContentBaseUrl}recycle. list reads recycled dentries,
 * restore and delete send a PATCH whose body carries dentry_ids, and flush sends a POST with no
 * body. Every call validates its arguments first and throws DaoException with code 1000 before any
 * request is made. It then builds the query string by hand and passes it to the inherited RestDao
 * get, patch or post.
 */
package com.nd.smartcan.content.dao;

import android.text.TextUtils;

import com.nd.smartcan.content.base.bean.Dentry;
import com.nd.smartcan.content.model.DentryList;
import com.nd.smartcan.frame.dao.RestDao;
import com.nd.smartcan.frame.exception.DaoException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class RecycleDao extends RestDao<Dentry> {

	/**
	 * 日志
	 */
	private static final String LOG_NULL_SESSION = "session为空";

	@Override
	protected final String getResourceUri() {
		return "${ContentBaseUrl}recycle";
	}

	/**
	 * @param dentry 文件项
	 * @param filter 过滤条件
	 * @param limit 返回最大数量
	 * @param orderBy 排序
	 * @param session session
	 * @return DentryList 文件信息
	 * @throws DaoException
	 * 请查询其中errcode对应的错误提示
	 */
	public final DentryList list(Dentry dentry, String filter, int limit, String orderBy, UUID session) throws DaoException {
		if (dentry == null) {
			throw new DaoException(1000, "dentry为空");
		}
		if (session == null){
			throw new DaoException(1000, LOG_NULL_SESSION);
		}

		StringBuffer options = new StringBuffer("?");
		String path = dentry.getPath();
		UUID dentryId = dentry.getDentryId();
		// dentryId takes priority over path when both are set. Path is only read, and only checked
		// for emptiness, when dentryId is null.
		if (dentryId != null){
			options.append("dentryId=").append(dentryId);
		}else if(TextUtils.isEmpty(path)){
			throw new DaoException(1000, "dentryId和path二选一,不可全为空");
		}else{
			String encodePath = null;
			try {
				// UTF-8 form encoding keeps slashes and spaces intact inside the query, so "/a b"
				// is sent as "%2Fa+b".
				encodePath = URLEncoder.encode(dentry.getPath(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				throw new DaoException(1000, "URLEncoder.encode, " + e.getMessage());
			}
			options.append("path=").append(encodePath);
		}

		// The first parameter already follows "?", so each optional one is prefixed with "&".
		// $filter and $orderby are encoded the same way as path.
		if (!TextUtils.isEmpty(filter)) {
			String encodeFilter = null;
			try{
				encodeFilter = URLEncoder.encode(filter, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				throw new DaoException(1000, "URLEncoder.encode, " + e.getMessage());
			}
			options.append("&$filter=").append(encodeFilter);
		}

		// A limit of zero or less sends no $limit parameter at all.
		if (limit > 0) {
			options.append("&$limit=").append(limit);
		}

		if (!TextUtils.isEmpty(orderBy)) {
			String encodeOrderBy = null;
			try {
				encodeOrderBy = URLEncoder.encode(orderBy, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				throw new DaoException(1000, "URLEncoder.encode, " + e.getMessage());
			}
			options.append("&$orderby=").append(encodeOrderBy);
		}
		
		// session always comes last. Example: dentryId d, limit 20 and session s give
		// "?dentryId=d&$limit=20&session=s".
		options.append("&session=").append(session);
		
		return get(getResourceUri() + options.toString(), null, DentryList.class);
	}
	
	/**
	 * @param idList 恢复的文件项ID列表
	 * @param session session
	 * @throws DaoException 请查询其中errcode对应的错误提示
	 */
	@SuppressWarnings("unchecked")
	public final void restore(List<UUID> idList, UUID session) throws DaoException {

		if (idList == null) {
			throw new DaoException(1000, "dentry_ids为空");
		}
		// Every id is checked before the request, so a single null entry rejects the whole batch.
		// An empty list passes and is sent as it is.
		for (int i = 0; i < idList.size(); i++) {
			if (idList.get(i) == null) {
				throw new DaoException(1000, "dentry_id为空");
			}
		}
		if (session == null) {
			throw new DaoException(1000, LOG_NULL_SESSION);
		}
		
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("dentry_ids",idList);
		
		StringBuffer action = new StringBuffer("/actions/restore?");
		action.append("session=").append(session);
		
		// The id list travels as the PATCH body under dentry_ids, and the String response is
		// discarded.
		patch(getResourceUri()+action.toString(), map, null, String.class);
	}
	
	/**
	 * @param idList 删除的文件项ID列表
	 * @param session session
	 * @throws DaoException 请查询其中errcode对应的错误提示
	 */
	@SuppressWarnings("unchecked")
	public final void delete(List<UUID> idList, UUID session) throws DaoException {

		if (idList == null) {
			throw new DaoException(1000, "dentry_ids为空");
		}
		// Same checks as restore: one null id rejects the batch, and an empty list is still sent.
		for (int i = 0; i < idList.size(); i++) {
			if (idList.get(i) == null) {
				throw new DaoException(1000, "dentry_id为空");
			}
		}
		if (session == null) {
			throw new DaoException(1000, LOG_NULL_SESSION);
		}
		
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("dentry_ids",idList);
		
		StringBuffer action = new StringBuffer("/actions/delete?");
		action.append("session=").append(session);
		
		patch(getResourceUri()+action.toString(), map, null, String.class);
	}
	
	/**
	 * @param session session
	 * @throws DaoException 请查询其中errcode对应的错误提示
	 */
	public final void flush(UUID session) throws DaoException {

		if (session == null) {
			throw new DaoException(1000, LOG_NULL_SESSION);
		}
		
		// Needs only the session: this action carries no id list and sends a null body.
		StringBuffer action = new StringBuffer("/actions/flush?");
		action.append("session=").append(session);
		
		post(getResourceUri()+action.toString(), null, null, String.class);
	}
}
