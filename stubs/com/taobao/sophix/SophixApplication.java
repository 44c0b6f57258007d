// Stand-in for the Sophix hot-fix SDK (not served by any registry): the stub Application that
// creates the app's real Application (named by @SophixEntry on a nested class of the subclass),
// hands it the base context in attachBaseContext and calls its onCreate after its own.
package com.taobao.sophix;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SophixApplication extends Application {
    private static final String TAG = "SophixApplication";

    private Application realApplication;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Class<? extends Application> realClass = findRealApplicationClass();
        if (realClass == null) {
            Log.w(TAG, "no nested class annotated with @SophixEntry in " + getClass().getName());
            return;
        }
        try {
            realApplication = realClass.getDeclaredConstructor().newInstance();
            Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
            attach.setAccessible(true);
            attach.invoke(realApplication, base);
        } catch (InvocationTargetException e) {
            throw new RuntimeException("attachBaseContext of " + realClass.getName() + " failed", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("cannot create " + realClass.getName(), e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (realApplication != null) {
            realApplication.onCreate();
        }
    }

    /** Looks through the nested classes of the runtime class and its superclasses up to this one. */
    private Class<? extends Application> findRealApplicationClass() {
        for (Class<?> c = getClass(); c != null && c != SophixApplication.class; c = c.getSuperclass()) {
            for (Class<?> nested : c.getDeclaredClasses()) {
                SophixEntry entry = nested.getAnnotation(SophixEntry.class);
                if (entry != null) {
                    return entry.value();
                }
            }
        }
        return null;
    }
}
