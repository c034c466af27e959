/*
 * Wraps one HTTP request to a resource URI that may hold ${name} placeholders, and sets default
 * timeouts, an Accept-Language header and an optional User-Agent when constructed. Callers
 * configure the instance first (body fields, headers, cookies, options and bound arguments) and
 * then call a verb method. PUT, POST and PATCH first turn the stored fields into a body with
 * ClientResourceUtils.genTypedOutput, while GET and DELETE set no body. Every verb goes through
 * handleRequestString to handleRequest, which fills placeholders from this instance's bindings and
 * then the static global ones, applies cookies, method, DNS flag and Authorization handling to the
 * shared NetworkRequest, and executes it in a loop where SecurityDelegate decides after each
 * PerformException whether to retry. The global bindings and the default user agent are static and
 * shared by all instances, and the constructor is the only place that reads the user agent.
 */
package com.nd.smartcan.core.restful;

import android.text.TextUtils;

import com.nd.android.smartcan.network.Credentials;
import com.nd.android.smartcan.network.NetworkClient;
import com.nd.android.smartcan.network.NetworkClientFactory;
import com.nd.android.smartcan.network.NetworkRequest;
import com.nd.android.smartcan.network.TypedOutput;
import com.nd.android.smartcan.network.exception.PerformException;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.security.SecurityDelegate;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.message.BasicHeader;

/**
 * 对网络请求的封装
 *     <p>处理逻辑主要分以下几点：</p>
 *     <ol>
 *     <li>定义好某些默认行为（超时、重试次数、默认请求头等）</li>
 *     <li>追加了资源路径绑定参数功能</li>
 *     <li>请求前校验，出错时经{@link SecurityDelegate}处理后自动重试</li>
 *     </ol>
 */
public class ClientResource {
    /**
     * Log tag for every Logger call in this class, including the start and end timing lines
     * written by handleRequestString.
     */
    private static final String TAG = "ClientResource";

    /** 默认使用的userAgent，不为空时加入请求头 */
    private static String mDefaultUserAgent;

    /**
     * Compared with responseClazz.getName(), so a caller asking for String.class gets the response
     * text unchanged instead of a result from ClientResourceUtils.stringToObj.
     */
    private static final String STRING_TYPE = "java.lang.String";
    /**
     * Returned by getMapValues when a bound key maps to null, so with id bound to null
     * "/users/${id}" becomes "/users/".
     */
    private static final String EMPTY_STRING = "";
    /**
     * Message of the IllegalArgumentException that every PUT, POST and PATCH method throws when
     * genTypedOutput fails with a reflection exception; the exception's own message is only
     * logged.
     */
    private static final String CHANGE_TYPE_ERROR = "object 对象转型失败！";

    /**
     * Passed to setRetryAttempts in the constructor, so the NetworkRequest's own retry policy
     * starts at zero; this is separate from the SecurityDelegate retry loop in handleRequest that
     * MAX_RETRY_TIME bounds.
     */
    public static final int DEFAULT_MAX_NUM_RETRIES = 0;
    /** 请求重试次数 */
    public static final int MAX_RETRY_TIME = 5;
    /** 连接超时时间，10s */
    private static final int CONNECTION_TIMEOUT = 10 * 1000;
    /** 读取超时时间，60s */
    private static final int READ_TIMEOUT = 60 * 1000;

    /** 请求的uri，可含${}形式的绑定变量 */
    private String mResourceURI;

    /** 请求选项 */
    private Map<String, Object> mOptions;
    /** 参数的提交方式，详见{@link ParamsType} */
    private ParamsType mParamsType;
    // 三种请求参数的方式
    private Map<String, String> mParamsMap;
    /** 以Object形式发送的参数 */
    private Object mParamsObj;
    /**
     * Raw string body set by addField(String). It is passed to genTypedOutput together with the
     * object, map and file fields, and genTypedOutput decides which of them becomes the body.
     */
    private String mParamsString;
    /** 需要上传的文件 */
    private Map<String, File> mUploadFileMap;

    /** 自定义的cookie */
    private List<NameValuePair> mCookies;
    /** 资源uri上配置绑定的对象 */
    private Map<String, Object> mBindMaps = new HashMap<String, Object>(1);
    /** 全局绑定，所有的资源请求都会加入 */
    private static ConcurrentHashMap<String, Object> sBindMaps = new ConcurrentHashMap<String, Object>(1);
    /** 请求前是否调用handleBeforeSend */
    private boolean mIsUseBeforeSend;

    /** Network请求实体 */
    private NetworkRequest mNetworkRequest;
    /** 网络访问客户端 */
    private NetworkClient mNetworkClient;

    /** 示例化一个{@link ClientResource} */
    public ClientResource(String resourceUri) {
        // Delegates with a null user name, which takes the no-credentials branch of the
        // three-argument constructor.
        this(resourceUri, null, null);
    }

    /**
     * Read by handleRequest(int) to decide whether SecurityDelegate.handleBeforeSend runs before
     * each attempt; it is true unless setUseBeforeSend changed it.
     */
    public boolean isUseBeforeSend() {
        return mIsUseBeforeSend;
    }

    /**
     * 设置请求前是否调用{@link SecurityDelegate#handleBeforeSend}
     * @param isUseBeforeSend
     */
    public void setUseBeforeSend(boolean isUseBeforeSend) {
        // Takes effect at the next send. handleRequest(int, boolean) can also be called with an
        // explicit flag, and that call ignores this field.
        this.mIsUseBeforeSend = isUseBeforeSend;
    }

