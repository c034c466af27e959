/*
 * Extends FileProvider unchanged, so it can be registered as a provider class of its own.
 */
package com.hy.up91.android.edu;

import androidx.core.content.FileProvider;

public class BaseBuglyFileProvider extends FileProvider {
}
