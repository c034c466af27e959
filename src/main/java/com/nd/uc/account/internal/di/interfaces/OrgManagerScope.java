package com.nd.uc.account.internal.di.interfaces;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

/** One instance for the life of the org manager's component. */
@Scope
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface OrgManagerScope {
}