    /**
     * 用户名不为空时，使用带用户名、密码的网络客户端。
     * @param resourceUri
     * @param userName
     * @param password
     */
    public ClientResource(String resourceUri, String userName, String password) {
        // A null, empty or whitespace-only user name all count as no user name, so the password is
        // ignored and a client without credentials is requested.
        if (null == userName || userName.trim().length() == 0) {
            mNetworkClient = NetworkClientFactory.getInstance().getClient(null);
        } else {
            // Credentials are built only in this branch, and the password is passed as given, even
            // when null or empty.
            Credentials credentials = new Credentials(userName, password);
            mNetworkClient = NetworkClientFactory.getInstance().getClient(credentials);
        }
        // The template is stored unresolved. getURI substitutes bindings on every call, and
        // handleRequest later points the request at the resolved address.
        this.mResourceURI = resourceUri;
        // The NetworkRequest must exist before the setters below run, because
        // setConnectionTimeout, setReadTimeout, setRetryAttempts and addHeader all write into it.
        this.mNetworkRequest = NetworkRequest.create(mResourceURI);

        // Defaults to true, so SecurityDelegate.handleBeforeSend runs before every attempt unless
        // the caller turns it off.
        this.mIsUseBeforeSend = true;

        /*********************初始化数据*********************/
        // 默认使用JSON提交参数
        mParamsType = ParamsType.JSON;

        // 网络访问超时配置
        setConnectionTimeout(CONNECTION_TIMEOUT);
        // Both defaults pass the positive-value check in their setters: 10000 ms to connect and
        // 60000 ms to read.
        setReadTimeout(READ_TIMEOUT);
        // Sets the NetworkRequest retry policy to zero attempts, so any retries come only from the
        // SecurityDelegate loop in handleRequest.
        setRetryAttempts(DEFAULT_MAX_NUM_RETRIES);

        // 默认请求头
        addHeader("Accept-Language", ClientResourceUtils.getAppMafAcceptLanguage());
        // mDefaultUserAgent is static and read only here, so setDefaultUserAgent affects instances
        // created after the call and not ones already built; a null or empty value adds no header.
        if(!TextUtils.isEmpty(mDefaultUserAgent)) {
            addHeader("User-Agent", mDefaultUserAgent);
        }
    }

    /** 第二个参数不再使用，等同于{@link #ClientResource(String)} */
    @Deprecated
    public ClientResource(String resourceUri, String releaseGroup) {
        // releaseGroup is dropped, and the result is the same as the one-argument constructor.
        this(resourceUri);
    }

    /**
     * 配置OPTIONS参数
     * @param options
     * @return
     */
    public final ClientResource setOptions(Map<String, Object> options) {
        // The map reference is stored as given. handleRequest reads its "_maf_no_authorization"
        // entry at send time, so changes made to the map after this call are still seen.
        this.mOptions = options;
        return this;
    }

    /**
     * 设置参数提交方式。可使用表单/multipart形式文件上传
     * @param paramsType
     * @return
     */
    public final ClientResource setParamsType(ParamsType paramsType) {
        // Read only when a PUT, POST or PATCH passes it to genTypedOutput; GET and DELETE ignore
        // it. The constructor default is JSON.
        this.mParamsType = paramsType;
        return this;
    }

    /**
     * 添加参数，以Hash的形式添加提交
     * @param key
     * @param value
     * @return
     */
    public final ClientResource addField(String key, String value) {

        // The map is created even when key or value turns out to be null, so after any
        // addField(String, String) call mParamsMap is not null when passed to genTypedOutput.
        if (null == mParamsMap) {
            mParamsMap = new HashMap<String, String>();
        }
        // A pair with a null key or a null value is dropped without notice, and a repeated key
        // overwrites the earlier value.
        if (null != key && null != value) {
            mParamsMap.put(key, value);
        }

        return this;
    }

    /**
     * 添加文件，可附件提交
     * @param key
     * @param file
     * @return
     */
    public final ClientResource addField(String key, File file) {

        // Unlike the string-pair overload, neither key nor file is checked, so null entries are
        // stored and a repeated key replaces the earlier file.
        if (null == mUploadFileMap) {
            mUploadFileMap = new HashMap<String, File>();
        }

        mUploadFileMap.put(key, file);

        return this;
    }

    /**
     * 添加参数集合，以Hash的形式添加提交
     * @param extraMap
     * @return
     */
    public final ClientResource addField(Map<String, String> extraMap) {
        // extraMap is not null-checked, so a null map throws NullPointerException from putAll
        // after mParamsMap has been created. Null keys or values inside it are copied, unlike in
        // addField(String, String).
        if (null == mParamsMap) {
            mParamsMap = new HashMap<String, String>();
        }

        mParamsMap.putAll(extraMap);
        return this;
    }

    /**
     * 以Object提交参数
     * @param paramsObj
     * @return
     */
    public final ClientResource addField(Object paramsObj) {
        // Replaces any earlier object. The object, string, map and file sources are all kept side
        // by side, and all of them go to genTypedOutput.
        this.mParamsObj = paramsObj;

        return this;
    }

    /**
     * 以String形式提交参数
     * @param paramsString
     * @return
     */
    public final ClientResource addField(String paramsString) {
        // Replaces any earlier string body. A String argument resolves to this overload rather
        // than to addField(Object).
        this.mParamsString = paramsString;

        return this;
    }

    /** 设置重试次数 */
    public final void setRetryAttempts(int retryAttempts) {
        // Writes the NetworkRequest's own retry count. This number is independent of
        // MAX_RETRY_TIME, which only bounds the SecurityDelegate-driven loop in handleRequest.
        mNetworkRequest.getRetryPolicy().setRetryAttempts(retryAttempts);
    }

    /** 设置重试间隔 */
    public final void setRetryDelay(int retryDelayInMillis) {
        // Applies only to the NetworkRequest retry policy. The SecurityDelegate loop in
        // handleRequest goes to the next attempt at once, with no delay of its own.
        mNetworkRequest.getRetryPolicy().setRetryDelay(retryDelayInMillis);
    }

    /** 设置连接超时时间 */
    public final void setConnectionTimeout(int timeoutInMillis) {
        // Zero or negative values are ignored and leave the previous timeout in place, which is
        // 10000 ms by default.
        if (0 < timeoutInMillis) {
            mNetworkRequest.setConnectTimeout(timeoutInMillis);
        }
    }

    /** 设置执行超时时间 */
    public final void setReadTimeout(int timeoutInMillis) {
        // Same rule as the connect timeout: values at or below zero keep the previous setting,
        // which is 60000 ms by default.
        if (0 < timeoutInMillis) {
            mNetworkRequest.setReadTimeout(timeoutInMillis);
        }
    }

    /** 添加自定义请求头 */
    @Deprecated
    public final void setCustomRequestHead(String key, String value) {
        // Goes through addHeader, so a pair with an empty key or value is ignored and nothing is
        // sent.
        addHeader(key, value);
    }

    /** 设置自定义请求头 */
    @Deprecated
    public final void setCustomRequestHead(List<NameValuePair> nameValuePairs) {
        // Each NameValuePair becomes a BasicHeader. The list is not null-checked, so a null list
        // throws NullPointerException in the loop.
        List<Header> headers = new ArrayList<>();
        for (NameValuePair nameValuePair : nameValuePairs) {
            headers.add(new BasicHeader(nameValuePair.getName(), nameValuePair.getValue()));
        }
        // Unlike the single-pair overload, these headers skip the empty key/value check and are
        // added in list order.
        addHeader(headers);
    }

