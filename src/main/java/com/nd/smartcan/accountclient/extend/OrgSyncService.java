/*
 * Syncs the current user's organization in the background each time the service is started.
 * onStartCommand checks for a logged-in user, hands the work to the network executor and returns
 * at once. The worker reads org_id from the user's org extras and, when it is non-zero, triggers a
 * sync of users and then of nodes through DAOs from UCDaoFactory. Every path ends with stopSelf
 * for this start, and START_NOT_STICKY keeps the system from restarting the service after it is
 * killed.
 */
package com.nd.smartcan.accountclient.extend;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.accountclient.dao.UCDaoFactory;
import com.nd.smartcan.commons.util.helper.ExecutorsHelper;
import com.nd.smartcan.commons.util.language.MapHelper;
import com.nd.smartcan.commons.util.logger.Logger;

/**
 * Brings the logged-in user's organization (its nodes and users) up to date, each time it is
 * started (PollingUtils starts it now and then), then stops.
 */
public class OrgSyncService extends Service {
    private static final String TAG = "OrgSyncService";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final CurrentUser currentUser = UCManager.getInstance().getCurrentUser();
        if (currentUser == null || currentUser.getUser() == null) {
            // There is nothing to sync without a user. stopSelf(startId) stops the service only if
            // no later start has arrived since.
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        ExecutorsHelper.instance().getNetworkExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    User user = currentUser.getUserInfo();
                    // A missing user or a missing org_id gives 0, which skips the sync.
                    long orgId = user == null ? 0 : MapHelper.getLongValueByKey(user.getOrgExInfo(), "org_id", 0);
                    if (orgId != 0) {
                        UCDaoFactory.getInstance().newUserDao().triggerSynchronize(orgId);
                        UCDaoFactory.getInstance().newOrgNodeDao().triggerSynchronize(orgId);
                    }
                } catch (Exception e) {
                    // Any failure is only logged; the service simply stops.
                    Logger.w(TAG, "sync failed: " + e.getMessage());
                } finally {
                    // Placed in finally so the service stops even when the sync throws.
                    stopSelf(startId);
                }
            }
        });
        return START_NOT_STICKY;
    }
}
