/*
 * Subclasses androidx FileProvider without changes, giving the plugin its own provider class.
 */
package com.mellavio.plugin;

import androidx.core.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
