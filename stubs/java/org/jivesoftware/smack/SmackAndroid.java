/*
 * Stand-in for org.jivesoftware.smack.SmackAndroid, the Android glue of the Android build of
 * Smack 4.0, which no package registry serves. Written for this app from its one call,
 * SmackAndroid.init(Context) in XMPPConnManager: it initialises Smack (its configuration and
 * providers) once per process. The plain smack-core/smack-tcp jars do the rest on the JVM.
 */
package org.jivesoftware.smack;

import android.content.Context;

public class SmackAndroid {

    private static SmackAndroid sInstance;

    private final Context mContext;

    private SmackAndroid(Context context) {
        mContext = context.getApplicationContext();
        // Loading the configuration class reads smack-config.xml and registers the providers.
        SmackConfiguration.getVersion();
    }

    public static synchronized SmackAndroid init(Context context) {
        if (sInstance == null) {
            sInstance = new SmackAndroid(context);
        }
        return sInstance;
    }
}
