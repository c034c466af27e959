package com.hy.up91.android.edu.service.api;

import com.hy.up91.android.edu.model.LoginStatVo;
import com.hy.up91.android.edu.service.model.ConfigVo;
import com.hy.up91.android.edu.service.model.Message;
import com.nd.android.lesson.model.EditPersonalInfo;
import com.nd.android.lesson.model.PersonalInfo;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.assist.model.OnlineParamItems;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;
import rx.Observable;

/**
 * The app's REST API: on Config.BASE_URL through {@link AppClient#getApi()} and getRxApi(), on the
 * Java service host through getJavaApi().
 */
public interface AppApi {

    /** The online parameters of the app with the given key; paramName null asks for all of them. */
    @GET("/onlineparams")
    Observable<BaseEntry<OnlineParamItems>> getOnlineParams(@Query("appKey") String appKey,
                                                            @Query("paramName") String paramName);

    /** The organisation account's token for an account-service session; 0 when there is none. */
    @GET("/login/accounttoken")
    BaseEntry<Long> getAccountToken(@Query("sessionId") String sessionId, @Query("sessionKey") String sessionKey);

    /** The app's user id for an account-service session. */
    @GET("/login/userid")
    BaseEntry<Long> getUserIdBySession(@Query("sessionId") String sessionId, @Query("sessionKey") String sessionKey);

    /** Registers the account of a device that enters without logging in; sign is the request's checksum. */
    @POST("/login/deviceaccount")
    Observable<BaseEntry<Boolean>> registerDeviceAccount(@Query("imei") String imei, @Query("password") String password,
                                                         @Query("sign") String sign);

    @GET("/users/personalinfo")
    BaseEntry<PersonalInfo> getPersonalInfo(@Query("userId") int userId, @Query("specialId") int specialId);

    @PUT("/users/personalinfo")
    BaseEntry<Object> updatePersonalInfo(@Body EditPersonalInfo info);

    /** Uploads the avatar image (JPEG bytes); the answer's data is the new avatar's URL. */
    @POST("/users/avatar")
    BaseEntry<Object> uploadAvatar(@Query("path") String path, @Query("host") String host, @Body byte[] image);

    /** The client configuration of the Java service (login reminders and the like). */
    @GET("/config")
    Observable<ConfigVo> getConfig();

    /** A page of the user's messages; lastMessageId -1 starts from the newest. */
    @GET("/messages")
    BaseEntry<Message> getMessages(@Query("sourceType") int sourceType, @Query("offset") int offset,
                                   @Query("lastMessageId") int lastMessageId, @Query("pageIndex") int pageIndex,
                                   @Query("pageSize") int pageSize);

    @PUT("/messages/{messageId}/state")
    BaseEntry<Boolean> updateMessageState(@Query("state") int state, @Path("messageId") int messageId);

    /** Reports how the user signed in. */
    @POST("/statistics/login")
    Observable<Void> reportLoginStat(@Body LoginStatVo loginStat);
}
