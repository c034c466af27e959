package com.nd.smartcan.content.obj.failover;

/** A request that can be sent to several hosts: {@link #failOver} makes its input for a host, {@link #execute} sends it. */
public interface IExecutor<I, O> {
    I failOver(Object host) throws Exception;

    O execute(I input) throws Exception;
}
