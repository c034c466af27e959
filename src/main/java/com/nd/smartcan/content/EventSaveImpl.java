/*
 * Persists collected events: save drains the given deque, copies each non-null EventInfo into an
 * EventBean and inserts the whole batch through one EventBeanOrmDao. The insert is skipped when
 * Utils.getCsLogTraceDataCount() is above 10000, and insert exceptions are only logged. In both
 * cases the deque has already been emptied, so those events are dropped.
 */
package com.nd.smartcan.content;

import com.nd.android.smartcan.datacollection.EventSaver;
import com.nd.android.smartcan.datacollection.help.EventInfo;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.content.dao.EventBeanOrmDao;
import com.nd.smartcan.content.model.EventBean;
import com.nd.smartcan.content.utils.Utils;

import java.util.Deque;
import java.util.LinkedList;

/**
 * 事件信息保存接口实现类
 */
public class EventSaveImpl implements EventSaver {
	/**
	 * Created on the first save call and reused by later calls.
	 */
	private EventBeanOrmDao mOrmDao = null;
	
	@SuppressWarnings("deprecation")
	@Override
	public void save(Deque<EventInfo> deque) {
		if (mOrmDao == null) {
			mOrmDao = new EventBeanOrmDao();
		}
		
		if (!deque.isEmpty()) {
			LinkedList<EventBean> list = new LinkedList<EventBean>();
			
			EventInfo info = null;
			while (!deque.isEmpty()) {
				info = deque.poll();
				if (info != null) {
					EventBean bean = new EventBean();
					bean.setEventName(info.getEventName());
					bean.setTraceName(info.getTraceName());
					bean.setType(info.getType());
					bean.setExtendInfo(info.getExtendInfo());
					bean.setCurrentTimeMillis(info.getCurrentTimeMillis());
					list.add(bean);
				}
			}
			
			try {
				if (Utils.getCsLogTraceDataCount() <= 10000) {
					mOrmDao.insert(list, true);
				} else {
					Logger.d("DataCollectionHandler", "异常日志超过10000条，不做入库处理");
				}
			} catch (Exception e) {
				Logger.w("DataCollectionHandler", "消息插入数据库异常" +e.getMessage());
			}
		}
	}
}
