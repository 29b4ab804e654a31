// Stand-in for Capacitor's runtime: the activity that holds the plugins.
package com.getcapacitor;

import android.app.Activity;

import com.getcapacitor.annotation.CapacitorPlugin;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class BridgeActivity extends Activity {
    private final Map<String, Plugin> plugins = new HashMap<>();
    Plugin asking;

    public void registerPlugin(Class<? extends Plugin> pluginClass) {
        try {
            Plugin plugin = pluginClass.getConstructor().newInstance();
            plugin.bridge = this;
            plugins.put(pluginClass.getAnnotation(CapacitorPlugin.class).name(), plugin);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // Stands for the web page's call.
    public void callPlugin(String pluginName, String methodName, PluginCall call) throws Exception {
        // An unknown plugin name gives null here and a NullPointerException on the next line,
        // unlike Capacitor, which rejects the call with an error.
        Plugin plugin = plugins.get(pluginName);
        Method method = plugin.getClass().getMethod(methodName, PluginCall.class);
        if (!method.isAnnotationPresent(PluginMethod.class)) throw new NoSuchMethodException(methodName);
        method.invoke(plugin, call);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            Method callback = asking.getClass().getDeclaredMethod(asking.callbackName, PluginCall.class);
            callback.setAccessible(true);
            callback.invoke(asking, asking.waitingCall);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
