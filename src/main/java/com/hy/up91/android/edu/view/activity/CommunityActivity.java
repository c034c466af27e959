package com.hy.up91.android.edu.view.activity;

import android.os.Bundle;

import com.nd.hy.android.hermes.assist.view.adactivty.AdvertisementActivity;
import com.nd.smartcan.appfactory.demo.Config;
import com.up591.android.R;

/** The users' community: the platform's community web page, under the community title. */
public class CommunityActivity extends AdvertisementActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("title", getString(R.string.community));
        getIntent().putExtra("url", Config.COMMUNITY_URL);
        super.onCreate(savedInstanceState);
    }
}
