// Stand-in for Capacitor's runtime.
package com.getcapacitor;

public enum PermissionState {
    GRANTED,
    DENIED
}
