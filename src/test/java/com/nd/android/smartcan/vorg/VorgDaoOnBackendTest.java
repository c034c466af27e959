/*
 * Checks that the user DAO installed for a virtual organization fetches one page of a node's users
 * from the organization's REST path, and still returns them when the backend later fails. The
 * @Before step sets the app context, organization id 5 and base URL before any DAO is created. The
 * test then programs the StandIn backend with the expected GET path and reads through
 * UCDaoFactory.
 */
package com.nd.android.smartcan.vorg;

import com.nd.android.smartcan.im.VorgManager;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.accountclient.dao.UCDaoFactory;
import com.nd.smartcan.accountclient.dao.UserDao;
import com.nd.smartcan.frame.util.AppContextUtils;
import com.up591.android.StandIn;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** The account DAOs of a virtual organization (VorgManager installs them) on the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VorgDaoOnBackendTest {

    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    @Before
    public void initVorg() {
        AppContextUtils.init(RuntimeEnvironment.getApplication());
        VorgManager.getInstance().initWithId(5);
        VorgManager.getInstance().setBaseUrl("http://vorg.example/v0.1/");
    }

    @Test
    public void aNodesUsersArePagedFromTheVirtualOrganizationAndKeptForADay() throws Exception {
        // the caller (the signed-in user, if any) and page 2 of 10
        String page = "/v0.1/virtual_organizations/5/organizations/9/orgnodes/3/users?user_id="
                + VorgManager.getInstance().getCurrentUserId() + "&$offset=20&$limit=10";
        // dao.list(9, 3, 10, 2) maps to organization 9, node 3, limit 10 and page 2, so the offset
        // is 10 × 2 = 20, as in the path.
        STAND_IN.put("GET", page, "{\"items\":[{\"user_id\":7,\"nick_name\":\"Ann\"},{\"user_id\":8}]}");
        UserDao dao = UCDaoFactory.getInstance().newUserDao();

        List<User> users = dao.list(9, 3, 10, 2);

        assertEquals(2, users.size());
        assertEquals(7, users.get(0).getUid());
        // The same path now answers 500. Still getting two users shows the second call is served
        // from the earlier result, not from the failing backend.
        STAND_IN.put("GET", page, 500, "{}");
        assertEquals(2, dao.list(9, 3, 10, 2).size());
    }
}