    /** 设置自定义请求头 */
    @Deprecated
    public final void setCustomRequestHeads(List<Header> customRequestHead) {
        // Hands the list straight to NetworkRequest.addHeaders, with no filtering of empty names
        // or values.
        addHeader(customRequestHead);
    }

    /**
     * 为请求增加请求头。key或value为空时忽略
     * @param key 请求头key
     * @param value 请求头value
     */
    public final void addHeader(String key, String value) {
        // Key and value must both be non-empty according to ClientResourceUtils.isEmptyString,
        // otherwise the call does nothing. This is why the constructor never adds an empty
        // User-Agent or Accept-Language header.
        if (!ClientResourceUtils.isEmptyString(key) && !ClientResourceUtils.isEmptyString(value)) {
            mNetworkRequest.addHeader(key, value);
        }
    }

    /**
     * 为请求增加请求头
     * @param headers 请求头集合
     */
    public final void addHeader(List<Header> headers) {
        // No filtering is done here, unlike addHeader(String, String).
        mNetworkRequest.addHeaders(headers);
    }

    /**
     * 获取获取请求头集合
     * @return 请求头集合
     */
    public final List<Header> getHeader() {
        // Reads from the NetworkRequest, which is where the constructor's default headers and
        // every addHeader call were written.
        return mNetworkRequest.getHeaders();
    }

    /**
     * 设置cookie
     * @param key key
     * @param value value
     */
    public final void setCookie(String key, String value) {
        // An empty key or value drops the cookie. Otherwise the pair is wrapped in a one-element
        // list and appended like any other list.
        if (!ClientResourceUtils.isEmptyString(key) && !ClientResourceUtils.isEmptyString(value)) {
            List<NameValuePair> cookies = new ArrayList<NameValuePair>(1);
            cookies.add(new NameValuePair(key, value));
            setCookie(cookies);
        }
    }

    /**
     * 设置cookie
     * @param cookies cookies
     */
    public final void setCookie(List<NameValuePair> cookies) {
        // A null or empty list is ignored and leaves mCookies null if it was null, and
        // handleRequest builds its cookie string from mCookies.
        if (null == cookies || cookies.isEmpty()) {
            return;
        }
        if (null == mCookies) {
            mCookies = new ArrayList<NameValuePair>();
        }
        // Cookies accumulate across calls, and a repeated name is appended again rather than
        // replacing the earlier pair.
        mCookies.addAll(cookies);
    }

    /**
     * 绑定作用域区域为本资源的某个参数
     * @param key key
     * @param value value
     */
    public final void bindArgument(String key, Object value) {
        // Empty keys are ignored. A null value is allowed and turns the placeholder into an empty
        // string when the URI is built.
        if (!ClientResourceUtils.isEmptyString(key)) {
            mBindMaps.put(key, value);
        }
    }

    /**
     * 同上。全部参数
     * @param params
     */
    public final void bindArgument(Map<String, Object> params) {
        // Null or empty maps are ignored. Entries overwrite instance bindings with the same key,
        // and their keys skip the emptiness check used by the single-key overload.
        if (null != params && !params.isEmpty()) {
            mBindMaps.putAll(params);
        }
    }

    /**
     * 全局绑定参数，对所有ClientResource生效
     * @param key
     * @param value
     */
    public static void bindGlobalArgument(String key, Object value) {
        // Global bindings sit in a static ConcurrentHashMap shared by every instance.
        // ConcurrentHashMap rejects null values, so binding null here throws NullPointerException.
        if (!ClientResourceUtils.isEmptyString(key)) {
            sBindMaps.put(key, value);
        }
    }

    /**
     * 同上
     * @param params
     */
    public static void bindGlobalArgument(Map<String, Object> params) {
        // putAll on the ConcurrentHashMap also throws NullPointerException for a null key or value
        // inside params.
        if (null != params && !params.isEmpty()) {
            sBindMaps.putAll(params);
        }
    }

    /**
     * 删除某个绑定参数
     * @param key
     */
    public final void delBindArgument(String key) {
        // Removes only the instance binding, so a global binding with the same key still fills the
        // placeholder afterwards.
        if (!ClientResourceUtils.isEmptyString(key)) {
            mBindMaps.remove(key);
        }
    }

    /**
     * 同上。删除一堆
     * @param params
     */
    public final void delBindArgument(Map<String, Object> params) {
        if (null != params && !params.isEmpty()) {
            // Only the keys of params are used; their values are ignored.
            for (String key : params.keySet()) {
                mBindMaps.remove(key);
            }
        }
    }

    /**
     * 删除某个全局绑定参数
     * @param key
     */
    public static void delbindGlobalArgument(String key) {
        // Affects every instance from now on, because sBindMaps is static.
        if (!ClientResourceUtils.isEmptyString(key)) {
            sBindMaps.remove(key);
        }
    }

    /**
     * 同上
     * @param params
     */
    public static void delbindGlobalArgument(Map<String, Object> params) {
        if (null != params && !params.isEmpty()) {
            // As with the instance overload, only the keys of params matter.
            for (String key : params.keySet()) {
                sBindMaps.remove(key);
            }
        }
    }

    /**
     * 获取资源地址。<font color="red">(已换参，不含${}变量)</font>
     * @return 网址
     */
    public final String getURI() {
        // The reluctant pattern removes each unbound variable on its own. For example,
        // "/users/${id}/books/${bid}" with nothing bound becomes "/users//books/". Text between
        // two unbound variables is kept.
        return getURIBindMap().replaceAll("\\$\\{.*?\\}", "");
    }

    /**
     * 获取被绑定参数之后的资源地址。
     * @return 绑定之后的资源地址
     */
    public final String getURIBindMap() {
        // Each placeholder is replaced with String.replace, which fills every occurrence of
        // "${key}" and applies no regular-expression rules to the key or the value.
        String uriStr = mResourceURI;

        // Instance bindings run first and so take priority. With id bound to 7 here and to 9
        // globally, "/u/${id}" becomes "/u/7", and the global pass finds nothing left to replace.
        if (mBindMaps.size() > 0) {
            for (String key : mBindMaps.keySet()) {
                uriStr = uriStr.replace("${" + key + "}", getMapValues(mBindMaps, key));
            }
        }

        // The global pass fills only placeholders that the instance pass left in place.
        if (sBindMaps.size() > 0) {
            for (String key : sBindMaps.keySet()) {
                uriStr = uriStr.replace("${" + key + "}", getMapValues(sBindMaps, key));
            }
        }

        // The result can still contain unbound "${...}" placeholders; getURI strips them.
        return uriStr;
    }

