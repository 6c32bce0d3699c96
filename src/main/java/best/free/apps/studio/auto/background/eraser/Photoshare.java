/*
 * Shows an image passed in the launching intent's data URI and lets the user share it, send it to
 * two specific packages, or mark it kept, while showing banner and interstitial ads and a grid of
 * nine promoted apps. onCreate wires the views, fills the promo names from PromoData when online
 * and starts LoadImagesTask to fetch their icons. It then has the media scanner index the image so
 * that sharedUri receives a content URI. Sharing on API 23 and above uses sharedUri, and older
 * versions use imageUri. Until saveImage sets imageSaved, onDestroy removes the image's media
 * entry or file, and onBackPressed reports RESULT_CANCELED instead of RESULT_OK.
 */
package best.free.apps.studio.auto.background.eraser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import unnamed.PromoData;

public class Photoshare extends Activity {

	protected static final String TAG = Photoshare.class.getSimpleName();

	/**
	 * Content URI that the media scanner returns for the image. It is null until scanSharedImage's
	 * callback runs, and sharing reads it on API 23 and above.
	 */
	public Uri sharedUri = null;
	public String shareText = null;

	String packageName = null;

	private String appId = "YOUR_FACEBOOK_APP_ID";
	private final String expiresInKey = "expires_in";
	private final String credentialsPrefsName = "facebook-credentials";

	ImageView shareButton;
	ImageView saveButton;
	ImageView instagramButton;
	ImageView fbButton;
	Context context;
	private AdView bannerAd;
	private InterstitialAd interstitialAd;

	LinearLayout menuLayout3;
	LinearLayout menuLayout4;
	LinearLayout menuLayout5;

	CircleImageView add1Image;
	CircleImageView add2Image;
	CircleImageView add3Image;
	CircleImageView add4Image;
	CircleImageView add5Image;
	CircleImageView add6Image;
	CircleImageView add7Image;
	CircleImageView add8Image;
	CircleImageView add9Image;

	TextView add1Text;
	TextView add2Text;
	TextView add3Text;
	TextView add4Text;
	TextView add5Text;
	TextView add6Text;
	TextView add7Text;
	TextView add8Text;
	TextView add9Text;

	/**
	 * Set only by saveImage. It decides the result code in onBackPressed and whether onDestroy
	 * deletes the image.
	 */
	public Boolean imageSaved = false;
	/**
	 * The image to show and share, taken from the launching intent's data. onCreate finishes the
	 * activity when it is null.
	 */
	public Uri imageUri = null;

	/**
	 * Creates the interstitial and starts loading it. onBackPressed shows it only if loading has
	 * finished by then.
	 */
	private void loadInterstitialAd() {
		interstitialAd = new InterstitialAd(this, getString(R.string.inst_placement));
		interstitialAd.loadAd();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photoshare_activity);

		overridePendingTransition(R.anim.trans_left, R.anim.trans_left_out);

		bannerAd = new AdView(this, getString(R.string.banner_placement), AdSize.BANNER_HEIGHT_50);
		LinearLayout adContainer = (LinearLayout) findViewById(R.id.adView);
		adContainer.addView(bannerAd);
		bannerAd.loadAd();

		loadInterstitialAd();

		// Kept for onDestroy, which picks its deletion and rescan steps by API level.
		sdkVersion = android.os.Build.VERSION.SDK_INT;

		packageName = getApplicationContext().getPackageName();

		shareButton = (ImageView) findViewById(R.id.sharebtn);
		saveButton = (ImageView) findViewById(R.id.savebtn);
		instagramButton = (ImageView) findViewById(R.id.instagram_btn);
		fbButton = (ImageView) findViewById(R.id.fb_btn);
		

		// Sent as the subject and sms_body extras when sharing.
		shareText = getString(R.string.app_name);

		context = this;

		try {
			hasConnectedNetwork();
		} catch (Exception e) {

		}

		menuLayout3 = (LinearLayout) findViewById(R.id.menu_layout3);
		menuLayout4 = (LinearLayout) findViewById(R.id.menu_layout4);
		menuLayout5 = (LinearLayout) findViewById(R.id.menu_layout5);

