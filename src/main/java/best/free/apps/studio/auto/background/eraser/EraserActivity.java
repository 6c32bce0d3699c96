/*
 * Runs a background-eraser editor on an image file named by the launching intent's URI. The image
 * is decoded into a mutable ARGB bitmap, shown in three stacked touch image views, and
 * single-finger strokes clear pixels through a transparent DST_IN brush. Button clicks are
 * dispatched by view tag and switch between erase (mode 1), repair (mode 2) and a fill tool hosted
 * in the inner MagicView (mode 3). Each switch rebuilds the drawing canvas and layer bitmaps
 * according to mode, previousMode and applied. Snapshots go to a bounded undo stack, composeImage
 * flattens the visible layers for saving, and back navigation shows an interstitial, deletes the
 * input file and finishes.
 */
package best.free.apps.studio.auto.background.eraser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import best.free.apps.studio.auto.background.eraser.android.ImageViewTouchAndDraw;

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
import java.util.Stack;

import unnamed.ResetClickListener;
import unnamed.DismissClickListener;
import unnamed.LoadImageTask;
import unnamed.ComputeEraseTask;
import unnamed.RenderBitmapTask;
import unnamed.DrawMode;
import unnamed.DrawableImageView;

/**
 * Registered in onCreate as the front image's touch listener and as the change listener of all
 * three seek bars, so onTouch and the SeekBar callbacks branch on the view that sent the event.
 */
public class EraserActivity extends Activity implements OnTouchListener, SeekBar.OnSeekBarChangeListener {

	/**
	 * Created and loaded in onCreate, released in onDestroy.
	 */
	private AdView bannerAd;
	private InterstitialAd interstitialAd;
	
	/**
	 * Loading starts as soon as the activity is created; onBackPressed shows the ad only if
	 * loading has finished by then.
	 */
	private void loadInterstitial()
	{
		interstitialAd = new InterstitialAd(this, getString(R.string.inst_placement));
		interstitialAd.loadAd();
	}
	
    @Override
	protected void onDestroy()
	{
		// Both ads are released before the superclass call; the null checks cover an activity
		// destroyed before onCreate reached the assignments.
		if (interstitialAd != null)
		{
			interstitialAd.destroy();
		}
		
		if (bannerAd != null)
		{
			bannerAd.destroy();
		}
		
		super.onDestroy();
	}

    /**
     * Cached in onCreate and read in onBackPressed to choose how the input file is deleted.
     */
    int sdkVersion;
    
    /**
     * Previous accepted stroke point, in touch coordinates already shifted up by cursorOffset; the
     * drawCanvas matrix maps it into bitmap space when the stroke is drawn.
     */
    protected float lastX, lastY;
    /**
     * frontImage shows currentBitmap; in repair mode backImage shows the original minus maskBitmap
     * and transImage shows a faint copy of the original as a guide.
     */
    public DrawableImageView frontImage, backImage, transImage;
    public RelativeLayout magicToolLayout;
    public LinearLayout seekBarsLayout;
    public LinearLayout thresholdLayout;
    public RelativeLayout brushLayout;
    public SeekBar thresholdSeek, brushSizeSeek, cursorSeek;
    public Paint brushPaint;
    /**
     * The brush always draws through this canvas, which is rebound to currentBitmap in erase and
     * fill modes and to maskBitmap in repair mode, so a stroke changes whichever bitmap was bound
     * last.
     */
    public Canvas drawCanvas;
    public ImageButton repairButton, magicButton, zoomButton;
    public MagicView magicView;
    protected Path drawPath;

    public int bitmapWidth = 0;
    public int bitmapHeight = 0;
    /**
     * Used both as the brush stroke width and as the side length of the two marker bitmaps; the
     * brush seek bar sets it to progress plus 5.
     */
    public int brushSize = 40;
    /**
     * Vertical distance between the finger and the point actually drawn, so the brush lands above
     * the fingertip where it stays visible.
     */
    public int cursorOffset = 0;
    public int threshold = 20;
    /**
     * 1 is erase, 2 repair and 3 the fill tool, as the icons set in ButtonClick show. previousMode
     * names the mode whose layers are currently built, and ButtonClick compares the two to decide
     * what to rebuild.
     */
    public int mode = 1;
    public int previousMode = 1;

    public int screenWidth, screenHeight;
    protected final float scale = 2;
    /**
     * Set by the Done button (tag 5). While true, onTouch passes every gesture to the image views
     * instead of drawing; choosing a tool clears it again.
     */
    public boolean applied = false;
    public ImageView fingerPoint, cursorPoint;
    Uri imageUri = null;

    /**
     * originalBitmap is the decoded input and is only read. currentBitmap is the working result,
     * maskBitmap is the repair mask and displayBitmap is the bitmap MagicView draws and fills.
     */
    public Bitmap originalBitmap = null;
    public Bitmap currentBitmap = null;
    public Bitmap maskBitmap = null;
    public Bitmap displayBitmap = null;