    /**
     * A null value gives the empty string, and any other value is turned into text with toString,
     * so an Integer 7 becomes "7".
     */
    private String getMapValues(Map<String, Object> map, String key) {
        return null == map.get(key) ? EMPTY_STRING : map.get(key).toString();
    }

    /**
     * 发起GET请求。获取返回数据String形式
     * @return 返回数据
     * @throws ResourceException
     */
    public final String get() throws ResourceException {
        // 请求类型：0 GET，1 POST，2 PUT，3 DELETE，7 PATCH
        return handleRequestString(NetworkRequest.GET);
    }

    /**
     * 发起GET请求。获取返回数据Object形式，指定自定义解析方式
     * @param jsonConverter 自定义解析器
     * @return 返回数据
     * @throws ResourceException
     */
    public final <T> T get(IJsonConverter jsonConverter) throws ResourceException {

        // The response is read fully as text first. An empty or null body returns null before the
        // converter is called.
        String json = handleRequestString(NetworkRequest.GET);
        if (ClientResourceUtils.isEmptyString(json)) {
            // 没有返回Body时返回null
            return null;
        }
        // Parsing is done by ClientResourceUtils.stringToObj with the caller's converter, and this
        // method does not catch its errors.
        T ret = ClientResourceUtils.stringToObj(json, jsonConverter);

        return ret;
    }

    /**
     * 发起GET请求。获取返回数据Object形式
     * @param responseClazz 返回数据对象class
     * @return 返回Object数据
     * @throws ResourceException
     */
    public final <T> T get(Class<T> responseClazz) throws ResourceException {
        // Empty text gives null, String.class returns the text unchanged, and any other class is
        // parsed by stringToObj.
        String json = handleRequestString(NetworkRequest.GET);
        // 没有返回Body时返回null
        Object ret = ClientResourceUtils.isEmptyString(json) ? null :
                (responseClazz.getName().equals(STRING_TYPE)) ? json : ClientResourceUtils.stringToObj(json, responseClazz);
        // The cast to T is unchecked and does nothing at run time, so a wrong type only surfaces
        // where the caller uses the result.
        return (T) ret;
    }

    /**
     * 采用PUT方式发送请求，并且返回的字符串
     * @param obj 要发送的请求对象
     * @deprecated {@link #addField(Object)}, {@link #put()}
     * @return 请求结果String
     * @throws ResourceException
     */
    @Deprecated
    public final String put(Object obj) throws ResourceException {
        // Stores obj as the object body, replacing any earlier one, then sends with put(). Fields
        // set earlier through the other addField overloads are still passed along.
        addField(obj);
        return put();
    }

    /**
     * PUT.对象发送，返回Object
     * @param bean
     * @param jsonConverter
     * @return
     * @throws ResourceException
     */
    @Deprecated
    public final <T> T put(Object bean, IJsonConverter jsonConverter)
            throws ResourceException {
        // Same as put(Object), except that the response is parsed with the converter.
        addField(bean);
        return put(jsonConverter);
    }

    /**
     * PUT.对象，发送，返回对象
     * @param obj 要发送的对象
     * @param responseClazz 返回的对象的类
     * @return 返回的对象
     * @throws ResourceException
     */
    @Deprecated
    public final <T> T put(Object obj, Class<T> responseClazz) throws ResourceException {
        // Same as put(Object), except that the response is parsed into responseClazz.
        addField(obj);
        return put(responseClazz);
    }

    /**
     * <font color="red">（不推荐使用)</font><br/> 采用PUT方法，请求String数据，返回String结果
     * @deprecated {@link #addField(String)}, {@link #put()}
     * @param str 要发送的String
     * @return 请求结果String
     * @throws ResourceException
     */
    @Deprecated
    public final String put(String str) throws ResourceException {

        // The String overload of addField is chosen, so str becomes the string body; an object
        // stored earlier stays set.
        addField(str);
        return put();
    }

    /**
     * PUT.String发送,返回Object
     * @param str 要发送的数据
     * @param jsonConverter JSON转化器
     * @deprecated {@link #addField(String)}, {@link #put()}
     * @return 返回的对象
     * @throws ResourceException
     */
    @Deprecated
    public final <T> T put(String str, IJsonConverter jsonConverter) throws ResourceException {
        // Stores str as the string body, then parses the response with the converter.
        addField(str);
        return put(jsonConverter);
    }

    /**
     * PUT.String发送,返回Object
     * @param str 要发送的数据
     * @param responseClazz 返回的对象的类
     * @deprecated {@link #addField(String)}, {@link #put()}
     * @return 返回的对象
     * @throws ResourceException
     */
    @Deprecated
    public final <T> T put(String str, Class<T> responseClazz) throws ResourceException {
        // Stores str as the string body, then parses the response into responseClazz.
        addField(str);
        return put(responseClazz);
    }

    /**
     * 采用PUT方式发送请求
     * @return 请求结果String
     * @throws ResourceException
     */
    public final String put() throws ResourceException {
        // typedOutput stays null if genTypedOutput throws, but the flag check below stops before
        // the null could be sent.
        TypedOutput typedOutput = null;
        boolean hasException = false;
        try {
            // Builds the body from all stored sources and the params type. Only the three
            // reflection exceptions are caught here, so any other failure propagates unchanged.
            typedOutput = ClientResourceUtils.genTypedOutput(mParamsType, mParamsString, mParamsObj, mParamsMap, mUploadFileMap);
        } catch (NoSuchMethodException e) {
            Logger.w(TAG, "String put() NoSuchMethodException" + e.getMessage());
            hasException = true;
        } catch (IllegalAccessException e) {
            Logger.w(TAG, "String put() IllegalAccessException" + e.getMessage());
            hasException = true;
        } catch (InvocationTargetException e) {
            Logger.w(TAG, "String put() InvocationTargetException" + e.getMessage());
            hasException = true;
        }

        // A reflection failure becomes an unchecked IllegalArgumentException, not a
        // ResourceException, so callers that catch only ResourceException will not catch it.
        if (hasException) {
            throw new IllegalArgumentException(CHANGE_TYPE_ERROR);
        }

        // The body is not cleared after sending, so it stays on the request object for later calls
        // on this instance.
        mNetworkRequest.setBody(typedOutput);
        // PUT becomes the HTTP method only inside handleRequest, through setMethod.
        return handleRequestString(NetworkRequest.PUT);

    }


