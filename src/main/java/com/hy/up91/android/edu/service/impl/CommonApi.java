/*
 * Adds no members to BaseApi and just implements the registry's EmptyProvider interface.
 */
package com.hy.up91.android.edu.service.impl;

import com.hy.up91.android.edu.service.ServiceRegistry;

public class CommonApi extends BaseApi implements ServiceRegistry.EmptyProvider {
}
