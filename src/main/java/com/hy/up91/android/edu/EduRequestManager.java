/*
 * Keeps a single lazily created EduRequestManager, whose init binds AppRequestService's request
 * manager to the given context.
 */
package com.hy.up91.android.edu;

import android.content.Context;

import com.hy.up91.android.edu.base.AppRequestService;
import com.nd.hy.android.hermes.frame.RequestManagerHolder;
import com.nd.sdp.imapp.fix.Hack;

public class EduRequestManager extends RequestManagerHolder {

  private static EduRequestManager instance;

  private EduRequestManager() {
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  public static synchronized EduRequestManager getInstance() {
    if (instance == null) {
      synchronized (EduRequestManager.class) {
        if (instance == null) {
          instance = new EduRequestManager();
        }
      }
    }
    return instance;
  }

  @Override
  protected void configure() {
  }

  @Override
  protected void init(Context context) {
    super.bind(context, AppRequestService.getRequestManager(context));
  }

  @Override
  protected void release() {
    // Dropping the instance means the next getInstance call builds a fresh one.
    if(instance!=null) {
      instance = null;
    }
  }
}
