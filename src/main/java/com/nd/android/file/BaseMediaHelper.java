/*
 * Empty base class with no members; MediaStoreHelper2 extends it.
 */
package com.nd.android.file;

public class BaseMediaHelper
{
}
