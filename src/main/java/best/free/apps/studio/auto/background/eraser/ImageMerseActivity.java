/*
 * Shows an image received through the launching intent in an editor view and lets the user put a
 * chosen background behind it, then saves and shares the composed result. onCreate decodes the
 * intent's file into originalBitmap and hands it to a MergeView inside imageFrame. Background
 * choices made in Bg_gallery_click run through startActivityForResult, then onActivityResult, then
 * showImage and loadScaledBitmap, which fit the background to the screen width and resize
 * imageFrame to match. The shared flag usePng decides both what is saved and how: the foreground
 * bitmap alone as PNG, or the whole finalView capture as JPEG. The class also holds bitmap effect
 * helpers (blur, alpha, contrast and brightness, saturation) with their parameter fields, manages
 * banner and interstitial ads, and deletes the intent's image file on back.
 */
package best.free.apps.studio.auto.background.eraser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.Locale;
import java.util.UUID;

import unnamed.ImageMerseSeekListener;
import unnamed.FilterModeListener;
import unnamed.ScanCompletedListener;
import unnamed.ColorSelectedListener;
import unnamed.GooglePhotosLoadTask;
import unnamed.ColorPickerDialog;
import unnamed.MergeView;

public class ImageMerseActivity extends Activity {
    /**
     * Created in loadInterstitialAd, shown from onBackPressed only once it has loaded, and
     * released in onDestroy.
     */
    private InterstitialAd interstitialAd;
    private AdView bannerAd;

