package com.nd.android.lesson.view.activity;

import android.content.Intent;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.hy.android.hermes.assist.view.widget.CustomEditText;
import com.up591.android.StandIn;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The delivery address, opened for an existing address as the messages open it: the stored
 * address is shown, and an edited one is sent to the server; the screen closes once it is saved.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaceOfReceiptActivityTest {

    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    @Test
    public void editsAndSavesTheAddress() throws Exception {
        STAND_IN.put("GET", "/v1/userpayaddresses/A1", "{\"address_id\":\"A1\",\"user_name\":\"李雷\",\"mobile\":\"13800138000\","
                + "\"province\":\"福建省\",\"city\":\"福州市\",\"county\":\"鼓楼区\",\"address\":\"五一路1号\"}");
        // the extras of PlaceOfReceiptActivity.start(context, addressId, expressId)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaceOfReceiptActivity.class)
                .putExtra("ADDRESS_ID", "A1").putExtra("EXPRESS_ID", "E1");
        PlaceOfReceiptActivity activity = Robolectric.buildActivity(PlaceOfReceiptActivity.class, intent).setup().get();

        CustomEditText name = activity.findViewById(R.id.cet_consignee_name);
        CourseSelectActivityTest.waitFor(() -> "李雷".equals(name.getEditText().getText().toString()));
        assertEquals("福建省福州市鼓楼区", ((TextView) activity.findViewById(R.id.tv_consignee_area)).getText().toString());

        STAND_IN.put("PUT", "/v1/userpayaddresses/A1", "{}");
        name.getEditText().setText("韩梅梅");
        activity.findViewById(R.id.tv_save).performClick();
        CourseSelectActivityTest.waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
    }
}
