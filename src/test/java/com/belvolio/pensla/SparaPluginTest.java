/*
 * Drives SparaPlugin's "bild" method through the activity the way the web page would, and checks
 * what each storage path leaves behind. Without changing the SDK level, a save must become one
 * MediaStore insert with name, MIME type, folder and bytes. At SDK 28 it must become a file in the
 * public Pictures folder that is passed to the media scanner, or it must first wait on a
 * permission request. Bad input must be rejected before anything is inserted.
 */
package com.belvolio.pensla;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.*;
import static android.provider.MediaStore.Images.Media.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.os.*;
import android.util.Base64;

import com.getcapacitor.PluginCall;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.*;

@RunWith(RobolectricTestRunner.class)
public class SparaPluginTest {
    /**
     * The bytes every test expects to find written after it sends the Base64 text "iVBORw==".
     */
    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G'};
    /**
     * JUnit makes a new instance for each test, so each test starts with its own set-up activity
     * and registered plugin.
     */
    private final MainActivity aktivitet = Robolectric.buildActivity(MainActivity.class).setup().get();

    /**
     * A null argument leaves its key out of the JSON, so the plugin reads it as absent. The call
     * is returned so the caller can check its result or error.
     */
    PluginCall bild(String data, String namn) throws Exception {
        PluginCall call = new PluginCall(new JSONObject().put("data", data).put("namn", namn));
        aktivitet.callPlugin("Spara", "bild", call);
        return call;
    }

    /**
     * Values of the i-th insert, counting from 0, that this test's activity made on its content
     * resolver.
     */
    ContentValues galleri(int i) {
        return shadowOf(aktivitet.getContentResolver()).getInsertStatements().get(i).getContentValues();
    }

    // Android 9 tills testet är slut (Robolectric återställer SDK_INT).
    private File android9Fil() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Pensla/b.png");
    }

    @Test
    public void android10SpararIGalleriet() throws Exception {
        assertNotNull(bild("iVBORw==", "a.png").getResult());
        assertEquals("a.png", galleri(0).get(DISPLAY_NAME));
        assertEquals("image/png", galleri(0).get(MIME_TYPE));
        assertEquals("Pictures/Pensla", galleri(0).get(RELATIVE_PATH));
        // The test expects the first inserted row to get id 1, and reads back what the plugin
        // wrote to it.
        assertArrayEquals(PNG, aktivitet.getContentResolver()
            .openInputStream(ContentUris.withAppendedId(EXTERNAL_CONTENT_URI, 1)).readAllBytes());
        bild("iVBORw==", null);
        assertEquals("pensla.png", galleri(1).get(DISPLAY_NAME));
    }

    @Test
    public void android9MedBehorighetSkriverFilen() throws Exception {
        File fil = android9Fil();
        shadowOf(aktivitet.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // The folder part of "mapp/b.png" is dropped, so the bytes land in Pictures/Pensla/b.png.
        assertNotNull(bild("iVBORw==", "mapp/b.png").getResult());
        assertArrayEquals(PNG, Files.readAllBytes(fil.toPath()));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(fil.getAbsolutePath()));
    }

    // Utan behörighet frågar Android 9 först, och anropet väntar på svaret.
    private PluginCall efterFraga(boolean given) throws Exception {
        File fil = android9Fil();
        PluginCall call = bild("iVBORw==", "b.png");
        assertEquals(WRITE_EXTERNAL_STORAGE, shadowOf(aktivitet).getLastRequestedPermission().requestedPermissions[0]);
        // The stub bridge ignores the grant codes passed next and only runs the waiting callback,
        // so this shadow grant is what a later permission check sees.
        if (given) shadowOf(aktivitet.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        aktivitet.onRequestPermissionsResult(1, new String[]{WRITE_EXTERNAL_STORAGE},
            new int[]{given ? PERMISSION_GRANTED : PERMISSION_DENIED});
        assertEquals(given, fil.exists());
        return call;
    }

    @Test
    public void android9NekadBehorighetAvvisas() throws Exception {
        assertEquals("Ingen behörighet att spara", efterFraga(false).getError());
    }

    @Test
    public void android9GivenBehorighetSparar() throws Exception {
        assertNotNull(efterFraga(true).getResult());
    }

    @Test
    public void felAvvisasUtanAttSpara() throws Exception {
        assertEquals("Ingen bild", bild(null, null).getError());
        // Only the presence of an error is checked here, not its text.
        assertNotNull(bild("inte=base64", null).getError());
        assertTrue(shadowOf(aktivitet.getContentResolver()).getInsertStatements().isEmpty());
    }

    // Gör webbsidans del med PNG-filen -Dbild (och -Dnamn) och skriver ut svaret.
    public static class Exempel extends SparaPluginTest {
        @Test
        public void spara() throws Exception {
            String bild = System.getProperty("bild");
            // Without -Dbild the data is null, so the run prints the "Ingen bild" rejection.
            PluginCall call = bild(bild == null ? null : Base64.encodeToString(Files.readAllBytes(Paths.get(bild)), 0),
                System.getProperty("namn"));
            System.out.println(call.getResult() == null ? "Avvisad: " + call.getError() : "Sparad: " + galleri(0));
        }
    }
}
