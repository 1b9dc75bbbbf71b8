/*
 * Subclasses the support library FileProvider without adding any behaviour.
 */
package com.mivorio.dev623845.app657054;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
}
