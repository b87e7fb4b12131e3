/*
 * Drives the app's screens under Robolectric to check the home buttons, the gallery and camera
 * flows into the editor, permission handling, the saved-images list, the store dialog and the
 * back-press screens. Most tests start from launch(), which resolves the launcher activity from
 * the manifest instead of naming it. The gallery and camera tests register FakeMediaStore before
 * launching, so that content resolver lookups return a path the test chose. Its path field is
 * static and shared across tests, so each test sets it before launching. Starts are checked by
 * draining the shadow's started-activity queue, so each pop consumes one start.
 */
package velmeria.firetext.photo.photoframing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import java.util.List;

/**
 * Runs every test on the JVM against Robolectric's Android framework, so activities, dialogs,
 * permissions and content providers are all shadowed in memory.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /** Starts the manifest's launcher activity, as the device would. */
    static Activity launch() throws Exception {
        // Restricting the intent to this package keeps launcher activities of other installed
        // packages out of the query.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        // Exactly one launcher must be declared; zero or several would make the choice below
        // ambiguous.
        assertEquals(1, found.size());
        Class<? extends Activity> launcher = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        // setup() carries the activity through create, start, resume and visible, so click
        // listeners and views are ready when this returns.
        return Robolectric.buildActivity(launcher, main).setup().get();
    }

    @Test
    public void launcherShowsTheHomeButtons() throws Exception {
        Activity home = launch();
        assertTrue(home instanceof MainActivity);
        // Each button must be visible, actually drawn (isShown also checks its parents) and wired
        // to a click listener.
        for (int id : new int[]{R.id.camera, R.id.gallery, R.id.viewfiles, R.id.more}) {
            View button = home.findViewById(id);
            assertEquals(View.VISIBLE, button.getVisibility());
            assertTrue(button.isShown() && button.hasOnClickListeners());
        }
        assertNotNull((AdView) home.findViewById(R.id.adView02));
    }

    /** Stands in for the device's media store: every row holds the file path given by the test. */
    public static class FakeMediaStore extends ContentProvider {
        /**
         * Set by the test before a lookup; a null path makes every DATA cell null.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The camera test expects this same id 7 on the EXTRA_OUTPUT uri, which ties the
            // capture target to the row this insert returns.
            return ContentUris.withAppendedId(uri, 7);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The row is sized from projection, so a query must name its columns.
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                // For example, projection {_id, _data} yields the row {7, path}: DATA gets the
                // path and every other column gets the id 7.
                row[i] = MediaStore.Images.Media.DATA.equals(projection[i]) ? path : (Object) 7;
            }
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A photo app whose rows hold no file path column. */
    public static class CloudPhotos extends FakeMediaStore {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Ignores the projection and returns only _ID, so a lookup of the DATA column finds no
            // such column.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID});
            cursor.addRow(new Object[]{7});
            return cursor;
        }
    }

    private static void grantAll() {
        // Grants all three permissions the home buttons ask for, so clicks go straight to the
        // picker or camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Starts the home screen with every permission granted and a media store whose rows hold path. */
    private static Activity launchWithMediaStore(String path) throws Exception {
        grantAll();
        // Registered under the media store's authority before launch so the activity's resolver
        // queries reach this provider from the first click.
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        FakeMediaStore.path = path;
        return launch();
    }

    private static void assertOpensEditor(Activity home, String path, int index) {
        // Pops the next recorded start; a start that the code under test never made leaves this
        // null and the next line fails.
        Intent editor = shadowOf(home).getNextStartedActivity();
        assertEquals(FramesSelectionActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(path, editor.getStringExtra("pic"));
        // The -1 default makes a missing index extra fail any check that expects 0 or 1.
        assertEquals(index, editor.getIntExtra("index", -1));
    }

    @Test
    public void aPhotoPickedFromTheGalleryOpensTheEditor() throws Exception {
        Activity home = launchWithMediaStore("/sdcard/DCIM/picked.jpg");
        home.findViewById(R.id.gallery).performClick();

        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // Request code 2 marks a gallery pick, and the result below must come back with the same
        // intent to be routed to it.
        assertEquals(2, pick.requestCode);
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // The picked uri ends in id 7, the provider answers with the chosen path, and a gallery
        // result opens the editor with index 1.
        assertOpensEditor(home, "/sdcard/DCIM/picked.jpg", 1);

        // Registers CloudPhotos under its own authority, so the next picked uri resolves to rows
        // with no path column.
        Robolectric.setupContentProvider(CloudPhotos.class, "cloud.photos");
        home.findViewById(R.id.gallery).performClick();
        pick = shadowOf(home).getNextStartedActivityForResult();
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://cloud.photos/7")));
        // The picker stays the latest start: no path, no editor.
        assertEquals(Intent.ACTION_PICK, shadowOf(home).getNextStartedActivity().getAction());
    }

    @Test
    public void aPhotoFromTheCameraOpensTheEditor() throws Exception {
        Activity home = launchWithMediaStore("/sdcard/DCIM/captured.jpg");
        home.findViewById(R.id.camera).performClick();

        ShadowActivity.IntentForResult capture = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The capture target must be the uri returned by FakeMediaStore.insert.
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 7),
                capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        assertEquals(1, capture.requestCode);
        // The result carries no data intent, so the path has to come from the capture uri the
        // activity asked for, looked up through FakeMediaStore.
        shadowOf(home).receiveResult(capture.intent, Activity.RESULT_OK, null);
        // A camera result opens the editor with index 0, against 1 for a gallery pick.
        assertOpensEditor(home, "/sdcard/DCIM/captured.jpg", 0);

        // The home screen may be recreated while the camera app is in front.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.camera).performClick();
        capture = shadowOf(controller.get()).getNextStartedActivityForResult();
        // Recreating between the click and the result makes the new instance receive a result it
        // never requested, so the pending capture must outlive the first instance.
        Activity again = controller.recreate().get();
        shadowOf(again).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertOpensEditor(again, "/sdcard/DCIM/captured.jpg", 0);
    }

    private static void assertOnlyPermissionRequests(Activity home) {
        // Drains every recorded start until the queue returns null; any start other than a
        // permission request, such as a picker, camera or editor, fails.
        for (Intent started; (started = shadowOf(home).getNextStartedActivity()) != null; ) {
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", started.getAction());
        }
    }

    @Test
    public void withEveryPermissionDeniedTheButtonsAskAndOpenNothing() throws Exception {
        Activity home = launch();
        home.findViewById(R.id.gallery).performClick();
        // With nothing granted the gallery asks for all three permissions under request code 123.
        assertEquals(123, shadowOf(home).getLastRequestedPermission().requestCode);
        assertEquals(3, shadowOf(home).getLastRequestedPermission().requestedPermissions.length);
        home.findViewById(R.id.camera).performClick();
        // The camera request lists the camera permission first.
        assertEquals(Manifest.permission.CAMERA, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        assertOnlyPermissionRequests(home);
    }

    @Test
    public void withOnePermissionDeniedTheButtonsNeedingItAskAndOpenNothing() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity home = launch();
        home.findViewById(R.id.gallery).performClick();
        // With only the camera granted, the gallery still asks for all three, while the camera
        // button asks for two.
        assertEquals(3, shadowOf(home).getLastRequestedPermission().requestedPermissions.length);
        home.findViewById(R.id.camera).performClick();
        assertEquals(2, shadowOf(home).getLastRequestedPermission().requestedPermissions.length);
        assertOnlyPermissionRequests(home);

        grantAll();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        // Keeps the current request object so the next check can tell whether the click made a new
        // one.
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        home.findViewById(R.id.camera).performClick();
        // A new request object proves the camera click asked again, since the camera permission
        // alone is now missing.
        assertNotSame(asked, shadowOf(home).getLastRequestedPermission());
        assertOnlyPermissionRequests(home);
    }

    @Test
    public void viewFilesAndTheEditorsAlbumOpenTheSavedImages() throws Exception {
        grantAll();
        Activity home = launch();
        home.findViewById(R.id.viewfiles).performClick();
        assertEquals(SaveImageGallary.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // writePhoto from EditorTest supplies a real file for the editor's pic extra.
        File photo = EditorTest.writePhoto("photo.jpg", 40, 30, 0);
        Intent open = new Intent(home, FramesSelectionActivity.class).putExtra("pic", photo.getPath()).putExtra("index", 1);
        FramesSelectionActivity editor = Robolectric.buildActivity(FramesSelectionActivity.class, open).setup().get();
        // albumButton is read straight from the editor instance, so it must stay accessible to
        // this package.
        editor.albumButton.performClick();
        assertEquals(SaveImageGallary.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void savedImagesListsTheSavedJpegsAndMakesAMissingFolder() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "PhotoFraming");
        // The folder must not exist yet, so the check below shows that opening the screen creates
        // it.
        assertFalse(folder.exists());
        Activity empty = Robolectric.buildActivity(SaveImageGallary.class).setup().get();
        assertTrue(folder.isDirectory());
        // An empty folder gives an adapter with zero items instead of a failure.
        assertEquals(0, ((GridView) empty.findViewById(R.id.saved_images)).getAdapter().getCount());

        EditorTest.writePhoto("a.jpg", 40, 30, 0).renameTo(new File(folder, "20260101_100000_Image.jpg"));
        EditorTest.writePhoto("b.jpg", 40, 30, 0).renameTo(new File(folder, "20260102_100000_Image.jpg"));
        Activity two = Robolectric.buildActivity(SaveImageGallary.class).setup().get();
        GridView grid = (GridView) two.findViewById(R.id.saved_images);
        assertEquals(2, grid.getAdapter().getCount());
        // Position 0 must hold the later-named of the two files, so the order is not the order in
        // which they were written.
        assertEquals("20260102_100000_Image.jpg", ((File) grid.getAdapter().getItem(0)).getName());
    }

    @Test
    public void theMoreDialogOpensTheStoreSearchOrCloses() throws Exception {
        Activity home = launch();
        home.findViewById(R.id.more).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs any work the dialog's click posts before starts are
        // inspected.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://search?q=pub:Example Studio", shadowOf(home).getNextStartedActivity().getDataString());

        // With no app for store links, nothing opens and the home screen stays.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        home.findViewById(R.id.more).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing is recorded and the test goes on without an exception, so the home screen must
        // absorb the failed start itself.
        assertNull(shadowOf(home).getNextStartedActivity());
        // Switching checking off again keeps later starts in this test from being checked.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        home.findViewById(R.id.more).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void backOnHomeOpensMoreAppsWithItsTilesAndExitDialog() throws Exception {
        Activity home = launch();
        // On the home screen, back leads to the MoreAdd screen, which this intent then starts.
        home.onBackPressed();
        Intent more = shadowOf(home).getNextStartedActivity();
        assertEquals(MoreAdd.class.getName(), more.getComponent().getClassName());

        MoreAdd tiles = Robolectric.buildActivity(MoreAdd.class, more).setup().get();
        int[] tileIds = {R.id.m1, R.id.m2, R.id.m3, R.id.m4, R.id.m5, R.id.m6, R.id.m7, R.id.m8, R.id.m9};
        int[] blinkIds = {R.id.me1, R.id.me2, R.id.me3, R.id.me4, R.id.me5, R.id.me6, R.id.me7, R.id.me8, R.id.me9};
        // Each of the nine tiles pairs with a second view that must carry a running animation, and
        // a click opens a store details link whose number is the tile's position plus one.
        for (int i = 0; i < 9; i++) {
            assertNotNull(tiles.findViewById(blinkIds[i]).getAnimation());
            tiles.findViewById(tileIds[i]).performClick();
            assertEquals("market://details?id=com.example.otherapp" + (i + 1),
                    shadowOf(tiles).getNextStartedActivity().getDataString());
        }
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tiles.findViewById(R.id.m1).performClick();
        // As in the dialog test, a store link with no activity to handle it records no start and
        // does not throw.
        assertNull(shadowOf(tiles).getNextStartedActivity());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        tiles.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are You Exit This App?", shadowOf(exit).getMessage().toString());
        // The negative button of the exit dialog finishes MoreAdd without starting anything.
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tiles.isFinishing());
        assertNull(shadowOf(tiles).getNextStartedActivity());

        // A fresh MoreAdd is needed because the first one is already finishing.
        MoreAdd again = Robolectric.buildActivity(MoreAdd.class, more).setup().get();
        again.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button sends the user to the launcher's home and finishes MoreAdd.
        assertTrue(shadowOf(again).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(again.isFinishing());
    }
}
