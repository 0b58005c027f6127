/*
 * Subclasses the support library FileProvider without adding any behaviour.
 */
package com.teltatro.beepunch.utils;

import android.support.v4.content.FileProvider;

public class BuglyFileProvider extends FileProvider {
}