    /**
     * Holds at most six snapshots, the top one being the current state; historyIndex is the top's
     * index, or -1 after memory trouble cleared the stack.
     */
    public Stack<Bitmap> history = new Stack<Bitmap>();
    public int historyIndex = -1;
    ImageButton adjustButton;
    ImageButton undoButton;
    ImageButton resetButton;
    ImageButton doneButton;
    public ImageButton eraseButton;
    float currentX, currentY;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eraser);

        // Display size drives the seek bar ranges and the starting marker position.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        
        // The banner is added to the layout's ad container and starts loading immediately.
        bannerAd = new AdView(this, getString(R.string.banner_placement), AdSize.BANNER_HEIGHT_50);
    	LinearLayout adLayout = (LinearLayout) findViewById(R.id.adView);
    	adLayout.addView(bannerAd);
    	bannerAd.loadAd();
    	
    	loadInterstitial();
    	
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;

        // The fill-tool container stays hidden until mode 3 is entered.
        magicToolLayout = (RelativeLayout) findViewById(R.id.magictool_layout);
        magicToolLayout.setVisibility(View.GONE);
        // view
        backImage = (ImageViewTouchAndDraw) findViewById(R.id.back_iv);
        frontImage = (ImageViewTouchAndDraw) findViewById(R.id.front_iv);
        transImage = (ImageViewTouchAndDraw) findViewById(R.id.trans_iv);
        // A transparent background lets erased pixels show whatever lies beneath the front view.
        frontImage.setBackgroundColor(0x00000000);
        fingerPoint = (ImageView) findViewById(R.id.fingerpoint);
        cursorPoint = (ImageView) findViewById(R.id.cursorpoint);
        // SeekBars
        cursorSeek = (SeekBar) findViewById(R.id.cursor_seek);
        brushSizeSeek = (SeekBar) findViewById(R.id.brush_size);
        // Ranges scale with screen width; on a 1080 px wide screen the brush seek bar runs 0 to
        // 180 (brush 5 to 185 px) and the cursor offset runs 0 to 216 px.
        brushSizeSeek.setMax(screenWidth / 6);
        cursorSeek.setMax(screenWidth / 5);
        seekBarsLayout = (LinearLayout) findViewById(R.id.seek_bars);

        // imageButton
        repairButton = (ImageButton) findViewById(R.id.repair);
        resetButton = (ImageButton) findViewById(R.id.reset);
        magicButton = (ImageButton) findViewById(R.id.magic);
        zoomButton = (ImageButton) findViewById(R.id.zoom);
        doneButton = (ImageButton) findViewById(R.id.done);
        undoButton = (ImageButton) findViewById(R.id.undoimage);
        eraseButton = (ImageButton) findViewById(R.id.erase);
        adjustButton = (ImageButton) findViewById(R.id.adjust);
        eraseButton.setImageResource(R.drawable.eraser_active);
        zoomButton.setImageResource(R.drawable.zoom);
        repairButton.setImageResource(R.drawable.repair);
        magicButton.setImageResource(R.drawable.magic);

        seekBarsLayout.setVisibility(View.GONE);
        cursorSeek.setOnSeekBarChangeListener(this);
        brushSizeSeek.setOnSeekBarChangeListener(this);

        // threshold layout
        thresholdLayout = (LinearLayout) findViewById(R.id.threshold_layout);
        thresholdLayout.setVisibility(View.GONE);
        thresholdSeek = (SeekBar) findViewById(R.id.threshold_seek);
        brushLayout = (RelativeLayout) findViewById(R.id.brush_layout);
        brushLayout.setVisibility(View.VISIBLE);
        thresholdSeek.setOnSeekBarChangeListener(this);

        sdkVersion = android.os.Build.VERSION.SDK_INT;
        
        try {
        	// The intent's data URI is read as a plain file path. Any failure while decoding is
        	// swallowed and leaves originalBitmap null, in which case the editor is not built and
        	// no touch listener is attached.
        	if (imageUri == null) {
        		imageUri = getIntent().getData();
            }
        	
        	if (imageUri != null) {
        		String imagePath = imageUri.getPath();
        		if (imagePath != null) {
        			originalBitmap = loadBitmap(imagePath);
        		}
        	}
        } catch (Exception e)
        {
 
        }

        if (originalBitmap != null) {
        	// initEditor sizes currentBitmap from these values, so they must be set before it
        	// runs.
        	bitmapWidth = originalBitmap.getWidth();
        	bitmapHeight = originalBitmap.getHeight();
            initEditor();
            frontImage.setImageBitmap(currentBitmap); 
            frontImage.setImageBitmap(currentBitmap, true, null);
     
            frontImage.setOnTouchListener(this);
            
            // createCircleBitmap draws with radius thick minus 2, so with brush 40 the cursor is a
            // 40x40 ring of radius 18 and the finger marker a filled dot of radius 8.
            cursorPoint.setImageBitmap(createCircleBitmap(brushSize, brushSize / 2, Style.STROKE));
            fingerPoint.setImageBitmap(createCircleBitmap(brushSize, 10, Style.FILL_AND_STROKE));

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Both markers start at the screen centre; the cursor sits cursorOffset higher, which
            // is 0 at this point.
            params.leftMargin = screenWidth / 2;
            params.topMargin = screenHeight / 2;
            fingerPoint.setLayoutParams(params);

            RelativeLayout.LayoutParams cursorparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            cursorparams.leftMargin = screenWidth / 2;
            cursorparams.topMargin = screenHeight / 2 - cursorOffset;
            cursorPoint.setLayoutParams(cursorparams);
        }
    }
    
	/**
	 * The first decode reads only the image bounds. The second decodes full-size ARGB_8888 pixels
	 * without density scaling and copies them into a mutable bitmap so canvases can draw into it.
	 * A missing file gives null, and a stream that fails to decode makes copy throw, which the
	 * outer catch also turns into null.
	 */
	public Bitmap loadBitmap(String path) {
		Bitmap bitmap = null;
		BitmapFactory.Options optionsOri = new BitmapFactory.Options();
		optionsOri.inJustDecodeBounds = true;
		try {
			BitmapFactory.decodeFile(path, optionsOri);
			optionsOri.inJustDecodeBounds = false;
			optionsOri.inDither = false;
			optionsOri.inScaled = false;
			optionsOri.inPreferredConfig = Bitmap.Config.ARGB_8888;
			try (FileInputStream in = new FileInputStream(path)) {
				bitmap = BitmapFactory.decodeStream(
						in, null, optionsOri).copy(
						Bitmap.Config.ARGB_8888, true);
			} catch (FileNotFoundException e) {
				bitmap = null;
				e.printStackTrace();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
		}
		return bitmap;
	}
    
    /**
     * Requires originalBitmap and bitmapWidth/bitmapHeight to be set. DST_IN keeps the destination
     * multiplied by the source alpha, and the paint's alpha is 0, so every stroked pixel becomes
     * fully transparent; round joins and caps keep curved strokes free of gaps. The original is
     * copied into a fresh currentBitmap so the input is never altered, and an immutable copy is
     * pushed as the first undo snapshot.
     */
    public void initEditor() {
        brushPaint = new Paint();
        brushPaint.setAlpha(0);
        brushPaint.setXfermode(new PorterDuffXfermode(Mode.DST_IN));
        brushPaint.setAntiAlias(true);
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setStrokeJoin(Paint.Join.ROUND);
        brushPaint.setStrokeCap(Paint.Cap.ROUND);
        brushPaint.setStrokeWidth(brushSize);
        brushPaint.setFilterBitmap(false);

        drawPath = new Path();
        currentBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Config.ARGB_8888);
        drawCanvas = new Canvas();
        drawCanvas.setBitmap(currentBitmap);
        drawCanvas.drawBitmap(originalBitmap, 0, 0, null);
        
        pushHistory(Bitmap.createBitmap(currentBitmap));
    }

    /**
     * Builds the inverse display mapping, feeds the stroke helpers, moves the markers and, on
     * lift, starts a RenderBitmapTask.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean isHandled = false;
        boolean isMoving = false;
        ImageViewTouchAndDraw view = (ImageViewTouchAndDraw) v;
        // Any touch on the image closes the size and offset panel.
        if (seekBarsLayout.getVisibility() == View.VISIBLE) {
            seekBarsLayout.setVisibility(View.GONE);
        }

        view.setScaleType(ScaleType.MATRIX);
        frontImage.setScaleType(ScaleType.MATRIX);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams cursorparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Only a single finger draws, and only while the current tool is not applied; multi-touch,
        // or any touch after Done, falls to the else branch and zooms or pans the views.
        if (!applied && event.getPointerCount() == 1) {
            isHandled = true;
            fingerPoint.setVisibility(View.VISIBLE);
            // In fill mode MagicView handles its own touches, so the draw canvas matrix and the
            // stroke path are left alone.
            if (mode != 3) {
                // map view coordinates onto the bitmap the brush draws into
                Matrix imageViewMatrix = new Matrix(view.getImageMatrix());

                Matrix drawCanvasMatrix = new Matrix();
                drawCanvasMatrix.reset();
                float p[] = matrixValues(imageViewMatrix);
                imageViewMatrix.invert(imageViewMatrix);
                float pInvert[] = matrixValues(imageViewMatrix);
                drawCanvasMatrix.postTranslate(-p[Matrix.MTRANS_X], -p[Matrix.MTRANS_Y]);
                drawCanvasMatrix.postScale(pInvert[Matrix.MSCALE_X], pInvert[Matrix.MSCALE_Y]);
                drawCanvas.setMatrix(drawCanvasMatrix);
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    currentX = event.getX();
                    currentY = event.getY();
                    isMoving = true;
                    if (mode != 3) {
                        // The cursor offset is subtracted so paint lands under the raised cursor
                        // ring, not under the finger.
                        startStroke(currentX, currentY - cursorOffset);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    currentX = event.getX();
                    currentY = event.getY();
                    isMoving = true;
                    if (mode != 3) {
                        continueStroke(currentX, currentY - cursorOffset);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (mode != 3) {
                        clearPath();
                    }
                    // Started after every lift in every mode, with the activity as its argument.
                    new RenderBitmapTask(EraserActivity.this).execute();
                    break;
            }

            // Markers follow the finger only on down and move. Half the brush size centres the
            // brushSize-wide marker bitmaps; with brush 40, offset 50 and touch (300,400), the
            // finger marker goes to (280,380) and the cursor to (280,330).
            if (isMoving) {
                params.leftMargin = (int) (currentX - brushSize / 2);
                params.topMargin = (int) (currentY - brushSize / 2);
                fingerPoint.setLayoutParams(params);

                cursorparams.leftMargin = (int) (currentX - brushSize / 2);
                cursorparams.topMargin = (int) (currentY - brushSize / 2 - cursorOffset);
                cursorPoint.setLayoutParams(cursorparams);
            }

            // Pushes the changed bitmap back to the views after each event so strokes appear while
            // drawing.
            if (mode != 3) {
                refreshImage();
            }
        } else {
            isHandled = false;
            try {
                // In repair mode all three layers receive the gesture so they zoom and pan
                // together; otherwise only the touched view does. An IllegalArgumentException from
                // gesture handling is ignored and the touch reported as unhandled.
                if (mode == 1 || mode == 3) {
                    ((ImageViewTouchAndDraw)frontImage).setDrawMode(DrawMode.IMAGE);
                } if (mode == 2)
                {
                    ((ImageViewTouchAndDraw)backImage).setDrawMode(DrawMode.IMAGE);
                    ((ImageViewTouchAndDraw)frontImage).setDrawMode(DrawMode.IMAGE);
                    ((ImageViewTouchAndDraw)transImage).setDrawMode(DrawMode.IMAGE);
                    backImage.onTouchEvent(event);
                    transImage.onTouchEvent(event);
                }
                isHandled = view.onTouchEvent(event);
            } catch (IllegalArgumentException ie) {
            }
        }

        return isHandled;
    }

    /**
     * Copies the 3x3 matrix into a new nine-element array indexed by the Matrix MSCALE/MTRANS
     * constants.
     */
    public static float[] matrixValues(Matrix matrix) {
        float values[] = new float[9];
        matrix.getValues(values);
        return values;
    }

    /**
     * Only sets the anchor; nothing is drawn until continueStroke sees a move of at least 2 px.
     */
    public void startStroke(float x, float y) {
        drawPath.reset();
        drawPath.moveTo(x, y);
        lastX = x;
        lastY = y;
    }

    /**
     * Moves under 2 px on both axes are skipped to filter jitter. Each accepted move draws a
     * quadratic curve with the last point as control and the midpoint as end, then restarts the
     * path at that midpoint, so every draw covers one short segment. From last (10,10) to (14,10),
     * the curve ends at (12,10) and the next segment starts there.
     */
    public void continueStroke(float x, float y) {
        float dx = Math.abs(x - lastX);
        float dy = Math.abs(y - lastY);
        if (dx >= 2 || dy >= 2) {
            drawPath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
            drawCanvas.drawPath(drawPath, brushPaint);
            drawPath.reset();
            drawPath.moveTo((x + lastX) / 2, (y + lastY) / 2);
            lastX = x;
            lastY = y;
        }
    }

    /**
     * Called on lift so a new touch never continues the old path.
     */
    public void clearPath() {
        drawPath.reset();
    }

    /**
     * Returns a width x width white marker whose circle is centred with radius thick minus 2 and a
     * 2 px outline; a 40 px width and a thickness of 20 give a ring of radius 18.
     */
    public Bitmap createCircleBitmap(int width, int thick, Style style) {
        Bitmap bBitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        Bitmap dest = bBitmap.copy(bBitmap.getConfig(), true);
        Canvas canvas = new Canvas(dest);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStyle(style);
        paint.setStrokeWidth(2);
        canvas.drawCircle(width / 2, width / 2, (thick - 2), paint);
        return dest;
    }

    /**
     * The threshold is kept at 5 or more. A cursor offset change re-places both markers from the
     * last touch position. A brush size change rebuilds both marker bitmaps and the brush stroke
     * width, so the on-screen ring always matches the drawn width.
     */
    @Override
    public void onProgressChanged(SeekBar v, int progress, boolean fromUser) {
        switch (v.getId()) {
            case R.id.threshold_seek:
                threshold = progress + 5;
                break;
            case R.id.cursor_seek:
                cursorOffset = progress;
                RelativeLayout.LayoutParams cursorparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                cursorparams.leftMargin = (int) (currentX - brushSize / 2);
                cursorparams.topMargin = (int) (currentY - brushSize / 2 - cursorOffset);
                cursorPoint.setLayoutParams(cursorparams);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.leftMargin = (int) (currentX - brushSize / 2);
                params.topMargin = (int) (currentY - brushSize / 2);
                fingerPoint.setLayoutParams(params);
                break;
            case R.id.brush_size:
                brushSize = progress + 5;
                cursorPoint.setImageBitmap(createCircleBitmap(brushSize, brushSize / 2, Style.STROKE));
                fingerPoint.setImageBitmap(createCircleBitmap(brushSize, 10, Style.FILL_AND_STROKE));
                brushPaint.setStrokeWidth(brushSize);
                break;
            default:
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Releasing the threshold slider resets the fill view's path and redraws its container;
     * magicView exists only once fill mode has been entered.
     */
    @Override
    public void onStopTrackingTouch(SeekBar v) {
        switch (v.getId()) {
            case R.id.threshold_seek:
                magicView.resetPath();
                magicToolLayout.invalidate();
                break;
            default:
                break;
        }
    }

    /**
     * Dispatches on the view's numeric tag: 1 reset dialog, 2 toggle size panel, 3 undo, 4
     * LoadImageTask, 5 Done, 6 erase, 7 repair, 8 fill tool. A missing or non-numeric tag leaves
     * 0, which matches no case.
     */
    public void ButtonClick(View v) {
        int tag = 0;
        try {
            tag = Integer.parseInt(v.getTag().toString());
        } catch (Exception e) {
        }
        switch (tag) {
            case 1:
            	showResetDialog("Do you want to reset?");
                break;
            case 2:
                // The size panel is not offered in fill mode, which has its threshold slider
                // instead.
                if (mode != 3) {
                    if (seekBarsLayout.getVisibility() == View.GONE) {
                        seekBarsLayout.setVisibility(View.VISIBLE);
                    } else {
                        seekBarsLayout.setVisibility(View.GONE);
                    }
                }
                break;
            case 3:
                if (seekBarsLayout.getVisibility() == View.VISIBLE) {
                    seekBarsLayout.setVisibility(View.GONE);
                }
                undo();
                break;
            case 4:
            	if (seekBarsLayout.getVisibility() == View.VISIBLE) {
                    seekBarsLayout.setVisibility(View.GONE);
                }

            	new LoadImageTask(EraserActivity.this).execute();
            	
            	break;
            case 5:
                if (seekBarsLayout.getVisibility() == View.VISIBLE) {
                    seekBarsLayout.setVisibility(View.GONE);
                }
                // Done only acts once per tool. Erase and repair just set the flag, because their
                // result already lives in the bitmaps. The fill tool's image becomes
                // currentBitmap, the canvas is rebound to it and the fill view is removed. The
                // zoom icon then lights up because gestures now pan and zoom.
                if (!applied) {
                    switch (mode) {
                        case 1:
                            applied = true;
                            break;
                        case 2:
                            applied = true;
                            break;
                        case 3:
                            currentBitmap = magicView.getimage();
                            drawCanvas = new Canvas();
                            drawCanvas.setBitmap(currentBitmap);
                            drawCanvas.drawBitmap(currentBitmap, 0, 0, null);
                            thresholdLayout.setVisibility(View.GONE);
                            frontImage.setImageBitmap(currentBitmap);
                            frontImage.setImageBitmap(currentBitmap, true, null);
                            magicToolLayout.removeAllViews();
                            magicToolLayout.setVisibility(View.GONE);
                            applied = true;
                            break;
                    }
                    zoomButton.setImageResource(R.drawable.zoom_active);
                    eraseButton.setImageResource(R.drawable.eraser);
                    magicButton.setImageResource(R.drawable.magic);
                    repairButton.setImageResource(R.drawable.repair);

                }
                break;
            case 6:
                if (seekBarsLayout.getVisibility() == View.VISIBLE) {
                    seekBarsLayout.setVisibility(View.GONE);
                }

                zoomButton.setImageResource(R.drawable.zoom);
                eraseButton.setImageResource(R.drawable.eraser_active);
                magicButton.setImageResource(R.drawable.magic);
                repairButton.setImageResource(R.drawable.repair);
                brushLayout.setVisibility(View.VISIBLE);
                mode = 1;
                // mode was just set to 1, so this tests whether erase was already the built mode;
                // if so, drawing is simply re-enabled.
                if (mode == previousMode) {
                    applied = false;
                } else {
                    // Leaving repair flattens the back layer (original minus mask) under
                    // currentBitmap into a new currentBitmap and empties the two extra layers. A
                    // missing drawable or lack of memory leaves bmp holding only the layers drawn
                    // before the failure.
                    if (previousMode == 2) {
                        transImage.setImageBitmap(null);
                        Bitmap bmp = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Config.ARGB_8888);
                        Canvas canvas = new Canvas();
                        canvas.setBitmap(bmp);
                        try {
                            Bitmap b = ((BitmapDrawable) backImage.getDrawable()).getBitmap();
                            if (b != null) {
                                canvas.drawBitmap(b, 0, 0, null);
                            }
                            if (currentBitmap != null) {
                                canvas.drawBitmap(currentBitmap, 0, 0, null);
                            }
                        } catch (NullPointerException e) {
                        } catch (OutOfMemoryError e) {
                        }
                        previousMode = 1;
                        currentBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Config.ARGB_8888);
                        drawCanvas = new Canvas();
                        drawCanvas.setBitmap(currentBitmap);
                        drawCanvas.drawBitmap(bmp, 0, 0, null);
                        frontImage.setImageBitmap(currentBitmap);
                        backImage.setImageBitmap(null);
                    } else if ((previousMode == 3) && ((!applied))) {
                        thresholdLayout.setVisibility(View.GONE);
                        previousMode = 1;
                        currentBitmap = magicView.getimage();
                        magicToolLayout.removeAllViews();
                        magicToolLayout.setVisibility(View.GONE);
                        drawCanvas = new Canvas();
                        drawCanvas.setBitmap(currentBitmap);
                        drawCanvas.drawBitmap(currentBitmap, 0, 0, null);
                        frontImage.setImageBitmap(currentBitmap);
                        frontImage.setImageBitmap(currentBitmap, true, null);
                    } else if ((previousMode == 3) && ((applied))) {
                        thresholdLayout.setVisibility(View.GONE);
                        previousMode = 1;
                    }
                    applied = false;
                }
                break;
            case 7:
                if (seekBarsLayout.getVisibility() == View.VISIBLE) {
                    seekBarsLayout.setVisibility(View.GONE);
                }

                zoomButton.setImageResource(R.drawable.zoom);
                eraseButton.setImageResource(R.drawable.eraser);
                magicButton.setImageResource(R.drawable.magic);
                repairButton.setImageResource(R.drawable.repair_active);
                mode = 2;
                brushLayout.setVisibility(View.VISIBLE);
                if (mode == previousMode) {
                    applied = false;
                } else {
                    // Repair starts from an all-opaque mask: black fill with the original drawn
                    // over it. subtractMask then hides the whole original, and each brush stroke
                    // clears mask pixels, which brings those original pixels back in the back
                    // layer under the unchanged front image.
                    if (previousMode == 1) {
                        maskBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Config.ARGB_8888);
                        drawCanvas = new Canvas();
                        drawCanvas.setBitmap(maskBitmap);
                        drawCanvas.drawColor(0xFF000000);
                        drawCanvas.drawBitmap(originalBitmap, 0, 0, null);
                        previousMode = 2;
                        // A faint copy of the original shows where restorable content lies; the
                        // new layers receive the front view's current display matrix.
                        Bitmap grayBitmap = withAlpha(originalBitmap, 40);
                        transImage.setImageBitmap(grayBitmap);
                        transImage.setScaleType(ScaleType.MATRIX);
                        transImage.setImageBitmap(grayBitmap, true, frontImage.getDisplayMatrix());
                        backImage.setImageBitmap(subtractMask(originalBitmap, maskBitmap));
                        backImage.setImageBitmap(subtractMask(originalBitmap, maskBitmap), true, frontImage
                                .getDisplayMatrix());

                    } else if ((previousMode == 3) && ((!applied))) {
                        thresholdLayout.setVisibility(View.GONE);
                        previousMode = 2;
                        currentBitmap = magicView.getimage();
                        magicToolLayout.removeAllViews();
                        magicToolLayout.setVisibility(View.GONE);
                        maskBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Config.ARGB_8888);
                        drawCanvas = new Canvas();
                        drawCanvas.setBitmap(maskBitmap);
                        drawCanvas.drawColor(0xFF000000);
                        drawCanvas.drawBitmap(originalBitmap, 0, 0, null);
                        Bitmap grayBitmap = withAlpha(originalBitmap, 50);
                        transImage.setImageBitmap(grayBitmap);
                        transImage.setImageBitmap(grayBitmap, true, null);
                        backImage.setImageBitmap(subtractMask(originalBitmap, maskBitmap));
                        backImage.setImageBitmap(subtractMask(originalBitmap, maskBitmap), true, null);
                        frontImage.setImageBitmap(currentBitmap);
                        frontImage.setImageBitmap(currentBitmap, true, null);
                        magicToolLayout.removeAllViews();
                        magicToolLayout.setVisibility(View.GONE);
                    } else if ((previousMode == 3) && ((applied))) {
                        thresholdLayout.setVisibility(View.GONE);
                        Bitmap grayBitmap = withAlpha(originalBitmap, 50);
                        transImage.setImageBitmap(grayBitmap);
                        transImage.setImageBitmap(grayBitmap, true, frontImage.getDisplayMatrix());
                        maskBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Config.ARGB_8888);
                        drawCanvas = new Canvas();
                        drawCanvas.setBitmap(maskBitmap);
                        drawCanvas.drawColor(0xFF000000);
                        drawCanvas.drawBitmap(originalBitmap, 0, 0, null);
                        backImage.setImageBitmap(subtractMask(originalBitmap, maskBitmap));
                        backImage.setImageBitmap(subtractMask(originalBitmap, maskBitmap), true, frontImage
                                .getDisplayMatrix());
                        previousMode = 2;
                    }
                    applied = false;
                }
                break;
            case 8:
                if (seekBarsLayout.getVisibility() == View.VISIBLE) {
                    seekBarsLayout.setVisibility(View.GONE);
                }
                mode = 3;

                thresholdLayout.setVisibility(View.VISIBLE);
                brushLayout.setVisibility(View.GONE);
                // Re-entering an applied fill opens a new fill view on currentBitmap, added to the
                // container without clearing it first.
                if ((mode == previousMode) && applied) {
                    frontImage.setImageBitmap(null);

                    magicToolLayout.setVisibility(View.VISIBLE);
                    magicView = new MagicView(this, this, currentBitmap);
                    magicToolLayout.addView(magicView);
                } else if ((mode == previousMode) && (!applied)) {
                    applied = false;
                    // This break leaves the outer switch, so applied and the icons stay as they
                    // are.
                    break;
                } else {
                    // Leaving repair flattens the back and front layers into a new currentBitmap
                    // and hands that to a new fill view; the MagicView constructor stores it in
                    // displayBitmap, so fills edit the same object.
                    if (previousMode == 2) {
                        transImage.setImageBitmap(null);
                        Bitmap bmp = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Config.ARGB_8888);
                        Canvas canvas = new Canvas();
                        canvas.setBitmap(bmp);
                        try {
                            Bitmap b = ((BitmapDrawable) backImage.getDrawable()).getBitmap();
                            if (b != null) {
                                canvas.drawBitmap(b, 0, 0, null);
                            }
                            if (currentBitmap != null) {
                                canvas.drawBitmap(currentBitmap, 0, 0, null);
                            }
                        } catch (NullPointerException e) {
                        } catch (OutOfMemoryError e) {
                        }
                        previousMode = 3;
                        currentBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Config.ARGB_8888);
                        drawCanvas = new Canvas();
                        drawCanvas.setBitmap(currentBitmap);
                        drawCanvas.drawBitmap(bmp, 0, 0, null);
                        frontImage.setImageBitmap(null);
                        backImage.setImageBitmap(null);
                        magicToolLayout.setVisibility(View.VISIBLE);
                        magicView = new MagicView(EraserActivity.this, this, currentBitmap);
                        magicToolLayout.addView(magicView);
                    } else if ((previousMode == 1) && ((currentBitmap != null))) {
                        previousMode = 3;
                        frontImage.setImageBitmap(null);
                        magicToolLayout.removeAllViews();
                        magicToolLayout.setVisibility(View.VISIBLE);
                        magicView = new MagicView(this, this, currentBitmap);
                        magicToolLayout.addView(magicView);
                    }
                }
                applied = false;
                zoomButton.setImageResource(R.drawable.zoom);
                eraseButton.setImageResource(R.drawable.eraser);
                magicButton.setImageResource(R.drawable.magic_active);
                repairButton.setImageResource(R.drawable.repair);
                break;
        }
    }

    /**
     * Layers are drawn at the origin without the display matrix, so the output is in bitmap
     * coordinates whatever the zoom. Erase uses the front drawable, repair the back then front
     * layers, and fill uses currentBitmap if applied, otherwise the fill view's image. Any failure
     * is swallowed and leaves a blank or partial bitmap of the original's size.
     */
    public Bitmap composeImage() {
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Config.ARGB_8888);
        Canvas compositeCanvas = new Canvas();
        compositeCanvas.setBitmap(bitmap);
        switch (mode) {
            case 1:
                try {
                    Bitmap b = ((BitmapDrawable) frontImage.getDrawable()).getBitmap();
                    if (b != null) {
                        compositeCanvas.drawBitmap(b, 0, 0, null);
                    }
                } catch (OutOfMemoryError e) {

                } catch (Exception e) {

                }
                break;
            case 2:
                try {
                    Bitmap b1 = ((BitmapDrawable) backImage.getDrawable()).getBitmap();
                    Bitmap b2 = ((BitmapDrawable) frontImage.getDrawable()).getBitmap();
                    if (b1 != null) {
                        compositeCanvas.drawBitmap(b1, 0, 0, null);
                    }
                    if (b2 != null) {
                        compositeCanvas.drawBitmap(b2, 0, 0, null);
                    }
                } catch (NullPointerException e) {

                } catch (OutOfMemoryError e) {

                }
                break;
            case 3:
                try {
                    try {
                        if (applied && currentBitmap != null) {
                            compositeCanvas.drawBitmap(currentBitmap, 0, 0, null);
                        } else {
                            Bitmap b3 = magicView.getimage();
                            if (b3 != null) {
                                compositeCanvas.drawBitmap(b3, 0, 0, null);
                            }
                        }
                    } catch (NullPointerException e) {
                    }
                } catch (Exception e) {

                }
                break;
        }
        return bitmap;
    }
    
    /**
     * The argument is used as the file's base name: "img1" gives <external
     * storage>/BackgroundRemover/img1.png. The folder is created if needed, any existing file is
     * replaced, and the path is returned even when writing failed. PNG is lossless, so the quality
     * value has no effect on the output.
     */
    public String saveImage(String folderName, int quality, Bitmap savePic) {
		
        String path = Environment.getExternalStorageDirectory().toString()
                + "/BackgroundRemover/";
        path += folderName;
        path += ".png";
        String path1 = Environment.getExternalStorageDirectory().toString()
                + "/BackgroundRemover/";
        
        File dirs = new File(path1);
        dirs.mkdirs();
        OutputStream fOut = null;
        try {
    
            File file = new File(path); 
            if (file.exists()) {
            	file.delete();
            	try {
                    file.createNewFile();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        	
            fOut = new BufferedOutputStream(new FileOutputStream(file));

            try
            {
            	// A null bitmap is swallowed here and leaves an empty file at the returned path.
            	savePic.compress(Bitmap.CompressFormat.PNG, quality, fOut);
            	fOut.flush();
            } catch (NullPointerException e)
            {
            	
            }
            
            fOut.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return path;
	}
    
    /**
     * Draws the source into a new bitmap with a paint alpha, multiplying every pixel's alpha by
     * alpha/255; 40 keeps about 16% opacity. The result always has the original's size, not the
     * source's.
     */
    public Bitmap withAlpha(Bitmap source, int alpha) {
        Bitmap transBmp = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Config.ARGB_8888);
        Canvas canvas = new Canvas(transBmp);
        Paint paint = new Paint();
        paint.setAlpha(alpha);
        canvas.drawBitmap(source, 0, 0, paint);
        return transBmp;
    }

    /**
     * Re-setting the same bitmap makes the front view show the strokes just drawn. Repair builds a
     * fresh full-size back layer from original and mask on every call. Fill mode redraws through
     * MagicView instead.
     */
    public void refreshImage() {
        switch (mode) {
            case 1:
                frontImage.setImageBitmap(currentBitmap);
                break;
            case 2:
                backImage.setImageBitmap(subtractMask(originalBitmap, maskBitmap));
                break;
            case 3:
                break;
        }
    }

    /**
     * DST_OUT keeps the source's alpha times one minus the mask's alpha: an opaque mask pixel
     * hides the source pixel, a cleared one leaves it unchanged, and half-transparent brush edges
     * give partial restoration. Returns null when memory runs out.
     */
    public Bitmap subtractMask(Bitmap source, Bitmap mask) {
        Bitmap result = null;
        try {
            result = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            Canvas tempCanvas = new Canvas(result);
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setFilterBitmap(false);
            p.setXfermode(new PorterDuffXfermode(Mode.DST_OUT));
            tempCanvas.drawBitmap(source, 0, 0, null);
            tempCanvas.drawBitmap(mask, 0, 0, p);
            p.setXfermode(null);
        } catch (OutOfMemoryError e) {
            result = null;
        }
        return result;
    }

    /**
     * Keeps the stack at six: pushing a seventh recycles and drops the oldest, so historyIndex
     * returns to 5. If memory runs out, the stack is cleared and only the new snapshot is kept at
     * index 0, and a collection is requested.
     */
    public void pushHistory(Bitmap b) {
        try {
            historyIndex++;
            history.push(b);
            if (history.size() > 6) {
                history.elementAt(0).recycle();
                history.removeElementAt(0);
                historyIndex--;
            }
        } catch (OutOfMemoryError e) {
            Toast toast = Toast.makeText(getApplicationContext(), "Insufficient memory, please free some memory space",
                                         Toast.LENGTH_SHORT);
            toast.show();
            history.clear();
            historyIndex = -1;
            history.push(b);
            historyIndex++;
            
            Runtime.getRuntime().gc();
            System.gc();
        }
    }

    /**
     * The top snapshot is the current state, so undo discards it, pops the one below, restores it
     * for the current mode and pushes it back as the new top. From [A,B,C] at index 2 the result
     * is [A,B] at index 1 with B shown. At index 0 only a toast appears, and an index below 0 is
     * first reset to 0.
     */
    public void undo() {
        if (!history.isEmpty()) {
            if (historyIndex < 0) {
                historyIndex = 0;
            } else if (historyIndex == 0) {
                Toast toast = Toast.makeText(getApplicationContext(), "Can't undo more.", Toast.LENGTH_SHORT);
                toast.show();
            } else {
                history.pop();
                Bitmap tmpCurrentBitmap = null;
                try {
                    tmpCurrentBitmap = history.pop();
                    historyIndex--;
                    // The working bitmap is recycled before a full-size replacement is allocated,
                    // to lower peak memory.
                    if (currentBitmap != null && !currentBitmap.isRecycled()) {
                        currentBitmap.recycle();
                        currentBitmap = null;
                        System.gc();
                    }
                    switch (mode) {
                        case 1:
                            // The snapshot is copied into a new bitmap rather than drawn on, so
                            // later strokes never change the stored history.
                            currentBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Config.ARGB_8888);
                            drawCanvas = new Canvas();
                            drawCanvas.setBitmap(currentBitmap);
                            drawCanvas.drawBitmap(tmpCurrentBitmap, 0, 0, null);
                            frontImage.setImageBitmap(currentBitmap);
                            break;
                        case 2:
                            currentBitmap = tmpCurrentBitmap.copy(tmpCurrentBitmap.getConfig(), true);
                            frontImage.setImageBitmap(currentBitmap);
                            // In repair mode the mask is rebuilt fully opaque, so the back layer
                            // starts empty again.
                            maskBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Config.ARGB_8888);
                            drawCanvas = new Canvas();
                            drawCanvas.setBitmap(maskBitmap);
                            drawCanvas.drawColor(0xFF000000);
                            drawCanvas.drawBitmap(originalBitmap, 0, 0, null);
                            backImage.setImageBitmap(subtractMask(originalBitmap, maskBitmap));
                            break;
                        case 3:
                            // An unapplied fill gets a copy of the snapshot as its display image
                            // and is redrawn; an applied one restores currentBitmap as in erase
                            // mode.
                            if (!applied) {
                                magicView.setimage(Bitmap.createBitmap(tmpCurrentBitmap));
                                magicView.invalidate();
                                magicToolLayout.invalidate();
                            } else {
                                currentBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Config.ARGB_8888);
                                drawCanvas = new Canvas();
                                drawCanvas.setBitmap(currentBitmap);
                                drawCanvas.drawBitmap(tmpCurrentBitmap, 0, 0, null);
                                frontImage.setImageBitmap(currentBitmap);
                            }
                            break;

                    }
                } catch (Exception e) {
                } catch (OutOfMemoryError e) {
                    // Even after memory trouble clears the stack, finally pushes the snapshot
                    // back, leaving it alone with index -1; the next undo resets the index to 0.
                    history.clear();
                    historyIndex = -1;
                } finally {
                    if (tmpCurrentBitmap != null) {
                        history.push(tmpCurrentBitmap);
                    }
                }

            }
        }
    }
    
	/**
	 * A transparent window background leaves only the custom layout visible, and a non-cancelable
	 * dialog closes only through its two buttons, whose actions the listener classes carry out.
	 */
	public void showResetDialog(String msg) {
		Dialog dialog = new Dialog(EraserActivity.this);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setContentView(R.layout.custom_dialog);
		dialog.setCancelable(false);
		TextView msg_for_dialog = (TextView) dialog
				.findViewById(R.id.pic_reset_txt);
		msg_for_dialog.setText(msg);
		TextView yes = (TextView) dialog.findViewById(R.id.pic_dialog_yes);
		TextView no = (TextView) dialog.findViewById(R.id.pic_dialog_no);
		yes.setText("Reset");
		no.setText("Cancel");

		yes.setOnClickListener(new ResetClickListener(EraserActivity.this, dialog));
		no.setOnClickListener(new DismissClickListener(EraserActivity.this, dialog));
		
		dialog.show();
	}
	

	/**
	 * Only the input URI is saved; the bitmaps and edit history are not kept across recreation.
	 */
	@Override
	protected void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);
		state.putParcelable("originaluri", imageUri);
	}

	/**
	 * Runs after onCreate, so the restored URI is the one onBackPressed later uses for deletion.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle state) {
		super.onRestoreInstanceState(state);
		imageUri = (Uri) state.getParcelable("originaluri");
	}
	
	/**
	 * The activity finishes even when the ad is not ready or deletion fails; a null URI or any
	 * file error is ignored.
	 */
	@Override
	public void onBackPressed() {
		
		if (interstitialAd.isAdLoaded()) 
		{
			interstitialAd.show();
		}
		
		try {
			File file = new File(imageUri.getPath());
			if (file.exists()) {
				// From API 16 the file's media store entry is deleted through the content
				// resolver; on older versions the file is deleted directly.
				if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
					deleteFromMediaStore(getApplicationContext()
							.getContentResolver(), file);
				} else {
					file.delete();
				}
			}
		} catch (Exception e) {
		}
		EraserActivity.this.finish();
	}
	
	/**
	 * Deletes rows of the external files table whose DATA column equals the canonical path. If
	 * none matched and the absolute path differs, as with symbolic links, it retries with the
	 * absolute path.
	 */
	@SuppressLint("NewApi")
	public void deleteFromMediaStore(ContentResolver resolver, File file) {
		String canonicalPath;
		// An IOException while resolving the canonical path falls back to the absolute path.
		try {
			canonicalPath = file.getCanonicalPath();
		} catch (IOException e) {
			canonicalPath = file.getAbsolutePath();
		}
		Uri uri = MediaStore.Files.getContentUri("external");
		int result = resolver.delete(uri,
				MediaStore.Files.FileColumns.DATA + "=?",
				new String[] { canonicalPath });
		if (result == 0) {
			String absolutePath = file.getAbsolutePath();
			if (!absolutePath.equals(canonicalPath)) {
				resolver.delete(uri, MediaStore.Files.FileColumns.DATA + "=?",
						new String[] { absolutePath });
			}
		}
	}

    /**
     * Draws the shared displayBitmap at its pixel size and turns a touch into a fill: touch down
     * samples the color under the finger and starts ComputeEraseTask with the bitmap, point and
     * color, and lift starts RenderBitmapTask. ButtonClick and undo read and replace the result
     * through getimage and setimage.
     */
    public class MagicView extends View {

        final Point touchPoint = new Point();
        public final EraserActivity owner;
        public Paint paint = new Paint();
        public ProgressDialog progressDialog;
        public Path path;
        Canvas canvas;
        EraserActivity activity;

        public MagicView(EraserActivity owner, Context context, Bitmap originalBitmap) {
            super(context);
            this.owner = owner;
            paint.setAntiAlias(true);
            // The bitmap is stored on the activity, not the view, so each new MagicView replaces
            // what any earlier one displayed.
            owner.displayBitmap = originalBitmap;
            progressDialog = new ProgressDialog(context);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(5.0f);
            path = new Path();
            activity = new EraserActivity();

        }

        @Override
        protected void onDraw(Canvas canvas) {
            this.canvas = canvas;
            // Drawn at the origin without scaling, so one view pixel is one bitmap pixel and touch
            // coordinates index the bitmap directly.
            canvas.drawBitmap(owner.displayBitmap, 0, 0, null);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    touchPoint.x = (int) x;
                    touchPoint.y = (int) y;
                    // The view measures itself to the bitmap's size, so down coordinates normally
                    // fall inside the bitmap that getPixel reads.
                    int fillColor = owner.displayBitmap.getPixel((int) x, (int) y);
                    new ComputeEraseTask(this, owner.displayBitmap, touchPoint, fillColor, 0).execute();
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    new RenderBitmapTask(owner).execute();
                    break;
            }
            return true;
        }

        public void resetPath() {
            path.reset();
        }

        public int getCurrentPaintColor() {
            return paint.getColor();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // The measure specs are overridden with the bitmap's pixel size, whatever space the
            // parent offers.
            setMeasuredDimension(owner.displayBitmap.getWidth(), owner.displayBitmap.getHeight());
        }

        public Bitmap getimage() {
            return this.owner.displayBitmap;
        }

        /**
         * Only replaces the shared bitmap; callers must invalidate the view to show it, as undo
         * does.
         */
        public void setimage(Bitmap filledBitmap) {
            this.owner.displayBitmap = filledBitmap;
        }
    }
}
