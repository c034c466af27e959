/*
 * Copies ten fixed keys from the "xnsdkconfig" PrefsStore into a new HashMap, each stored under
 * its own key name, so callers read them from one map.
 */
package cn.xiaoneng.storage;

import android.content.Context;

import cn.xiaoneng.utils.PrefsStore;

import java.util.HashMap;
import java.util.Map;

public class ConfigLoader {

	public static Map<String ,String> loadConfigMap(Context context){
		Map<String ,String> configMap=new HashMap<String ,String>();
		try{
		
	    PrefsStore  sharedPref = new PrefsStore  (context,"xnsdkconfig");
	    
	    configMap.put("xn_flashserver_url_online", sharedPref.getString("xn_flashserver_url_online"));
	    configMap.put("xn_flashserver_url_rd", sharedPref.getString("xn_flashserver_url_rd"));
	    configMap.put("xn_flashserver_url_test", sharedPref.getString("xn_flashserver_url_test"));
	    configMap.put("xn_spname", sharedPref.getString("xn_spname"));
	    configMap.put("xn_trailsessionrefreshtime", sharedPref.getString("xn_trailsessionrefreshtime"));
	    configMap.put("xn_pic_dir", sharedPref.getString("xn_pic_dir"));
	    configMap.put("xn_pic_thumb_dir", sharedPref.getString("xn_pic_thumb_dir"));
	    configMap.put("xn_audio_dir", sharedPref.getString("xn_audio_dir"));
	    configMap.put("xn_file_dir", sharedPref.getString("xn_file_dir"));
	    
	    configMap.put("xn_pic_user_manage_dir", sharedPref.getString("xn_pic_user_manage_dir"));
	    
		return  configMap;
		}catch(Exception e){e.printStackTrace();}
		
		// If reading a key throws, the map is still returned, holding only the entries put before
		// the failure.
		return configMap;
	}
	
}
