/*
 * Mutable record of one app's label, package name, version, icon and order value; strings default
 * to empty.
 */
package com.valnovia.valnovia.Utilidades;

import android.graphics.drawable.Drawable;

public class InstalledApp {
    public String label = "";
    public String packageName = "";
    public String versionName = "";
    public Drawable icon;
    public int versionCode = 0;
    public int order = 0;
}
