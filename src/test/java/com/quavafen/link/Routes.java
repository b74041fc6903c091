package com.quavafen.link;

import android.app.Application;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;

import java.io.File;
import java.lang.reflect.Method;

/**
 * The host's part of ARouter's start: on a device ARouter finds the generated route classes by
 * scanning the app's dex files; Robolectric has none, so this hands ARouter every class of the
 * generated routes package (roots, providers, interceptors) and then lets it set up its own
 * services (the interceptor service) again, as it does after the scan.
 */
public final class Routes {

    private Routes() {
    }

    public static void load(Application app) throws Exception {
        // Runs first so ARouter has its state in place before routes are registered into it by
        // reflection.
        ARouter.init(app);
        Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
        register.setAccessible(true);
        String folder = "com/alibaba/android/arouter/routes";
        // Works only while the generated classes sit in a plain folder on the test classpath;
        // File(URI) rejects a jar: URI.
        for (String name : new File(Routes.class.getClassLoader().getResource(folder).toURI()).list()) {
            // Group classes are skipped; only roots, providers and interceptors are handed over.
            if (!name.contains("$$Group$$")) {
                // A file "X.class" becomes "com.alibaba.android.arouter.routes.X".
                register.invoke(null, folder.replace('/', '.') + "." + name.replace(".class", ""));
            }
        }
        // Static, so it is invoked on null; it comes after registering so the interceptor service
        // finds the registered interceptors.
        Method afterInit = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredMethod("afterInit");
        afterInit.setAccessible(true);
        afterInit.invoke(null);
    }
}
