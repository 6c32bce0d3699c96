/*
 * Runs Photoshare on a small PNG written before each test, but starts the activity only when a
 * test calls start(), so a test can first add promotions, register a cursor or clear the picture.
 * Buttons are clicked by id, and results are read from started intents, toasts, the result code,
 * the content resolver's delete statements and the media scanner's saved paths. PromoData's lists
 * are static and are emptied after every test so promotions never carry into the next one.
 */
package best.free.apps.studio.auto.background.eraser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import unnamed.PromoData;

public class PhotoshareTest extends AppTest {
    Uri image;
    ActivityController<Photoshare> controller;
    Photoshare activity;

    @Before
    public void startWithAPicture() throws Exception {
        image = writePng("share.png", twoColours(20, 20, 10));
    }

    void start() {
        // setup() runs the activity through create, start and resume; idle() then lets posted work
        // such as the scan callback and icon loading finish.
        controller = Robolectric.buildActivity(Photoshare.class, new Intent().setData(image)).setup();
        activity = controller.get();
        idle();
    }

    @After
    public void emptyThePromotions() {
        PromoData.packageNames.clear();
        PromoData.appNames.clear();
        PromoData.iconUrls.clear();
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    @Test
    public void shareOffersAChooserForThePicture() {
        start();
        click(R.id.sharebtn);
        Intent chooser = nextStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent, whose type, subject and extras are checked here.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertEquals("Background Eraser", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void instagramAndFacebookNeedTheirApps() {
        start();
        click(R.id.instagram_btn);
        assertEquals("Instagram is not installed in device.", ShadowToast.getTextOfLatestToast());
        // Without the Facebook app installed, the button starts nothing at all.
        click(R.id.fb_btn);
        assertNull(nextStarted(activity));

        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // Once the package is known to the package manager, the same button sends the picture
        // straight to that app as EXTRA_STREAM.
        shadowOf(activity.getPackageManager()).installPackage(facebook);
        click(R.id.fb_btn);
        Intent send = nextStarted(activity);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.facebook.katana", send.getPackage());
        assertEquals(image, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void savedPictureIsKeptAndReportedOnBack() {
        start();
        click(R.id.savebtn);
        assertEquals("Image Saved successfully.", ShadowToast.getTextOfLatestToast());
        // A second save of the same picture is detected and reported instead of writing again.
        click(R.id.savebtn);
        assertEquals("Image already present in SD card.", ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        controller.destroy();
        // A saved picture gives RESULT_OK on back, and destroying the activity must not ask the
        // content resolver to delete it.
        assertTrue(shadowOf(activity.getContentResolver()).getDeleteStatements().isEmpty());
    }

    @Test
    public void leavingUnsavedReportsCancelAndDropsThePicture() {
        start();
        activity.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        controller.destroy();
        // An unsaved picture gives RESULT_CANCELED, and on destroy it is deleted by its path.
        assertEquals(image.getPath(), shadowOf(activity.getContentResolver())
                .getDeleteStatements().get(0).getSelectionArgs()[0]);
    }

    /** Nine promoted apps with icon files; the app numbered malformed gets no valid address. */
    static void promoteNineApps(int malformed) throws Exception {
        // Numbers run from 1 to 9, so passing 0 leaves every address valid; the chosen number gets
        // a string that is not a URI.
        for (int i = 1; i <= 9; i++) {
            PromoData.packageNames.add("com.example.app" + i);
            PromoData.appNames.add("App " + i);
            PromoData.iconUrls.add(i == malformed ? "no address"
                    : writePng("icon" + i + ".png", twoColours(8, 8, 4)).toString());
        }
    }

    @Test
    public void promotedAppsShowAndOpenTheirStorePage() throws Exception {
        promoteNineApps(0);
        start();
        // With nine promotions the fifth row becomes visible, and the ninth entry shows its name
        // and a decoded icon.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.menu_layout5).getVisibility());
        assertEquals("App 9", ((TextView) activity.findViewById(R.id.add9_text)).getText().toString());
        CircleImageView icon = activity.findViewById(R.id.add9_img);
        assertNotNull(((BitmapDrawable) icon.getDrawable()).getBitmap());

        // A promoted icon opens the store page for that app's package name.
        click(R.id.add3_img);
        assertEquals(Uri.parse("market://details?id=com.example.app3"), nextStarted(activity).getData());
    }

    @Test
    public void aMalformedIconAddressLeavesTheOtherIconsAndRows() throws Exception {
        // App 5's address is broken, yet the row still shows and app 4's icon still loads, so one
        // bad address stops neither.
        promoteNineApps(5);
        start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.menu_layout5).getVisibility());
        CircleImageView icon = activity.findViewById(R.id.add4_img);
        assertNotNull(((BitmapDrawable) icon.getDrawable()).getBitmap());
    }

    @Test
    public void aContentPictureWithoutAFilePathIsScannedByItsOwnPath() {
        // A content URI whose cursor has only a display-name column gives no file path, so the
        // scan must fall back to the URI's own path and the cursor must be closed.
        image = Uri.parse("content://best.free.apps.test/pictures/share.png");
        RoboCursor noPath = new RoboCursor();
        noPath.setColumnNames(Arrays.asList("_display_name"));
        noPath.setResults(new Object[][] {{"share.png"}});
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(image, noPath);
        start();
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(image.getPath()));
        assertTrue(noPath.isClosed());
    }

    /** A media scanner that cannot index the file and reports no URI, as a real one may. */
    @Implements(MediaScannerConnection.class)
    public static class ScannerFindingNothing {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                MediaScannerConnection.OnScanCompletedListener callback) {
            // Calls back at once, on the caller's thread, with a null URI for the first path.
            callback.onScanCompleted(paths[0], null);
        }
    }

    @Test
    @Config(shadows = ScannerFindingNothing.class)
    public void aScanThatFindsNothingLeavesTheScreenUp() {
        start();
        // A null scan result leaves sharedUri unset, and the screen stays open instead of
        // finishing.
        assertNull(activity.sharedUri);
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void withoutAPictureTheScreenCloses() {
        // With no data URI the activity finishes straight away during setup.
        image = null;
        start();
        assertTrue(activity.isFinishing());
    }
}
