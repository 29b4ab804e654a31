package com.belvolio.pensla;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;

import com.getcapacitor.JSObject;
import com.getcapacitor.PermissionState;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;
import com.getcapacitor.annotation.Permission;
import com.getcapacitor.annotation.PermissionCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

// Skriver bilden till galleriet (mappen Pictures/Pensla).
@CapacitorPlugin(
    name = "Spara",
    // Behörigheten behövs bara upp till Android 9. Från Android 10
    // frågar Pensla inte efter den.
    permissions = {
        @Permission(alias = "lagring", strings = {Manifest.permission.WRITE_EXTERNAL_STORAGE})
    }
)
public class SparaPlugin extends Plugin {

    // Anropas från webbsidan. Data kommer som base64-PNG (utan "data:"-prefix).
    @PluginMethod
    public void bild(PluginCall call) {
        // Android 10+ (API 29) kan skriva till galleriet utan behörighet.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ||
            getPermissionState("lagring") == PermissionState.GRANTED) {
            spara(call);
        } else {
            // "efterBehorighet" is looked up by name, so renaming that method breaks the callback
            // after the permission dialog.
            requestPermissionForAlias("lagring", call, "efterBehorighet");
        }
    }

    // Körs efter att dialogrutan om behörighet har svarats på.
    @PermissionCallback
    private void efterBehorighet(PluginCall call) {
        // The state is checked again because the user may have denied the request.
        if (getPermissionState("lagring") == PermissionState.GRANTED) {
            spara(call);
        } else {
            call.reject("Ingen behörighet att spara");
        }
    }

    private void spara(PluginCall call) {
        String base64 = call.getString("data");
        String namn = call.getString("namn", "pensla.png");
        if (base64 == null) { call.reject("Ingen bild"); return; }

        try {
            // Invalid base64 throws IllegalArgumentException, which the catch below turns into a
            // rejected call.
            byte[] bilddata = Base64.decode(base64, Base64.DEFAULT);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Android 10+: spara via MediaStore – syns direkt i galleriet.
                ContentResolver resolver = getContext().getContentResolver();
                ContentValues v = new ContentValues();
                v.put(MediaStore.Images.Media.DISPLAY_NAME, namn);
                v.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                v.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/Pensla");
                // RELATIVE_PATH only exists from API 29, so it stays inside this branch.
                Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
                // Throwing here reaches the catch, so the web page gets this message as the
                // rejection.
                if (uri == null) throw new Exception("Kunde inte skapa filen");
                try (OutputStream out = resolver.openOutputStream(uri)) {
                    out.write(bilddata);
                }
            } else {
                // Upp till Android 9: skriv direkt i mappen Pictures.
                File katalog = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Pensla");
                katalog.mkdirs();
                // Bara filnamnet används, så att filen hamnar i katalogen.
                File fil = new File(katalog, new File(namn).getName());
                try (FileOutputStream out = new FileOutputStream(fil)) {
                    // FileOutputStream overwrites an existing file of the same name, such as a
                    // second "pensla.png".
                    out.write(bilddata);
                }
                // Berätta för mediatjänsten att det finns en ny bild.
                MediaScannerConnection.scanFile(getContext(), new String[]{fil.getAbsolutePath()}, null, null);
            }
            // The call resolves only after the bytes are written; every failure above rejects it
            // instead.
            call.resolve(new JSObject());
        } catch (Exception e) {
            call.reject(e.getMessage());
        }
    }
}
