/*
 * Stand-in for the uni-app host's page instance (the host is not served): creates the page's
 * modules, calls their @UniJSMethod methods as JavaScript would (on the UI thread when they ask
 * for it), and forwards the page Activity's results and destruction to them.
 */
package io.dcloud.feature.uniapp;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class UniSDKInstance {
    private final Context context;
    private final List<UniModule> modules = new ArrayList<>();

    public UniSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public <T extends UniModule> T createModule(Class<T> type) throws ReflectiveOperationException {
        T module = type.getDeclaredConstructor().newInstance();
        module.mUniSDKInstance = this;
        module.mWXSDKInstance = this;
        modules.add(module);
        return module;
    }

    public void callModuleMethod(final UniModule module, String name, final Object... args) {
        for (final Method method : module.getClass().getMethods()) {
            UniJSMethod jsMethod = method.getAnnotation(UniJSMethod.class);
            if (jsMethod != null && method.getName().equals(name) && method.getParameterCount() == args.length) {
                Runnable call = () -> {
                    try {
                        method.invoke(module, args);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                };
                if (jsMethod.uiThread()) {
                    new Handler(Looper.getMainLooper()).post(call);
                } else {
                    // A method with uiThread set to false runs here at once on the caller's
                    // thread, whereas the uni-app host runs it on its JavaScript thread.
                    call.run();
                }
                return;
            }
        }
        throw new IllegalArgumentException("no @UniJSMethod " + name + " with " + args.length + " arguments");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (UniModule module : modules) {
            module.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onActivityDestroy() {
        for (UniModule module : modules) {
            module.onActivityDestroy();
        }
    }
}
