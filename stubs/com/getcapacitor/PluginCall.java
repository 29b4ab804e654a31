// Stand-in for Capacitor's runtime: a call from the web page.
package com.getcapacitor;

import org.json.JSONObject;

public class PluginCall {
    private final JSONObject data;
    private JSObject result;
    private String error;

    public PluginCall(JSONObject data) { this.data = data; }

    /**
     * Non-string values come back as text here, where Capacitor gives null.
     */
    public String getString(String name) { return data.optString(name, null); }

    public String getString(String name, String defaultValue) { return data.optString(name, defaultValue); }

    public void resolve(JSObject result) { this.result = result; }

    public void reject(String error) { this.error = error; }

    public JSObject getResult() { return result; }

    public String getError() { return error; }
}
