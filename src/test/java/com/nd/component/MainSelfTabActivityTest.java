/*
 * Checks that the mine tab shows how many more-list entries are flagged new. The list is saved
 * through ComponentHelper before the activity is created, because the activity reads it during
 * setup.
 */
package com.nd.component;

import android.view.View;
import android.widget.TextView;

import com.nd.component.misc.ComponentHelper;
import com.up591.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The "mine" tab page: its tab-setting row shows how many pages are new in the more list. */
@RunWith(RobolectricTestRunner.class)
public class MainSelfTabActivityTest {

    @Test
    public void theTabSettingRowCountsTheNewPages() {
        // Two of the three entries have is_new true, so the expected count is 2. The entry with
        // false is not counted.
        ComponentHelper.saveString(RuntimeEnvironment.getApplication(),
                "[{\"text\":\"clock\",\"is_new\":true},{\"text\":\"qa\",\"is_new\":false},{\"text\":\"video\",\"is_new\":true}]", "more_items");

        MainSelfTabActivity activity = Robolectric.buildActivity(MainSelfTabActivity.class).setup().get();

        TextView count = activity.findViewById(R.id.tv_tag_count_msg);
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals("2", count.getText().toString());
    }
}