    /**
     * PUT.发送对象，返回Object
     * @param jsonConverter JSON转化器
     * @return 返回的对象
     * @throws ResourceException
     */
    public final <T> T put(IJsonConverter jsonConverter) throws ResourceException {
        Object ret;

        TypedOutput typedOutput = null;
        boolean hasException = false;
        try {
            // Same body construction and error handling as put(); only the conversion of the
            // response differs.
            typedOutput = ClientResourceUtils.genTypedOutput(mParamsType, mParamsString, mParamsObj,
                    mParamsMap, mUploadFileMap);
        } catch (NoSuchMethodException e) {
            Logger.w(TAG, "put NoSuchMethodException" + e.getMessage());
            hasException = true;
        } catch (IllegalAccessException e) {
            Logger.w(TAG, "put IllegalAccessException" + e.getMessage());
            hasException = true;
        } catch (InvocationTargetException e) {
            Logger.w(TAG, "put InvocationTargetException" + e.getMessage());
            hasException = true;
        }
        if (hasException) {
            throw new IllegalArgumentException(CHANGE_TYPE_ERROR);
        }

        mNetworkRequest.setBody(typedOutput);
        String response = handleRequestString(NetworkRequest.PUT);
        // An empty or null response body yields null without calling the converter.
        ret = !ClientResourceUtils.isEmptyString(response) ? ClientResourceUtils.stringToObj(response, jsonConverter)
                : null;

        return (T) ret;
    }

    /**
     * PUT.对象发送，返回Object
     * @param responseClazz 返回的对象的类
     * @return 返回的对象
     * @throws ResourceException
     */
    @SuppressWarnings("unchecked")
    public final <T> T put(Class<T> responseClazz) throws ResourceException {

        Object ret;

        TypedOutput typedOutput = null;
        boolean hasException = false;
        try {
            // Body built exactly as in put(), with the same IllegalArgumentException on a
            // reflection failure.
            typedOutput = ClientResourceUtils.genTypedOutput(mParamsType, mParamsString, mParamsObj,
                    mParamsMap, mUploadFileMap);
        } catch (NoSuchMethodException e) {
            Logger.w(TAG, "<T> T put(Class<T> resultClass) NoSuchMethodException" + e.getMessage());
            hasException = true;
        } catch (IllegalAccessException e) {
            Logger.w(TAG, "<T> T put(Class<T> resultClass) IllegalAccessException" + e.getMessage());
            hasException = true;
        } catch (InvocationTargetException e) {
            Logger.w(TAG, "<T> T put(Class<T> resultClass) InvocationTargetException" + e.getMessage());
            hasException = true;
        }

        if (hasException) {
            throw new IllegalArgumentException(CHANGE_TYPE_ERROR);
        }

        mNetworkRequest.setBody(typedOutput);
        String response = handleRequestString(NetworkRequest.PUT);
        // Three outcomes: empty text gives null, String.class gives the text itself, and any other
        // class goes through stringToObj.
        ret = !ClientResourceUtils.isEmptyString(response) ? (responseClazz.getName().equals(STRING_TYPE)) ? response
                : ClientResourceUtils.stringToObj(response, responseClazz) : null;

        return (T) ret;
    }

    /**
     * 采用POST方式发送请求，并且返回的字符串
     * @deprecated {@link #addField(Object)}, {@link #post()}
     * @param bean 要发送的请求对象
     * @return 请求结果String
     * @throws ResourceException
     */
    @Deprecated
    public final String post(Object bean) throws ResourceException {
        // Same pattern as the deprecated PUT wrappers: store the body, then delegate to the POST
        // overload with the matching result type.
        addField(bean);
        return post();
    }

    /**
     * POST.对象发送，返回Object
     * @deprecated {@link #addField(Object)}, {@link #post(IJsonConverter)}
     * @param bean
     * @param jsonConverter
     * @return
     * @throws ResourceException
     */
    @Deprecated
    public final <T> T post(Object bean, IJsonConverter jsonConverter) throws ResourceException {
        addField(bean);
        return post(jsonConverter);
    }

    /**
     * POST.对象发送，返回对象
     * @deprecated {@link #addField(Object)}, {@link #post(Class)}
     * @param bean 要发送的对象
     * @param responseClazz 返回的对象的类
     * @return 返回的对象
     * @throws ResourceException
     */
    @Deprecated
    public final <T> T post(Object bean, Class<T> responseClazz) throws ResourceException {
        addField(bean);
        return post(responseClazz);
    }

    /**
     * 采用POST方式发送请求，并且返回的字符串
     * @deprecated {@link #addField(String)}, {@link #post()}
     * @param str 要发送的请求字符串
     * @return 请求结果String
     * @throws ResourceException
     */
    @Deprecated
    public final String post(String str) throws ResourceException {

        // The String overload of addField is chosen, so str becomes the string body.
        addField(str);
        return post();
    }

    /**
     * POST.String发送,返回Object
     * @deprecated {@link #addField(String)}, {@link #post(IJsonConverter)}
     * @param str 要发送的数据
     * @param jsonConverter JSON转化器
     * @return 返回的对象
     * @throws ResourceException
     */
    @Deprecated
    public final <T> T post(String str, IJsonConverter jsonConverter) throws ResourceException {
        addField(str);
        return post(jsonConverter);
    }

    /**
     * POST.String发送,返回Object
     * @deprecated {@link #addField(String)}, {@link #post(Class)}
     * @param str 要发送的数据
     * @param responseClazz 返回的对象的类
     * @return 返回的对象
     * @throws ResourceException
     */
    @Deprecated
    public final <T> T post(String str, Class<T> responseClazz) throws ResourceException {
        addField(str);
        return post(responseClazz);
    }

    /**
     * 采用POST方式发送请求
     * @return 请求结果String
     * @throws ResourceException
     */
    public final String post() throws ResourceException {

        TypedOutput typedOutput = null;
        boolean hasException = false;
        try {
            // Same as put() apart from the request type passed to handleRequestString.
            typedOutput = ClientResourceUtils.genTypedOutput(mParamsType, mParamsString, mParamsObj,
                    mParamsMap, mUploadFileMap);
        } catch (NoSuchMethodException e) {
            Logger.w(TAG, " String post() NoSuchMethodException" + e.getMessage());
            hasException = true;

        } catch (IllegalAccessException e) {
            Logger.w(TAG, " String post() IllegalAccessException" + e.getMessage());
            hasException = true;
        } catch (InvocationTargetException e) {
            Logger.w(TAG, " String post() InvocationTargetException" + e.getMessage());
            hasException = true;
        }

        if (hasException) {
            throw new IllegalArgumentException(CHANGE_TYPE_ERROR);
        }

        mNetworkRequest.setBody(typedOutput);
        // POST becomes the HTTP method inside handleRequest.
        return handleRequestString(NetworkRequest.POST);
    }

