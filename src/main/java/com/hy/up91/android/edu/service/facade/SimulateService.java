/*
 * Fetches the simulate list for the user's current course from the default API.
 */
package com.hy.up91.android.edu.service.facade;

import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.hy.up91.android.edu.service.model.module.Simulate;
import com.nd.hy.android.hermes.assist.AssistModule;

import java.util.ArrayList;
import java.util.List;

public class SimulateService extends ApiAccessor{
	
	public static ArrayList<Simulate> getSimulates() {
		int courseId = AssistModule.INSTANCE.getUserState().getCourseId();
		BaseEntry<List<Simulate>> simulatesEntry = getApi().getSimulates(courseId);
		// The payload is cast directly, so it must be an ArrayList or null; any other List type
		// throws ClassCastException.
		ArrayList<Simulate> simulates = (ArrayList<Simulate>) simulatesEntry.getData();
		
		return simulates;
	}
}
