/*
 * Provides the ThreadPoolExecutor returned by ThreadPoolModule.getThreadPoolExecutor to Dagger,
 * checking it for null on each get.
 */
package com.nd.uc.account.internal.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.concurrent.ThreadPoolExecutor;

public final class ThreadPoolModule_GetThreadPoolExecutorFactory implements Factory<ThreadPoolExecutor> {
  private final ThreadPoolModule module;

  public ThreadPoolModule_GetThreadPoolExecutorFactory(ThreadPoolModule module) {
    this.module = module;
  }

  @Override
  public ThreadPoolExecutor get() {  
    // Nothing is cached here, so whether callers share one pool or get a new one each time depends
    // entirely on the module method.
    return Preconditions.checkNotNull(module.getThreadPoolExecutor(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ThreadPoolExecutor> create(ThreadPoolModule module) {  
    return new ThreadPoolModule_GetThreadPoolExecutorFactory(module);
  }
}
