/*
 * Robolectric tests of the photo grid Gallery100100 and what surrounds it: thumbnail decoding and
 * caching, opening a detail page, the wallpaper flow with and without storage permission or a
 * Set-as handler, and sharing a photo through the asset content provider. Native graphics mode
 * makes bitmaps decode with real pixels, so colours can be checked. Each flow starts from
 * openGrid, so it uses the same intent the dashboard sends.
 */
package com.mivorio.dev623845.app657054;

import static com.mivorio.dev623845.app657054.AppTestSupport.PHOTOS;
import static com.mivorio.dev623845.app657054.AppTestSupport.chosen;
import static com.mivorio.dev623845.app657054.AppTestSupport.photo;
import static com.mivorio.dev623845.app657054.AppTestSupport.pickFromContextMenu;
import static com.mivorio.dev623845.app657054.AppTestSupport.WRITE;
import static com.mivorio.dev623845.app657054.AppTestSupport.picture;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import java.io.FileNotFoundException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryGridTest {
    /**
     * Robolectric's application, shared by the permission grants, shadows and content resolver
     * calls below.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The grid as the dashboard opens it. */
    private Gallery100100 openGrid() {
        // Going through the dashboard means the grid gets the exact intent its entry starts.
        Dashboard dashboard = DashboardTest.launch();
        ((RecyclerView) dashboard.findViewById(R.id.recycler)).getChildAt(0).performClick();
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        // setup takes the grid through to visible, so its cells are laid out.
        return Robolectric.buildActivity(Gallery100100.class, intent).setup().get();
    }

    private static View cell(Gallery100100 grid, int position) {
        // getChildAt indexes laid-out children, which match adapter positions here because all
        // four cells fit without scrolling.
        return ((RecyclerView) grid.findViewById(R.id.recycler)).getChildAt(position);
    }

    @Test
    public void gridShowsASquareThumbnailForEachPhoto() throws Exception {
        Gallery100100 grid = openGrid();
        RecyclerView recycler = (RecyclerView) grid.findViewById(R.id.recycler);
        // Four bundled photos, so four cells.
        assertEquals(4, recycler.getChildCount());
        int columns = ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount();
        // Integer division of the screen width: for example, 320 px over 2 columns gives 160 px
        // cells.
        int columnWidth = grid.getResources().getDisplayMetrics().widthPixels / columns;
        for (int i = 0; i < 4; i++) {
            final ImageView thumbnail = (ImageView) cell(grid, i).findViewById(R.id.thumbnail);
            assertEquals(columnWidth, thumbnail.getLayoutParams().width);
            assertEquals(columnWidth, thumbnail.getLayoutParams().height);
            // Thumbnails arrive through ImageTask on a background thread, so the test waits while
            // pumping the looper.
            AppTestSupport.waitUntil(() -> thumbnail.getDrawable() != null);
            // Cell i must show the colour of photo i, which checks that the grid keeps the order
            // of the photo arrays.
            AppTestSupport.assertColour(AppTestSupport.COLOURS[i], ((BitmapDrawable) thumbnail.getDrawable()).getBitmap());
        }
        assertEquals(View.GONE, grid.findViewById(R.id.contentAdLayout).getVisibility());
    }

    @Test
    public void tapOpensTheDetailAtThatPosition() {
        Gallery100100 grid = openGrid();
        cell(grid, 1).performClick();
        Intent intent = shadowOf(grid).getNextStartedActivity();
        assertEquals(Gallery100100_Content.class.getName(), intent.getComponent().getClassName());
        // The detail screen gets the tapped position in the "index_position" extra; -1 would mean
        // it is absent.
        assertEquals(1, intent.getIntExtra("index_position", -1));
    }

    @Test
    public void thumbnailIsSetOnlyWhileTheViewStillWaitsForIt() throws Exception {
        String path = PHOTOS + "photo_02.jpg";
        ImageView view = new ImageView(app);
        view.setLayoutParams(new LinearLayout.LayoutParams(50, 50));
        // Params are set first because ImageTask reads the 50 px width when it is built.
        ImageTask task = new ImageTask(view, path);
        // The tag names another photo, as if the view had been bound again, so the finished task
        // must not set its drawable.
        view.setTag(PHOTOS + "photo_01.jpg");
        ImageCache cache = ImageCache.getInstance(app);
        // A miss returns null and starts the task.
        assertNull(cache.loadDrawable(path, task));
        AppTestSupport.waitUntil(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        // The task finished, but the tag mismatch kept the view empty.
        assertNull(view.getDrawable());
        // Decoded at about the cell's size, and cached for the next bind.
        BitmapDrawable cached = cache.loadDrawable(path, new ImageTask(view, path));
        // 80 px wide: the decode was subsampled by powers of two only while both sides stayed at
        // least 50 px.
        assertEquals(80, cached.getBitmap().getWidth());
    }

    @Test
    public void setAsWallpaperCopiesThePhotoAndOffersTheSetAsChooser() throws Exception {
        // Granted up front, so the flow skips the permission request.
        shadowOf(app).grantPermissions(WRITE);
        // Lets the MediaStore insert of the saved file's path be recorded instead of refused.
        ShadowContentResolver resolver = AppTestSupport.legacyMediaStore();
        Gallery100100 grid = openGrid();
        // Entry 0 of a cell's context menu is Set as wallpaper.
        pickFromContextMenu(cell(grid, 0), 0);
        // The Set-as chooser wraps ACTION_ATTACH_DATA for an image type.
        Intent attach = chosen(grid, Intent.ACTION_ATTACH_DATA);
        assertEquals("image/*", attach.getType());
        // The saved file must be a byte-for-byte copy of the asset.
        assertArrayEquals(photo(0), AppTestSupport.savedPicture("wallpaper.jpg"));
        // The first insert records the saved file's path in the _data column.
        assertEquals(picture("wallpaper.jpg").getPath(),
                resolver.getInsertStatements().get(0).getContentValues().getAsString(MediaStore.Images.Media.DATA));

        // A second save uses wallpaper1.jpg and leaves the first file untouched, so saves never
        // overwrite each other.
        pickFromContextMenu(cell(grid, 1), 0);
        assertArrayEquals(photo(1), AppTestSupport.savedPicture("wallpaper1.jpg"));
        assertArrayEquals(photo(0), AppTestSupport.savedPicture("wallpaper.jpg"));
    }

    @Test
    public void withoutStoragePermissionItIsAskedForFirst() throws Exception {
        // No grant here, so storage permission is missing.
        AppTestSupport.legacyMediaStore();
        Gallery100100 grid = openGrid();
        pickFromContextMenu(cell(grid, 1), 0);
        // Without the permission, the flow asks for it with request code 2 instead of saving.
        assertEquals(2, shadowOf(grid).getLastRequestedPermission().requestCode);

        // With the rationale flag set, a dialog comes first, and its positive button sends the
        // same request.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE[0], true);
        pickFromContextMenu(cell(grid, 2), 0);
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertArrayEquals(WRITE, shadowOf(grid).getLastRequestedPermission().requestedPermissions);
        assertEquals(2, shadowOf(grid).getLastRequestedPermission().requestCode);

        // Cleared so the check below sees only what the denial starts.
        shadowOf(grid).clearNextStartedActivities();
        // The result is delivered by hand, as the system would; a denial saves nothing and starts
        // nothing.
        grid.onRequestPermissionsResult(2, WRITE, new int[] {PackageManager.PERMISSION_DENIED});
        assertFalse(picture("wallpaper.jpg").exists());
        assertNull(shadowOf(grid).getNextStartedActivity());

        shadowOf(app).grantPermissions(WRITE);
        // With the grant in place, the pending photo, index 2 from the last request, is saved
        // under the first free name, wallpaper.jpg.
        grid.onRequestPermissionsResult(2, WRITE, new int[] {PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(photo(2), AppTestSupport.savedPicture("wallpaper.jpg"));
        chosen(grid, Intent.ACTION_ATTACH_DATA);
    }

    @Test
    public void withoutSetAsHandlerThePhotoIsSetDirectlyAndConfirmedOnce() throws Exception {
        shadowOf(app).grantPermissions(WRITE);
        AppTestSupport.legacyMediaStore();
        // Makes startActivity throw for intents no activity can handle, so there is no Set-as
        // handler.
        shadowOf(app).checkActivities(true);
        Gallery100100 grid = openGrid();
        pickFromContextMenu(cell(grid, 3), 0);
        // The system wallpaper set directly must show photo 3's colour.
        AppTestSupport.assertColour(AppTestSupport.COLOURS[3],
                shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        // Two change broadcasts but one toast: the confirmation appears only once per set.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheAssetThroughFileAssetProvider() throws Exception {
        Gallery100100 grid = openGrid();
        // Entry 1 of a cell's context menu is Share.
        pickFromContextMenu(cell(grid, 1), 1);
        Intent send = chosen(grid, Intent.ACTION_SEND);
        assertEquals("image/jpeg", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The content URI is the provider authority followed by the asset path.
        assertEquals("content://com.mivorio.dev623845.app657054.provider.FileAssetProvider/" + PHOTOS + "photo_02.jpg",
                uri.toString());
        // The provider streams the exact asset bytes.
        assertArrayEquals(photo(1), AppTestSupport.read(app.getContentResolver().openInputStream(uri)));
        // A query returns one row with the display name, size and MIME type.
        try (Cursor cursor = app.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("photo_02.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(photo(1).length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
            assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE)));
        }
    }

    @Test
    public void assetProviderNamesTheUriItCannotOpen() {
        // Names an asset that does not exist in the photo folder.
        Uri uri = Uri.parse("content://com.mivorio.dev623845.app657054.provider.FileAssetProvider/" + PHOTOS + "none.jpg");
        try {
            app.getContentResolver().openInputStream(uri);
            throw new AssertionError("opened a missing asset");
        } catch (FileNotFoundException e) {
            // The provider's message includes the full URI it could not open.
            assertEquals("Unable to open file: " + uri, e.getMessage());
        }
    }
}
