/*
 * Application class built on MultiDexApplication for multidex support, adding nothing else.
 */
package com.gartario.citybusinfo;

import android.support.multidex.MultiDexApplication;

public class MyApplication extends MultiDexApplication {
}
