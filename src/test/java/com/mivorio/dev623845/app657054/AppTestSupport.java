/*
 * Helpers the Robolectric tests share. They give where the bundled photos live, read assets and
 * saved pictures into bytes, and pump the main looper until background work has delivered. They
 * also drive the UI like a user, through long-press menus and the chooser an activity starts.
 * Colour checks compare the centre pixel of a decoded bitmap with an expected colour, allowing a
 * small error.
 */
package com.mivorio.dev623845.app657054;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.function.BooleanSupplier;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;

/** What the app's tests share: the bundled photos and the ways a user reaches the jobs. */
final class AppTestSupport {
    /**
     * In the array form that grantPermissions and requestPermissions take.
     */
    static final String[] WRITE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Asset folder prefix with a trailing slash, so file names can be appended directly.
     */
    static final String PHOTOS = "Gallery100100/gallery_657054_623845_100100/";
    /** The placeholder photos' colours, in the order of the photo arrays. */
    static final int[] COLOURS = {0xC62828, 0x2E7D32, 0x1565C0, 0xF9A825};

    private AppTestSupport() {
    }

    /** Runs the main looper until background work (AsyncTask, Glide) has delivered. */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Up to 2000 rounds of 10 ms, about 20 seconds; each round idles the main looper so posted
        // results such as onPostExecute can run.
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checks again after the loop, so a timeout fails with this message.
        assertTrue("timed out", done.getAsBoolean());
    }

    static byte[] read(InputStream in) throws IOException {
        // try-with-resources closes the stream even when reading fails; readAllBytes needs Java 9
        // or later.
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    static byte[] photo(int index) throws IOException {
        // The index is zero-based: 0 opens photo_01.jpg, and the single "0" prefix fits indexes 0
        // to 8 only.
        return read(RuntimeEnvironment.getApplication().getAssets().open(PHOTOS + "photo_0" + (index + 1) + ".jpg"));
    }

    static File picture(String name) {
        // The folder under the public Pictures directory where saved wallpapers are expected.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Military Soldier Wallpaper HD/" + name);
    }

    static byte[] savedPicture(String name) throws IOException {
        return read(new FileInputStream(picture(name)));
    }

    /**
     * Takes Robolectric's media provider, which refuses the legacy _data column as scoped storage
     * does, out of the way: the resolver then records each insert.
     */
    static ShadowContentResolver legacyMediaStore() {
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
        // Returned so tests can read the inserts it records, through getInsertStatements.
        return shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
    }

    /** Long-presses the view and picks the context menu's entry at index. */
    static void pickFromContextMenu(View view, int index) {
        assertTrue(view.performLongClick());
        // Relies on the menu opened by the long press being the latest alert dialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
    }

    /** The intent inside the chooser that the activity started last. */
    static Intent chosen(Activity activity, String action) {
        // getNextStartedActivity consumes the intent, so each call checks the next one started.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The wrapped intent travels in EXTRA_INTENT of the chooser.
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, target.getAction());
        return target;
    }

    static void assertColour(int rgb, Bitmap bitmap) {
        // Samples the centre pixel; each channel may be off by under 16, which leaves room for
        // JPEG error.
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        // Splits the expected 0xRRGGBB value: bits 16 to 23 are red, bits 8 to 15 green, and the
        // low byte blue.
        assertTrue(Math.abs(Color.red(pixel) - (rgb >> 16 & 0xFF)) < 16
                && Math.abs(Color.green(pixel) - (rgb >> 8 & 0xFF)) < 16
                && Math.abs(Color.blue(pixel) - (rgb & 0xFF)) < 16);
    }
}