		add1Image = (CircleImageView) findViewById(R.id.add1_img);
		add2Image = (CircleImageView) findViewById(R.id.add2_img);
		add3Image = (CircleImageView) findViewById(R.id.add3_img);
		add4Image = (CircleImageView) findViewById(R.id.add4_img);
		add5Image = (CircleImageView) findViewById(R.id.add5_img);
		add6Image = (CircleImageView) findViewById(R.id.add6_img);
		add7Image = (CircleImageView) findViewById(R.id.add7_img);
		add8Image = (CircleImageView) findViewById(R.id.add8_img);
		add9Image = (CircleImageView) findViewById(R.id.add9_img);

		add1Text = (TextView) findViewById(R.id.add1_text);
		add2Text = (TextView) findViewById(R.id.add2_text);
		add3Text = (TextView) findViewById(R.id.add3_text);
		add4Text = (TextView) findViewById(R.id.add4_text);
		add5Text = (TextView) findViewById(R.id.add5_text);
		add6Text = (TextView) findViewById(R.id.add6_text);
		add7Text = (TextView) findViewById(R.id.add7_text);
		add8Text = (TextView) findViewById(R.id.add8_text);
		add9Text = (TextView) findViewById(R.id.add9_text);

		// Promo names and icons are filled only when online and PromoData has package names.
		// Otherwise LoadImagesTask never runs and the three promo rows keep the visibility set in
		// the layout.
		if (isNetworkAvailable()) {
			if (PromoData.packageNames.size() != 0) {

				if (PromoData.appNames != null) {

					// Indexes 0 to 8 assume appNames holds at least nine entries, one per promo
					// slot.
					add1Text.setText(PromoData.appNames.get(0));
					add2Text.setText(PromoData.appNames.get(1));
					add3Text.setText(PromoData.appNames.get(2));
					add4Text.setText(PromoData.appNames.get(3));
					add5Text.setText(PromoData.appNames.get(4));
					add6Text.setText(PromoData.appNames.get(5));
					add7Text.setText(PromoData.appNames.get(6));
					add8Text.setText(PromoData.appNames.get(7));
					add9Text.setText(PromoData.appNames.get(8));
				}

				// Downloads the nine icons off the main thread. The promo rows become visible only
				// after it finishes.
				new LoadImagesTask().execute();
			}

		}

		imageUri = this.getIntent().getData();

		// finish() does not end onCreate, so the click listeners below are still set up.
		if (imageUri == null) {
			Log.e("wrong Uri:", "Please send the image uri.");
			this.finish();
		}

		else {

			// Starts media scanning, so that sharedUri gets a content URI for sharing on API 23
			// and above.
			scanSharedImage();
		}

		shareButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				shareImage();

			}
		});

		instagramButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareToInstagram();

			}
		});

		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				saveImage();

			}
		});
		
		fbButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shareToFacebook();
				
			}
		});
		

	}

	/**
	 * Fetches the nine promo icons from PromoData.iconUrls in the background and places them in
	 * the circle views, with one bitmap field per slot.
	 */
	class LoadImagesTask extends AsyncTask<Void, Void, Void> {

		URL imageUrl1 = null;
		URL imageUrl2 = null;
		URL imageUrl3 = null;
		URL imageUrl4 = null;
		URL imageUrl5 = null;
		URL imageUrl6 = null;
		URL imageUrl7 = null;
		URL imageUrl8 = null;
		URL imageUrl9 = null;

		Bitmap bitmap1;
		Bitmap bitmap2;
		Bitmap bitmap3;
		Bitmap bitmap4;
		Bitmap bitmap5;
		Bitmap bitmap6;
		Bitmap bitmap7;
		Bitmap bitmap8;
		Bitmap bitmap9;

		private LoadImagesTask() {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Downloads run in order on a background thread. An IOException, or a URL left null by a
		 * malformed one, stops the rest, so the bitmaps not yet reached stay null and their views
		 * show no image.
		 */
		@Override
		protected Void doInBackground(Void... params) {

			try {
				// Needs at least nine entries in iconUrls. A malformed URL leaves that URL and
				// every later one null.
				imageUrl1 = new URL(PromoData.iconUrls.get(0));
				imageUrl2 = new URL(PromoData.iconUrls.get(1));
				imageUrl3 = new URL(PromoData.iconUrls.get(2));
				imageUrl4 = new URL(PromoData.iconUrls.get(3));
				imageUrl5 = new URL(PromoData.iconUrls.get(4));
				imageUrl6 = new URL(PromoData.iconUrls.get(5));
				imageUrl7 = new URL(PromoData.iconUrls.get(6));
				imageUrl8 = new URL(PromoData.iconUrls.get(7));
				imageUrl9 = new URL(PromoData.iconUrls.get(8));

			} catch (MalformedURLException e) {

				e.printStackTrace();
			}

			try {

				// BitmapFactory returns null for data it cannot decode, which later leaves that
				// slot without an image.
				bitmap1 = BitmapFactory.decodeStream(imageUrl1.openConnection()
						.getInputStream());
				bitmap2 = BitmapFactory.decodeStream(imageUrl2.openConnection()
						.getInputStream());
				bitmap3 = BitmapFactory.decodeStream(imageUrl3.openConnection()
						.getInputStream());
				bitmap4 = BitmapFactory.decodeStream(imageUrl4.openConnection()
						.getInputStream());
				bitmap5 = BitmapFactory.decodeStream(imageUrl5.openConnection()
						.getInputStream());
				bitmap6 = BitmapFactory.decodeStream(imageUrl6.openConnection()
						.getInputStream());
				bitmap7 = BitmapFactory.decodeStream(imageUrl7.openConnection()
						.getInputStream());
				bitmap8 = BitmapFactory.decodeStream(imageUrl8.openConnection()
						.getInputStream());
				bitmap9 = BitmapFactory.decodeStream(imageUrl9.openConnection()
						.getInputStream());

			} catch (IOException | NullPointerException e) {

				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// Runs on the main thread. A null bitmap leaves its slot without an image.
			add1Image.setImageBitmap(bitmap1);
			add2Image.setImageBitmap(bitmap2);
			add3Image.setImageBitmap(bitmap3);
			add4Image.setImageBitmap(bitmap4);
			add5Image.setImageBitmap(bitmap5);
			add6Image.setImageBitmap(bitmap6);
			add7Image.setImageBitmap(bitmap7);
			add8Image.setImageBitmap(bitmap8);
			add9Image.setImageBitmap(bitmap9);

			// The rows are shown even when some or all downloads failed.
			menuLayout3.setVisibility(View.VISIBLE);
			menuLayout4.setVisibility(View.VISIBLE);
			menuLayout5.setVisibility(View.VISIBLE);

		}

	}

	/**
	 * True only when there is an active network that reports itself connected. It is checked
	 * before the promo grid is filled.
	 */
	protected boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();

		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * Maps a tapped promo icon's view id to its slot, 0 to 8, and opens that app's store page. A
	 * view id matching none of the nine keeps slot 0, so add1's page opens.
	 */
	public void maddClick(View v) {

		int position = 0;

		if (v.getId() == R.id.add1_img) {

			position = 0;

		} else if (v.getId() == R.id.add2_img) {

			position = 1;
		}

		else if (v.getId() == R.id.add3_img) {

			position = 2;
		}

		else if (v.getId() == R.id.add4_img) {

			position = 3;
		}

		else if (v.getId() == R.id.add5_img) {

			position = 4;
		} else if (v.getId() == R.id.add6_img) {

			position = 5;
		}

		else if (v.getId() == R.id.add7_img) {

			position = 6;
		}

		else if (v.getId() == R.id.add8_img) {

			position = 7;
		}

		else if (v.getId() == R.id.add9_img) {

			position = 8;
		}

		try {
			// Tries the market: scheme first. If no activity handles it, the web store page for
			// the same package is opened instead.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("market://details?id="
							+ PromoData.packageNames.get(position))));
		} catch (ActivityNotFoundException anfe) {
			startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id="
							+ PromoData.packageNames.get(position))));
		}

	}
	
	/**
	 * Sends imageUri straight to the com.facebook.katana package. When that package is absent, the
	 * tap does nothing and shows no message.
	 */
	private void shareToFacebook() {
		
		if (isFacebookInstalled()) {
				Intent myIntent = new Intent(Intent.ACTION_SEND);
				
				myIntent.setType("image/*");
				myIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
				myIntent.setPackage("com.facebook.katana");
				startActivity(myIntent);
		}

	}
	
	private boolean isFacebookInstalled() {
		
	    try {
	        getPackageManager().getApplicationInfo("com.facebook.katana", 0 );
	        return true;
	    } catch (PackageManager.NameNotFoundException e) {
	        return false;
	    }
	}

	/**
	 * Opens a chooser for an image/png send. From API 23 it shares the scanner's content URI with
	 * a read grant; below that, it shares imageUri as received.
	 */
	private void shareImage() {
		
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);

			if (shareText != null) {
				sharingIntent.putExtra("sms_body", shareText);
				sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareText);
			}
			sharingIntent.setType("image/png");
			sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			// Filled by the scan callback, so this extra is null if the scan has not yet
			// completed.
			sharingIntent.putExtra(Intent.EXTRA_STREAM, sharedUri);
			startActivity(Intent.createChooser(sharingIntent,"Share image by..."));

		} else {
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);

			if (shareText != null) {
				sharingIntent.putExtra("sms_body", shareText);
				sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareText);
			}
			sharingIntent.setType("image/png");
			sharingIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
			startActivity(Intent.createChooser(sharingIntent,"Share image by..."));
		}

	}

	/**
	 * Writes nothing itself; it only sets imageSaved and shows a message, and that flag is what
	 * keeps onDestroy from deleting the image. A second tap, or a null imageUri, shows the
	 * already-present message instead.
	 */
	private void saveImage() {

		if ((imageUri != null) && (!imageSaved)) {
			Toast.makeText(getApplicationContext(), "Image Saved successfully.", Toast.LENGTH_SHORT).show();
			imageSaved = true;
		}

		else
			Toast.makeText(getApplicationContext(), "Image already present in SD card.", Toast.LENGTH_SHORT).show();

	}
	
	private String getPathFromUri(Uri contentUri) {
		// When the resolver returns no cursor, the URI's own path is used, as for file: URIs.
		// Otherwise the first row's DATA column gives the file path; without a row or that
		// column, the URI's own path again.
		Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
		if (cursor == null) {
			return contentUri.getPath();
		} else {
			int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
			String strFilePath = cursor.moveToFirst() && index >= 0 ? cursor.getString(index) : contentUri.getPath();
			cursor.close();
			return strFilePath;
		}
	}

	/**
	 * Sends the image to the com.instagram.android package, or shows a message when that package
	 * is missing. Like shareImage, it uses sharedUri with a read grant from API 23 and imageUri
	 * below.
	 */
	private void shareToInstagram() {

		if (!isInstagramInstalled()) {
			Toast.makeText(getApplicationContext(),
					"Instagram is not installed in device.", Toast.LENGTH_SHORT)
					.show();
		} else {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {

				Intent myIntent = new Intent(Intent.ACTION_SEND);
				myIntent.setType("image/*");
				myIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				myIntent.putExtra(Intent.EXTRA_STREAM, sharedUri);
				myIntent.setPackage("com.instagram.android");
				startActivity(myIntent);

			} else {
				Intent myIntent = new Intent(Intent.ACTION_SEND);
				myIntent.setType("image/*");
				myIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
				myIntent.setPackage("com.instagram.android");
				startActivity(myIntent);
			}
		}
	}

	private boolean isInstagramInstalled() {

		PackageManager pm = getPackageManager();
		boolean app_installed = false;
		try {
			pm.getApplicationInfo("com.instagram.android", 0);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;

	}

	/**
	 * Checks every network, not only the active one, and returns true at the first one in
	 * CONNECTED state. Any exception, a null manager or a null list gives false.
	 */
	public boolean hasConnectedNetwork() {
		try {
			ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
			if (connManager != null) {
				NetworkInfo[] netInfos = connManager.getAllNetworkInfo();
				if (netInfos != null) {
					for (NetworkInfo info : netInfos) {
						if (info.getState() == NetworkInfo.State.CONNECTED) {

							return true;
						}
					}
				}
			}
		} catch (final Exception e) {
		}
		return false;
	}

	@Override
	public void onBackPressed() {
		
		// The interstitial is shown only if it has finished loading. The back press then goes on
		// either way.
		if (interstitialAd.isAdLoaded()) {
			interstitialAd.show();
		}
		
		overridePendingTransition(R.anim.trans_right_in,R.anim.trans_right_out);
		Intent returnIntent = new Intent();

		// The caller gets RESULT_OK only if saveImage has run; otherwise it gets RESULT_CANCELED.
		if (imageSaved) {
			setResult(Activity.RESULT_OK, returnIntent);
		} else {
			setResult(Activity.RESULT_CANCELED, returnIntent);
		}
		super.onBackPressed();
		finish();
		System.gc();
	}

	/**
	 * Set in onCreate from Build.VERSION.SDK_INT.
	 */
	private int sdkVersion;

	@Override
	protected void onDestroy() {

		// Ad objects are released first. Then, unless the image was marked saved, its media
		// entries and file are removed.
		if (interstitialAd != null) {
			interstitialAd.destroy();
		}
		if (bannerAd != null) {
			bannerAd.destroy();
		}

		if (!imageSaved) {
			try {

				if (imageUri != null) {

					File imageFile = new File(getPathFromUri(imageUri));

					if (imageFile.exists()) {

						// From API 11, the MediaStore row for the file is deleted by path. On
						// older versions, the file itself is deleted.
						if (sdkVersion >= android.os.Build.VERSION_CODES.HONEYCOMB) {
							deleteMediaEntry(getApplicationContext().getContentResolver(), imageFile);
						} else {
							imageFile.delete();
						}
					}

					
					
					// From API 18, the path is rescanned, and any URI the scan returns is deleted
					// through the resolver.
					if (sdkVersion >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
						scanAndDeleteFile(imageFile.getPath(), true);
					}

					// Older versions request a rescan of all external storage, while newer ones
					// broadcast a scan of just this file.
					if (sdkVersion < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {

						sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
								Uri.parse("file://"
										+ Environment
												.getExternalStorageDirectory())));

					} else {
						Intent mediaScanIntent = new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						Uri contentUri = Uri.fromFile(imageFile);
						mediaScanIntent.setData(contentUri);
						sendBroadcast(mediaScanIntent);
					}

					
				}
			}

			catch (NullPointerException e) {

				e.printStackTrace();
			} catch (Exception e) {

				e.printStackTrace();
			}

		}
		
		super.onDestroy();
	}

	/**
	 * Scans one path asynchronously. When isShouldDelete is true and the scan yields a URI, that
	 * entry is deleted in the callback. Errors in starting the scan are only logged.
	 */
	private void scanAndDeleteFile(String filepath,
			final boolean isShouldDelete) {
		
		try {

			MediaScannerConnection
					.scanFile(
							getApplicationContext(),
							new String[] { filepath },
							null,
							new MediaScannerConnection.OnScanCompletedListener() {

								public void onScanCompleted(String path,
										Uri uri) {

									if (isShouldDelete && uri != null) {

										getApplicationContext()
												.getContentResolver().delete(uri, null, null);
									}
								}
							});
		}

		catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Deletes MediaStore.Files rows whose DATA column equals the file's path. The canonical path
	 * is tried first, with the absolute path used when canonicalisation throws. If nothing matched
	 * and the two forms differ, for example through a symbolic link, the absolute path is tried as
	 * well.
	 */
	@SuppressLint("NewApi")
	public void deleteMediaEntry(ContentResolver cr, File file) {
		String path = null;
		try {
			path = file.getCanonicalPath();
		} catch (IOException e) {
			path = file.getAbsolutePath();
		}

		Uri uri = MediaStore.Files.getContentUri("external");
		int numberOfFilesDeleted = cr.delete(uri,
				MediaStore.Files.FileColumns.DATA + "=?", new String[] { path });

		if ((numberOfFilesDeleted == 0)
				&& (!(file.getAbsolutePath().equals(path)))) {
			numberOfFilesDeleted = cr.delete(
					uri,
					MediaStore.Files.FileColumns.DATA + "=?",
					new String[] { file.getAbsolutePath() });
		}
	}

	// method to scan the image to make it listed on mediastore
	public void scanSharedImage() {

		if (imageUri != null) {

			// The scanner needs a file path, which getPathFromUri resolves from the URI.
			File img = new File(getPathFromUri(imageUri));
			MediaScannerConnection.scanFile(context,
					new String[] { img.toString() }, null,
					new MediaScannerConnection.OnScanCompletedListener() {

						public void onScanCompleted(String path, Uri uri) {
							System.out.println("------------------------------->"
									+ uri);
							// Runs only after the scan completes, possibly long after onCreate has
							// returned. The uri is null if the file could not be scanned.
							sharedUri = uri;

						}
					});
		}
	}

}
