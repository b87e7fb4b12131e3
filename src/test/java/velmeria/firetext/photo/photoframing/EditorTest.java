/*
 * Robolectric tests for FramesSelectionActivity and the views it uses. Before each test the editor
 * is opened on a new 400×300 JPEG whose left half is red and right half blue, so where a colour
 * lands shows how the photo was drawn, turned or filtered. Helpers build multi-pointer touch
 * events with rising times, move the main looper on so posted work and dialogs appear, and tap a
 * row of the options list that the frame, effect and emoji buttons fill. Colours are compared per
 * channel with a margin because JPEG coding and scaling shift them.
 */
package velmeria.firetext.photo.photoframing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    private static final int LEFT = Color.RED;
    private static final int RIGHT = Color.BLUE;

    private FramesSelectionActivity editor;
    /**
     * Advanced by 20 ms for each built event, so every event is later than the one before it
     * within a test.
     */
    private long eventTime;

    /** A JPEG whose left half is red and right half blue, with the given EXIF orientation. */
    static File writePhoto(String name, int width, int height, int orientation) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The whole bitmap is filled blue, then the left half is painted red over it; at width 400
        // the red ends at x 200.
        canvas.drawColor(RIGHT);
        Paint left = new Paint();
        left.setColor(LEFT);
        canvas.drawRect(0, 0, width / 2f, height, left);
        // Files go in the app cache directory and overwrite any earlier file of the same name.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // compress writes no orientation tag, so one is added afterwards; 0 leaves the file
        // without it.
        if (orientation != 0) {
            ExifInterface exif = new ExifInterface(file.getPath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
            exif.saveAttributes();
        }
        return file;
    }

    @Before
    public void openEditor() throws IOException {
        File photo = writePhoto("photo.jpg", 400, 300, 0);
        // The photo path goes in the extra "pic". setup() then takes the activity through create,
        // start and resume, so its views exist before the test body runs.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FramesSelectionActivity.class)
                .putExtra("pic", photo.getPath()).putExtra("index", 1);
        editor = Robolectric.buildActivity(FramesSelectionActivity.class, intent).setup().get();
    }

    private void idle() {
        // Moves main-looper time on by 100 ms, running tasks posted or delayed within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static boolean near(int expected, int actual) {
        // Each of red, green and blue may differ by at most 39.
        return Math.abs(Color.red(expected) - Color.red(actual)) < 40
                && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40;
    }

    private MotionEvent touch(int action, float... xy) {
        // xy holds one x, y pair per pointer. Pointer ids are 0, 1, … in that order, so each
        // pointer's index equals its id.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        eventTime += 20;
        return MotionEvent.obtain(0, eventTime, action, count, properties, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    /** Two fingers: down at (a, b), then moved to (c, d), then lifted. */
    private void twoFingers(View view, float[] a, float[] b, float[] c, float[] d) {
        // The pointer index in the action bits is 1, so the second finger goes down and up at
        // index 1 while the first stays at index 0.
        int secondDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        int secondUp = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, a[0], a[1]));
        view.onTouchEvent(touch(secondDown, a[0], a[1], b[0], b[1]));
        // Four moves at 1/4, 2/4, 3/4 and 4/4 of the way, each finger travelling on a straight
        // line from its start point to its end point.
        for (int step = 1; step <= 4; step++) {
            float f = step / 4f;
            view.onTouchEvent(touch(MotionEvent.ACTION_MOVE,
                    a[0] + (c[0] - a[0]) * f, a[1] + (c[1] - a[1]) * f,
                    b[0] + (d[0] - b[0]) * f, b[1] + (d[1] - b[1]) * f));
        }
        view.onTouchEvent(touch(secondUp, c[0], c[1], d[0], d[1]));
        view.onTouchEvent(touch(MotionEvent.ACTION_UP, c[0], c[1]));
    }

    private Bitmap draw(View view) {
        Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws the view into a bitmap of its current size, so pixels can be read at view
        // coordinates.
        view.draw(new Canvas(shown));
        return shown;
    }

    private RecyclerView options() {
        idle();
        // The frame, effect and emoji buttons all fill this one list, as the tests below show.
        return (RecyclerView) editor.findViewById(R.id.rvclre11);
    }

    private void tapOption(int position) {
        RecyclerView list = options();
        // Scrolling first makes sure the row has a view holder; the lookup returns null for a row
        // that is not laid out.
        list.scrollToPosition(position);
        idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void showsThePhotoAndFollowsPinchPanAndRotation() {
        FramedImageView view = editor.framedImageView;
        Bitmap shown = draw(view);
        // A quarter and three quarters of the width sit in the red and blue halves when the whole
        // photo is shown.
        assertTrue(near(LEFT, shown.getPixel(view.getWidth() / 4, view.getHeight() / 2)));
        assertTrue(near(RIGHT, shown.getPixel(view.getWidth() * 3 / 4, view.getHeight() / 2)));

        PointF before = view.getOffset();
        // A one-finger drag of (30, 40) px is expected to move the offset by 30/width and
        // 40/height, so the offset is kept in fractions of the view size.
        view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 130, 140));
        view.onTouchEvent(touch(MotionEvent.ACTION_UP, 130, 140));
        assertEquals(before.x + 30f / view.getWidth(), view.getOffset().x, 1e-4);
        assertEquals(before.y + 40f / view.getHeight(), view.getOffset().y, 1e-4);

        // The fingers start 200 px apart and end 400 px apart, a spread of 2×; the test only
        // requires a scale above 1.5.
        twoFingers(view, new float[]{60, 150}, new float[]{260, 150}, new float[]{-40, 150}, new float[]{360, 150});
        assertTrue(view.getScale() > 1.5f);

        // The second finger turns 30 degrees counterclockwise around the first.
        twoFingers(view, new float[]{100, 150}, new float[]{200, 150}, new float[]{100, 150},
                new float[]{100 + 100 * (float) Math.cos(Math.PI / 6), 150 - 100 * (float) Math.sin(Math.PI / 6)});
        // A counterclockwise turn on screen is expected as a negative view rotation, within half a
        // degree.
        assertEquals(-30f, view.getRotation(), 0.5f);
    }

    @Test
    public void aTappedThumbnailLaysItsFrameOverThePhoto() {
        editor.frameButton.performClick();
        RecyclerView list = options();
        assertEquals(View.VISIBLE, list.getVisibility());
        // There are 26 thumbnails; tapping position 2 must show the same pixels as
        // R.drawable.frame3.
        assertEquals(26, list.getAdapter().getItemCount());

        tapOption(2);
        Bitmap expected = BitmapFactory.decodeResource(editor.getResources(), R.drawable.frame3);
        Bitmap laid = ((BitmapDrawable) editor.frameImageView.getDrawable()).getBitmap();
        assertTrue(laid.sameAs(expected));
    }

    @Test
    public void aTappedEffectShowsThatEffectOfTheFullPhoto() {
        editor.effectButton.performClick();
        // The count of 16 covers effect positions 0 to 15, the same range the last test walks.
        assertEquals(16, options().getAdapter().getItemCount());

        tapOption(2);
        // Effect 2 multiplies by red: the red half stays red, the blue half turns black.
        assertEquals(editor.originalBitmap.getWidth() - 1, editor.filteredBitmap.getWidth());
        // The check reads the view as drawn, so it fails if the effect is computed but not shown.
        Bitmap shown = draw(editor.framedImageView);
        int y = editor.framedImageView.getHeight() / 2;
        assertTrue(near(LEFT, shown.getPixel(editor.framedImageView.getWidth() / 4, y)));
        assertTrue(near(Color.BLACK, shown.getPixel(editor.framedImageView.getWidth() * 3 / 4, y)));
    }

    private Dialog openTextDialog() {
        editor.addTextButton.performClick();
        idle();
        // The newest dialog is the text dialog just opened by the add-text button.
        return ShadowDialog.getLatestDialog();
    }

    private Bitmap stickerBitmap(int index) {
        // A sticker's first child is the ImageView its constructor adds, and its drawable is
        // expected to be a BitmapDrawable.
        StickerView sticker = (StickerView) editor.galleryLayout.getChildAt(index);
        return ((BitmapDrawable) ((ImageView) sticker.getChildAt(0)).getDrawable()).getBitmap();
    }

    private int stickerCount() {
        int count = 0;
        for (int i = 0; i < editor.galleryLayout.getChildCount(); i++) {
            // Only StickerView children are counted, so other children of galleryLayout do not
            // change the result.
            if (editor.galleryLayout.getChildAt(i) instanceof StickerView) {
                count++;
            }
        }
        return count;
    }

    private static boolean hasColor(Bitmap bitmap, int color) {
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                // Needs an exact match, not near(), somewhere in the drawn text.
                if (bitmap.getPixel(x, y) == color) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void aTappedFontAddsTheTextAsASticker() {
        Dialog dialog = openTextDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.edtText)).setText("Hello");
        GridView fonts = (GridView) dialog.findViewById(R.id.list);
        assertEquals(14, fonts.getAdapter().getCount());

        // The text is typed before the font is tapped, since the tap makes the sticker. Font
        // position 0 must close the dialog and add one sticker whose bitmap holds black, the text
        // colour before any pick.
        fonts.performItemClick(null, 0, 0);
        assertFalse(dialog.isShowing());
        assertEquals(1, stickerCount());
        Bitmap first = stickerBitmap(editor.galleryLayout.getChildCount() - 1);
        assertTrue(hasColor(first, Color.BLACK));

        // The same text in a monospaced font (k.TTF) has another width.
        Dialog again = openTextDialog();
        ((EditText) again.findViewById(R.id.edtText)).setText("Hello");
        ((GridView) again.findViewById(R.id.list)).performItemClick(null, 9, 9);
        // Font 9 with the same text must give a sticker of another width, which shows that the
        // tapped position picks the typeface.
        assertEquals(2, stickerCount());
        assertNotEquals(first.getWidth(), stickerBitmap(editor.galleryLayout.getChildCount() - 1).getWidth());
    }

    /** Picks red in the colour picker, then presses the given button. */
    private void pickRed(Dialog textDialog, int button) {
        textDialog.findViewById(R.id.bcolor).performClick();
        idle();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // This is the saturation-brightness square of the colour picker; a touch there sets the
        // colour at that point.
        View square = picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri);
        // Full saturation and brightness at hue 0 is red.
        float right = square.getWidth();
        // The top-right corner, x at the full width and y at 0; with the hue still 0 this picks
        // pure red.
        square.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, right, 0));
        square.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, right, 0));
        // The button passed in is the picker's OK (BUTTON_POSITIVE) or cancel (BUTTON_NEGATIVE).
        picker.getButton(button).performClick();
        idle();
    }

    @Test
    public void okOnTheColourPickerSetsTheTextColourAndCancelKeepsIt() {
        Dialog textDialog = openTextDialog();
        EditText field = (EditText) textDialog.findViewById(R.id.edtText);
        pickRed(textDialog, AlertDialog.BUTTON_NEGATIVE);
        // Cancel leaves the text colour at its starting black.
        assertEquals(Color.BLACK, editor.textColor);

        pickRed(textDialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(Color.RED, editor.textColor);
        // OK sets both the editor's colour and the colour shown in the text field.
        assertEquals(Color.RED, field.getCurrentTextColor());

        field.setText("Red");
        ((GridView) textDialog.findViewById(R.id.list)).performItemClick(null, 0, 0);
        // A sticker made after the pick draws its text in that red.
        assertTrue(hasColor(stickerBitmap(editor.galleryLayout.getChildCount() - 1), Color.RED));
    }

    @Test
    public void aTappedEmojiIsAddedAsASticker() {
        editor.addEmojiButton.performClick();
        // There are 21 emojis; position 4 must give a sticker with the same pixels as
        // R.drawable.emoj8.
        assertEquals(21, options().getAdapter().getItemCount());

        tapOption(4);
        assertEquals(1, stickerCount());
        Bitmap expected = BitmapFactory.decodeResource(editor.getResources(), R.drawable.emoj8);
        assertTrue(stickerBitmap(editor.galleryLayout.getChildCount() - 1).sameAs(expected));
    }

    @Test
    public void aStickerIsDraggedAndSelectedUntilThePhotoOrScreenIsTapped() {
        editor.addEmojiButton.performClick();
        tapOption(0);
        tapOption(1);
        View first = editor.galleryLayout.getChildAt(editor.galleryLayout.getChildCount() - 2);
        View second = editor.galleryLayout.getChildAt(editor.galleryLayout.getChildCount() - 1);

        // Raw coordinates equal x and y for these events, so a drag from (10, 10) to (60, 90)
        // moves the sticker by (50, 80) from its start at (0, 0). The border set on touch down
        // must remain after the drag.
        second.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
        second.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 60, 90));
        second.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 60, 90));
        assertEquals(50f, second.getX(), 0.01f);
        assertEquals(80f, second.getY(), 0.01f);
        assertNotNull(second.getBackground());

        first.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
        first.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 10, 10));
        // Touching first selects it; a click on the photo must then clear the border of every
        // sticker.
        editor.framedImageView.performClick();
        assertNull(first.getBackground());
        assertNull(second.getBackground());

        first.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
        // A touch down on the activity outside the stickers must clear the selection too.
        editor.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 5, 5));
        assertNull(first.getBackground());
    }

    @Test
    public void saveWritesThePhotoWithItsFrameAndStickers() {
        editor.frameButton.performClick();
        // Frame position 7 and emoji position 4 are used; idling lets the layout settle before
        // saving.
        tapOption(7);
        editor.addEmojiButton.performClick();
        tapOption(4);
        idle();
        editor.saveButton.performClick();

        assertEquals("Image Saved Successfully", ShadowToast.getTextOfLatestToast());
        // The file must land in PhotoFraming on external storage, be named with two digit groups
        // and then _Image.jpg, and be as wide as galleryLayout.
        File folder = new File(Environment.getExternalStorageDirectory(), "PhotoFraming");
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("\\d{8}_\\d{6}_Image\\.jpg"));
        Bitmap image = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(editor.galleryLayout.getWidth(), image.getWidth());
        int frame = BitmapFactory.decodeResource(editor.getResources(), R.drawable.frame8).getPixel(0, 0);
        // The pixel two in from the left edge at mid height must match the frame's top-left pixel.
        assertTrue(near(frame, image.getPixel(2, image.getHeight() / 2)));
        int emoji = BitmapFactory.decodeResource(editor.getResources(), R.drawable.emoj8).getPixel(32, 32);
        // The emoji's pixel (32, 32) is expected at (36, 36): the new sticker sits at the layout's
        // corner, and its 4 px padding shifts its image by 4.
        assertTrue(near(emoji, image.getPixel(36, 36)));
        // Where neither the frame nor a sticker covers it, the photo's blue half still shows.
        assertTrue(near(RIGHT, image.getPixel(image.getWidth() * 3 / 4, image.getHeight() / 2)));
    }

    @Test
    public void shareSavesFirstWhenNothingIsSavedThenSharesThatFile() {
        // With nothing saved yet, share must first save, then start a chooser that wraps an
        // ACTION_SEND intent.
        editor.shareButton.performClick();
        assertNotNull(editor.savedFile);
        assertTrue(editor.savedFile.isFile());
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Photo Framing", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("id=velmeria.firetext.photo.photoframing"));
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file is shared through a content URI with the app's provider authority, not through
        // a file path.
        assertEquals("content", shared.getScheme());
        assertEquals("velmeria.firetext.photo.photoframing.provider", shared.getAuthority());
        assertTrue(shared.getPath().endsWith(editor.savedFile.getName()));

        File first = editor.savedFile;
        editor.shareButton.performClick();
        // A second share must reuse the saved file and send the same URI instead of saving again.
        assertSame(first, editor.savedFile);
        Intent again = shadowOf(editor).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(shared, again.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void rateOpensTheStorePage() {
        editor.rateButton.performClick();
        Intent store = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=velmeria.firetext.photo.photoframing", store.getDataString());

        // From here on, startActivity throws when no activity can take the intent. The second tap
        // must then start nothing, and the test fails if the exception escapes.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        editor.rateButton.performClick();
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void backClosesTheOptionsListFirstThenLeaves() {
        editor.frameButton.performClick();
        // The first back press hides the options list and keeps the editor open.
        editor.onBackPressed();
        assertEquals(View.INVISIBLE, options().getVisibility());
        assertFalse(editor.isFinishing());

        editor.onBackPressed();
        assertTrue(editor.isFinishing());
        // The second back press finishes the editor and recycles originalBitmap.
        assertTrue(editor.originalBitmap.isRecycled());
    }

    @Test
    public void sampleSizeHalvesUntilTheRequestedSizeIsReached() throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = 200;
        options.outHeight = 200;
        // 200×200 is already below 250×250, so there is no sampling; 1000×1000 must give 2 and
        // 2000×2000 must give 4.
        assertEquals(1, FramesSelectionActivity.calculateInSampleSize(options, 250, 250));
        options.outWidth = 1000;
        options.outHeight = 1000;
        assertEquals(2, FramesSelectionActivity.calculateInSampleSize(options, 250, 250));
        options.outWidth = 2000;
        options.outHeight = 2000;
        assertEquals(4, FramesSelectionActivity.calculateInSampleSize(options, 250, 250));

        // A file of 300 KB decodes at half size.
        File big = writePhoto("big.jpg", 400, 300, 0);
        // Appending 300,000 zero bytes grows the file while the decoded image stays 400×300, so
        // only the file size can cause the halving to 200×150.
        try (FileOutputStream out = new FileOutputStream(big, true)) {
            out.write(new byte[300 * 1000]);
        }
        Bitmap half = editor.loadScaledBitmap(big.getPath());
        assertEquals(200, half.getWidth());
        assertEquals(150, half.getHeight());
    }

    @Test
    public void exifOrientationTurnsTheDecodedPhoto() throws IOException {
        // Orientation 6 turns 90 degrees clockwise, 3 turns 180 and 8 turns 270: the red left half
        // ends up at the top, the right and the bottom.
        int[][] cases = {{6, 50, 10}, {3, 90, 50}, {8, 50, 90}};
        for (int[] c : cases) {
            File turned = writePhoto("turned" + c[0] + ".jpg", 100, 100, c[0]);
            // The full-size loader and the scaled loader must both apply the same turn.
            for (Bitmap b : new Bitmap[]{editor.loadOrientedBitmap(turned.getPath()), editor.loadScaledBitmap(turned.getPath())}) {
                assertTrue("orientation " + c[0], near(LEFT, b.getPixel(c[1] * b.getWidth() / 100, c[2] * b.getHeight() / 100)));
            }
        }
        // A 200×100 photo with orientation 6 must load as 100×200, with width and height swapped.
        Bitmap upright = editor.loadOrientedBitmap(writePhoto("wide.jpg", 200, 100, 6).getPath());
        assertEquals(100, upright.getWidth());
        assertEquals(200, upright.getHeight());
    }

    @Test
    public void zoomStaysBetweenTheLayoutsMinimumAndMaximum() {
        FramedImageView view = editor.framedImageView;
        // Four spreads from 200 to 1120 px apart go past the top limit, then eight pinches back go
        // past the bottom one; the scale must stop at 5.0 and at 0.25.
        for (int i = 0; i < 4; i++) {
            twoFingers(view, new float[]{60, 150}, new float[]{260, 150}, new float[]{-400, 150}, new float[]{720, 150});
        }
        assertEquals(5.0f, view.getScale(), 0.001f);
        for (int i = 0; i < 8; i++) {
            twoFingers(view, new float[]{-400, 150}, new float[]{720, 150}, new float[]{60, 150}, new float[]{260, 150});
        }
        assertEquals(0.25f, view.getScale(), 0.001f);
    }

    @Test
    public void fitToViewCentresTheScaledImageAndResetsTheZoom() {
        FramedImageView view = editor.framedImageView;
        view.setImage(Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888));
        twoFingers(view, new float[]{60, 150}, new float[]{260, 150}, new float[]{-40, 150}, new float[]{360, 150});
        // Measuring at 400×300 must refit the image and undo the zoom. Worked numbers: 400/800 =
        // 0.5 is smaller than 300/400 = 0.75, so the image is drawn at 400×200 with (300 - 200) /
        // 2 = 50 px above it, an offset of 50/300.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        assertEquals(1.0f, view.getScale(), 0f);
        assertEquals(0f, view.getOffset().x, 1e-6);
        assertEquals(50f / 300f, view.getOffset().y, 1e-6);
    }

    @Test
    public void eachEffectPositionChangesThePhotoButPositionZero() {
        Bitmap source = editor.sourceBitmap;
        // Position 0 must return the source bitmap itself, not a copy.
        assertSame(source, editor.applyEffect(source, 0));
        // The point (10, 10) lies in the red half.
        int red = source.getPixel(10, 10);
        for (int position = 1; position <= 15; position++) {
            Bitmap changed = editor.applyEffect(source, position);
            assertNotSame(source, changed);
            // Every effect from 1 to 15 must make a new bitmap with another colour at that point.
            assertNotEquals("position " + position, red, changed.getPixel(10, 10));
        }
        // Sepia averages the channels and adds 40 to red and 20 to green.
        int grey = (Color.red(red) + Color.green(red) + Color.blue(red)) / 3;
        // Worked numbers: for an exact red (255, 0, 0), grey is 85, so sepia expects (125, 105,
        // 85); each sum is capped at 255.
        assertEquals(Color.rgb(Math.min(255, grey + 40), Math.min(255, grey + 20), grey),
                editor.applyEffect(source, 1).getPixel(10, 10));
    }
}