    /**
     * POST.对象发送，返回Object
     * @param jsonConverter 发送方式|返回的JSON转化器
     * @return 返回的对象
     * @throws ResourceException
     */
    @SuppressWarnings("unchecked")
    public final <T> T post(IJsonConverter jsonConverter) throws ResourceException {

        Object ret;

        TypedOutput typedOutput = null;
        boolean hasException = false;
        try {
            typedOutput = ClientResourceUtils.genTypedOutput(mParamsType, mParamsString, mParamsObj,
                    mParamsMap, mUploadFileMap);
        } catch (NoSuchMethodException e) {
            Logger.w(TAG, "  <T> T post(IJsonConverter jsonConverter) NoSuchMethodException" + e.getMessage());
            hasException = true;
        } catch (IllegalAccessException e) {
            // This case is logged at error level, while the other two reflection failures in this
            // method are logged as warnings.
            Logger.e(TAG, "  <T> T post(IJsonConverter jsonConverter) IllegalAccessException" + e.getMessage());
            hasException = true;
        } catch (InvocationTargetException e) {
            Logger.w(TAG, "  <T> T post(IJsonConverter jsonConverter) InvocationTargetException" + e.getMessage());
            hasException = true;
        }

        if (hasException) {
            throw new IllegalArgumentException(CHANGE_TYPE_ERROR);
        }

        mNetworkRequest.setBody(typedOutput);
        String response = handleRequestString(NetworkRequest.POST);
        // An empty or null response yields null without calling the converter.
        ret = !ClientResourceUtils.isEmptyString(response) ? ClientResourceUtils.stringToObj(response, jsonConverter)
                : null;

        return (T) ret;
    }

    /**
     * POST.对象发送，返回Object
     * @param responseClazz 要返回的Object
     * @return 返回的对象
     * @throws ResourceException
     */
    @SuppressWarnings("unchecked")
    public final <T> T post(Class<T> responseClazz) throws ResourceException {

        Object ret;

        TypedOutput typedOutput = null;
        boolean hasException = false;
        try {
            typedOutput = ClientResourceUtils.genTypedOutput(mParamsType, mParamsString, mParamsObj,
                    mParamsMap, mUploadFileMap);
        } catch (NoSuchMethodException e) {
            Logger.w(TAG, "  <T> T post(Class<T> resultClass) NoSuchMethodException" + e.getMessage());
            hasException = true;
        } catch (IllegalAccessException e) {
            Logger.w(TAG, "  <T> T post(Class<T> resultClass) IllegalAccessException" + e.getMessage());
            hasException = true;
        } catch (InvocationTargetException e) {
            Logger.w(TAG, "  <T> T post(Class<T> resultClass) InvocationTargetException" + e.getMessage());
            hasException = true;
        }

        if (hasException) {
            throw new IllegalArgumentException(CHANGE_TYPE_ERROR);
        }

        mNetworkRequest.setBody(typedOutput);
        String response = handleRequestString(NetworkRequest.POST);
        // Same three outcomes as put(Class): null for empty text, the text for String.class,
        // otherwise stringToObj.
        ret = !ClientResourceUtils.isEmptyString(response) ? (responseClazz.getName().equals(STRING_TYPE)) ? response
                : ClientResourceUtils.stringToObj(response, responseClazz) : null;

        return (T) ret;
    }

    /**
     * 采用PATCH方式发送请求，并且返回的字符串
     * @deprecated {@link #addField(Object)}, {@link #patch()}
     * @param obj 要发送的请求对象
     * @return 请求结果String
     * @throws ResourceException
     */
    @Deprecated
    public final String patch(Object obj) throws ResourceException {
        // The deprecated PATCH wrappers mirror the PUT ones: store the body, then delegate.
        addField(obj);
        return patch();
    }

    /**
     * PATCH.Object发送,返回Object
     * @deprecated {@link #addField(Object)}, {@link #patch(IJsonConverter)}
     * @param obj 要发送的数据
     * @param jsonConverter JSON转化器
     * @return 返回的对象
     * @throws ResourceException
     */
    @Deprecated
    public final <T> T patch(Object obj, IJsonConverter jsonConverter) throws ResourceException {
        addField(obj);
        return patch(jsonConverter);
    }

    /**
     * PATCH.对象发送，返回对象
     * @deprecated {@link #addField(Object)}, {@link #patch(Class)}
     * @param obj 要发送的对象
     * @param responseClazz 返回的对象的类
     * @return 返回的对象
     * @throws ResourceException
     */
    @Deprecated
    public final <T> T patch(Object obj, Class<T> responseClazz) throws ResourceException {
        addField(obj);
        return patch(responseClazz);
    }

    /**
     * <font color="red">（不推荐使用)</font><br/> 采用PATCH方法，请求String数据，返回String结果
     * @deprecated {@link #addField(String)}, {@link #patch()}
     * @param str 要发送的String
     * @return 请求结果String
     * @throws ResourceException
     */
    @Deprecated
    public final String patch(String str) throws ResourceException {

        addField(str);
        return patch();
    }

    /**
     * PATCH.String发送,返回Object
     * @param str 要发送的数据
     * @param jsonConverter JSON转化器
     * @deprecated {@link #addField(String)}, {@link #patch()}
     * @return 返回的对象
     * @throws ResourceException
     */
    @Deprecated
    public final <T> T patch(String str, IJsonConverter jsonConverter) throws ResourceException {
        addField(str);
        return patch(jsonConverter);
    }

    /**
     * PATCH.String发送,返回Object
     * @param str 要发送的数据
     * @param responseClazz 返回的对象的类
     * @deprecated {@link #addField(String)}, {@link #patch()}
     * @return 返回的对象
     * @throws ResourceException
     */
    @Deprecated
    public final <T> T patch(String str, Class<T> responseClazz) throws ResourceException {
        addField(str);
        return patch(responseClazz);
    }

    /**
     * 采用PATCH方式发送请求
     * @return 请求结果String
     * @throws ResourceException
     */
    public final String patch() throws ResourceException {

        TypedOutput typedOutput = null;
        boolean hasException = false;
        try {
            // Body built exactly as for PUT and POST, with the same IllegalArgumentException on a
            // reflection failure.
            typedOutput = ClientResourceUtils.genTypedOutput(mParamsType, mParamsString, mParamsObj, mParamsMap, mUploadFileMap);
        } catch (NoSuchMethodException e) {
            Logger.w(TAG, "String patch() NoSuchMethodException" + e.getMessage());
            hasException = true;
        } catch (IllegalAccessException e) {
            Logger.w(TAG, "String patch() IllegalAccessException" + e.getMessage());
            hasException = true;
        } catch (InvocationTargetException e) {
            Logger.w(TAG, "String patch() InvocationTargetException" + e.getMessage());
            hasException = true;
        }

        if (hasException) {
            throw new IllegalArgumentException(CHANGE_TYPE_ERROR);
        }

        mNetworkRequest.setBody(typedOutput);
        // PATCH becomes the HTTP method inside handleRequest.
        return handleRequestString(NetworkRequest.PATCH);

    }

