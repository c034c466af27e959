/*
 * Reads a rest resource through in-memory data layers: list and get first look in the layer under
 * a key built from the request arguments, otherwise read the API with those arguments, map the
 * JSON to the item class and keep the result. The default layers are made lazily, once per
 * instance, from defines built on getResourceUri; subclasses can shape them through newListDefine
 * and newListDataLayer.
 */
package com.nd.smartcan.frame.dao;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.dao.CacheDefine.DetailDataLayer;
import com.nd.smartcan.frame.dao.CacheDefine.ListDataLayer;
import com.nd.smartcan.frame.exception.DaoException;
import com.nd.smartcan.frame.model.DataSourceDefine;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A rest resource read through cached data layers: a list layer (paged, "items" of the answer) and a
 * detail layer. The item class {@code T} is taken from the subclass's type argument.
 */
public abstract class CacheDao<T> extends RestDao<T> {

    /**
     * Unknown JSON properties are ignored, so answers may carry fields the item class lacks.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private final Class<T> mClass;
    private ListDataLayer mListLayer;
    private DetailDataLayer mDetailLayer;

    @SuppressWarnings("unchecked")
    protected CacheDao() {
        // The subclass must extend CacheDao directly with a concrete type argument; otherwise the
        // superclass is not a ParameterizedType and the cast fails.
        mClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    protected DataSourceDefine getDefaultListDefine() {
        return newListDefine().withApi(getResourceUri());
    }

    protected DataSourceDefine getDefaultDetailDefine() {
        return new DataSourceDefine().withApi(getResourceUri());
    }

    protected DataSourceDefine newListDefine() {
        return new DataSourceDefine();
    }

    protected ListDataLayer newListDataLayer(DataSourceDefine define) {
        return new ListDataLayer(define);
    }

    protected synchronized ListDataLayer getDefaultListDataLayer() {
        if (mListLayer == null) {
            mListLayer = newListDataLayer(getDefaultListDefine());
        }
        return mListLayer;
    }

    protected synchronized DetailDataLayer getDefaultDetailDataLayer() {
        if (mDetailLayer == null) {
            mDetailLayer = new DetailDataLayer(getDefaultDetailDefine());
        }
        return mDetailLayer;
    }

    public List<T> list(Map<String, Object> filters, boolean forcedUpdate) throws DaoException {
        return list(getDefaultListDataLayer(), filters, forcedUpdate);
    }

    /** One page of the layer's list; a fresh kept page is answered without a request unless {@code forcedUpdate}. */
    @SuppressWarnings("unchecked")
    public List<T> list(ListDataLayer layer, Map<String, Object> filters, boolean forcedUpdate) throws DaoException {
        // Copied so that adding __start leaves the caller's filters alone.
        Map<String, Object> arguments = new HashMap<String, Object>(filters);
        int count = toInt(arguments.get("__count"));
        // Pages count from 0: __page 2 with __count 20 gives __start 40; a missing value counts as
        // 0, and a non-numeric one throws NumberFormatException.
        arguments.put("__start", toInt(arguments.get("__page")) * count);
        // The key sorts the arguments, __start included, so equal filters given in any order share
        // one entry.
        String key = CacheDefine.DataLayer.key(arguments);
        // A forced update skips the lookup but still stores the new page below.
        Object kept = forcedUpdate ? null : layer.cached(key, false);
        if (kept != null) {
            return (List<T>) kept;
        }
        JsonNode answer = read(layer, arguments);
        List<T> items = new ArrayList<T>();
        // The answer is either the array itself or an object holding it in items; a missing array
        // or a blank answer gives an empty list, which is kept like any other.
        JsonNode array = answer == null ? null : answer.isArray() ? answer : answer.get("items");
        if (array != null) {
            for (JsonNode item : array) {
                items.add(MAPPER.convertValue(item, mClass));
            }
        }
        layer.put(key, items);
        return items;
    }

    public T get(Map<String, Object> filters) throws DaoException {
        return get(getDefaultDetailDataLayer(), filters, false);
    }

    /** The item: {@code onlyCache} answers from what is kept (of any age, or null) without a request. */
    @SuppressWarnings("unchecked")
    public T get(DetailDataLayer layer, Map<String, Object> filters, boolean onlyCache) throws DaoException {
        String key = CacheDefine.DataLayer.key(filters);
        Object kept = layer.cached(key, onlyCache);
        if (kept != null || onlyCache) {
            return (T) kept;
        }
        JsonNode answer = read(layer, filters);
        // A blank answer gives null, which put does not keep, so the next call reads again.
        T item = answer == null ? null : MAPPER.convertValue(answer, mClass);
        layer.put(key, item);
        return item;
    }

    /** The number in the "count" field of the answer of {@code api}. */
    protected long count(String api, Map<String, Object> arguments) throws DaoException {
        // A fresh layer is made only to carry the API, so counts are never cached.
        JsonNode answer = read(new ListDataLayer(new DataSourceDefine().withApi(api)), arguments);
        return answer == null || answer.get("count") == null ? 0 : answer.get("count").asLong();
    }

    private static JsonNode read(CacheDefine.DataLayer layer, Map<String, Object> arguments) throws DaoException {
        ClientResource resource = new ClientResource(layer.getDefine().getApi());
        resource.bindArgument(arguments);
        try {
            String json = resource.get();
            // A null or blank body reads as no answer rather than as a parse error.
            return json == null || json.trim().isEmpty() ? null : MAPPER.readTree(json);
        } catch (ResourceException e) {
            throw new DaoException(e);
        } catch (java.io.IOException e) {
            throw new DaoException(e);
        }
    }

    private static int toInt(Object value) {
        return value == null ? 0 : Integer.parseInt(value.toString());
    }
}
