/*
 * Hands ARouter's LogisticsCenter the class names of the generated route tables by calling its
 * static register(String) through reflection, once for each entry of TABLES. Any failure, such as
 * a missing method or class, is printed and swallowed, so the app goes on without those tables.
 */
package com.prirarix.baselib;

import com.alibaba.android.arouter.core.LogisticsCenter;

import java.lang.reflect.Method;

/**
 * Does for this build what the arouter-register Gradle plugin does in a Gradle build: hands the
 * router the route tables written by arouter-compiler (package com.alibaba.android.arouter.routes),
 * which the router otherwise looks for by scanning the APK's dex files. Runs before ARouter.init,
 * so the router's own services (interceptors, autowiring) are found when it starts.
 */
public class RouterRegister {
    /**
     * Only these classes are registered. A route table generated for another module must be listed
     * here by its full generated name.
     */
    public static final String[] TABLES = {
            "com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter$$Root$$app",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$app"};

    public static void register() {
        try {
            // the method the plugin's code in LogisticsCenter.loadRouterMap calls for each table
            Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
            // register is not public; setAccessible lets invoke reach it.
            register.setAccessible(true);
            for (String table : TABLES) {
                // The receiver is null because register is static.
                register.invoke(null, table);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
