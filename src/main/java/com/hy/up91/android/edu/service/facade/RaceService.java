/*
 * Pulls race data from the default API and mirrors it into local tables keyed by the current user
 * ID and course ID. Active races are filtered against server time, merged with cached alarm flags,
 * and given a reminder five minutes before start. Finished race lists are stored page by page
 * under a dataType tag, and race honor is saved as one row. Each method throws BizException on an
 * error response before touching local data.
 */
package com.hy.up91.android.edu.service.facade;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.assist.base.BizException;
import com.hy.up91.android.edu.service.RaceRemindService;
import com.hy.up91.android.edu.service.api.AppClient;
import com.hy.up91.android.edu.service.model.RaceHonor;
import com.hy.up91.android.edu.service.model.race.FinishRaceList;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.base.AssistStore;
import com.nd.hy.android.hermes.assist.util.TimeUtil;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.nd.hy.android.hermes.frame.loader.query.LoaderParams;
import com.up91.android.exercise.service.model.race.FinishRace;
import com.up91.android.exercise.service.model.race.Race;

import java.util.Iterator;
import java.util.List;

public class RaceService {
	/**
	 * 刷新有效的正在参加的竞赛列表
	 * @param courseId
	 */
	public static void refreshRaces(int courseId, String raceSearchType,String orderByType, boolean isMyHistoryRaces) throws BizException {
		
        BaseEntry<List<Race>> entry = AppClient.INSTANCE.getApi().getRaces(courseId, raceSearchType,orderByType, isMyHistoryRaces);
        entry.throwExceptionIfError();
        
        List<Race> races = entry.getData();
        //过滤出结束竞赛，与服务器时间同步
		Iterator<Race> iterator = races != null ? races.iterator() : null;
		while (iterator != null && iterator.hasNext()) {
			Race race = iterator.next();
			if(AssistSession.getInstance().getServerTime() - TimeUtil.parseServerTime(race.getEndTime()).getTime() > 0){//已经结束的竞赛过滤
				iterator.remove();
			}
		}
		
		//添加额外数据，并保存
		if(races != null && races.size()>0 ){
			// This filter scopes both the cache lookup and the later save, so races of other users
			// or courses are left alone.
			LoaderParams queryParams = new LoaderParams("uid",AssistModule.INSTANCE.getUserState().getUserId()+"").and("courseId",courseId);
			List<Race> cacheRacesList = new Select().from(Race.class).where(queryParams.getWhere(), queryParams.getArgs()).execute();
			for (Race race : races) {
				race.setUid(AssistModule.INSTANCE.getUserState().getUserId()+"");
				race.setCourseId(courseId);
				// The alarm flag is copied from the cached race with the same ID, so a reminder
				// set on an earlier refresh is not scheduled again.
				if(cacheRacesList!=null && cacheRacesList.size() > 0){
					for (int i=0; i<cacheRacesList.size();i++) {
						if(race.getRaceId()==cacheRacesList.get(i).getRaceId()){
							race.setSetAlarm(cacheRacesList.get(i).isSetAlarm());
						}
					}
				}
				//提醒时间在竞赛前五分钟
				long leftTimeMillis = TimeUtil.parseServerTime(race.getBeginTime()).getTime() - AssistSession.getInstance().getServerTime();
				// Races starting under five minutes from now get no reminder. Example: a race 20
				// minutes away gets a trigger 15 minutes from the device clock.
				if (!race.isSetAlarm() && leftTimeMillis >= 5 * 60 * 1000) {
					Context context = AppContextHolder.getContext();
					Intent intent = new Intent(context, RaceRemindService.class).putExtra("race", race.getRaceId() + "");
					// The race ID is the request code, so each race has its own PendingIntent, and
					// FLAG_CANCEL_CURRENT replaces any earlier one for that race.
					PendingIntent pendingIntent = PendingIntent.getService(context, race.getRaceId(), intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
					((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC, System.currentTimeMillis() + leftTimeMillis - 5 * 60 * 1000L, pendingIntent);
					race.setSetAlarm(true);
				}
			}
	
			AssistStore<Race> raceStore = new AssistStore<Race>(Race.class, queryParams.getWhere(), queryParams.getArgs());
	        raceStore.save(races);
		}else{
			//没有竞赛清空一下本地数据
			Delete delete = new Delete();
			// When nothing remains after filtering, every cached race for this user and course is
			// deleted.
			delete.from(Race.class).where("uid = ? and courseId = ?",AssistModule.INSTANCE.getUserState().getUserId(),courseId).execute();
		}
		
	}
	
	/**
	 * 加载已经结束的竞赛列表
	 * @param pageIndex
	 * @param pageSize
	 */
	public static Integer fetchFinishRaces(int courseId, String sortType, String watchType, int pageIndex, int pageSize, boolean onlyRawScore, boolean onlyCollectScore) throws BizException{
		BaseEntry<FinishRaceList> entry = AppClient.INSTANCE.getApi().getFinishRaces(courseId, sortType, watchType, pageIndex, pageSize, onlyRawScore, onlyCollectScore);
        entry.throwExceptionIfError();
        
        FinishRaceList finishRaceInfo = entry.getData();
        // A missing payload reports a total of 0 and saves nothing.
        if(finishRaceInfo==null){
        	return 0;
        }
        	
        List<FinishRace> data = finishRaceInfo.getRaces();
        
        // An empty page saves nothing but still returns the server's total count.
        if (data == null || data.size() <= 0) {
			return entry.getData().getTotalCount();
		}
		
        //添加额外数据，并保存
        for (FinishRace race : data) {
			race.setCourseId(courseId);
			race.setUid(AssistModule.INSTANCE.getUserState().getUserId()+"");
			race.setDataType("finish");
		}
        
        LoaderParams p = new LoaderParams("uid",AssistModule.INSTANCE.getUserState().getUserId()+"").and("dataType", "finish").and("courseId", courseId);
        AssistStore<FinishRace> courseStore = new AssistStore<FinishRace>(FinishRace.class, p.getWhere(), p.getArgs());
        
        // The first page uses the plain save. Later pages pass pageSize and an offset of pageIndex
        // times pageSize; for example, page 2 of size 20 starts at 40.
        if (pageIndex == 0) {
        	 courseStore.save(data);
        }else {
			 courseStore.save(data,pageSize,((pageIndex)*pageSize));
		}
        return entry.getData().getTotalCount();
	}

	/**
	 * 加载自己已结束的竞赛列表
	 * @param pageIndex
	 * @param pageSize
	 */
	public static Integer fetchMyFinishRaces(int courseId, int pageIndex, int pageSize, boolean isMyHistoryRaces, boolean onlyRawScore) throws BizException {
		BaseEntry<FinishRaceList> entry = AppClient.INSTANCE.getApi().getMyFinishRaces(courseId, pageIndex, pageSize, onlyRawScore, isMyHistoryRaces);
        entry.throwExceptionIfError();
        
        FinishRaceList finishRaceInfo = entry.getData();
        
        // Unlike fetchFinishRaces, an empty but non-null list still reaches save. Its rows are
        // tagged my_finish so they stay apart from the finish rows.
        if(finishRaceInfo!=null && finishRaceInfo.getRaces()!=null){
        	List<FinishRace> data = finishRaceInfo.getRaces();
        	
        	//添加额外数据，并保存
	        for (FinishRace race : data) {
				race.setUid(AssistModule.INSTANCE.getUserState().getUserId()+"");
				race.setCourseId(courseId);
				race.setDataType("my_finish");
			}
	        
	    	LoaderParams p = new LoaderParams("uid",AssistModule.INSTANCE.getUserState().getUserId()+"").and("dataType", "my_finish").and("courseId", courseId);
	        AssistStore<FinishRace> courseStore = new AssistStore<FinishRace>(FinishRace.class, p.getWhere(), p.getArgs());
	        
	        if (pageIndex == 0) {
	        	 courseStore.save(data);
	        }else {
				 courseStore.save(data,pageSize,((pageIndex)*pageSize));
			}
        }
        
        // Returns the server total even when the list was absent, and 0 only when the payload
        // itself is missing.
        return finishRaceInfo != null ? finishRaceInfo.getTotalCount() : 0;
	}
	
	/**
	 * 刷新竞赛荣誉，包含竞赛经验值和已赢得的荣誉勋章
	 * @param courseId
	 */
	public static void refreshRaceHonor(int courseId) throws BizException {
		
		BaseEntry<RaceHonor> entry = AppClient.INSTANCE.getApi().getRaceHonor(courseId);		
        entry.throwExceptionIfError();
        
        RaceHonor races = entry.getData();
        // A null payload leaves the cached honor as it was.
        if(races!=null){
        	//添加额外数据，并保存
        	races.setUid(AssistModule.INSTANCE.getUserState().getUserId()+"");
        	races.setCourseId(courseId);
        	
        	// The where arguments are built by hand as strings, using the same uid and courseId
        	// scope as the other stores.
        	AssistStore<RaceHonor> raceHonor = new AssistStore<RaceHonor>(RaceHonor.class,"uid = ? and courseId = ?" , new String[]{AssistModule.INSTANCE.getUserState().getUserId()+"" ,courseId+""});
        	raceHonor.save(races);
        }
	}
}