    /**
     * Each call builds a new interstitial from the placement id in string resources and starts
     * loading it, replacing any earlier instance held in the field.
     */
    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this, getString(R.string.inst_placement));
        interstitialAd.loadAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_imagemerse);

        // The banner is added to the adView container from the layout before it loads, so the
        // layout must contain a LinearLayout with that id.
        bannerAd = new AdView(this, getString(R.string.banner_placement), AdSize.BANNER_HEIGHT_50);
        LinearLayout adView = (LinearLayout) findViewById(R.id.adView);
        adView.addView(bannerAd);
        bannerAd.loadAd();
        loadInterstitialAd();


        this.finalView = (RelativeLayout) findViewById(R.id.finalview);
        this.imageFrame = (FrameLayout) findViewById(R.id.imageframe);

        // The screen width in pixels becomes the target edge length that computeTargetSize later
        // fits every loaded background to.
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        this.screenWidthPx = metric.widthPixels;
        this.screenWidth = this.screenWidthPx;
        this.appContext = this;
        this.backgroundImageView = (ImageView) findViewById(R.id.backframe);
        this.galleryLayout = (RelativeLayout) findViewById(R.id.gallery);
        this.galleryLayout.setVisibility(View.GONE);
        this.effectsLayout = (LinearLayout) findViewById(R.id.effects_seeklayout);
        this.effectsLayout.setVisibility(View.GONE);
        this.seekText = (TextView) findViewById(R.id.seek_txt);
        this.sdkVersion = Build.VERSION.SDK_INT;
        this.effectsSeekBar = (SeekBar) findViewById(R.id.effects_seek);
        this.effectsSeekBar.setOnSeekBarChangeListener(new ImageMerseSeekListener(this));
        // A URI already set on the field is kept; otherwise the intent's data is read, and any
        // exception leaves it null.
        if (this.imageUri == null) {
            try {
                this.imageUri = getIntent().getData();
            } catch (Exception e) {
            }
        }
        // With no URI nothing is added to imageFrame and editorView stays null, while the activity
        // stays open.
        if (this.imageUri != null) {
            String imagePath = this.imageUri.getPath();
            if (imagePath != null) {
                this.originalBitmap = decodeBitmap(imagePath);
            }
            if (this.originalBitmap != null) {
                this.editorView = new MergeView(getApplicationContext(), this.originalBitmap, this.galleryLayout, this.effectsLayout);
                this.imageFrame.addView(this.editorView);
                return;
            }
            // A URI whose file cannot be decoded closes the activity at once; the return above
            // skips this line on success.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Both ads are released before the superclass teardown.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }

        if (bannerAd != null) {
            bannerAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Cached once in onCreate and compared against version codes before using newer intent extras
     * and MediaStore deletion.
     */
    int sdkVersion;
    public Context appContext;
    public FrameLayout imageFrame;
    /**
     * File URI the camera app writes into; set by launchCamera, read on the camera result and kept
     * across state saves.
     */
    public Uri cameraUri;
    public RelativeLayout finalView;
    public ImageView backgroundImageView;
    /**
     * Brightness offset; 0 together with contrast 1.0 leaves colors unchanged in
     * adjustContrastBrightness.
     */
    public int brightness = 0;
    RelativeLayout galleryLayout;
    public int screenWidth;
    /**
     * Opacity on Paint's 0–255 scale as taken by applyAlpha; 255 draws fully opaque.
     */
    public int alphaValue = 255;
    public float contrast = 1.0f;
    public float saturation = 0.0f;
    public float blurRadius;
    /**
     * True while no background image is shown; Onclick_merse and saveBitmap use it to pick the
     * saved source bitmap, the file extension and the compression format.
     */
    public boolean usePng = true;
    public String imagePath;
    public int screenWidthPx;
    /**
     * Rotation in degrees from the most recent EXIF read, passed to decodeRotatedBitmap.
     */
    public float rotationDegrees;
    /**
     * Written by computeTargetSize and read by decodeRotatedBitmap, so the size must be computed
     * before each decode.
     */
    int scaledHeight;
    int scaledWidth;
    public LinearLayout effectsLayout;
    public SeekBar effectsSeekBar;
    /**
     * Stops a second gallery picker from launching while one is pending; onActivityResult clears
     * it on success, failure or cancel.
     */
    public boolean pickerOpen = false;
    public TextView seekText;
    public MergeView editorView;
    public Bitmap originalBitmap = null;
    /**
     * When set, preferred over originalBitmap as the source for a PNG save.
     */
    public Bitmap editedBitmap = null;
    /**
     * -1 means no bundled background is selected; compared on each tap so picking the same
     * drawable again skips the reload.
     */
    int selectedBackgroundResId = -1;
    public Uri imageUri = null;
    /**
     * Starting color handed to the color picker dialog.
     */
    public int backgroundColor = Color.YELLOW;
    public int selectedEffect = -1;
    /**
     * Request code for the gallery picker, kept distinct from the camera's code 2 in
     * onActivityResult.
     */
    public int pickRequestCode = 1;

    /**
     * Decodes the whole file at full size into a mutable ARGB_8888 bitmap; any failure, including
     * a null decode result whose copy then throws, is caught and yields null.
     */
    public Bitmap decodeBitmap(String path) {
        Bitmap bitmap = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        try {
            BitmapFactory.decodeFile(path, opts);
            opts.inJustDecodeBounds = false;
            opts.inDither = false;
            // inScaled false keeps the file's own pixel size with no density scaling.
            opts.inScaled = false;
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            try (FileInputStream in = new FileInputStream(path)) {
                // The decoded bitmap is copied into a mutable one so later drawing can modify its
                // pixels.
                bitmap = BitmapFactory.decodeStream(in, null, opts).copy(Bitmap.Config.ARGB_8888, true);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
        return bitmap;
    }

    /**
     * The view's tag is parsed as an integer: 1 opens the effects panel, 2 opens the background
     * panel, 3 saves and shares; a non-numeric tag throws NumberFormatException.
     */
    public void Onclick_merse(View view) {
        Bitmap bitmapToShare = null;
        Uri uri = null;
        switch (Integer.parseInt(view.getTag().toString())) {
            case 1:
                this.selectedBackgroundResId = -1;
                showEffectsPanel();
                return;
            case 2:
                this.selectedBackgroundResId = -1;
                showBackgroundPanel();
                return;
            case 3:
                // Without a background only the foreground bitmap (edited if present) is copied;
                // with one the whole finalView, background included, is captured through its
                // drawing cache.
                if (this.usePng) {
                    bitmapToShare = (this.editedBitmap != null ? this.editedBitmap : this.originalBitmap).copy(Bitmap.Config.ARGB_8888, true);
                } else {
                    this.finalView.setDrawingCacheEnabled(true);
                    this.finalView.buildDrawingCache(true);
                    bitmapToShare = this.finalView.getDrawingCache();
                }
                if (bitmapToShare != null) {
                    // Quality 100; saveBitmap also releases the drawing cache enabled just above.
                    String path = saveBitmap(100, bitmapToShare);
                    if (path != null) {
                        File file = new File(path);
                        // saveBitmap can return a path even when writing failed, so the file's
                        // existence is checked before sharing.
                        if (file.exists()) {
                            uri = Uri.fromFile(file);
                            Intent i = new Intent(this, Photoshare.class);
                            i.putExtra("NativeAdId", "YOUR_NATIVE_AD_PLACEMENT_ID");
                            i.setData(uri);
                            // Request code 30 is not among those onActivityResult handles, so its
                            // result only resets pickerOpen on cancel.
                            startActivityForResult(i, 30);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * galleryLayout is one host shared by both panels; it is emptied first so the new panel
     * replaces the old one, and the effects seek layout is hidden.
     */
    public void showBackgroundPanel() {
        View bgLayout = getLayoutInflater().inflate(R.layout.bg_layout, null);
        this.galleryLayout.removeAllViews();
        this.galleryLayout.addView(bgLayout);
        this.galleryLayout.setVisibility(View.VISIBLE);
        if (this.effectsLayout.getVisibility() == View.VISIBLE) {
            this.effectsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Swaps the effects layout into the shared host the same way, but leaves effectsLayout
     * visibility as it is, unlike showBackgroundPanel.
     */
    public void showEffectsPanel() {
        View effectLayout = getLayoutInflater().inflate(R.layout.eff_layout, null);
        this.galleryLayout.removeAllViews();
        this.galleryLayout.addView(effectLayout);
        this.galleryLayout.setVisibility(View.VISIBLE);
        ((RadioGroup) effectLayout.findViewById(R.id.effects_gallery)).setOnCheckedChangeListener(new FilterModeListener(this));
    }

    /**
     * Tags: 1 removes the background, 2 picks from the gallery, 3 takes a photo, 16 opens the
     * color picker, and the rest select bundled drawables.
     */
    public void Bg_gallery_click(View view) {
        int[] backgroundResIds = new int[]{R.drawable.big_bg1, R.drawable.big_bg2, R.drawable.big_bg3, R.drawable.big_bg4, R.drawable.big_bg5, R.drawable.big_bg6, R.drawable.big_bg7, R.drawable.big_bg8, R.drawable.big_bg9, R.drawable.big_bg10, R.drawable.big_bg11, R.drawable.big_bg12};
        int viewTag = Integer.parseInt(view.getTag().toString());
        switch (viewTag) {
            case 1:
                // Clearing the image returns to PNG mode, where only the foreground is saved.
                this.backgroundImageView.setImageBitmap(null);
                this.usePng = true;
                return;
            case 2:
                this.usePng = false;
                this.selectedBackgroundResId = -1;
                // A picker that is still open blocks a second one; the flag is cleared in
                // onActivityResult.
                if (this.pickerOpen) {
                    return;
                }
                this.pickerOpen = true;
                Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                pickIntent.setType("image/*");
                // EXTRA_LOCAL_ONLY is added only from Honeycomb on.
                if (this.sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
                    pickIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                }
                startActivityForResult(pickIntent, this.pickRequestCode);
                return;
            case 3:
                this.selectedBackgroundResId = -1;
                this.usePng = false;
                launchCamera();
                return;
            case 16:
                this.selectedBackgroundResId = -1;
                // Opens the color dialog seeded with backgroundColor; its listener receives this
                // activity.
                runBackgroundTask(false);
                this.usePng = false;
                return;
            default:
                // Tags from 4 on select one of the bundled backgrounds
                if (this.selectedBackgroundResId != backgroundResIds[viewTag - 4]) {
                    try {
                        this.selectedBackgroundResId = backgroundResIds[viewTag - 4];
                        this.backgroundImageView.setImageResource(this.selectedBackgroundResId);
                        // imageFrame takes the drawable's intrinsic size so the foreground frame
                        // matches the background behind it.
                        ViewGroup.LayoutParams params = this.imageFrame.getLayoutParams();
                        params.height = this.backgroundImageView.getDrawable().getIntrinsicHeight();
                        params.width = this.backgroundImageView.getDrawable().getIntrinsicWidth();
                        this.usePng = false;
                        return;
                    } catch (OutOfMemoryError e) {
                        System.gc();
                        this.backgroundImageView.setImageResource(0);
                        return;
                    } catch (Exception e) {
                        return;
                    }
                }
                return;
        }
    }

    /**
     * Writes into a BackgroundRemover folder on external storage under a random UUID name, using
     * .png and PNG when usePng is set, otherwise .jpg and JPEG.
     */
    public String saveBitmap(int q, Bitmap bitmap) {
        String path = null;
        String direct_path = Environment.getExternalStorageDirectory().toString() + "/BackgroundRemover/";
        // mkdirs makes any missing parent folders and is a no-op when the folder already exists.
        new File(direct_path).mkdirs();
        try {
            String fname = UUID.randomUUID().toString();
            if (this.usePng) {
                path = direct_path + fname + ".png";
            } else {
                path = direct_path + fname + ".jpg";
            }
            OutputStream outStream = new BufferedOutputStream(new FileOutputStream(new File(path)));
            try {
                if (this.usePng) {
                    // PNG is lossless, so the quality argument has no effect on this branch.
                    bitmap.compress(Bitmap.CompressFormat.PNG, q, outStream);
                } else {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, q, outStream);
                }
                outStream.flush();
            } catch (NullPointerException e) {
            }
            outStream.close();
            // Must run after compress, because in JPEG mode the bitmap being written is
            // finalView's drawing cache itself.
            clearDrawingCache(bitmap);
            // Scanning makes the new file visible to media apps; ScanCompletedListener gets the
            // callback.
            MediaScannerConnection.scanFile(this, new String[]{path}, null,
                    new ScanCompletedListener(this));
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }
        // The path is assigned before the stream opens, so a failed write still returns it; only
        // an error before the name is built returns null.
        return path;
    }

    /**
     * Undoes the drawing-cache setup from Onclick_merse and requests a collection; a null bitmap
     * skips all of it.
     */
    public void clearDrawingCache(Bitmap bitmap) {
        if (bitmap != null) {
            try {
                this.finalView.clearDisappearingChildren();
                this.finalView.destroyDrawingCache();
                this.finalView.setDrawingCacheEnabled(false);
            } catch (Exception e) {
            }
            System.gc();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri selectedImageUri;
        String path;
        String mainPath;
        String rel;
        if (resultCode == RESULT_OK) {
            if (requestCode == this.pickRequestCode) {
                if (data == null) {
                    Toast.makeText(this.appContext, "unsupported media file.", Toast.LENGTH_SHORT).show();
                    this.pickerOpen = false;
                    return;
                }
                selectedImageUri = data.getData();
                if (isSupportedImage(selectedImageUri.toString())) {
                    try {
                        path = URLDecoder.decode(selectedImageUri.toString());
                        String[] separated = path.split("//");
                        mainPath = separated[1];
                        rel = mainPath.substring(mainPath.indexOf("/") + 1);
                        this.imagePath = "/" + rel;
                    } catch (Exception e) {
                        // A failed parse leaves imagePath null, which showImage reports as
                        // unsupported.
                        this.imagePath = null;
                    }
                    showImage(this.imagePath);
                } else if (selectedImageUri.toString().startsWith("content://com.google.android.apps.photos.content")) {
                    try {
                        new GooglePhotosLoadTask(this, getContentResolver().openInputStream(selectedImageUri)).execute();
                    } catch (Exception e) {
                        Toast toast = Toast.makeText(this.appContext, "unsupported media file.", Toast.LENGTH_SHORT);
                        toast.show();
                        this.pickerOpen = false;
                        return;
                    }
                } else {
                    try {
                        // Other content URIs are resolved through their _data column; null from
                        // the lookup again leads to the unsupported message.
                        path = getRealPathFromUri(selectedImageUri);
                        this.imagePath = path;
                    } catch (Exception e) {
                        this.imagePath = null;
                    }
                    showImage(this.imagePath);
                }
                // Cleared after every handled picker result so the next tap can open the picker
                // again.
                this.pickerOpen = false;
            }
            // The camera has written to cameraUri, restored by onRestoreInstanceState if the
            // activity was recreated meanwhile.
            if (requestCode == 2) {
                try {
                    Bitmap bitmap;
                    switch (resultCode) {
                        case RESULT_OK:
                            if (this.cameraUri != null) {
                                File file = new File(this.cameraUri.getPath());
                                if (file.exists()) {
                                    path = this.cameraUri.getPath();
                                    if (path == null) {
                                        Toast.makeText(getApplicationContext(), "Please try again.", Toast.LENGTH_SHORT).show();
                                        break;
                                    } else {
                                        bitmap = loadScaledBitmap(path);
                                        if (bitmap != null) {
                                            this.backgroundImageView.setImageBitmap(bitmap);
                                            ViewGroup.LayoutParams params = this.imageFrame.getLayoutParams();
                                            params.height = this.backgroundImageView.getDrawable().getIntrinsicHeight();
                                            params.width = this.backgroundImageView.getDrawable().getIntrinsicWidth();
                                            // After a successful load the editor view is refreshed
                                            // and the switch exits, skipping the retry message.
                                            this.editorView.refresh();
                                            break;
                                        }
                                    }
                                }
                            }
                            // Reached when cameraUri is null, its file is missing, or the bitmap
                            // failed to load.
                            Toast.makeText(getApplicationContext(), "Please try again.", Toast.LENGTH_SHORT).show();
                            break;
                    }
                } catch (Exception e) {
                }
            }
        }
        if (resultCode == RESULT_CANCELED) {
            this.pickerOpen = false;
        }
    }

    /**
     * Loads a file path as the background: null and non-image extensions show a toast, and a
     * decode failure is already reported inside loadScaledBitmap.
     */
    public void showImage(String path) {
        Bitmap bitmap;
        if (path == null) {
            Toast.makeText(this.appContext, "unsupported media file.", Toast.LENGTH_SHORT).show();
        } else if (isSupportedImage(path)) {
            bitmap = loadScaledBitmap(path);
            if (bitmap != null) {
                this.backgroundImageView.setImageBitmap(bitmap);
                ViewGroup.LayoutParams params = this.imageFrame.getLayoutParams();
                // As with bundled drawables, imageFrame is resized to the new background before
                // the editor refreshes.
                params.height = this.backgroundImageView.getDrawable().getIntrinsicHeight();
                params.width = this.backgroundImageView.getDrawable().getIntrinsicWidth();
                this.editorView.refresh();
            }
        } else {
            Toast.makeText(this.appContext, "Image format not supported..", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Writes a PNG into a Photos folder named by Unix seconds, so two saves in the same second
     * share a name; the path is returned even if writing failed.
     */
    public String saveToPhotosFolder(Bitmap bitmap) {
        File storageDir = new File(Environment.getExternalStorageDirectory() + "/Photos/");
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        String finalPath = storageDir + "/" + System.currentTimeMillis() / 1000 + ".png";
        try {
            OutputStream imagefile = new FileOutputStream(finalPath);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, imagefile);
            imagefile.flush();
            imagefile.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return finalPath;
    }

    /**
     * Case-insensitive suffix test against jpg, jpeg, png and bmp, so a content URI with no
     * extension fails it.
     */
    public boolean isSupportedImage(String filePath) {
        if (filePath.toLowerCase(Locale.getDefault()).endsWith(".jpg") || filePath.toLowerCase(Locale.getDefault()).endsWith(".png") || filePath.toLowerCase(Locale.getDefault()).endsWith(".bmp") || filePath.toLowerCase(Locale.getDefault()).endsWith(".jpeg")) {
            return true;
        }
        return false;
    }

    /**
     * The photo target is a millisecond-stamped jpg at the root of external storage, remembered in
     * cameraUri for the result.
     */
    public void launchCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        this.cameraUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg"));
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, this.cameraUri);
        startActivityForResult(cameraIntent, 2);
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Both URIs are kept so a result arriving after the activity is recreated can still find
        // the camera file.
        savedInstanceState.putParcelable("file_uri", this.cameraUri);
        savedInstanceState.putParcelable("image_uri", this.imageUri);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Called after onCreate has run, so the restored imageUri does not trigger another decode;
        // it only replaces the field.
        super.onRestoreInstanceState(savedInstanceState);
        this.cameraUri = (Uri) savedInstanceState.getParcelable("file_uri");
        this.imageUri = (Uri) savedInstanceState.getParcelable("image_uri");
    }

    /**
     * Order matters: rotation first, then computeTargetSize fills scaledWidth and scaledHeight,
     * which decodeRotatedBitmap reads. A null path returns null silently; failures show a toast
     * and return null.
     */
    public Bitmap loadScaledBitmap(String imagePath) {
        Bitmap bitmap = null;
        if (imagePath != null) {
            try {
                this.rotationDegrees = readExifRotation(imagePath);
                computeTargetSize(imagePath);
                bitmap = decodeRotatedBitmap(imagePath, this.rotationDegrees);
                if (bitmap == null) {
                    try {
                        Toast.makeText(getApplicationContext(), "Image format not supported", Toast.LENGTH_SHORT).show();
                    } catch (OutOfMemoryError e) {
                    } catch (NullPointerException e) {
                        Toast.makeText(getApplicationContext(), "Image format not supported", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Image format not supported", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (OutOfMemoryError e) {
                Toast.makeText(getApplicationContext(), "Insufficient memory, please free some memory space", Toast.LENGTH_SHORT).show();
            } catch (NullPointerException e) {
                Toast.makeText(getApplicationContext(), "Image format not supported", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Image format not supported", Toast.LENGTH_SHORT).show();
            }
        }
        return bitmap;
    }

    /**
     * Maps the EXIF rotate-90, rotate-180 and rotate-270 orientations to degrees; normal, flipped
     * or missing orientations and read errors give 0.
     */
    public float readExifRotation(String path) {
        float rotation = 0.0f;
        try {
            int exifOrientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
                rotation = 90.0f;
            } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
                rotation = 180.0f;
            } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
                rotation = 270.0f;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotation;
    }

    /**
     * Fits the longer side to screenWidth while keeping the aspect ratio: a 4000×3000 image on a
     * 1080-pixel screen gives 1080×810, 3000×4000 gives 810×1080, and a square takes the else
     * branch, giving 1080×1080.
     */
    public void computeTargetSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int srcWidth = options.outWidth;
        int srcHeight = options.outHeight;
        // The size comes from unrotated bounds, so after a 90 or 270 degree rotation the final
        // bitmap has width and height swapped.
        float ratio = ((float) srcWidth) / ((float) srcHeight);
        float scaledWidthFloat = 0.0f;
        float scaledHeightFloat = 0.0f;
        if (ratio > 1.0f) {
            scaledWidthFloat = (float) this.screenWidth;
            scaledHeightFloat = scaledWidthFloat / ratio;
        } else {
            scaledHeightFloat = (float) this.screenWidth;
            scaledWidthFloat = scaledHeightFloat * ratio;
        }
        this.scaledWidth = (int) scaledWidthFloat;
        this.scaledHeight = (int) scaledHeightFloat;
    }

    public Bitmap decodeRotatedBitmap(String imagePath, float angle) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap bitmap = null;
        try {
            BitmapFactory.decodeFile(imagePath, options);
            // Returns null only when both bounds are non-positive.
            if (options.outWidth <= 0 && options.outHeight <= 0) {
                return null;
            }
            int destinationWidth = this.scaledWidth;
            int destinationHeight = this.scaledHeight;
            int inputWidth = options.outWidth;
            int inputHeight = options.outHeight;
            int scale;
            // Halves while half the width still exceeds the target, giving a power-of-two sample
            // size: 4000 wide with target 1080 halves once to 2000 (1000 is not above 1080), so
            // scale is 2.
            for (scale = 1; inputWidth / 2 > destinationWidth; scale *= 2) {
                inputWidth /= 2;
                inputHeight /= 2;
            }
            // The matrix scales the sampled image to the exact target: 1080/2000 and 810/1500 both
            // give 0.54 in the example.
            float scaleWidth = ((float) destinationWidth) / ((float) inputWidth);
            float scaleHeight = ((float) destinationHeight) / ((float) inputHeight);
            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inSampleSize = scale;
            options.inScaled = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            try (FileInputStream in = new FileInputStream(imagePath)) {
                Bitmap scaledBitmap = BitmapFactory.decodeStream(in, null, options);
                Matrix matrix = new Matrix();
                matrix.postScale(scaleWidth, scaleHeight);
                // Rotation is applied after scaling, around the origin; createBitmap then places
                // the result within its own bounds.
                matrix.postRotate(angle);
                // Filtered resampling, then a mutable ARGB_8888 copy; any exception ends in a null
                // return below.
                bitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true).copy(Bitmap.Config.ARGB_8888, true);
                return bitmap;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return bitmap;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
        return bitmap;
    }

    /**
     * Only shows the color picker seeded with backgroundColor; the argument is not read here.
     */
    void runBackgroundTask(boolean showSeek) {
        new ColorPickerDialog(this, this.backgroundColor, new ColorSelectedListener(this)).show();
    }

    /**
     * Returns the _data column of the first row; a null cursor, an empty result or a missing
     * column throws, which is caught, closes the cursor if any, and returns null.
     */
    public String getRealPathFromUri(Uri contentUri) {
        String path = null;
        Cursor cursor = null;
        try {
            String[] proj = new String[]{"_data"};
            cursor = getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow("_data");
            cursor.moveToFirst();
            path = cursor.getString(column_index);
            cursor.close();
            return path;
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            return path;
        }
    }

    /**
     * New ARGB_8888 bitmap of the given size, filled entirely with one color.
     */
    public Bitmap createColorBitmap(int color, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas();
        canvas.setBitmap(bitmap);
        canvas.drawColor(color);
        return bitmap;
    }

    // Stack blur over the RGB channels; the alpha channel is kept as it is.
    public Bitmap blurBitmap(Bitmap sentBitmap, int radius) {
        // The copy is made before the radius check, and a radius below 1 returns null, which
        // callers must handle.
        Bitmap bitmapWithRgb = sentBitmap.copy(sentBitmap.getConfig(), true);
        if (radius < 1) {
            return null;
        }
        int w = bitmapWithRgb.getWidth();
        int h = bitmapWithRgb.getHeight();
        int[] pix = new int[(w * h)];
        Log.e("pix", w + " " + h + " " + pix.length);
        bitmapWithRgb.getPixels(pix, 0, w, 0, 0, w, h);
        int r = radius;
        int wm = w - 1;
        int hm = h - 1;
        int wh = w * h;
        int yi = 0;
        // Window of 2r+1 pixels; radius 3 gives div 7.
        int div = (r + r) + 1;
        int[] r2 = new int[wh];
        int[] g = new int[wh];
        int[] b = new int[wh];
        int rsum = 0;
        int gsum = 0;
        int bsum = 0;
        int rinsum = 0;
        int ginsum = 0;
        int binsum = 0;
        int routsum = 0;
        int goutsum = 0;
        int boutsum = 0;
        int x = 0;
        int y = 0;
        int i = 0;
        int yp = 0;
        int stackpointer;
        int[] sir;
        int rbs;
        int p;
        int[] vmin = new int[Math.max(w, h)];
        // divsum is (r+1)², the total of the triangular weights: for r 3 the weights 1,2,3,4,3,2,1
        // sum to 16.
        int divsum = (div + 1) >> 1;
        divsum *= divsum;
        // Lookup table turning a weighted sum into an average; its size divsum*256 covers the
        // largest sum, 255*divsum, for example 4080 of 4096 entries at r 3.
        int[] dv = new int[(divsum * 256)];
        for (i = 0; i < divsum * 256; i++) {
            dv[i] = i / divsum;
        }
        // Ring buffer holding the div RGB triples currently inside the window.
        int[][] stack = new int[div][3];
        int r1 = r + 1;
        for (y = 0; y < h; y++) {
            rinsum = 0;
            ginsum = 0;
            binsum = 0;
            routsum = 0;
            goutsum = 0;
            boutsum = 0;
            rsum = 0;
            gsum = 0;
            bsum = 0;
            // Primes the window for one row: indexes left of 0 reuse the first pixel, each pixel
            // gets weight r+1−|i|, the right half feeds the in sums and the centre and left half
            // feed the out sums.
            for (i = -r; i <= r; i++) {
                p = pix[Math.min(wm, Math.max(i, 0)) + yi];
                sir = stack[i + r];
                sir[0] = (0xff0000 & p) >> 16;
                sir[1] = (0xff00 & p) >> 8;
                sir[2] = (p & 255);
                rbs = r1 - Math.abs(i);
                rsum += sir[0] * rbs;
                gsum += sir[1] * rbs;
                bsum += sir[2] * rbs;
                if (i > 0) {
                    rinsum += sir[0];
                    ginsum += sir[1];
                    binsum += sir[2];
                } else {
                    routsum += sir[0];
                    goutsum += sir[1];
                    boutsum += sir[2];
                }
            }
            stackpointer = r;
            // Each step outputs the average, drops the outgoing half, swaps the oldest stack entry
            // for the next pixel on the right, and moves the new centre from the in sums to the
            // out sums.
            for (x = 0; x < w; x++) {
                r2[yi] = dv[rsum];
                g[yi] = dv[gsum];
                b[yi] = dv[bsum];
                rsum -= routsum;
                gsum -= goutsum;
                bsum -= boutsum;
                // ((stackpointer−r)+div)%div indexes the oldest entry, the one leaving the window.
                sir = stack[((stackpointer - r) + div) % div];
                routsum -= sir[0];
                goutsum -= sir[1];
                boutsum -= sir[2];
                if (y == 0) {
                    // Right-edge indexes do not depend on the row, so they are cached during the
                    // first row and clamped to the last column.
                    vmin[x] = Math.min((x + r) + 1, wm);
                }
                p = pix[vmin[x] + yp];
                sir[0] = (0xff0000 & p) >> 16;
                sir[1] = (0xff00 & p) >> 8;
                sir[2] = (p & 255);
                rinsum += sir[0];
                ginsum += sir[1];
                binsum += sir[2];
                rsum += rinsum;
                gsum += ginsum;
                bsum += binsum;
                stackpointer = (stackpointer + 1) % div;
                sir = stack[stackpointer % div];
                routsum += sir[0];
                goutsum += sir[1];
                boutsum += sir[2];
                rinsum -= sir[0];
                ginsum -= sir[1];
                binsum -= sir[2];
                yi++;
            }
            yp += w;
        }
        // Vertical pass over the horizontally blurred channel arrays, using the same sliding
        // scheme down each column.
        for (x = 0; x < w; x++) {
            bsum = 0;
            rinsum = 0;
            ginsum = 0;
            binsum = 0;
            routsum = 0;
            goutsum = 0;
            boutsum = 0;
            // yp starts r rows above the top; Math.max(0, yp) reuses row 0 for those positions.
            yp = -r * w;
            rsum = 0;
            gsum = 0;
            for (i = -r; i <= r; i++) {
                yi = Math.max(0, yp) + x;
                sir = stack[i + r];
                sir[0] = r2[yi];
                sir[1] = g[yi];
                sir[2] = b[yi];
                rbs = r1 - Math.abs(i);
                rsum += r2[yi] * rbs;
                gsum += g[yi] * rbs;
                bsum += b[yi] * rbs;
                if (i > 0) {
                    rinsum += sir[0];
                    ginsum += sir[1];
                    binsum += sir[2];
                } else {
                    routsum += sir[0];
                    goutsum += sir[1];
                    boutsum += sir[2];
                }
                // yp stops advancing at the last row, so windows past the bottom reuse it.
                if (i < hm) {
                    yp += w;
                }
            }
            yi = x;
            stackpointer = r;
            for (y = 0; y < h; y++) {
                // Alpha is taken from the original pixel and only the three color channels are
                // replaced.
                pix[yi] = (0xff000000 & pix[yi]) | (dv[rsum] << 16) | (dv[gsum] << 8) | dv[bsum];
                rsum -= routsum;
                gsum -= goutsum;
                bsum -= boutsum;
                sir = stack[((stackpointer - r) + div) % div];
                routsum -= sir[0];
                goutsum -= sir[1];
                boutsum -= sir[2];
                if (x == 0) {
                    // vmin is reused as row offsets (row × w) for the column pass, computed once
                    // at x 0; it is sized max(w, h) to serve both passes.
                    vmin[y] = Math.min(y + r1, hm) * w;
                }
                p = vmin[y] + x;
                sir[0] = r2[p];
                sir[1] = g[p];
                sir[2] = b[p];
                rinsum += sir[0];
                ginsum += sir[1];
                binsum += sir[2];
                rsum += rinsum;
                gsum += ginsum;
                bsum += binsum;
                stackpointer = (stackpointer + 1) % div;
                sir = stack[stackpointer];
                routsum += sir[0];
                goutsum += sir[1];
                boutsum += sir[2];
                rinsum -= sir[0];
                ginsum -= sir[1];
                binsum -= sir[2];
                yi += w;
            }
        }
        Log.e("pix", w + " " + h + " " + pix.length);
        // The blurred pixels are written into the copy; the input bitmap is not modified.
        bitmapWithRgb.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmapWithRgb;
    }

    /**
     * Draws the bitmap onto a fresh ARGB_8888 canvas through a Paint whose alpha is on the 0–255
     * scale; 128 gives roughly half opacity.
     */
    public Bitmap applyAlpha(Bitmap bitmap, int percent) {
        Bitmap bmp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Paint p = new Paint();
        p.setAlpha(percent);
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, p);
        return bmp;
    }

    /**
     * Multiplies R, G and B by contrast and adds brightness in 0–255 channel units, leaving alpha
     * alone; contrast 1.2 with brightness 10 turns a channel of 100 into 130, with results clamped
     * to 0–255.
     */
    public static Bitmap adjustContrastBrightness(Bitmap bmp, float contrast, float brightness) {
        ColorMatrix cm = new ColorMatrix(new float[]{contrast, 0.0f, 0.0f, 0.0f, brightness, 0.0f, contrast, 0.0f, 0.0f, brightness, 0.0f, 0.0f, contrast, 0.0f, brightness, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f});
        Bitmap ret = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), bmp.getConfig());
        Canvas canvas = new Canvas(ret);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        canvas.drawBitmap(bmp, 0.0f, 0.0f, paint);
        return ret;
    }

    /**
     * ColorMatrix saturation 0 gives grayscale and 1 leaves colors unchanged; the result is drawn
     * into a new ARGB_8888 bitmap.
     */
    public Bitmap applySaturation(Bitmap bmpOriginal, float percentage) {
        Bitmap bmpSaturation = Bitmap.createBitmap(bmpOriginal.getWidth(), bmpOriginal.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmpSaturation);
        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(percentage);
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        canvas.drawBitmap(bmpOriginal, 0.0f, 0.0f, paint);
        return bmpSaturation;
    }

    @Override
    public void onBackPressed() {
        // The interstitial is shown only if it has loaded; the method goes on to delete and finish
        // either way.
        if (this.interstitialAd.isAdLoaded()) {
            this.interstitialAd.show();
        }
        try {
            // Deletes the image file passed in by the intent; a null imageUri throws here and the
            // catch skips the deletion.
            File bitmapFile = new File(this.imageUri.getPath());
            if (bitmapFile.exists()) {
                // From Jelly Bean on, removal goes through MediaStore so the media entry is
                // dropped along with the file; older versions delete the file directly.
                if (this.sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
                    deleteMediaEntry(getApplicationContext().getContentResolver(), bitmapFile);
                } else {
                    bitmapFile.delete();
                }
            }
        } catch (Exception e) {
        }
        finish();
    }

    @SuppressLint({"NewApi"})
    public void deleteMediaEntry(ContentResolver cr, File file) {
        String path = null;
        try {
            path = file.getCanonicalPath();
        } catch (IOException e) {
            path = file.getAbsolutePath();
        }
        Uri uri = MediaStore.Files.getContentUri("external");
        if (cr.delete(uri, "_data=?", new String[]{path}) == 0 && !file.getAbsolutePath().equals(path)) {
            cr.delete(uri, "_data=?", new String[]{file.getAbsolutePath()});
        }
    }
}
