/*
 * ORM data access for EventBean rows with Integer keys, inheriting every operation from OrmDao.
 */
package com.nd.smartcan.content.dao;

import com.nd.smartcan.content.model.EventBean;
import com.nd.smartcan.frame.dao.OrmDao;

public class EventBeanOrmDao extends OrmDao<EventBean, Integer> {

}
