// Stand-in for Capacitor's runtime.
package com.getcapacitor.annotation;

public @interface PermissionCallback {
}
