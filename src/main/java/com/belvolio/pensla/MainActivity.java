/*
 * Starts the Capacitor bridge activity with SparaPlugin registered before the bridge's own setup
 * runs.
 */
package com.belvolio.pensla;

import android.os.Bundle;

import com.getcapacitor.BridgeActivity;

public class MainActivity extends BridgeActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        registerPlugin(SparaPlugin.class);
        super.onCreate(savedInstanceState);
    }
}
