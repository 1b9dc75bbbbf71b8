/*
 * Shows the bundled asset photos in a swipeable pager with titles and captions, and lets the user
 * toggle captions, share the current photo or set it as wallpaper. The adapter builds one
 * PhotoViewerFragment per entry of the photo files array and keeps weak references by position, so
 * the caption toggle can reach pages that already exist. Caption visibility is held in
 * captionState and saved under the "CaptionState" key. It is pushed into fragments on page scroll,
 * on page selection and on toggle. Setting a wallpaper first checks the storage permission
 * (request code 2). It then either streams the asset into WallpaperManager, or exports it to a
 * public Pictures folder, resolves a MediaStore Uri and offers an ATTACH_DATA chooser. A
 * wallpaper-changed broadcast shows a success toast only after a direct set.
 */
package com.mivorio.dev623845.app657054;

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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery100100_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
{
	/**
	 * The page count is the length of the photo files array. getItem reads the titles and captions
	 * arrays at the same index, so those two arrays need at least as many entries as the files
	 * array.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
	{
		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}
        /**
         * Maps each position to the last fragment instantiated there. The references are weak, so
         * entries do not keep alive fragments that FragmentStatePagerAdapter has destroyed.
         * onOptionsItemSelected walks this map to update off-screen pages.
         */
        Map<Integer, WeakReference<Fragment>> fragmentCache = new HashMap<Integer, WeakReference<Fragment>>();
        @Override
        public final int getCount()
        {
        	return getResources().getStringArray(R.array.Gallery100100_photo_files).length;
        }

		@Override
		public final Fragment getItem(int position)
		{
			Resources resources = getResources();
			if (resources != null) {
				String[] photoFiles = resources.getStringArray(R.array.Gallery100100_photo_files);
				String[] photoTitles = resources.getStringArray(R.array.Gallery100100_photo_titles);
				String[] photoCaptions = resources.getStringArray(R.array.Gallery100100_photo_captions);
				
				if (photoFiles != null &&
					photoTitles != null &&
					photoCaptions != null)
				{
					// Uses the same folder prefix as getPhotoAssetPath. The current captionState
					// is passed in, so a freshly created page starts with the caption visibility
					// the user last chose.
					return PhotoViewerFragment.newInstance("Gallery100100/gallery_657054_623845_100100/" + photoFiles[position], photoTitles[position], photoCaptions[position], captionState, captionStore);
				}
			}
			// Reached only when the resources or one of the arrays are unavailable.
			return null;
		}

		@Override
		public final Object instantiateItem(ViewGroup container, int position) {
			// The superclass returns the fragment already added for this position if there is one;
			// otherwise it calls getItem. applyFragmentState relies on this to reach a page
			// without creating a duplicate.
			Object item = super.instantiateItem(container, position);
			if (item != null)
			{
				Fragment fragment = (PhotoViewerFragment)item;
	            WeakReference<Fragment> ref = fragmentCache.get(position);
	            // Clears the stale reference before replacing it, so the old entry no longer
	            // points at a fragment.
	            if (ref != null)
	            	ref.clear();
	            fragmentCache.put(position, new WeakReference<Fragment>(fragment));
			}
			return item;
		}
        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // The key stays in the map after clearing, so later lookups get a reference whose
            // get() returns null. Callers must handle that.
            WeakReference<Fragment> ref = fragmentCache.get(position);
            if (ref != null) {
                ref.clear();
            }
        }
	}

    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives as long as the activity.
     */
    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Wallpaper changes made through the chooser path or by other apps are ignored here.
            // The flag is set only just before a direct WallpaperManager.setStream call, and is
            // cleared after the toast, so it toasts once.
            if (wallpaperSetPending)
            {
        		Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        		wallpaperSetPending = false;
            }
        }
    }
    /**
     * Set to true before setStream. Reset to false on IOException or once the broadcast has been
     * handled.
     */
    private boolean wallpaperSetPending = false;
	
	PhotoViewPager pager;
	PhotoPagerAdapter pagerAdapter;
	int pendingIndex = -1;
    private boolean useIntentIndex = true;
    /**
     * Evaluated once per activity instance. It gates the wallpaper menu items and every path in
     * setAsWallpaper.
     */
    private boolean wallpaperSupported = !DeviceUtils.isWallpaperRestricted();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
		
	/**
	 * Live caption visibility. The options menu flips it, and the adapter and applyFragmentState
	 * apply it to fragments.
	 */
	private boolean captionState = captionsEnabled;
	private CaptionStore captionStore = null;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	
		// After a restart the saved value wins, and a missing key defaults to true. On a fresh
		// start it begins at captionsEnabled.
		captionState = (savedInstanceState != null) ? savedInstanceState.getBoolean("CaptionState", true) : captionsEnabled;

	    captionStore = CaptionStore.getInstance(this);
	    
		IntentFilter wallpaperChangeFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
	    registerReceiver(wallpaperChangeReceiver, wallpaperChangeFilter);

		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		
		pager = (PhotoViewPager)findViewById(R.id.pager);
		// Converts 16dp to pixels for the screen density. For example, density 2.0 gives a 32 px
		// gap between pages.
		int viewpagerMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
		pager.setPageMargin(viewpagerMargin);
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);
				
		if (useIntentIndex) {
			Bundle extras = getIntent().getExtras();
			// The "index_position" extra picks the starting page, and -1 means it is absent, so
			// the pager stays on page 0. Passing false to setCurrentItem jumps there without a
			// scroll animation.
			int startIndex = extras != null ? extras.getInt("index_position", -1) : -1;
			if (startIndex != -1)
				pager.setCurrentItem(startIndex, false);
		}

	    AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
		
	}
	
    @Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Reads the same key with the same default as onCreate, so both paths agree on the
		// restored state.
		if (savedInstanceState != null)
			captionState = savedInstanceState.getBoolean("CaptionState", true);
		super.onRestoreInstanceState(savedInstanceState);
	}
	
    @Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null)
			outState.putBoolean("CaptionState", captionState);
	}
	
    @Override
	protected void onStart() {
		super.onStart();
	}
	
    @Override
	protected void onStop() {
		super.onStop();
	}
	
    @Override
	protected void onResume() {
		super.onResume();
	}
	
    @Override
	protected void onPause() {
		super.onPause();
	}
	
    @Override
	public void onDestroy() {
		super.onDestroy();
	    // Pairs with the registerReceiver call in onCreate. Android throws
	    // IllegalArgumentException when unregistering a receiver that is not registered.
	    unregisterReceiver(wallpaperChangeReceiver);
	}
	
	private void applyFragmentState(int position, boolean state, boolean animate)
	{
		// The bounds check lets onPageScrolled pass position + 1 on the last page. With 5 photos,
		// scrolling on page 4 also calls with 5, and that call is skipped.
		if (position >= 0 && position < pagerAdapter.getCount()) {
			// Goes through instantiateItem rather than getItem, so an existing fragment is reused;
			// a new one is built only if none exists. The cast expects every page to be a
			// PhotoViewerFragment.
			PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, position);
			if (fragment != null)
				fragment.setCaptionsVisible(state, animate);
		}
	}

	@Override
    public final void loadAds() {
		super.loadAds();
	    AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
	}
	

	@Override
	protected final String getActivityTitle() {
		return getString(R.string.Gallery100100_activity_title);
	}

	@Override
	public final String[] getActivityClassNames() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	

	@Override
	protected final String getActivityType() {
		return "Photo";
	}

	@Override
	protected final int getThemeResource() {
		int themeResource = super.getThemeResource();
		// Swaps each of the two unpinned detail themes for its pinned counterpart. Any other theme
		// passes through unchanged.
		return (themeResource == R.style.DetailOverrides_UnpinnedWithBackgroundImage) ? R.style.DetailOverrides_PinnedWithBackgroundImage : (themeResource == R.style.DetailOverrides_UnpinnedNoImage) ? R.style.DetailOverrides_PinnedNoImage : themeResource;
	}
	
	@Override
	protected final boolean isDetailActivity() {
		return true;
	}

	private static AdSettings adSettings = new AdSettings();
	@Override
	protected final boolean isAdEnabled() {
		return adSettings.isEnabled(this, "none");
	}
	
	@Override
	protected final void setContentLayout() {
		setContentView(R.layout.photo_main);
	}
	
    /**
     * Copies in 8 KB chunks until read returns -1. An IOException is logged and rethrown, so the
     * caller can delete the partly written file. Both streams are closed in finally, input first.
     */
    private static void copyAssetToFile(AssetFileDescriptor source, File dest) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
            byte[] buffer = new byte[8192]; // use a decent buffer size
            int length = 0;
            is = new BufferedInputStream(source.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(dest));
            while ((length = is.read(buffer)) != -1) {
                os.write(buffer, 0, length);
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
            throw ioe;
        } finally {
            try {
            	if (is != null) is.close();
            	if (os != null) os.close();
            } catch (IOException ioe) {
                ioe.printStackTrace();
                throw ioe;
            }
        }
    }
    
    private Uri exportImageToPictures(int position, boolean isWallpaper) {
		String assetPath = getPhotoAssetPath(position);
		if (assetPath != "") {
	    	Uri dest = null;
	    	Uri uri = Uri.parse(assetPath);
	    	if (uri != null) {
			    String fileTitle = uri.getLastPathSegment(); 
			    // The extension is taken from the last dot of the final path segment, so
			    // "photo_03.jpg" gives ".jpg".
			    String fileExt = fileTitle.substring(fileTitle.lastIndexOf("."));
			    // Wallpaper exports keep the extension but use the base name "wallpaper", so
			    // repeated exports become wallpaper.jpg, wallpaper1.jpg and so on via
			    // buildUniqueFileUri.
			    if (isWallpaper) {
				    if (fileTitle == null || "".equals(fileTitle)) {
				    	fileTitle = "wallpaper";
				    	fileExt = ".jpg";
				    }
				    else {
				    	fileExt = fileTitle.substring(fileTitle.lastIndexOf("."));
				    	fileTitle = "wallpaper";
				    }
			    }
			    else if (fileTitle == null || "".equals(fileTitle)) {
			    	fileTitle = "image";
			    	fileExt = ".jpg";
			    }
				    
		    	File appFolder = null;
		    	// API 8 and above uses the platform's public pictures directory. Older builds
		    	// assemble the same location by hand under the external storage root.
		    	if (Build.VERSION.SDK_INT >= 8)
		    		appFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Military Soldier Wallpaper HD");
		    	else
		    		appFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Military Soldier Wallpaper HD");
				if (!appFolder.exists()) appFolder.mkdirs();
				String path = appFolder.getAbsolutePath();
				if (path != null) path = buildUniqueFileUri(path, fileTitle, fileExt);
				
		    	if (path != null) {
					dest = Uri.parse(path);
					File outputFile = (dest != null) ? new File(dest.getPath()) : null;
					if (outputFile != null) {
						AssetFileDescriptor descriptor;
						try {
							// openFd only works for assets stored uncompressed in the package.
							// Otherwise it throws an IOException, which lands in the catch below.
							descriptor = getResources().getAssets().openFd(assetPath);
							copyAssetToFile(descriptor, outputFile);
							// The scan makes the file visible to the media provider, which lets
							// the DATA lookup in setAsWallpaper find its row.
							sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, dest));
						} catch (IOException e) {
							e.printStackTrace();
							outputFile.delete();
							Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						}
					}
		    	}
	    	}
	    	return dest;
		}
		return null;
    }
    
    private static String buildUniqueFileUri(String folderPath, String fileTitle, String fileExt) {
    	String filename = fileTitle + fileExt;
        File file = new File(folderPath, filename);
        int fileIndex = 0;
        while(file.exists()) {
        	fileIndex++;
        	filename = fileTitle + fileIndex + fileExt;
        	file = new File(folderPath, filename);
        }
        return "file://" + folderPath + File.separator + filename;
    }
	
	/**
	 * Copies the asset into the app's internal files directory. The file is named after the
	 * current time in milliseconds plus the asset's extension. It is exposed through
	 * FileProviderWrapper under the authority "<package name>.provider", with a read grant for the
	 * receiving app. Returns null when sharing is off, the path is empty or any step throws.
	 */
	private Intent buildShareIntent(int position) {
		Intent resultIntent = null;
		if (shareEnabled) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/*");
			String assetPath = getPhotoAssetPath(position);
			if (assetPath != "") {
		        String filename = System.currentTimeMillis() + assetPath.substring(assetPath.lastIndexOf("."));
		        File file = new File(getFilesDir(), filename);
		    	InputStream inputStream = null;
		        FileOutputStream fOut = null;
				try {
			        inputStream = getAssets().open(assetPath);
			        byte[] buffer = new byte[1024];
			        int read = 0;
					fOut = new FileOutputStream(file);
		            while ((read = inputStream.read(buffer, 0, buffer.length)) > 0) {
		                fOut.write(buffer, 0, read);
		            }
		            // Closed here on success. The finally block closes the streams again, and
		            // closing an already-closed stream is harmless.
		            fOut.close();
		            inputStream.close();

		            Uri fileUri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			        intent.putExtra(Intent.EXTRA_STREAM, fileUri);
			        resultIntent = intent;
				} catch (Exception ex) {
					// no share intent when the photo can't be copied
				} finally {
					try {
						if (inputStream != null) inputStream.close();
						if (fOut != null) fOut.close();
					} catch (IOException e) {
					}
				}
			}
		}
		return resultIntent;
	}

	/**
	 * Wraps the share intent in a system chooser titled with share_using. A null share intent
	 * gives a null result.
	 */
	private Intent buildShareChooser(int position) {
		Intent resultIntent = null;
		if (shareEnabled) {
			Intent shareIntent = buildShareIntent(position);
		    if (shareIntent != null) {
		    	resultIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
		    }
		}
        return resultIntent;
	}

	/**
	 * Returns an empty string for an out-of-range position. Every caller checks for that before
	 * using the path.
	 */
	private String getPhotoAssetPath(int position) {
		String photoFilename = "";
		String[] photoFiles = getResources().getStringArray(R.array.Gallery100100_photo_files);
		if (position >= 0 && position < photoFiles.length && photoFiles[position] != "")
			photoFilename = "Gallery100100/gallery_657054_623845_100100/" + photoFiles[position];
		return photoFilename;
	}
	
	/**
	 * Always set to 2, which matches the case handled in onRequestPermissionsResult.
	 */
	private int permissionRequestCode;
    
    /**
     * Uses one of two paths. Before Gingerbread, when WallpaperUtils does not prefer a chooser,
     * the asset is streamed straight into WallpaperManager. Otherwise the asset is exported, a
     * MediaStore Uri is resolved for it, and an "attach data" chooser lets another app set the
     * wallpaper.
     */
    private void setAsWallpaper(int position) {
    	if (wallpaperSupported) {
    		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperUtils.prefersChooser())
    		{
		        String assetPath = getPhotoAssetPath(position);
		        if (assetPath != "") {
    	            try {
                		// Raised before setStream, so the wallpaper-changed broadcast that follows
                		// produces the success toast.
                		wallpaperSetPending = true;
	    				InputStream inputStream = getResources().getAssets().open(assetPath);
	                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
	                    try {
	                    	wallpaperManager.setStream(inputStream);
	                    } finally {
	                    	// The inner finally closes the asset stream even when setStream
	                    	// throws.
	                    	inputStream.close();
	                    }
	    			} catch (IOException e) {
	            		wallpaperSetPending = false;
		        		Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
		    		}
		        }
    		}
    		else
    		{
    			if (wallpaperSupported) {
    		        String assetPath = getPhotoAssetPath(position);
    		        if (assetPath != "") {
    					// wallpaperSupported is true on this path, so the export is named
    					// "wallpaper" plus its extension.
    					Uri dest = exportImageToPictures(position, wallpaperSupported);
						File f = new File(dest.getPath());
						String path = f.getAbsolutePath();
						
						// The plain path Uri is only a starting value. The MediaStore lookup or
						// insert below replaces it with a content Uri when possible.
						Uri uri = f.exists() ? Uri.parse(path) : null;
					    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.ImageColumns._ID }, MediaStore.Images.ImageColumns.DATA + "=? ",  new String[] { path }, null);
					    if (cursor != null && cursor.moveToFirst()) {
					        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
					        uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
					    } else if (f.exists()) {
					        ContentValues values = new ContentValues();
					        values.put(MediaStore.Images.Media.DATA, path);
					        uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					    }
					    if (cursor != null)
					        cursor.close();

				        if (uri != null) {
							Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					        intent.setDataAndType(uri, "image/*");
					        intent.putExtra("mimeType", "image/*");
					        // Grants read and write access to the app the user picks. NEW_TASK
					        // starts the chooser in its own task.
					        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					        Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
					        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					        try {
					        	startActivity(chooser);
					        } catch (ActivityNotFoundException ex) {
								if (WallpaperUtils.hasChooserFallback())
									WallpaperUtils.showChooserFallback(this);
								else {
    	    		            try {
    	    		                if (assetPath != "") {
    		    	                	try {
    		    	                		wallpaperSetPending = true;
    		    	        				InputStream inputStream = getResources().getAssets().open(assetPath);
    		    	                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
    		    	                        try {
    		    	                        	wallpaperManager.setStream(inputStream);
    		    	                        } finally {
    		    	                        	inputStream.close();
    		    	                        }
    		    	        			} catch (IOException e) {
    		    	        				wallpaperSetPending = false;
    		    		        			Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
    		    		        		}
    	    		                }
    	    		            } catch (NullPointerException ex2) {
    	    		            }
								}
					        }
				        }
    				}
    			}
    		}
    	}
    }
    
    /**
     * When WRITE_EXTERNAL_STORAGE is already granted, it sets the current page as wallpaper at
     * once. Otherwise it requests the permission, first showing a rationale dialog whose OK button
     * makes the request if the system asks for one. The outcome arrives in
     * onRequestPermissionsResult.
     */
    private void requestStoragePermissionAndSet() {
		permissionRequestCode = 2;
        int result = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            	String message = getString(R.string.file_save_permission_request);
            	DialogInterface.OnClickListener dialogOnClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery100100_Content.this,
                                        new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                };

                new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, dialogOnClickListener)
                .setNegativeButton(android.R.string.cancel, dialogOnClickListener)
                .create()
                .show();
            }
            else {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        }
        else {
        	setAsWallpaper(pager.getCurrentItem());
        }
    }
    
    @Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
        switch (requestCode) {
        // Continues with the page that is current when the result arrives, and only if the first
        // result is a grant. A denial or cancellation does nothing.
        case 2: {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            	setAsWallpaper(pager.getCurrentItem());
            }
            break;
        }
        default:
        	super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
	
	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// While a drag is in progress, both visible pages (position and the one to its right) get
		// the current caption state without animation. A page sliding in then already matches.
		applyFragmentState(position, captionState, false);
		applyFragmentState(position + 1, captionState, false);
	}
	
	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	@Override
	public final void onPageSelected(int position) {
		pager.activeView = null;
		applyFragmentState(position, captionState, false);
	}
	
    @Override
    public void onBackPressed() {
    	super.onBackPressed();
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        // The group id picks the action in onContextItemSelected: 1 is wallpaper and 3 is share.
        // Group 2 is accepted there but does nothing.
        if (wallpaperSupported)
        	menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        if (shareEnabled)
        	menu.add(3, 0, 0, R.string.photo_context_menu_share);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int position = pager.getCurrentItem();
        if (position != -1) {
            switch (item.getGroupId()) {
            case 1:
    	    	if (wallpaperSupported)
    	    		requestStoragePermissionAndSet();
    	        return true;              
            case 2:
            	return true;
            case 3:
    	        if (shareEnabled)
    	            {
    				Intent chooser = buildShareChooser(position);
    	    		if (chooser != null)
    	    			startActivity(chooser);
    	            }
    	        return true;
            }
        }
        return super.onContextItemSelected(item);
    }
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
		if (menu != null) {
	    	// Removes menu items for features that are turned off. The share item is added in code
	    	// with the id R.id.share so that onOptionsItemSelected can match it.
	    	if (!captionsEnabled)
				menu.removeItem(R.id.captions);
	    	if (!wallpaperSupported)
	    		menu.removeItem(R.id.set_as_wallpaper);
		}
		if (shareEnabled) {
	    	MenuItem share = menu.add(0, R.id.share, 0, R.string.options_menu_share);
	    	if (share != null) {
	    		share.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		    	if (share != null) {
		    		share.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					share.setIcon(R.drawable.ic_share_black_24dp);
		    	}
	    	}
	    }
		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.captions:
				// Only the current page animates the change. Every other cached page still alive
				// is updated without animation, and pages created later pick up the state through
				// getItem.
				captionState = !captionState;
				int activeIndex = pager.getCurrentItem();
				applyFragmentState(activeIndex, captionState, true);
				for (int i = 0; i < pagerAdapter.getCount(); i++) {
		            WeakReference<Fragment> ref = pagerAdapter.fragmentCache.get(i);
		            // get() returns null for pages whose fragments were destroyed, and those pages
		            // are skipped.
		            PhotoViewerFragment fragment = ref != null ? (PhotoViewerFragment)ref.get() : null;
					if (i != activeIndex && fragment != null)
						fragment.setCaptionsVisible(captionState, false);
				}
				return true;
	        case R.id.set_as_wallpaper:
	        	requestStoragePermissionAndSet();
	            return true;
			case R.id.share:
				Intent chooser = buildShareChooser(pager.getCurrentItem());
				if (chooser != null)
					startActivity(chooser);
				return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
}
