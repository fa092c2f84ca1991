/*
 * Empty Application subclass that adds nothing to the platform behavior.
 */
package com.fenrania.xpzpiles.app;

import android.app.Application;

public class SampleApplication extends Application {
}
