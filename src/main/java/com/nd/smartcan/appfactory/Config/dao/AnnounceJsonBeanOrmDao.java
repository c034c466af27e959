/*
 * Static helpers that keep AnnounceJsonBean rows in the database, keyed by the namespace and name
 * pair, with a new OrmDao for each call. InsertOrUpdate and updateVersionStatus look up the stored
 * row for that pair and either update the first match or insert the bean. getAnnounceJsonBean
 * returns the first match, and getAllLocalH5 lists rows whose type is local-h5.
 */
package com.nd.smartcan.appfactory.Config.dao;

import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.dao.OrmDao;

import java.util.HashMap;
import java.util.List;

public class AnnounceJsonBeanOrmDao extends OrmDao<AnnounceJsonBean, Integer> {

	private static final String TAG = "AnnounceJsonBeanOrmDao";
	
	public static void InsertOrUpdate(List<AnnounceJsonBean> namespaceList){
		if (namespaceList == null)
		{
			return;
		}
		AnnounceJsonBeanOrmDao dao = new AnnounceJsonBeanOrmDao();
		for(AnnounceJsonBean anjbean : namespaceList) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("namespace", anjbean.getNamespace());
			map.put("name", anjbean.getName());
			// The query matches both namespace and name. A null result ends the whole method, so
			// later beans in the list are not processed.
			List<AnnounceJsonBean> oldBeanList = dao.query(map);
			if(oldBeanList == null)
			{
				return;
			}
			boolean isExist = false;
			for (AnnounceJsonBean oldAjbean : oldBeanList)
			{

				// Any returned row counts as existing, so a bean with a blank host is neither
				// updated nor inserted.
				isExist = true;
				if (oldAjbean == null){
					Logger.e("TAG", "announceJsonBean in db is null");
					return;
				}
				// host为空时不更新数据库中的记录
				if (anjbean.getHost() == null || anjbean.getHost().trim().length() == 0 )
				{
					break;
				}
				// Copies the stored id and update time so the update targets the existing row and
				// keeps its timestamp.
				anjbean.setId(oldAjbean.getId());
				anjbean.setUpdatetime(oldAjbean.getUpdatetime());
				dao.update(anjbean);
				break;
			}
			if (!isExist) {
				dao.insert(anjbean);
			}
		}
	}

    /**
     * 获取数据库中的所有本地H5组件
     */
    public static List<AnnounceJsonBean> getAllLocalH5() {
        AnnounceJsonBeanOrmDao dao = new AnnounceJsonBeanOrmDao();
        return dao.query("type", "local-h5");
    }

    public static void updateVersionStatus(AnnounceJsonBean anjBean) {

        String namespace = anjBean.getNamespace();
        String pluginName = anjBean.getName();
        if (namespace == null || pluginName == null) {
            Logger.w(TAG, "updateVersionStatus时，namespace/ name 不能为空！");
            return;
        }

        AnnounceJsonBeanOrmDao dao = new AnnounceJsonBeanOrmDao();

        HashMap<String, Object> map = new HashMap<>();
        map.put("namespace", namespace);
        map.put("name", pluginName);

        List<AnnounceJsonBean> oldList = dao.query(map);
        // Only the first match is updated. Version status and update time are copied onto the
        // stored row, and its other columns stay as stored.
        for (AnnounceJsonBean oldBean : oldList) {
            oldBean.setVersion_status(anjBean.getVersion_status());
            oldBean.setUpdatetime(anjBean.getUpdatetime());
            dao.update(oldBean);
            return;
        }

        // 没有旧记录，执行插入
        dao.insert(anjBean);
    }

    /**
     * 获取指定组件在数据库中的记录
     */
    public static AnnounceJsonBean getAnnounceJsonBean(String namespace, String name) {
        if (namespace == null || name == null) {
            Logger.w(TAG, "getAnnounceJsonBean时，namespace/ name 不能为空！");
            return null;
        }

        AnnounceJsonBeanOrmDao dao = new AnnounceJsonBeanOrmDao();
        HashMap<String, Object> map = new HashMap<>();
        map.put("namespace", namespace);
        map.put("name", name);
        List<AnnounceJsonBean> list = dao.query(map);
        if (list == null) {
            Logger.w(TAG, "getAnnounceJsonBean时，数据库中为该h5组件的记录:" + namespace + "." + name);
            return null;
        }

        // Returns the first row; an empty list falls through to null.
        for (AnnounceJsonBean anb : list) {
            return anb;
        }
        return null;
    }

}
