/*
 * Declares the calls on the Java service host. Paths are resolved against the endpoint that
 * AppClient sets, and Jackson converts the bodies.
 */
package com.nd.hy.android.hermes.assist.service.api;

import com.nd.hy.android.hermes.assist.model.AppMarketEvaluateCreateVO;
import com.nd.hy.android.hermes.assist.model.AppMarketEvaluateVo;
import com.nd.hy.android.hermes.assist.model.CsTokenVo;
import com.nd.hy.android.hermes.assist.model.TokenParam;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;
import rx.Observable;

/** The shared modules' calls on the Java service host: upload tokens and the app-market rating record. */
public interface AssistApi {

    /**
     * A synchronous call: it returns the parsed token or throws RetrofitError on the calling
     * thread, so it must not be called on Android's main thread.
     */
    @POST("/cs/tokens")
    TokenParam getCsToken(@Body CsTokenVo csTokenVo);

    /**
     * Nothing is sent until the Observable is subscribed; the reply is read as a plain Object.
     */
    @POST("/app/market/evaluates")
    Observable<Object> createEvaluate(@Body AppMarketEvaluateCreateVO createVO);

    /**
     * The arguments become the terminal, package_name and version query parameters.
     */
    @GET("/app/market/evaluates/latest")
    Observable<AppMarketEvaluateVo> fetchEvaluateHistory(@Query("terminal") int terminal,
            @Query("package_name") String packageName, @Query("version") String version);
}
