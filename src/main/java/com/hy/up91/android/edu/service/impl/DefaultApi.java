package com.hy.up91.android.edu.service.impl;

import com.hy.up91.android.edu.service.ServiceRegistry;

public class DefaultApi extends BaseApi implements ServiceRegistry.AuthProvider2 {
}
