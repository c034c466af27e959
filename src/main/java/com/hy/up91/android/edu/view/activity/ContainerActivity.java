/*
 * Hosts a single menu fragment chosen by a MenuFragmentTag. start packs the tag and any extras
 * into the intent. On creation the restored tag is handed to MenuFragmentFactory, and the fragment
 * it returns is added to the container.
 */
package com.hy.up91.android.edu.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.hy.up91.android.edu.view.base.MenuFragmentFactory;
import com.hy.up91.android.edu.view.base.MenuFragmentTag;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;
import com.up591.android.R;

public class ContainerActivity extends AssistActivity {

    /**
     * Filled from the intent extra under the same "ContainerActivity" key that start writes.
     */
    @Restore(value = "ContainerActivity")
    private MenuFragmentTag fragmentTag;

    /** Opens the fragment of the tag; the extras go to the screen, under the tag's key. */
    public static void start(Context context, MenuFragmentTag tag, Bundle extras) {
        Intent intent = new Intent(context, ContainerActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // Written after putExtras, so the tag replaces any extra that uses the same key.
        intent.putExtra("ContainerActivity", tag);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_container;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);

        FragmentTransaction             transaction = this.getSupportFragmentManager().beginTransaction();
        // The factory gets the restored tag and null as its second argument.
        transaction.add(R.id.fragment_container, MenuFragmentFactory.create(fragmentTag,null));
        transaction.commit();
    }
}
