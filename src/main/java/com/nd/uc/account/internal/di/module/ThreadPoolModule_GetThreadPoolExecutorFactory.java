package com.nd.uc.account.internal.di.module;

import dagger.internal.b_2;
import dagger.internal.c;

import java.util.concurrent.ThreadPoolExecutor;

public final class ThreadPoolModule_GetThreadPoolExecutorFactory implements b_2<ThreadPoolExecutor> {
  private final ThreadPoolModule module;

  public ThreadPoolModule_GetThreadPoolExecutorFactory(ThreadPoolModule module) {
    this.module = module;
  }

  /**
   * Each get() asks the module again for a ThreadPoolExecutor; whether callers share one pool
   * depends on getThreadPoolExecutor, not on this factory.
   */
  @Override
  public ThreadPoolExecutor get() {  
    return c.a(module.getThreadPoolExecutor(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static b_2<ThreadPoolExecutor> create(ThreadPoolModule module) {  
    return new ThreadPoolModule_GetThreadPoolExecutorFactory(module);
  }
}
