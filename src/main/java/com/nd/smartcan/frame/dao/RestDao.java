/*
 * Builds a ClientResource for a URI, binds the request's arguments and body, and runs one HTTP
 * verb, wrapping ResourceException in DaoException. getResourceUri names the subclass's resource,
 * which the post without a URI targets.
 */
package com.nd.smartcan.frame.dao;

import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.Map;

/** A resource of a rest service at {@link #getResourceUri()}: requests with a JSON body and a typed answer. */
public abstract class RestDao<T> {

    protected abstract String getResourceUri();

    /**
     * Arguments and body are each set only when non-null, so get sends no body, and null arguments
     * bind none.
     */
    private static ClientResource resource(String uri, Object body, Map<String, Object> arguments) {
        ClientResource resource = new ClientResource(uri);
        if (arguments != null) {
            resource.bindArgument(arguments);
        }
        if (body != null) {
            resource.addField(body);
        }
        return resource;
    }

    /**
     * Failures of the request reach callers only as DaoException, with the ResourceException as
     * its cause.
     */
    protected <R> R get(String uri, Map<String, Object> arguments, Class<R> resultClass) throws DaoException {
        try {
            return resource(uri, null, arguments).get(resultClass);
        } catch (ResourceException e) {
            throw new DaoException(e);
        }
    }

    /** Posts {@code body} to the resource itself. */
    public <R> R post(Object body, Map<String, Object> arguments, Class<R> resultClass) throws DaoException {
        return post(getResourceUri(), body, arguments, resultClass);
    }

    protected <R> R post(String uri, Object body, Map<String, Object> arguments, Class<R> resultClass) throws DaoException {
        try {
            return resource(uri, body, arguments).post(resultClass);
        } catch (ResourceException e) {
            throw new DaoException(e);
        }
    }

    protected <R> R patch(String uri, Object body, Map<String, Object> arguments, Class<R> resultClass) throws DaoException {
        try {
            return resource(uri, body, arguments).patch(resultClass);
        } catch (ResourceException e) {
            throw new DaoException(e);
        }
    }
}
