package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.nd.hy.android.hermes.frame.action.None;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/** Reports that a third-party ad was shown or clicked: each record is an address the ad network counts a visit to. */
public class RecordUploadRequest implements Action<None> {
    private final ArrayList<String> records;

    public RecordUploadRequest(ArrayList<String> records) {
        this.records = records;
    }

    @Override
    public None execute() throws Exception {
        for (String record : records) {
            HttpURLConnection connection = (HttpURLConnection) new URL(record).openConnection();
            try {
                connection.getResponseCode();
            } finally {
                connection.disconnect();
            }
        }
        return None.NONE;
    }
}
