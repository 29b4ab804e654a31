// Stand-in for Capacitor's runtime.
package com.getcapacitor.annotation;

public @interface Permission {
    String alias();

    String[] strings();
}
