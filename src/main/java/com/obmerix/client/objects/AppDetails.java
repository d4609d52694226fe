/*
 * Holds one installed app's details: name, icon, version, package name, file path and size.
 */
package com.obmerix.client.objects;

import android.graphics.drawable.Drawable;

public class AppDetails {

    public int versionCode;
    public int appSize;
    public String appName;
    public Drawable appImage;
    public String versionName;
    public String appPackName;
    public String appPath;

}
