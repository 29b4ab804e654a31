// Stand-in for Capacitor's runtime: a plugin's base.
package com.getcapacitor;

import android.content.Context;
import android.content.pm.PackageManager;

import com.getcapacitor.annotation.CapacitorPlugin;
import com.getcapacitor.annotation.Permission;

public class Plugin {
    BridgeActivity bridge;
    PluginCall waitingCall;
    String callbackName;

    public Context getContext() { return bridge; }

    /**
     * Any ungranted permission gives DENIED here, while Capacitor also reports PROMPT for a
     * permission that has never been asked.
     */
    public PermissionState getPermissionState(String alias) {
        for (String permission : permissions(alias)) {
            if (bridge.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) return PermissionState.DENIED;
        }
        return PermissionState.GRANTED;
    }

    public void requestPermissionForAlias(String alias, PluginCall call, String callbackName) {
        waitingCall = call;
        this.callbackName = callbackName;
        bridge.asking = this;
        bridge.requestPermissions(permissions(alias), 1);
    }

    private String[] permissions(String alias) {
        for (Permission p : getClass().getAnnotation(CapacitorPlugin.class).permissions()) {
            if (p.alias().equals(alias)) return p.strings();
        }
        return new String[0];
    }
}
