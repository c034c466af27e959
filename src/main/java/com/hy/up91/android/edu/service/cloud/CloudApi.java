package com.hy.up91.android.edu.service.cloud;

import retrofit.http.GET;
import retrofit.http.Path;

/** The video cloud's REST API, through {@link CloudClient#getApi()}. */
public interface CloudApi {

    /** The video resource with this code. */
    @GET("/videos/{code}")
    VideoResource getVideoResource(@Path("code") String code);
}
