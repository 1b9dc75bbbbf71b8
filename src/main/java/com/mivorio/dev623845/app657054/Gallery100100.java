/*
 * Shows the app's bundled asset photos as a grid and lets the user open one, set it as wallpaper
 * or share it. initPhotoList sizes square cells from the screen and hands them to PhotoAdapter,
 * whose view holders send taps to openPhotoDetail and build a long-press menu that
 * onContextItemSelected decodes. Setting a wallpaper first checks the storage permission; once it
 * is granted, setAsWallpaper either streams the asset to WallpaperManager or copies it into the
 * public Pictures folder and offers an ATTACH_DATA chooser. The fields selectedPosition,
 * permissionRequestCode and wallpaperPending carry state between the menu, the permission callback
 * and the wallpaper-changed receiver, which must stay registered from onCreate to onDestroy.
 */
package com.mivorio.dev623845.app657054;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

@SuppressWarnings({"unchecked"})
public class Gallery100100 extends MivorioActivity 
  implements OnPhotoClickListener {

  // -1 marks the theme as not yet resolved, so onCreate looks it up only the first time.
  int themeId = -1;

  @Override
  public final String[] getActivityClassNames() {
    // The base activity reads these class names from a resource array, not from code.
    return getResources().getStringArray(R.array.activity_000_classes);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    // The receiver shows a toast when the wallpaper changes while wallpaperPending is set.
    // onDestroy unregisters it, so the two calls must stay paired.
    registerReceiver(wallpaperReceiver, intentFilter);
    if (themeId == -1) {
      themeId = MenuActionHandler.getThemeId(this);
    }
    initViews();
    // initPhotoList looks up R.id.recycler and does nothing if the current layout lacks it.
    initPhotoList();
    AdLoader.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
  }

  @Override
  protected final String getActivityType() {
    return "Photo Index";
  }

  @Override
  protected final String getActivityTitle() {
    return getString(R.string.Gallery100100_activity_title);
  }

  @Override
  protected final boolean shouldShowAds() {
    return false;
  }

  private static boolean canShare = true;
  // These flags are static so the static nested view holder can read them. canSetWallpaper is
  // evaluated once, when the class loads.
  private static boolean canSetWallpaper = !DeviceUtils.isWallpaperRestricted();

  private static AdSettings adSettings = new AdSettings();

  @Override
  protected final boolean isAdEnabled() {
    return adSettings.isEnabled(this, "none");
  }

  @Override
  protected final void setContentLayout() {
    setContentView(R.layout.photo_index_main);
  }

  protected RecyclerView recyclerView;
  protected RecyclerView.LayoutManager layoutManager;
  PhotoAdapter adapter;

  // columnWidth and spanCount are derived from the display in initPhotoList and are passed to the
  // adapter.
  private int columnWidth = 0;
  private int spanCount = 0;

  // Nothing in this class reassigns layoutMode, so the grid branch and the spacing decoration are
  // the ones that run.
  private int layoutMode = VISTA_GRID;
  private static final int VISTA_LIST = 0;
  private static final int VISTA_GRID = 1;

  private void initPhotoList() {
    recyclerView = (RecyclerView) findViewById(R.id.recycler);
    if (recyclerView != null) {

      // Square thumbnails, at most a third of the shorter screen side, filling the full width
      Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
      // The column count is rounded up and the width recomputed so the columns fill the screen
      // width. Example: 1000x1900 gives min(333, 633) = 333, then 1000/333 = 3; since 3 < 3.003
      // the span becomes 4 and the width 250. On a 1080x1920 screen: 360 px, 3 columns, no
      // rounding needed.
      columnWidth = Math.min(display.getWidth()  / 3, display.getHeight() / 3);
      spanCount = display.getWidth() / columnWidth;
      if (spanCount < (double)(display.getWidth()) / columnWidth) {
        spanCount += 1;
      }
      columnWidth = (display.getWidth() / spanCount);
      recyclerView.setHasFixedSize(true);

      switch (layoutMode) {
        case VISTA_GRID:
          layoutManager = new GridLayoutManager(this, spanCount);
          break;
        case VISTA_LIST:
          layoutManager = new LinearLayoutManager(this);
          break;
        default:
          layoutManager = new LinearLayoutManager(this);
          break;
      }
      recyclerView.setLayoutManager(layoutManager);

      adapter = new PhotoAdapter(this, columnWidth, this);
      if (layoutMode == VISTA_GRID) {
        // Spacing is only added in grid mode, where cells sit side by side.
        recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
      }
      recyclerView.setAdapter(adapter);
    }
  }

  // The adapter is static, so it reaches the activity only through the click listener it is given.
  public static final class PhotoAdapter extends RecyclerView.Adapter {
    private final LayoutInflater inflater;
    private ImageCache imageCache = null;
    private int columnWidth;
    /**
     * Positions from this list are also used by getAssetPath to index
     * R.array.Gallery100100_photo_files, so the two arrays are expected to list photos in the same
     * order.
     */
    int photoIndexArrayRes = R.array.Gallery100100_photo_index_files;
    String[] photoFiles;
    Resources resources;
    private OnPhotoClickListener clickListener;

    public PhotoAdapter(Context context, int columnWidth, OnPhotoClickListener clickListener) {
      inflater = LayoutInflater.from(context);
      imageCache = ImageCache.getInstance(context);
      resources = context.getResources();
      photoFiles = resources.getStringArray(photoIndexArrayRes);
      this.columnWidth = columnWidth;
      this.clickListener = clickListener;
    }

    @Override
    public final int getItemCount() {
      return photoFiles.length;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
      PhotoViewHolder photoViewHolder = (PhotoViewHolder) viewHolder;
      if (photoViewHolder != null && photoViewHolder.thumbnail != null) {
        // The tag records which asset path this thumbnail has asked for. When the cache returns a
        // drawable at once, it is shown and the tag is cleared. Otherwise the view keeps the tag
        // and the task built from it is handed to the cache.
        String imageFileUrl = "Gallery100100/gallery_657054_623845_100100/" + photoFiles[i];
        ImageTask task = new ImageTask(photoViewHolder.thumbnail, imageFileUrl);
        photoViewHolder.thumbnail.setTag(imageFileUrl);
        BitmapDrawable drawable = imageCache.loadDrawable(imageFileUrl, task);
        if (drawable != null) {
          photoViewHolder.thumbnail.setImageDrawable(drawable);
          photoViewHolder.thumbnail.setTag(null);
        }
      }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // attachToRoot is false because RecyclerView attaches item views itself.
      View v = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.index_grid_entry, parent, false);
      return new PhotoViewHolder(v, columnWidth, clickListener);
    }

    public static final class PhotoViewHolder extends RecyclerView.ViewHolder
      implements View.OnClickListener, View.OnCreateContextMenuListener {

      ImageView thumbnail = null;
      private OnPhotoClickListener clickListener;
      public PhotoViewHolder(View itemView, int columnWidth, OnPhotoClickListener clickListener) {
        super(itemView);
        this.clickListener = clickListener;
        itemView.setOnClickListener(this);
        // The context-menu listener is installed only when at least one action is enabled, so a
        // long press never builds an empty menu.
        if (canSetWallpaper || canShare) {
          itemView.setOnCreateContextMenuListener(this);
        }
        this.thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
        if (this.thumbnail != null) {
          // The square size uses LinearLayout params, which relies on the thumbnail's parent in
          // index_grid_entry being a LinearLayout.
          LinearLayout.LayoutParams p = 
            new LinearLayout.LayoutParams(columnWidth, columnWidth);
          this.thumbnail.setLayoutParams(p);
        }
      }

      @Override
      public final void onClick(View v) {
        if (clickListener != null) {
          int position = getAdapterPosition();
          clickListener.openPhotoDetail(position);
        }
      }

      @Override
      public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The adapter position is stored as the menu item id and the action as the group id.
        // onContextItemSelected reads them back in that form.
        int position = getAdapterPosition();
        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (canSetWallpaper) {
          menu.add(SET_WALLPAPER_GROUP, position, 0, R.string.photo_context_menu_wallpaper);
        }
        if (canShare) {
          menu.add(SHARE_PHOTO_GROUP, position, 0, R.string.photo_context_menu_share);
        }
      }
    }
  }

  private int selectedPosition;
  // These group ids are the cases onContextItemSelected switches on.
  private static final int SET_WALLPAPER_GROUP = 0x01;
  private static final int SHARE_PHOTO_GROUP   = 0x03;

  // Set just before a wallpaper is written. It is cleared on failure or by the receiver after it
  // shows the success toast.
  private boolean wallpaperPending = false;

  @Override
  public final void openPhotoDetail(int position) {
    try {
      // The detail activity is looked up by name. If the class cannot be loaded, the tap does
      // nothing.
      Class<?> contentClass = Class.forName("com.mivorio.dev623845.app657054.Gallery100100_Content");
      Intent intent = new Intent(this, contentClass);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      // The detail screen receives the tapped index under the "index_position" extra.
      intent.putExtra("index_position", position);
      IntentLauncher.launch(this, intent);
    } catch (ClassNotFoundException e) {
    }
  }

  private String getAssetPath(int position) {
    String[] filenames = getResources().getStringArray(R.array.Gallery100100_photo_files);
    String fullPath = "";
    // An empty array entry yields an empty path, which every caller treats as no asset to use.
    if (filenames[position] != "") {
      fullPath = "Gallery100100/gallery_657054_623845_100100/" + filenames[position];
    }
    return fullPath;
  }

  private int pendingIndex = -1;

  private void setAsWallpaper(int position) {
    if (!canSetWallpaper) {
      return;
    }
    // Below API 9, unless a chooser is preferred, the asset is streamed straight into
    // WallpaperManager with no file copy or chooser.
    if (Build.VERSION.SDK_INT < 9 && !WallpaperUtils.prefersChooser()) {
      String fullPath = getAssetPath(position);
      if (fullPath != "") {
        try {
          wallpaperPending = true;
          InputStream in = getResources().getAssets().open(fullPath);
          WallpaperManager wpm = WallpaperManager.getInstance(this);
          try {
            // The finally block closes the asset stream whether setStream succeeds or throws.
            wpm.setStream(in);
          } finally {
            in.close();
          }
        } catch (IOException e) {
          // Clearing the flag on failure stops a later, unrelated wallpaper change from showing
          // the success toast.
          wallpaperPending = false;
          Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
        }
      }
    } else {
      if (!canSetWallpaper) {
        return;
      } else {
        String fullPath = getAssetPath(position);
        if (fullPath != "") {
          // The asset is copied into public storage so another app can open it by file path
          // through MediaStore.
          Uri photoUri = copyAssetToPictures(position, canSetWallpaper);
          File file = new File(photoUri.getPath());
          String photoPath = file.getAbsolutePath();
          Uri uri = null;
          // Looks for an existing MediaStore row with this file path. If none exists and the file
          // was written, a new row is inserted, giving a content URI the chooser can pass on.
          Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ", new String[] { photoPath }, null);
          if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
          } else {
            if (file.exists()) {
              ContentValues values = new ContentValues();
              values.put(MediaStore.Images.Media.DATA, photoPath);
              uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
          }
          if (cursor != null) {
            cursor.close();
          }
          if (uri != null) {
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("mimeType", "image/*");
            // The grant flags let whichever app is picked read the image through the MediaStore
            // URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
              startActivity(chooser);
            } catch (ActivityNotFoundException e) {
              // When no activity can take the chooser, the asset is written directly unless
              // WallpaperUtils supplies its own fallback screen.
              if (!WallpaperUtils.hasChooserFallback()) {
                try {
                  if (fullPath != "") {
                    try {
                      wallpaperPending = true;
                      InputStream in = getResources().getAssets().open(fullPath);
                      WallpaperManager wpm = WallpaperManager.getInstance(this);
                      try {
                        wpm.setStream(in);
                      } finally {
                        in.close();
                      }
                    } catch (IOException ex) {
                      wallpaperPending = false;
                      Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                  }
                } catch (NullPointerException ex) {
                }
              } else {
                WallpaperUtils.showChooserFallback(this);
              }
            }
          }
        }
      }
    }
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  public boolean onContextItemSelected(MenuItem item) {
    // The item id holds the adapter position set in onCreateContextMenu.
    int position = item.getItemId();
    String imagePath = "";
    if (position != -1) {
      int itemId = item.getGroupId();
      switch (itemId) {
        case SET_WALLPAPER_GROUP:
          if (canSetWallpaper) {
            // The request code and position are stored before any prompt, because the rationale
            // dialog and onRequestPermissionsResult both read them later.
            permissionRequestCode = REQUEST_WRITE_STORAGE_FOR_WALLPAPER;
            selectedPosition = position;
            int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
              // If the user has refused before, an explanation dialog comes first, and only its OK
              // button triggers the permission request.
              if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = getString(R.string.file_save_permission_request);

                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                  @Override
                  public final void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                      case DialogInterface.BUTTON_POSITIVE:
                        ActivityCompat.requestPermissions(Gallery100100.this,
                          new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                        break;
                      case DialogInterface.BUTTON_NEGATIVE:
                        // do nothing
                        break;
                    }
                  }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(message)
                  .setPositiveButton(android.R.string.ok, listener)
                  .setNegativeButton(android.R.string.cancel, listener)
                  .create()
                  .show();
              } else {
                ActivityCompat.requestPermissions(this,
                  new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE_FOR_WALLPAPER);
              }
            } else {
              // With the permission already granted, the wallpaper is set at once.
              setAsWallpaper(selectedPosition);
            }
          }
          return true;
        case 2:
          return true;
        case SHARE_PHOTO_GROUP:
          Intent shareIntent = null;
          if (canShare) {
            if (canShare) {
              Intent sendIntent = new Intent(Intent.ACTION_SEND);
              sendIntent.setType("image/jpeg");
              imagePath = getAssetPath(position);
              if (imagePath != "") {
                // The photo is shared as a content URI made from the provider authority plus the
                // asset path, so no copy is written to storage.
                sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev623845.app657054.provider.FileAssetProvider/" + imagePath));
                shareIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
              }
            }
          }
          if (shareIntent != null) {
            startActivity(shareIntent);
            return true;
          }
          // The event is consumed whether or not a share chooser was started.
          return true;
        default:
          break;
      }
    }
    // Unknown groups, and items whose id is -1, go to the base activity.
    return super.onContextItemSelected(item);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  // An inner, non-static class so it can read and clear the activity's wallpaperPending. The toast
  // appears only for wallpaper changes this screen started.
  private final class WallpaperSetReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
      if (wallpaperPending) {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        wallpaperPending = false;
      }
    }
  }

  // Field initializers run before onCreate, so the receiver already exists when onCreate registers
  // it.
  private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  @Override
  public final void loadAds() {
    super.loadAds();
    // Loads the same content ad slot that onCreate fills.
    AdLoader.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
  }

  int permissionRequestCode;
  // This value is both the request code passed to requestPermissions and the case matched in
  // onRequestPermissionsResult.
  private static final int REQUEST_WRITE_STORAGE_FOR_WALLPAPER = 2;

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_WRITE_STORAGE_FOR_WALLPAPER: {
        // Only a grant continues to setAsWallpaper, using the position saved in
        // onContextItemSelected. A denial or an empty result array is ignored.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          setAsWallpaper(selectedPosition);
        }
      }
      break;
      default: {
          super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      }
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // This pairs with the registerReceiver call in onCreate.
    unregisterReceiver(wallpaperReceiver);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    return super.onOptionsItemSelected(item);
  }

  private Uri copyAssetToPictures(int position, boolean isWallpaper) {

    Uri sourceUri = null;
    String fullPath = getAssetPath(position);
    if (fullPath != "") {
      sourceUri = Uri.parse(fullPath);
    }
    if (sourceUri == null) {
      return null;
    }
    // For an asset named photo_01.jpg, ext becomes ".jpg". In wallpaper mode the base becomes
    // "wallpaper", so the copy is named wallpaper.jpg, or wallpaper1.jpg if that name exists.
    String filename = sourceUri.getLastPathSegment();
    String ext = filename.substring(filename.lastIndexOf("."));
    String baseNamePart = filename;
    if (isWallpaper) {
      baseNamePart = "wallpaper";
      if (filename != null && !"".equals(filename)) {
        ext = filename.substring(filename.lastIndexOf("."));
      } else {
        ext = ".jpg";
      }
    } else {
      if (filename == null || "".equals(filename)) {
        baseNamePart = "image";
        ext = ".jpg";
      }
    }
    File dir = null;
    // API 8 and later use the platform's public Pictures directory. Older builds put together the
    // same path under the external storage root.
    if (Build.VERSION.SDK_INT >= 8) {
      dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), 
                      File.separator + "Military Soldier Wallpaper HD");
    } else {
      dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Military Soldier Wallpaper HD");
    }
    if (!dir.exists()) {
      dir.mkdirs();
    }

    String fileUrl = dir.getAbsolutePath();
    if (fileUrl != null) {
      fileUrl = uniqueFileUrl(fileUrl, baseNamePart, ext);
    }
    Uri destUri = null;
    if (fileUrl != null) {
      destUri = Uri.parse(fileUrl);
    } else {
      return null;
    }

    File destFile = null;
    if (destUri != null) {
      destFile = new File(destUri.getPath());
    }
    if (destFile != null) {
      try {
      // AssetManager.openFd works only for assets stored uncompressed in the package. Otherwise it
      // throws an IOException, which the catch below handles.
      AssetFileDescriptor afd = getResources().getAssets().openFd(fullPath);
      copyAssetToFile(afd, destFile);

        // The media scanner broadcast lets gallery apps index the new file.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destUri);
        this.sendBroadcast(mediaScanIntent);
      } catch (IOException e) {
        e.printStackTrace();
        // The partly written file is deleted, so the caller's file.exists check fails and no
        // MediaStore row is inserted.
        destFile.delete();
        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
      }
    }
    return destUri;
  }

  // Appends a counter to the base name until no file with that name exists
  private static String uniqueFileUrl(String root, String baseName, String ext) {
    String candidateBase = baseName;
    String fileName = candidateBase + ext;
    File outFile = new File(root, fileName);
    int idx = 0;
    while (outFile.exists()) {
      idx++;
      fileName = candidateBase + idx + ext;
      outFile = new File(root, fileName);
    }
    return "file://" + root + File.separator + fileName;
  }

  private static void copyAssetToFile(AssetFileDescriptor afd, File outputFile) throws IOException {
    InputStream in = null;
    OutputStream out = null;
    // The asset is copied in 8 KB chunks until read returns -1 at end of stream.
    byte[] buf = new byte[8192];

    try {
      in = new BufferedInputStream(afd.createInputStream());
      out = new BufferedOutputStream(new FileOutputStream(outputFile));
      int rc;
      while ((rc = in.read(buf)) != -1) {
        out.write(buf, 0, rc);
      }
    } catch (IOException e) {
      e.printStackTrace();
      // The exception is rethrown so copyAssetToPictures can remove the partial file and show the
      // failure toast.
      throw e;
    } finally {
      // Both streams are closed here, and an IOException from closing is logged and rethrown like
      // a copy failure.
      try {
        if (in != null) {
          in.close();
        }
        if (out != null) {
          out.close();
        }
      }  catch(IOException e) {
        e.printStackTrace();
        throw e;
      }
    }
  }

}