    /**
     * PATCH.发送对象，返回Object
     * @param jsonConverter JSON转化器
     * @return 返回的对象
     * @throws ResourceException
     */
    public final <T> T patch(IJsonConverter jsonConverter) throws ResourceException {
        Object ret;

        TypedOutput typedOutput = null;
        boolean hasException = false;
        try {
            typedOutput = ClientResourceUtils.genTypedOutput(mParamsType, mParamsString, mParamsObj,
                    mParamsMap, mUploadFileMap);
        } catch (NoSuchMethodException e) {
            Logger.w(TAG, "<T> T patch(IJsonConverter jsonConverter) NoSuchMethodException" + e.getMessage());
            hasException = true;
        } catch (IllegalAccessException e) {
            Logger.w(TAG, "<T> T patch(IJsonConverter jsonConverter) IllegalAccessException" + e.getMessage());
            hasException = true;
        } catch (InvocationTargetException e) {
            Logger.w(TAG, "<T> T patch(IJsonConverter jsonConverter) InvocationTargetException" + e.getMessage());
            hasException = true;
        }
        if (hasException) {
            throw new IllegalArgumentException(CHANGE_TYPE_ERROR);
        }

        mNetworkRequest.setBody(typedOutput);
        String response = handleRequestString(NetworkRequest.PATCH);
        // An empty or null response yields null without calling the converter.
        ret = !ClientResourceUtils.isEmptyString(response) ? ClientResourceUtils.stringToObj(response, jsonConverter)
                : null;

        return (T) ret;
    }

    /**
     * PATCH.对象发送，返回Object
     * @param responseClazz 返回的对象的类
     * @return 返回的对象
     * @throws ResourceException
     */
    @SuppressWarnings("unchecked")
    public final <T> T patch(Class<T> responseClazz) throws ResourceException {

        Object ret;

        TypedOutput typedOutput = null;
        boolean hasException = false;
        try {
            typedOutput = ClientResourceUtils.genTypedOutput(mParamsType, mParamsString, mParamsObj,
                    mParamsMap, mUploadFileMap);
        } catch (NoSuchMethodException e) {
            Logger.w(TAG, "<T> T patch(Class<T> resultClass) NoSuchMethodException" + e.getMessage());
            hasException = true;
        } catch (IllegalAccessException e) {
            Logger.w(TAG, "<T> T patch(Class<T> resultClass) IllegalAccessException" + e.getMessage());
            hasException = true;
        } catch (InvocationTargetException e) {
            Logger.w(TAG, "<T> T patch(Class<T> resultClass) InvocationTargetException" + e.getMessage());
            hasException = true;
        }

        if (hasException) {
            throw new IllegalArgumentException(CHANGE_TYPE_ERROR);
        }

        mNetworkRequest.setBody(typedOutput);
        String response = handleRequestString(NetworkRequest.PATCH);
        // Null for empty text, the text for String.class, otherwise stringToObj.
        ret = !ClientResourceUtils.isEmptyString(response) ? (responseClazz.getName().equals(STRING_TYPE)) ? response
                : ClientResourceUtils.stringToObj(response, responseClazz) : null;

        return (T) ret;
    }

    /**
     * 发起DELETE请求，获取数据以String形式返回。
     * @return
     * @throws ResourceException
     */
    public final String delete() throws ResourceException {
        // DELETE sets no body itself, but a body stored by an earlier PUT, POST or PATCH on this
        // instance is still on mNetworkRequest.
        return handleRequestString(NetworkRequest.DELETE);
    }

    /**
     * 发起请求，获取数据以Object形式返回。
     * @param jsonConverter 自定义json解释类
     * @return
     * @throws ResourceException
     */
    public final <T> T delete(IJsonConverter jsonConverter) throws ResourceException {
        String json = handleRequestString(NetworkRequest.DELETE);
        // Same rule as get(IJsonConverter): empty text gives null, and anything else goes to the
        // converter.
        T ret = ClientResourceUtils.isEmptyString(json) ? null : ClientResourceUtils
                .stringToObj(json, jsonConverter);
        return ret;
    }

    /**
     * 发起请求，获取数据以Object形式返回
     * @param responseClazz 要返回的Object对象类
     * @return
     * @throws ResourceException
     */
    @SuppressWarnings("unchecked")
    public final <T> T delete(Class<T> responseClazz) throws ResourceException {
        String json = handleRequestString(NetworkRequest.DELETE);
        // Null for empty text, the text for String.class, otherwise stringToObj.
        Object ret = ClientResourceUtils.isEmptyString(json) ? null : (responseClazz.getName().equals(STRING_TYPE)) ? json
                : ClientResourceUtils.stringToObj(json, responseClazz);
        return (T) ret;
    }

    /**
     * 请求发起处理，按{@link #isUseBeforeSend()}决定请求前是否调用handleBeforeSend。
     * @param requestType 请求类型
     * @return 返回的Response对象
     * @throws ResourceException 请求失败且不再重试时
     */
    protected final HttpResponse handleRequest(int requestType) throws ResourceException {
        // Uses the instance flag, which is true unless setUseBeforeSend(false) was called.
        return handleRequest(requestType,mIsUseBeforeSend);
    }

