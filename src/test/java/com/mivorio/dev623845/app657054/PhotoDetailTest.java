/*
 * Drives the photo detail screen Gallery100100_Content under Robolectric with native graphics. The
 * tests cover opening at a given index, paging, the captions toggle across recreation, setting a
 * wallpaper after asking for the write permission, and sharing through a content provider. Each
 * test builds the activity through open, reaches page views through the adapter's fragmentCache,
 * and idles the main looper after paging so the new page exists. A step before each test clears
 * static state held by FileProvider and Glide. AppTestSupport supplies the expected photo bytes,
 * the chosen intents and a faked media store.
 */
package com.mivorio.dev623845.app657054;

import static com.mivorio.dev623845.app657054.AppTestSupport.chosen;
import static com.mivorio.dev623845.app657054.AppTestSupport.photo;
import static com.mivorio.dev623845.app657054.AppTestSupport.pickFromContextMenu;
import static com.mivorio.dev623845.app657054.AppTestSupport.WRITE;
import static com.mivorio.dev623845.app657054.AppTestSupport.picture;
import static com.mivorio.dev623845.app657054.AppTestSupport.read;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoDetailTest {
    /**
     * Robolectric gives each test a fresh application, and JUnit makes a new instance per test, so
     * this field always refers to the current test's application.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Glide and FileProvider keep the first application and files folder they saw; each test has its own. */
    @Before
    public void forgetEarlierTests() throws Exception {
        // The field is private and static, so it is reached through reflection and read with a
        // null receiver.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // tearDown is not public either; calling it statically drops the Glide singleton, so the
        // next load builds one for the current application.
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
    }

    private ActivityController<Gallery100100_Content> open(int index) {
        // The screen reads its starting page from the index_position extra. For example, open(2)
        // puts page 2 in front.
        Intent intent = new Intent(app, Gallery100100_Content.class).putExtra("index_position", index);
        // setup leaves the activity resumed and visible, so the pager has built the starting page
        // and its neighbours before a test reads them.
        return Robolectric.buildActivity(Gallery100100_Content.class, intent).setup();
    }

    private static View page(Gallery100100_Content detail, int position) {
        return detail.pagerAdapter.fragmentCache.get(position).get().getView();
    }

    private static TextView text(Gallery100100_Content detail, int position, int id) {
        return (TextView) page(detail, position).findViewById(id);
    }

    private static void swipeTo(Gallery100100_Content detail, int position) {
        detail.pager.setCurrentItem(position);
        // setCurrentItem leaves work queued on the main looper; idling it lets the pager create
        // and attach the target page before text reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensAtTheGivenPhotoWithTitleAndCaptionAndSwipesOn() throws Exception {
        Gallery100100_Content detail = open(2).get();
        assertEquals(2, detail.pager.getCurrentItem());
        assertEquals("Blue", text(detail, 2, R.id.title).getText().toString());
        assertEquals("A placeholder in blue.", text(detail, 2, R.id.caption).getText().toString());
        ImageView photo = (ImageView) page(detail, 2).findViewById(R.id.photo);
        // The photo is decoded asynchronously, so the test waits until the drawable is the decoded
        // bitmap before it reads pixels.
        AppTestSupport.waitUntil(() -> photo.getDrawable() instanceof GlideBitmapDrawable);
        Bitmap bitmap = ((GlideBitmapDrawable) photo.getDrawable()).getBitmap();
        assertEquals(Bitmap.Config.ARGB_8888, bitmap.getConfig());
        AppTestSupport.assertColour(AppTestSupport.COLOURS[2], bitmap);

        swipeTo(detail, 3);
        assertEquals("Amber", text(detail, 3, R.id.title).getText().toString());
    }

    @Test
    public void captionsToggleOnEveryPageAndSurviveRecreation() {
        ActivityController<Gallery100100_Content> controller = open(0);
        Gallery100100_Content detail = controller.get();
        assertTrue(shadowOf(detail).clickMenuItem(R.id.captions));
        assertEquals(View.GONE, text(detail, 0, R.id.caption).getVisibility());
        // Page 1 is already built as the neighbour of page 0, so the toggle must reach pages other
        // than the one showing.
        assertEquals(View.GONE, text(detail, 1, R.id.caption).getVisibility());
        swipeTo(detail, 2);
        // Page 2 is created after the toggle and must still start with its caption hidden.
        assertEquals(View.GONE, text(detail, 2, R.id.caption).getVisibility());

        // recreate destroys and rebuilds the activity through saved state, and the hidden setting
        // must come back with it.
        detail = controller.recreate().get();
        int current = detail.pager.getCurrentItem();
        assertEquals(View.GONE, text(detail, current, R.id.caption).getVisibility());
        assertTrue(shadowOf(detail).clickMenuItem(R.id.captions));
        assertEquals(View.VISIBLE, text(detail, current, R.id.caption).getVisibility());
        // The neighbouring page must flip as well, which shows the toggle reaches every live page
        // after recreation.
        assertEquals(View.VISIBLE, text(detail, current - 1, R.id.caption).getVisibility());
    }

    @Test
    public void setAsWallpaperFromTheOptionsMenuAsksOnceThenCopiesTheCurrentPhoto() throws Exception {
        // Fakes the older media store so the insert made for the wallpaper copy can be read back
        // from the resolver.
        ShadowContentResolver resolver = AppTestSupport.legacyMediaStore();
        Gallery100100_Content detail = open(1).get();
        assertTrue(shadowOf(detail).clickMenuItem(R.id.set_as_wallpaper));
        // Without the write permission, the menu item asks for it with request code 2 instead of
        // copying.
        assertEquals(2, shadowOf(detail).getLastRequestedPermission().requestCode);
        // Clearing the queue means the checks below see only activities started after the grant.
        shadowOf(detail).clearNextStartedActivities();

        // The page changes before the grant arrives, so the copy must use page 3, which is showing
        // when the result comes back, not page 1, which was showing when the permission was asked
        // for.
        swipeTo(detail, 3);
        shadowOf(app).grantPermissions(WRITE);
        // The permission answer is delivered by calling the callback directly, with the same
        // request code 2.
        detail.onRequestPermissionsResult(2, WRITE, new int[] {PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(photo(3), AppTestSupport.savedPicture("wallpaper.jpg"));
        chosen(detail, Intent.ACTION_ATTACH_DATA);

        swipeTo(detail, 0);
        assertTrue(shadowOf(detail).clickMenuItem(R.id.set_as_wallpaper));
        // With the permission already held, the second tap copies at once. The file is named
        // wallpaper1.jpg because wallpaper.jpg is already taken.
        assertArrayEquals(photo(0), AppTestSupport.savedPicture("wallpaper1.jpg"));
        // get(1) is the second insert, so the media store row for this copy must point at the new
        // file's path.
        assertEquals(picture("wallpaper1.jpg").getPath(),
                resolver.getInsertStatements().get(1).getContentValues().getAsString(MediaStore.Images.Media.DATA));
        assertEquals("image/*", chosen(detail, Intent.ACTION_ATTACH_DATA).getType());
    }

    @Test
    public void longPressOnThePhotoSetsItAsWallpaperOrSharesIt() throws Exception {
        shadowOf(app).grantPermissions(WRITE);
        AppTestSupport.legacyMediaStore();
        Gallery100100_Content detail = open(0).get();
        View photo = page(detail, 0).findViewById(R.id.photo);
        // Context menu item 0 sets the wallpaper; item 1, picked below, shares the photo.
        pickFromContextMenu(photo, 0);
        assertArrayEquals(photo(0), AppTestSupport.savedPicture("wallpaper.jpg"));
        chosen(detail, Intent.ACTION_ATTACH_DATA);

        pickFromContextMenu(photo, 1);
        Uri uri = chosen(detail, Intent.ACTION_SEND).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.mivorio.dev623845.app657054.provider", uri.getAuthority());
    }

    @Test
    public void shareFromTheOptionsMenuGrantsReadOfTheCurrentPhoto() throws Exception {
        Gallery100100_Content detail = open(2).get();
        assertTrue(shadowOf(detail).clickMenuItem(R.id.share));
        Intent send = chosen(detail, Intent.ACTION_SEND);
        // The send intent must grant read access to the URI, because the receiving app reads the
        // photo through the provider.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.mivorio.dev623845.app657054.provider", uri.getAuthority());
        // Reading back through the resolver checks that the provider serves exactly the bytes of
        // photo 2.
        assertArrayEquals(photo(2), read(app.getContentResolver().openInputStream(uri)));

        // With no files folder to copy into there is nothing to share, and the screen stays.
        File files = detail.getFilesDir();
        // The children are deleted first because File.delete fails on a folder that is not empty.
        for (File file : files.listFiles()) {
            assertTrue(file.delete());
        }
        // With a plain file in the folder's place, no copy can be written under it.
        assertTrue(files.delete() && files.createNewFile());
        assertTrue(shadowOf(detail).clickMenuItem(R.id.share));
        // A null here means the failed copy started no activity at all.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }
}
