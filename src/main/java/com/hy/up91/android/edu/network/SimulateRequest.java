package com.hy.up91.android.edu.network;

import com.hy.up91.android.edu.service.facade.SimulateService;
import com.hy.up91.android.edu.service.model.module.Simulate;
import com.nd.hy.android.hermes.frame.action.Action;

import java.util.ArrayList;

/** The paper filters (years, areas, banks) of the current course. */
public class SimulateRequest implements Action<ArrayList<Simulate>> {

    @Override
    public ArrayList<Simulate> execute() throws Exception {
        return SimulateService.getSimulates();
    }
}