    /**
     * 请求发起处理。请求出错时交给{@link SecurityDelegate#handleError}处理，
     * 返回1时重试，最多重试{@link #MAX_RETRY_TIME}次。
     * @param requestType 请求类型
     * @param isUseBeforeSend 是否在请求前调用handleBeforeSend
     * @return 返回的Response对象
     * @throws ResourceException 请求失败且不再重试时
     */
    protected final HttpResponse handleRequest(int requestType, boolean isUseBeforeSend) throws ResourceException {
        // Fetched once and used for the intercept check, the before-send hook and the error
        // handling of every attempt.
        SecurityDelegate securityDelegate = SecurityDelegate.getInstance();

        // 请求前拦截检查
        securityDelegate.doIntercept();

        // 记录一个URI，避免重复调用getURI()
        String uri = getURI();
        // The resolved URI, with all unbound variables stripped, replaces the address given to NetworkRequest.create
        // in the constructor.
        mNetworkRequest.setUrl(uri);

        // 是否不带Authorization请求头
        boolean noAuthorization = false;
        // Authorization is dropped only when the options contain "_maf_no_authorization" whose
        // toString equals "true" ignoring case, so Boolean.TRUE and "TRUE" both count. Any other
        // value, a missing key or no options map keeps the header.
        if (mOptions != null) {
            Object noAuthOption = mOptions.get("_maf_no_authorization");
            if (noAuthOption != null) {
                noAuthorization = "true".equalsIgnoreCase(noAuthOption.toString());
            }
        }

        // The delegate carries this instance, the request type and the no-authorization flag, and
        // both handleBeforeSend and handleError receive it on each attempt.
        RequestDelegateImpl requestDelegate = new RequestDelegateImpl(this, requestType, noAuthorization);

        // 自定义Cookie
        String cookiesStr = ClientResourceUtils.turnCookieListToString(mCookies);
        // Existing Cookie headers are removed before the new one is added, so sending the same
        // instance again yields one Cookie header, not several. An empty string leaves any Cookie
        // header untouched.
        if (!ClientResourceUtils.isEmptyString(cookiesStr)) {
            mNetworkRequest.removeHeaders("Cookie");
            mNetworkRequest.addHeader("Cookie", cookiesStr);
        }

        // The method is set on every send, so one instance can send with a different verb later.
        mNetworkRequest.setMethod(requestType);

        //设置是否dns反劫持
        boolean isOptimizeDns = isOptimizeDns();
        // isOptimizeDns can be overridden; the base version returns true.
        mNetworkRequest.setOptimizeDns(isOptimizeDns);
        Logger.i(TAG, "反劫持状态 url=["+uri+"] isOptimizeDns  "+isOptimizeDns+" 清除校验权限 cleanAuth "+noAuthorization);

        // The header is removed once, before the first attempt, which drops any Authorization
        // header added through addHeader. The delegate also receives the flag through
        // requestDelegate.
        if(noAuthorization){
            mNetworkRequest.removeHeaders("Authorization");
        }
        // The loop has no condition of its own. Each pass runs the optional hook and executes the
        // same NetworkRequest, and the loop ends only by returning a response or throwing.
        for (int retryCount = 0; ; retryCount++) {
            try {
                NetworkClient httpClient = mNetworkClient;
                // The hook runs again before every retry, not only before the first attempt.
                if (isUseBeforeSend) {
                    securityDelegate.handleBeforeSend(requestDelegate);
                }

                // The response is returned as is, with no status check here; only a
                // PerformException leads into error handling.
                return httpClient.execute(mNetworkRequest);

            } catch (PerformException exception) {
                // 在请求过程中出现异常，交给handleError处理
                ResourceException resException = ClientResourceUtils.toResourceException(exception);
                // A retry needs both SecurityDelegate.RETRY and remaining budget. With
                // MAX_RETRY_TIME at 5, failures at retryCount 0 to 4 may continue, while a failure
                // at retryCount 5 throws, so at most six attempts run.
                if (securityDelegate.handleError(requestDelegate, resException) == SecurityDelegate.RETRY) {
                    if (retryCount + 1 <= MAX_RETRY_TIME) {
                        continue;
                    }
                }

                // 直接抛出exception
                throw resException;
            }
        }

    }

    /**
     * 请求发起处理。处理返回结果为String的情况。
     * @param requestType 请求类型
     * @return 返回的String结果
     * @throws ResourceException 请求失败时
     */
    protected final String handleRequestString(int requestType) throws ResourceException {
        // Resolved here only for the log lines; handleRequest resolves the URI again itself.
        String uri = getURI();

        // The elapsed time covers every attempt plus reading the body.
        long startTime = System.currentTimeMillis();
        Logger.i(TAG, "handleRequest start, uri=" + uri);
        try {
            // readFromInputStream turns the HttpResponse into text. Exceptions other than
            // ResourceException are not caught here and skip the end log line.
            String rtn = ClientResourceUtils.readFromInputStream(this.handleRequest(requestType));
            Logger.i(TAG, "handleRequest end, time=" + (System.currentTimeMillis() - startTime) + "ms, uri=" + uri);
            return rtn;
        } catch (ResourceException re) {
            // The failure is logged with its elapsed time and rethrown unchanged.
            Logger.w(TAG, "handleRequest end, time=" + (System.currentTimeMillis() - startTime) + "ms, uri=" + uri);
            throw re;
        }
    }

    /**
     * 子类重写，返回是否设置反劫持开关
     * @return true 设置打开反劫持模式，false 关闭反劫持
     */
    protected boolean isOptimizeDns(){
        // Subclasses override this to turn the DNS flag off; handleRequest reads it on every send.
        return true;
    }



    /** get上传文件的Map */
    protected final Map<String, File> getUploadFileMap() {
        // Returns the live map, not a copy, and null until a file has been added.
        return mUploadFileMap;
    }

    /** get绑定资源Map */
    protected final Map<String, Object> getBindMaps() {
        // Returns the live map, so changes made through it alter the bindings used by
        // getURIBindMap.
        return mBindMaps;
    }

    /** get全局绑定资源Map */
    protected static final ConcurrentHashMap<String, Object> getsBindMaps() {
        // Returns the live static map shared by every instance.
        return sBindMaps;
    }

    /** get资源URI */
    protected final String getResourceURI() {
        return mResourceURI;
    }

    /** get参数的提交方式，默认为JSON */
    protected final ParamsType getParamsType() {
        return mParamsType;
    }

    /** get参数集合 */
    protected final Map<String, String> getParamsMap() {
        // Null until addField has been given a string pair or a map.
        return mParamsMap;
    }

    /** get参数的String */
    protected final String getParamsString() {
        return mParamsString;
    }

    /** get参数的Object */
    protected final Object getParamsObj() {
        return mParamsObj;
    }

    /** get Cookies */
    protected final List<NameValuePair> getCookies() {
        // Null until setCookie receives a non-empty list.
        return mCookies;
    }

    /**
     * 设置应用组件维护的userAgent信息
     * @param ua userAgent string
     */
    public static void setDefaultUserAgent(String ua) {
        // Only instances constructed after this call pick up the value, because the constructor is
        // its sole reader; a null or empty value keeps the header off.
        ClientResource.mDefaultUserAgent = ua;
    }

    /**
     * 设置应用组件当前语言
     * @param language 语言
     */
    public static void setAppLanguage(String language) {
        // Stored in ClientResourceUtils, not in this class; the constructor takes its
        // Accept-Language value from ClientResourceUtils.getAppMafAcceptLanguage.
        ClientResourceUtils.setAppLanguage(language);
    }
}
