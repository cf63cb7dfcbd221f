/*
 * Drives MainScreen in Robolectric with native graphics and checks what it shows and starts: the
 * permission request, the store link, the Select Option dialog, the interstitial, PIP and collage
 * from camera and gallery, replacing and removing previews, the Collage screen and the grid of
 * images. setUp acts as the device: it runs AsyncTasks inline, registers MediaProvider under the
 * media authority, and resolves the image-capture intent to a fake camera. The helpers then act as
 * the outside apps: choose taps a button and a dialog option, takePhoto and picked answer the
 * started activity, and collage delivers a multi-pick result directly.
 */
package com.solmetor.RamadanMubarak;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {
    /**
     * Order matters: assertArrayEquals compares this array item by item with MainScreen's request,
     * and the rationale checks deny index 2.
     */
    private static final String[] PERMISSIONS = { Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };

    // ============== The host's part: media provider, camera app, a JPEG with its EXIF orientation
    public static class MediaProvider extends ContentProvider {
        /**
         * Static, so a value set in one test stays until another test sets it; it must be set
         * before the gallery or the picker queries the provider.
         */
        static String[] paths = {};

        public boolean onCreate() { return true; }
        /**
         * The URI, projection and selection are all ignored, so any media query, including the
         * single-image URI that picked returns, gets every path, with the first path in the first
         * row.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
            for (String path : paths) {
                cursor.addRow(new Object[] { path });
            }
            return cursor;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void setUp() {
        // Runs each AsyncTask body on the calling thread, so background work the activity starts
        // is done by the time the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // Gives ACTION_IMAGE_CAPTURE a handler, a fake camera package, in the test's package
        // manager.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    /**
     * Writes a blank JPEG of the given size to the cache directory and stamps the EXIF orientation
     * afterwards, because Bitmap.compress writes no such tag. Temp names are unique, so each call
     * gives a new path, and 1 is ORIENTATION_NORMAL.
     */
    private static String jpeg(int width, int height, int orientation) throws IOException {
        File file = File.createTempFile("photo", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        return file.getPath();
    }

    /**
     * setup() takes the activity through create, start, resume and visible, so its views are laid
     * out and clickable when this returns.
     */
    private MainScreen start() {
        return Robolectric.buildActivity(MainScreen.class).setup().get();
    }

    // Taps a button, then an option of the "Select Option" dialog; gives what MainScreen started.
    private static IntentForResult choose(MainScreen activity, View button, int option) {
        button.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
        // Gives null when the option started nothing, as with Cancel or once six pictures are
        // chosen.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    // Plays the camera app: writes the photo through EXTRA_OUTPUT and returns RESULT_OK.
    private static void takePhoto(MainScreen activity, IntentForResult capture, String photo) throws IOException {
        // The photo is written through whatever URI MainScreen put in EXTRA_OUTPUT, so a provider
        // URI reaches that provider's openFile.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            Files.copy(new File(photo).toPath(), out);
        }
        // The data intent is null, so MainScreen can find the photo only through its own output
        // URI; idling the main looper then runs the work the result posted.
        shadowOf(activity).receiveResult(capture.intent, MainScreen.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Plays the gallery: returns the first image of the media provider.
    private static void picked(MainScreen activity, IntentForResult pick) {
        // The id 1 is never looked up: MediaProvider answers with its first path whatever the URI
        // says.
        shadowOf(activity).receiveResult(pick.intent, MainScreen.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Throws ClassCastException if the view holds a drawable that is not a BitmapDrawable, and
     * NullPointerException if it holds none.
     */
    private static Bitmap shown(android.app.Activity activity, int id) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
    }

    // Hands MainScreen the multi-pick screen's result.
    private static void collage(MainScreen activity, String... paths) {
        // Calls onActivityResult directly with 200, the request code of the collage pick, and
        // skips CustomGalleryActivity altogether.
        activity.onActivityResult(200, MainScreen.RESULT_OK, new Intent().putExtra("all_path", paths));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent startedPip(MainScreen activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Pip.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    // ============== Start
    @Test
    public void startHidesStripAndAsksForPermissionsWhileOneIsDenied() {
        // Empties the app's requested permissions so that none counts as granted and MainScreen
        // has to ask.
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        info.requestedPermissions = new String[0]; // not granted: Robolectric grants all that the app requests
        MainScreen activity = start();
        // With no pictures chosen yet, the preview strip and its boxes start hidden.
        assertEquals(View.GONE, activity.image_scroll.getVisibility());
        assertEquals(View.GONE, activity.box1.getVisibility());
        assertEquals(View.GONE, activity.box6.getVisibility());

        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(MainScreen.RequestPermissionCode, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        int granted = PackageManager.PERMISSION_GRANTED, denied = PackageManager.PERMISSION_DENIED;
        // Everything granted: no new request, so the last request is still the same object.
        activity.onRequestPermissionsResult(1, PERMISSIONS, new int[] { granted, granted, granted });
        assertSame(request, shadowOf(activity).getLastRequestedPermission());
        activity.onRequestPermissionsResult(1, PERMISSIONS, new int[] { granted, granted, denied });
        assertSame(request, shadowOf(activity).getLastRequestedPermission()); // denied for good: no rationale
        // Once a rationale is due for the denied permission, a denied result makes MainScreen ask
        // again, which gives a new request object.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSIONS[2], true);
        activity.onRequestPermissionsResult(1, PERMISSIONS, new int[] { granted, granted, denied });
        assertNotSame(request, shadowOf(activity).getLastRequestedPermission());
    }

    // ============== More
    @Test
    public void moreOpensStorePage() {
        MainScreen activity = start();
        activity.more.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.solmetor.RamadanMubarak",
                intent.getDataString());
    }

    // ============== Cancel
    @Test
    public void cancelClosesDialog() {
        MainScreen activity = start();
        activity.gallery.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Option 2 is Cancel; the other tests use 0 for the camera and 1 for the gallery.
        shadowOf(dialog).clickOnItem(2);
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    // ============== Ads
    @Test
    public void tapShowsInterstitial() {
        MainScreen activity = start();
        activity.findViewById(R.id.schedule).performClick();
        // The stub logs "loaded" on each load and "shown" on show, so index 1 is "shown" only if
        // exactly one load came before the tap.
        assertEquals("shown", ShadowLog.getLogsForTag("InterstitialAd").get(1).msg);
    }

    // ============== PIP from the gallery
    @Test
    public void pipFromGalleryTurnsPictureAndOpensPip() throws Exception {
        // The asserts imply the longest side is scaled to 500. Turned upright, 1200x800 with
        // ROTATE_90 becomes 800x1200 and then about 333x500: height 500, width below 500.
        MediaProvider.paths = new String[] { jpeg(1200, 800, ExifInterface.ORIENTATION_ROTATE_90) };
        MainScreen activity = start();
        IntentForResult pick = choose(activity, activity.gallery, 1);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        // 110 is the request code of the PIP gallery pick; the collage pick uses 200.
        assertEquals(110, pick.requestCode);
        picked(activity, pick);

        Intent pip = startedPip(activity);
        assertEquals(500, Global.picture1.getHeight());
        assertTrue(Global.picture1.getWidth() < 500);
        Pip screen = Robolectric.buildActivity(Pip.class, pip).setup().get();
        // Both views of Pip hold the very Bitmap object from Global, not a copy.
        assertSame(Global.picture1, shown(screen, R.id.picture));
        assertSame(Global.picture1, shown(screen, R.id.background));
    }

    // ============== PIP from the camera
    @Test
    public void pipFromCameraOpensPipWithPhoto() throws Exception {
        MainScreen activity = start();
        IntentForResult capture = choose(activity, activity.gallery, 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // ORIENTATION_NORMAL keeps 1200x800 as landscape, so its width is the side that becomes
        // 500.
        takePhoto(activity, capture, jpeg(1200, 800, ExifInterface.ORIENTATION_NORMAL));

        startedPip(activity);
        assertEquals(500, Global.picture1.getWidth());
        // The latest dialog is the progress dialog, and it must already be dismissed once Pip has
        // been started.
        android.app.Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof android.app.ProgressDialog);
        assertFalse(progress.isShowing());
    }

    // ============== Collage from the gallery
    @Test
    public void collageFromGalleryPicksSeveralAndShowsThemInOrder() throws Exception {
        String[] paths = { jpeg(1000, 500, 1), jpeg(500, 1000, 1), jpeg(800, 800, 1) };
        MediaProvider.paths = paths;
        MainScreen activity = start();
        // Option 1 of the camera button's dialog starts the multi-pick screen with request code
        // 200.
        IntentForResult pick = choose(activity, activity.camera, 1);
        assertEquals(200, pick.requestCode);
        // The intent is checked by resolving it through the manifest, not by comparing class
        // names.
        assertEquals(CustomGalleryActivity.class.getName(),
                activity.getPackageManager().resolveActivity(pick.intent, 0).activityInfo.name);
        CustomGalleryActivity picker = Robolectric.buildActivity(CustomGalleryActivity.class, new Intent(pick.intent)).setup().get();
        // Taps 0, 1, 2 and then 1 again, so item 1 is switched off and only 0 and 2 stay ticked.
        for (int position : new int[] { 0, 1, 2, 1 }) {
            picker.gridGallery.performItemClick(null, position, position);
        }
        picker.btnGalleryOk.performClick();
        assertEquals(MainScreen.RESULT_OK, shadowOf(picker).getResultCode());
        assertArrayEquals(new String[] { paths[0], paths[2] },
                shadowOf(picker).getResultIntent().getStringArrayExtra("all_path"));

        // MainScreen is given all three paths, not the picker's two; the picker's result was
        // checked on its own just above.
        shadowOf(activity).receiveResult(pick.intent, MainScreen.RESULT_OK, new Intent().putExtra("all_path", paths));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.image_scroll.getVisibility());
        // Longest side to 500: 1000x500 gives 500x250, 500x1000 gives 250x500, and 800x800 gives
        // 500x500.
        assertEquals(250, shown(activity, R.id.img_1).getHeight());
        assertEquals(250, shown(activity, R.id.img_2).getWidth());
        assertEquals(500, shown(activity, R.id.img_3).getHeight());
        // Three pictures show boxes 1 to 3 and hide the rest.
        assertEquals(View.VISIBLE, activity.box3.getVisibility());
        assertEquals(View.GONE, activity.box4.getVisibility());
        assertEquals(View.GONE, activity.box6.getVisibility());
    }

    @Test
    public void unreadablePickedFileLeavesTheOthers() throws Exception {
        MainScreen activity = start();
        // The missing file does not stop the next path: the 600x400 picture still lands in the
        // second box at 500 wide.
        collage(activity, new File(activity.getCacheDir(), "missing.jpg").getPath(), jpeg(600, 400, 1));
        assertEquals(View.VISIBLE, activity.box2.getVisibility());
        assertEquals(500, shown(activity, R.id.img_2).getWidth());
    }

    // ============== Collage from the camera, six at most
    @Test
    public void collageFromCameraAddsOnePreviewUntilSix() throws Exception {
        String photo = jpeg(600, 400, 1);
        MainScreen activity = start();
        takePhoto(activity, choose(activity, activity.camera, 0), photo);
        assertEquals(View.VISIBLE, activity.box1.getVisibility());
        assertEquals(View.GONE, activity.box2.getVisibility());

        // One camera photo plus these five makes six, after which the camera option starts nothing
        // and a toast says why.
        collage(activity, photo, photo, photo, photo, photo);
        assertNull(choose(activity, activity.camera, 0));
        assertEquals("You can select only six images and they are selected", ShadowToast.getTextOfLatestToast());
    }

    // ============== Replace a preview
    @Test
    public void replacingSecondPreviewKeepsTheOthers() throws Exception {
        MainScreen activity = start();
        collage(activity, jpeg(600, 400, 1), jpeg(600, 400, 1), jpeg(600, 400, 1));
        Bitmap first = shown(activity, R.id.img_1), third = shown(activity, R.id.img_3);
        // Option 0 on a preview replaces only that preview; the other previews stay the same
        // Bitmap objects.
        takePhoto(activity, choose(activity, activity.img_2, 0), jpeg(400, 600, 1));
        assertSame(first, shown(activity, R.id.img_1));
        assertEquals(500, shown(activity, R.id.img_2).getHeight());
        assertSame(third, shown(activity, R.id.img_3));

        choose(activity, activity.gallery, 2); // the PIP button, then Cancel
        MediaProvider.paths = new String[] { jpeg(500, 250, 1) };
        // Option 1 on the third preview picks from the gallery; 500x250 already fits the 500
        // limit, so its height stays 250.
        IntentForResult pick = choose(activity, activity.img_3, 1);
        picked(activity, pick);
        assertEquals(250, shown(activity, R.id.img_3).getHeight());
        assertSame(first, Global.picture1); // the previews, not the PIP picture
    }

    // ============== Remove a preview
    @Test
    public void removingMovesLaterPreviewsUpAndHidesEmptyStrip() throws Exception {
        MainScreen activity = start();
        collage(activity, jpeg(600, 400, 1), jpeg(600, 400, 1), jpeg(600, 400, 1));
        Bitmap second = shown(activity, R.id.img_2), third = shown(activity, R.id.img_3);
        // Closing the first preview moves the second and third up one box and hides box 3.
        activity.close_img_1.performClick();
        assertSame(second, shown(activity, R.id.img_1));
        assertSame(third, shown(activity, R.id.img_2));
        assertEquals(View.GONE, activity.box3.getVisibility());
        // Closing the two remaining previews empties the list, and the whole strip is hidden.
        activity.close_img_2.performClick();
        activity.close_img_1.performClick();
        assertEquals(View.GONE, activity.image_scroll.getVisibility());
    }

    // ============== Next
    @Test
    public void nextOpensCollageWithTheSelectedPictures() throws Exception {
        MainScreen activity = start();
        collage(activity, jpeg(600, 400, 1), jpeg(600, 400, 1));
        activity.next.performClick();
        // Collage is built from the intent that Next started, so it reads the same Global bitmaps
        // the previews set.
        Collage collage = Robolectric.buildActivity(Collage.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertSame(Global.picture1, shown(collage, R.id.img_1));
        assertSame(Global.picture2, shown(collage, R.id.img_2));
        // With two pictures, the third image view is gone.
        assertEquals(View.GONE, collage.findViewById(R.id.img_3).getVisibility());
    }

    // ============== Gallery grid
    @Test
    public void gridListsUndefinedOrientationImagesAndToastsPath() throws Exception {
        String path = jpeg(400, 400, ExifInterface.ORIENTATION_UNDEFINED);
        MainScreen activity = start();
        collage(activity, path, jpeg(400, 400, 1));
        // Only the picture tagged ORIENTATION_UNDEFINED is listed; the one tagged 1 is left out.
        assertEquals(1, activity.gridGallery.getAdapter().getCount());
        activity.gridGallery.performItemClick(null, 0, 0);
        // Tapping a grid item shows its full path as a toast.
        assertEquals(path, ShadowToast.getTextOfLatestToast());
    }
}
