package com.nd.hy.android.hermes.assist.listener;

import java.util.List;

/** Hears that a third-party ad was shown or clicked, with the records (report addresses) to upload. */
public interface ThirdAdListener {

    void reportShow(List<String> recordUploadPara);

    void reportClick(List<String> recordUploadPara);
}
