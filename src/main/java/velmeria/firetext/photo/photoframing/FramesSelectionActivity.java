/*
 * Runs a photo-framing screen for one image whose path and index come from the launching intent.
 * onCreate must run first: it loads the image twice (a small decode for effect previews, a
 * size-scaled decode for full effects), wires every button, and sets saveDirectory. The framing,
 * effect, emoji and text buttons feed one shared horizontal RecyclerView panel, and optionsShown
 * records whether it is open so back presses and taps close it first. Saving draws the whole image
 * container into a bitmap and writes it as a JPEG. savedFile links saving, effect changes and
 * sharing, so sharing reuses the last save unless an effect has been applied since.
 */
package velmeria.firetext.photo.photoframing;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.media.ExifInterface;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import yuku.ambilwarna.AmbilWarnaDialog;

@SuppressWarnings("unused")
public class FramesSelectionActivity
        extends Activity 
{
 
    /**
     * Set at the end of onCreate to external storage plus the file_path string, the same folder
     * saveBitmap writes into; the album button reads it, so it is null until onCreate has
     * finished.
     */
    public static File saveDirectory;
    /**
     * Decode bounded near 250 by 250 pixels from loadOrientedBitmap; only the effect preview
     * thumbnails are built from it.
     */
    Bitmap sourceBitmap;
    ThumbnailItem thumbnailFrame;
    FrameItem frameItem;
    EmojiItem emojiItem;
    private InterstitialAd interstitialAd;
    private RecyclerView optionsRecycler;
    private FrameAdapter frameAdapter;
    private EmojiAdapter emojiAdapter;
    RelativeLayout galleryLayout, mainLayout;
    String imagePath;
    /**
     * originalBitmap is the size-scaled decode from loadScaledBitmap, and each effect click
     * filters it; filteredBitmap holds the latest filtered result shown in framedImageView.
     */
    Bitmap originalBitmap, filteredBitmap;
    /**
     * Last JPEG written by saveBitmap. It is set back to null when an effect is picked or a save
     * throws, and the share button uses null as the signal to capture and save again.
     */
    File savedFile;
    int screenWidth, screenHeight;
    ImageView frameImageView, frameButton, effectButton, saveButton, addTextButton, shareButton, rateButton, albumButton, textColorButton, addEmojiButton;
    ViewGroup imageContainer;
    FramedImageView framedImageView;
    AdRequest adRequest;
    LinearLayout saveLine;
    EditText textInput;
    /**
     * True while the options panel is open; onBackPressed, the save and share buttons and taps on
     * the framed image check it before hiding the panel.
     */
    boolean optionsShown = false;
    int imageIndex = 0;
    volatile boolean running = true;
    /**
     * Starting id for text stickers; each new sticker takes the current value and increments it,
     * so ids count up 1000, 1001, and so on.
     */
    int nextViewId = 1000;
    /**
     * Shared by the color picker, the text input preview and addTextSticker, so a sticker uses
     * whatever color was last confirmed, black until then.
     */
    int textColor = Color.BLACK;
    /**
     * Asset font names; the font grid shows them in this order, and the tapped grid position is
     * used directly as the index into this array.
     */
    String[] fontFiles =
            {
                    "a.ttf",
                    "b.ttf",
                    "c.ttf",
                    "d.TTF",
                    "e.TTF",
                    "g.TTF",
                    "h.TTF",
                    "i.TTF",
                    "j.TTF",
                    "k.TTF",
                    "l.TTF",
                    "m.TTF",
                    "n.OTF",
                    "o.TTF"
            };
    //Emoji////////////
    int[] emojiIds =
            {
                    R.drawable.emoj2,
                    R.drawable.emoj3,
                    R.drawable.emoj4,
                    R.drawable.emoj5,
                    R.drawable.emoj8,
                    R.drawable.emoj10,
                    R.drawable.emoj12,
                    R.drawable.emoj13,
                    R.drawable.emoj14,
                    R.drawable.emoj15,
                    R.drawable.emoj16,
                    R.drawable.emoj18,
                    R.drawable.emoj19,
                    R.drawable.emoj20,
                    R.drawable.emoj21,
                    R.drawable.emoj22,
                    R.drawable.emoj23,
                    R.drawable.emoj24,
                    R.drawable.emoj25,
                    R.drawable.emoj26,
                    R.drawable.emoj27

            };
    /**
     * Full-size frame drawables, paired by index with thumbnailIds: the i-th thumbnail stands for
     * the i-th frame in FrameAdapter.
     */
    public Integer[] frameIds =
            {
                    R.drawable.frame1,
                    R.drawable.frame2,
                    R.drawable.frame3,
                    R.drawable.frame4,
                    R.drawable.frame5,
                    R.drawable.frame6,
                    R.drawable.frame7,
                    R.drawable.frame8,
                    R.drawable.frame9,
                    R.drawable.frame10,
                    R.drawable.frame11,
                    R.drawable.frame12,
                    R.drawable.frame13,
                    R.drawable.frame14,
                    R.drawable.frame15,
                    R.drawable.frame16,
                    R.drawable.frame17,
                    R.drawable.frame18,
                    R.drawable.frame19,
                    R.drawable.frame20,
                    R.drawable.frame21,
                    R.drawable.frame22,
                    R.drawable.frame23,
                    R.drawable.frame24,
                    R.drawable.frame25,
                    R.drawable.frame26
            };
    /**
     * onCreate walks this array with frameIds.length as the bound, so it must hold at least as
     * many entries as frameIds; both hold 26 here.
     */
    public Integer[] thumbnailIds =
            {
                    R.drawable.th_frame1,
                    R.drawable.th_frame2,
                    R.drawable.th_frame3,
                    R.drawable.th_frame4,
                    R.drawable.th_frame5,
                    R.drawable.th_frame6,
                    R.drawable.th_frame7,
                    R.drawable.th_frame8,
                    R.drawable.th_frame9,
                    R.drawable.th_frame10,
                    R.drawable.th_frame11,
                    R.drawable.th_frame12,
                    R.drawable.th_frame13,
                    R.drawable.th_frame14,
                    R.drawable.th_frame15,
                    R.drawable.th_frame16,
                    R.drawable.th_frame17,
                    R.drawable.th_frame18,
                    R.drawable.th_frame19,
                    R.drawable.th_frame20,
                    R.drawable.th_frame21,
                    R.drawable.th_frame22,
                    R.drawable.th_frame23,
                    R.drawable.th_frame24,
                    R.drawable.th_frame25,
                    R.drawable.th_frame26
            };
    /**
     * thumbnailItems and frameOptions are the two lists handed to FrameAdapter; thumbnailObjects
     * and frameItems are filled in the same loops with the same objects.
     */
    private List<Object> thumbnailObjects = new ArrayList<>();
    private List<FrameItem> frameItems = new ArrayList<>();
    private List<ThumbnailItem> thumbnailItems = new ArrayList<>();
    private List<FrameItem> frameOptions = new ArrayList<>();
    private List<EmojiItem> emojiItems = new ArrayList<>();

    // Function to calculate insample size
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
    {
        // get options image sizes
        int height = options.outHeight;
        int width = options.outWidth;
        // Starts at 1 and doubles while both halved dimensions, divided by the current factor,
        // stay above the requested size, so the result is a power of two and the decode stays at
        // least as large as requested. Example: 4000 by 3000 against 250 by 250 gives halves 2000
        // and 1500, the factor goes 1, 2, 4, 8, then 1500/8 = 187 stops it, returning 8 for
        // roughly 500 by 375.
        int inSampleSize = 1;

        // An image already within the requested size in both dimensions keeps a factor of 1.
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            // Calculate the largest inSampleSize, should be a power of 2
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Draws the view, children included, into a bitmap of its current size; RGB_565 has no alpha
     * channel, so transparent areas come out opaque. The view must already be laid out, since a
     * width or height of 0 makes Bitmap.createBitmap throw.
     */
    public static Bitmap captureView(View v) {
        // This will take 100% view screenshot
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.RGB_565);
        Canvas c = new Canvas(b);
        v.draw(c);
        return b;
    }

    /**
     * Renders the text into a bitmap just big enough for it and shows that bitmap in a new
     * StickerView added to the gallery layout. Any failure, such as a missing font asset or empty
     * text giving a zero width that Bitmap.createBitmap rejects, is caught and no sticker is
     * added.
     */
    private void addTextSticker(String text, int font) {
        try {
            //set a new Typeface
            Typeface tf = Typeface.createFromAsset(getAssets(), fontFiles[font]);
            Paint paint = new Paint();
            paint.setTextSize(100);
            paint.setTypeface(tf);
            paint.setColor(textColor);
            paint.setTextAlign(Paint.Align.LEFT);
            // The baseline sits at minus the ascent, so the tallest glyphs start at the top edge.
            // Example: an ascent of -93 and a descent of 24 give a baseline of 93 and a height of
            // 93 + 24 + 50 = 167, where the last 50 is extra room below the text.
            float baseline = (int) (-paint.ascent() + 0.5f); // ascent() is negative
            int width = (int) (paint.measureText(text) + 0.5f); // round
            int height = (int) (baseline + paint.descent() + 50f);
            Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(image);
            canvas.drawText(text, 0, baseline, paint);
            BitmapDrawable dr = new BitmapDrawable(getResources(), image);
            StickerView sticker = new StickerView(this);
            StickerView.image.setImageDrawable(dr);
            galleryLayout.addView(sticker);
            sticker.setId(nextViewId++);
            sticker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a sticker clears the selection on every sticker in the gallery
                    // layout.
                    clearStickerSelection();
                }
            });
        } catch (Exception ignored) { }
    }

    /**
     * This function saves bitmap as jpeg file
     */
    private void saveBitmap(Bitmap bitmap) {
        // The name has one-second resolution, so two saves in the same second map to the same
        // file, and the later write replaces the earlier content.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String fileName = timeStamp + "_Image";
        ByteArrayOutputStream byt = new ByteArrayOutputStream();
        // The whole JPEG, at quality 100, is encoded into memory before any file is opened.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byt);
        // Same folder as saveDirectory; mkdirs creates any missing parent folders too.
        File direct = new File(Environment.getExternalStorageDirectory().toString() + "/" + getResources().getString(R.string.file_path));
        if (!direct.isDirectory()) {
            direct.mkdirs();
        }
        savedFile = new File(direct, fileName + ".jpg");
        try {
            savedFile.createNewFile();
            FileOutputStream fo = new FileOutputStream(savedFile);
            fo.write(byt.toByteArray());
            fo.close();
            // The media scan is requested once the bytes are written.
            scanFile(savedFile);
            // The toast only shows when the write did not throw. On IOException, savedFile is
            // cleared, so nothing counts as saved.
            Toast.makeText(getApplicationContext(), "Image Saved Successfully", Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
            savedFile = null;
        }

    }

    /**
     * This function broadcast the file status
     */
    private void scanFile(File photoFile) {
        // Asks the media scanner to index the new file so gallery apps can list it; the completion
        // callback does nothing.
        MediaScannerConnection.scanFile(this, new String[]{photoFile.toString()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
    }

    /**
     * This function applys GrayScale filter
     */
    private Bitmap toGrayscale(Bitmap bmpOriginal) {
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        // Works on a mutable ARGB_8888 copy, leaving the input untouched, and then draws that copy
        // onto itself through a zero-saturation filter so every pixel turns to its gray value.
        Bitmap gray = bmpOriginal.copy(Bitmap.Config.ARGB_8888, true);
        Paint p = new Paint();
        p.setColorFilter(f);

        Canvas c = new Canvas(gray);
        c.drawBitmap(gray, 0, 0, p);

        return gray;
    }

    /**
     * Shows the interstitial only if one has finished loading; otherwise it starts a load so a
     * later call can show it.
     */
    private void showAd() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            assert interstitialAd != null;
            interstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Disable the option section
     */
    private void hideOptions() {
        clearStickerSelection();
        // INVISIBLE keeps the panel's space in the layout, unlike the GONE used by the save and
        // share buttons.
        optionsRecycler.setVisibility(View.INVISIBLE);
        optionsShown = false;
    }

    /**
     * This method returns the folder size in bytes
     */
    public long folderSize(File directory) {
        // Returns 0 for null or a missing path, the file's own length for a plain file, and for a
        // folder the sum of the lengths of everything beneath it.
        long length = 0;
        if (directory != null)
            if (directory.exists()) {
                if (directory.isDirectory()) { // calulates the size of folder
                    // Works breadth first, using this list as a queue of folders still to read;
                    // folders reached at any depth are added to the back and read in turn.
                    List<File> files = new LinkedList<File>();
                    files.add(directory);

                    while (!files.isEmpty()) {
                        File f = files.remove(0);
                        if (f.exists()) {
                            File[] children = f.listFiles();
                            if (children != null) {
                                if (children.length != 0) {

                                    for (File file : children) {
                                        // Each child's length is counted, folders included, and
                                        // folders are also queued so their contents get counted.
                                        length += file.length();
                                        if (file.isDirectory()) {
                                            files.add(file);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    length = directory.length();
                }
            }
        return length;
    }

    /**
     * Builds a sepia version at the same size as the source. The tinted draw fills bmpSepia first,
     * then the loop sets every pixel again from the source's own colors.
     */
    public Bitmap applySepia(Bitmap src) {

        int width, height;
        height = src.getHeight();
        width = src.getWidth();

        Bitmap bmpSepia = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmpSepia);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setScale(.3f, .3f, .3f, 1.0f);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        c.drawBitmap(src, 0, 0, paint);

        int depth = 20;

        int red, green, blue;
        int pixel;
        int grey;
        // Reads pixels from src, not bmpSepia, so the output depends only on the source colors.
        for (int x = 0; x < width; ++x) {
            for (int y = 0; y < height; ++y) {
                pixel = src.getPixel(x, y);
                red = Color.red(pixel);
                green = Color.green(pixel);
                blue = Color.blue(pixel);

                // convert to grayscale
                grey = (red + green + blue) / 3;

                // Each pixel becomes its average gray, with red raised by 40 and green by 20 and
                // each capped at 255. Example: (100, 150, 200) averages to 150 and becomes (190,
                // 170, 150); a gray of 240 becomes (255, 255, 240).
                red = grey;
                green = grey;
                blue = grey;
                red += (depth * 2);
                green = green + depth;
                if (red > 255) {
                    red = 255;
                }
                if (green > 255) {
                    green = 255;
                }

                // set new pixel color to output image
                bmpSepia.setPixel(x, y, Color.rgb(red, green, blue));
            }
        }
        return bmpSepia;
    }

    /**
     * Maps an effect position to a filter: 1 is sepia, 2 to 14 each tint with a fixed color, and
     * 15 is grayscale. EffectAdapter asks for positions 0 to 15, and its thumbnail list and click
     * handler use the same positions.
     */
    public Bitmap applyEffect(Bitmap source, int position) {


        // Position 0, and any position outside 1 to 15, returns the source object itself with no
        // copy.
        Bitmap bitmap = source;

        int color;
        switch (position) {
            case 1:
                bitmap = applySepia(source);
                break;
            case 2:
                color = Color.RED;
                bitmap = applyColorFilter(source, color);
                break;
            case 3:
                color = Color.GREEN;
                bitmap = applyColorFilter(source, color);
                break;
            case 4:
                color = Color.BLUE;
                bitmap = applyColorFilter(source, color);
                break;
            case 5:
                color = Color.GRAY;
                bitmap = applyColorFilter(source, color);
                break;
            case 6:
                color = Color.MAGENTA;
                bitmap = applyColorFilter(source, color);
                break;

            case 7:
                color = Color.YELLOW;
                bitmap = applyColorFilter(source, color);
                break;

            case 8:
                color = Color.rgb(50, 200, 50);
                bitmap = applyColorFilter(source, color);

                break;
            case 9:
                color = Color.CYAN;
                bitmap = applyColorFilter(source, color);
                break;
            case 10:
                color = Color.DKGRAY;
                bitmap = applyColorFilter(source, color);
                break;
            case 11:
                color = Color.LTGRAY;
                bitmap = applyColorFilter(source, color);
                break;
            case 12:
                color = Color.rgb(200, 100, 100);
                bitmap = applyColorFilter(source, color);
                break;

            case 13:
                color = Color.rgb(200, 100, 200);
                bitmap = applyColorFilter(source, color);
                break;

            case 14:
                color = Color.rgb(150, 150, 50);
                bitmap = applyColorFilter(source, color);
                break;
            case 15:
                bitmap = toGrayscale(source);
                break;

        }

        return bitmap;
    }

    /**
     * This function returns the oriented Bitmap
     */
    public Bitmap loadOrientedBitmap(String imagePath) {
        Bitmap bmp;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only reads the image size into options, so that a sample size can be
        // chosen before any pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, 250, 250);

        // Decode bitmap with inSampleSize set
        options.inDither = false;
        // inPurgeable and inInputShareable are flags from older Android releases; the second
        // decode uses the power-of-two factor aimed at about 250 by 250.
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inJustDecodeBounds = false;
        bmp = BitmapFactory.decodeFile(imagePath, options);

        // Decoding the orientation information of the image
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(imagePath);

            // A missing orientation tag reads as 0 and matches none of the branches, so the matrix
            // stays identity.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            Matrix matrix = new Matrix();
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
            }
            // createBitmap with the rotation matrix returns a rotated copy; with filtering on, the
            // edges are smoothed when rotating.
            bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
                    bmp.getHeight(), matrix, true);
            return bmp;
        } catch (IOException e1) {
            // If the EXIF data cannot be read, the bitmap is returned without any rotation.
            e1.printStackTrace();
        }
        return bmp;
    }

    /**
     * This function checks if the network is available or not
     *
     * @return true if the network is connected
     */
    public boolean isNetworkAvailable() {
        // True only when an active network exists and reports itself both available and connected;
        // no active network gives false.
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(
                Context.CONNECTIVITY_SERVICE);
        assert conMgr != null;
        //noinspection ConstantConditions
        return conMgr.getActiveNetworkInfo() != null
                && conMgr.getActiveNetworkInfo().isAvailable()
                && conMgr.getActiveNetworkInfo().isConnected();
    }

    /**
     * This method will apply Color Filter
     */
    public Bitmap applyColorFilter(Bitmap srcBmp, int color) {
        Bitmap psBitmap;
        // Copies the source minus its last column and last row, so the result is one pixel
        // narrower and one pixel shorter than the source.
        psBitmap = Bitmap.createBitmap(srcBmp, 0, 0, srcBmp.getWidth() - 1, srcBmp.getHeight() - 1);


        Paint paint = new Paint();
        // LightingColorFilter multiplies each channel by the matching channel of color divided by
        // 255, then adds the channels of the second argument; 1 adds 1 to blue only. Example with
        // RED: the pixel (120, 80, 40) becomes (120, 0, 1).
        ColorFilter filter = new LightingColorFilter(color, 1);
        paint.setColorFilter(filter);
        Canvas canvas = new Canvas(psBitmap);
        canvas.drawBitmap(psBitmap, 0, 0, paint);
        canvas.save();
        canvas.restore();

        return psBitmap;
    }

    /**
     * This method loads the bitmap from storage
     */
    public Bitmap loadScaledBitmap(String imagePath) {
        // Picks a sample size from the file length in thousands of bytes, not from the image
        // dimensions. Example: 2,000,000 bytes gives 2000, which lands in the 1500 to 3000 range
        // and decodes at factor 7.
        File f = new File(imagePath);
        long size = folderSize(f);
        Log.println(Log.ASSERT, "orientation", size + "");
        long actualSizeInKB = size / 1000;
        int inSampleSize = 7;
        // The ranges meet, so every size gets a sample size. 1500 falls into the higher of the two
        // ranges next to it, 4500 into the lower.
        if (actualSizeInKB <= 250) {
            inSampleSize = 1;
            Log.println(Log.ASSERT, "2", "2");
        } else if (actualSizeInKB > 250 && actualSizeInKB <= 800) {
            inSampleSize = 2;
            Log.println(Log.ASSERT, "22", "22");
        } else if (actualSizeInKB > 800 && actualSizeInKB <= 1200) {
            inSampleSize = 3;
        } else if (actualSizeInKB > 1200 && actualSizeInKB < 1500) {
            inSampleSize = 4;
        } else if (actualSizeInKB >= 1500 && actualSizeInKB < 3000) {
            inSampleSize = 7;
        } else if (actualSizeInKB >= 3000 && actualSizeInKB <= 4500) {
            inSampleSize = 12;
        } else if (actualSizeInKB >= 4500) {
            inSampleSize = 16;
        } else {
            inSampleSize = 1;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = inSampleSize;
        // A factor that is not a power of two may be rounded down by the decoder, so the actual
        // scale can be coarser than this table suggests.
        Bitmap bmp = BitmapFactory.decodeFile(imagePath, options);

        ExifInterface exif = null;
        try {
            exif = new ExifInterface(imagePath);
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        // The orientation tag is read after the decode; a missing tag defaults to
        // ORIENTATION_NORMAL, which gives no rotation.
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);
        Matrix matrix = new Matrix();
        float rotate = 0;
        // Any other orientation leaves the rotation at 0.
        if (orientation == ExifInterface.ORIENTATION_ROTATE_180)
            rotate = 180;
        else if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
            rotate = 90;
        else if (orientation == ExifInterface.ORIENTATION_ROTATE_270)
            rotate = 270;
        matrix.postRotate(rotate);

        // The rotated copy is what onCreate stores as originalBitmap, the base that every
        // full-size effect click filters.
        return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
    }

    /**
     * Creates the interstitial with the unit id from resources and starts the first load. The
     * listener reloads after a failed load and after each close, so showAd normally finds a fresh
     * ad.
     */
    public void initAds() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.full_screen_id));

        // Create ad request.
        adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                interstitialAd.loadAd(adRequest);
            }

            @Override
            public void onAdClosed() {

                interstitialAd.loadAd(adRequest);
            }


        });



    }

    /**
     * Checks only the direct children of the gallery layout; sticker views added there by
     * addTextSticker are deselected, and other views are skipped.
     */
    public void clearStickerSelection() {
        for (int i = 0; i < galleryLayout.getChildCount(); ++i) {
            if (galleryLayout.getChildAt(i) instanceof StickerView)
                ((StickerView) galleryLayout.getChildAt(i)).deselect();
        }
    }

    /**
     * On OK, the picked color is applied to the open text field and stored for later stickers;
     * cancel keeps the old color. Any exception while building or showing the dialog is swallowed.
     */
    public void openColorPicker() {
        try {
            AmbilWarnaDialog colorPickerDialog = new AmbilWarnaDialog(this, textColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                @Override
                public void onCancel(AmbilWarnaDialog dialog) {

                }

                @Override
                public void onOk(AmbilWarnaDialog dialog, int color) {
                    textInput.setTextColor(color);
                    textColor = color;
                }
            });
            colorPickerDialog.show();
        } catch (Exception ignored) { }
    }

    /**
     * Only the emoji button id is handled here; for it the emoji list is rebuilt from emojiIds and
     * shown in the shared panel through EmojiAdapter, which also gets the gallery layout.
     */
    public void finalclick(View view) {
        switch (view.getId()) {
            case R.id.iv_addEmogies:
                // rebuild the list so repeated clicks do not duplicate the emojis
                emojiItems.clear();
                for (int i = 0; i < emojiIds.length; i++) {
                    emojiItem = new EmojiItem(emojiIds[i]);

                    emojiItems.add(emojiItem);

                }
                // The panel is looked up again and given a new adapter and layout manager,
                // replacing whatever frames or effects were showing before.
                optionsRecycler = findViewById(R.id.rvclre11);
                emojiAdapter = new EmojiAdapter(this, emojiItems, optionsRecycler, galleryLayout);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
                optionsRecycler.setLayoutManager(linearLayoutManager);
                optionsRecycler.setAdapter(emojiAdapter);
                optionsRecycler.setVisibility(View.VISIBLE);
                optionsShown = true;
                break;
            default:
                break;
        }
    }

    /**
     * With the panel open, back only closes it and the screen stays; otherwise originalBitmap is
     * recycled before the activity finishes.
     */
    @Override
    public void onBackPressed() {
        //Realising the Optionspanel
        if (optionsShown)
            hideOptions();
        else {
            originalBitmap.recycle();
            System.gc();
            super.onBackPressed();
        }
    }

    /**
     * Views are looked up first, then the image is decoded and the frame lists are filled, and
     * saveDirectory is assigned last. Every click handler relies on these fields, so they must
     * stay assigned here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frames_activity);
        // The first interstitial load starts as soon as the layout is set, so an ad may be ready
        // by the first save.
        initAds();
        //layout frames

        addTextButton = findViewById(R.id.iv_addText1);
        addEmojiButton = findViewById(R.id.iv_addEmogies);
        mainLayout = findViewById(R.id.main1);
        galleryLayout = findViewById(R.id.galleryImageLayout);
        framedImageView = findViewById(R.id.framed_image_view);
        rateButton = findViewById(R.id.rate_frame);
        albumButton = findViewById(R.id.album_frame);
        albumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // From Android M on, permissions are requested, and the click stops, only when
                // neither storage read nor camera is granted; if at least one is granted, the
                // gallery screen opens.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//check for permission
                    int permissionCheck = ContextCompat.checkSelfPermission(FramesSelectionActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                    int camPermission = ContextCompat.checkSelfPermission(FramesSelectionActivity.this, Manifest.permission.CAMERA);
                    if (!(permissionCheck == PackageManager.PERMISSION_GRANTED) && !(camPermission == PackageManager.PERMISSION_GRANTED)) {
                        FramesSelectionActivity.this.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 123);
                        return;
                    }
                }
                Intent i = new Intent(getApplicationContext(), SaveImageGallary.class);
                // When saveDirectory is not yet a folder, MainActivity.photoDir is created with
                // mkdir before the gallery screen opens.
                if (!saveDirectory.isDirectory()) {
                    MainActivity.photoDir.mkdir();
                }
                startActivity(i);
            }
        });

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Opens the store listing for this package; a device with no app for market links
                // only logs the exception.
                Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }

            }
        });
        // Tapping the image hides the panel with GONE and clears sticker selection; if the panel
        // was open, hideOptions then marks it closed and leaves it INVISIBLE.
        framedImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                optionsRecycler.setVisibility(View.GONE);
                clearStickerSelection();
                if (optionsShown) {
                    hideOptions();
                }
            }
        });

        // Opens a translucent dialog with a text field, a color button and a font grid; picking a
        // font creates the sticker and closes the dialog.
        addTextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    optionsRecycler.setVisibility(View.INVISIBLE);
                    final Dialog dialog = new Dialog(FramesSelectionActivity.this, android.R.style.Theme_Translucent_NoTitleBar);

                    dialog.setCancelable(true);

                    dialog.setContentView(R.layout.text_tab_text_dialog);

                    // textInput is a field so that openColorPicker can recolor it while the dialog
                    // is open.
                    textInput = dialog.findViewById(R.id.edtText);
                    textColorButton = dialog.findViewById(R.id.bcolor);
                    textInput.setTextColor(textColor);
                    textColorButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openColorPicker();
                        }
                    });
                    FontAdapter fontAdapter = new FontAdapter(FramesSelectionActivity.this, fontFiles);
                    GridView gridView = dialog.findViewById(R.id.list);
                    gridView.setAdapter(fontAdapter);
                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                            // Both the text and the font are read when the grid item is tapped, so
                            // text typed after opening the dialog is included.
                            addTextSticker(textInput.getText().toString(), position);
                            dialog.cancel();
                        }
                    });
                    dialog.show();
                } catch (Exception ignored) { }
            }
        });

        //default needed variables
        DisplayMetrics displaymetrics = new DisplayMetrics();
        // Screen size is stored in pixels.
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenHeight = displaymetrics.heightPixels;    // height in pixels on current device
        screenWidth = displaymetrics.widthPixels;


        imageContainer = findViewById(R.id.galleryImageLayout);//container for imageview's holding image
        frameImageView = findViewById(R.id.imageViewFrame);//imageview showing image

        frameButton = findViewById(R.id.frame);//frame button
        effectButton = findViewById(R.id.effect);//effect button
        saveButton = findViewById(R.id.save);//save button
        shareButton = findViewById(R.id.share);//share button
        optionsRecycler = findViewById(R.id.rvclre11);


        Intent intent = getIntent();
        // getExtras() must not be null: the launching intent has to carry both the index and pic
        // extras.
        imageIndex = intent.getExtras().getInt("index");//get the position

        imagePath = intent.getExtras().getString("pic");//get the image path
        originalBitmap = loadScaledBitmap(imagePath);
        File imgFile = new File(imagePath);
        Bitmap bitmap = loadOrientedBitmap(imagePath);

        framedImageView.setImage(bitmap);

        // Both loops use frameIds.length as the bound so that each thumbnail and frame are added
        // at the same index.
        for (int i = 0; i < frameIds.length; i++) {
            thumbnailFrame = new ThumbnailItem(thumbnailIds[i]);
            thumbnailObjects.add(thumbnailFrame);
            thumbnailItems.add(thumbnailFrame);
        }

        for (int i = 0; i < frameIds.length; i++) {
            frameItem = new FrameItem(frameIds[i]);
            frameItems.add(frameItem);
            frameOptions.add(frameItem);
        }

        // Each tap makes a fresh FrameAdapter over the same lists and takes over the shared panel.
        frameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frameAdapter = new FrameAdapter(thumbnailItems, frameImageView, optionsRecycler, frameOptions);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(FramesSelectionActivity.this, LinearLayoutManager.HORIZONTAL, false);
                optionsRecycler.setLayoutManager(linearLayoutManager);
                optionsRecycler.setAdapter(frameAdapter);
                optionsRecycler.setVisibility(View.VISIBLE);
                optionsShown = true;
            }
        });


        // Small decode used only to build the 16 effect thumbnails.
        sourceBitmap = loadOrientedBitmap(imagePath);


        effectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionsRecycler.setVisibility(View.VISIBLE);
                optionsShown = true;
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(FramesSelectionActivity.this, LinearLayoutManager.HORIZONTAL, false);
                optionsRecycler.setLayoutManager(linearLayoutManager);
                // The listener passed in is this anonymous click listener; EffectAdapter stores
                // it, and the thumbnails get their own handlers in bindHolder. All 16 thumbnails
                // are computed on each tap.
                optionsRecycler.setAdapter(new EffectAdapter(this, sourceBitmap));
            }
        });

        // The ad request runs only with a network connection. The panel, save line and sticker
        // selection are hidden before the capture, so the saved image shows just the container.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isNetworkAvailable())
                    showAd();
                optionsRecycler.setVisibility(View.GONE);
                saveLine = findViewById(R.id.saveline);
                saveLine.setVisibility(View.GONE);
                clearStickerSelection();
                if (optionsShown) {
                    hideOptions();
                }

                // The captured view is imageContainer, the gallery layout, so the JPEG includes
                // the framed image and all stickers.
                saveBitmap(captureView(imageContainer));
                // The save line comes back only after saveBitmap returns, since the capture has
                // already been drawn by then.
                saveLine.setVisibility(View.VISIBLE);

            }
        });

        // Builds a send intent with a subject and a promotional text, then attaches the current
        // saved JPEG through the FileProvider.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/jpg");
                String appName = getResources().getString(R.string.app_name);
                intent.putExtra(Intent.EXTRA_SUBJECT, appName);
                intent.putExtra(Intent.EXTRA_TEXT,
                        "Hey!\nTry this awesome app '" + appName
                                + "' at\nhttps://play.google.com/store/apps/details?id="
                                + getApplicationContext().getPackageName()
                                + "\n" + "This photo Frame has been shared with you.." + "\n");
                // A null savedFile means nothing has been saved since the last effect change, or
                // the last save failed, so the current view is captured first. An existing saved
                // file is shared as it is, without capturing again.
                if (savedFile == null) {
                    optionsRecycler.setVisibility(View.GONE);
                    saveLine = findViewById(R.id.saveline);
                    saveLine.setVisibility(View.GONE);
                    clearStickerSelection();
                    if (optionsShown) {
                        hideOptions();
                    }
                    saveBitmap(captureView(imageContainer));
                }
                saveLine.setVisibility(View.VISIBLE);
                // A save that failed left nothing to share.
                if (savedFile == null) {
                    return;
                }
                // The authority string must match the FileProvider declared for this app; the
                // returned content URI lets the receiving app read the file.
                Uri screenshotUri = FileProvider.getUriForFile(getApplicationContext(), "velmeria.firetext.photo.photoframing.provider", savedFile);
                intent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
                startActivity(Intent.createChooser(intent, "Share Via"));

            }
        });

        // Built from the same storage root and file_path string that saveBitmap uses.
        saveDirectory = new File(Environment.getExternalStorageDirectory().toString() + "/" + getResources().getString(R.string.file_path));

    }

    /**
     * Frees the pixels of the scaled source bitmap when the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        originalBitmap.recycle();
        System.gc();
        super.onDestroy();
    }

    /**
     * Touches that no child view consumes reach the activity and clear sticker selection.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        clearStickerSelection();
        return super.onTouchEvent(event);
    }

    /**
     * Feeds the effect thumbnails to the shared panel; positions 0 to 15 match applyEffect, and
     * tapping one applies that effect to the full originalBitmap.
     */
    private class EffectAdapter extends RecyclerView.Adapter {
        Bitmap source = null;
        View.OnClickListener clickListener;
        int itemBackground;
        ArrayList<Bitmap> effectBitmaps;

        /**
         * All 16 thumbnails are computed in the constructor, on the calling thread, before the
         * adapter is attached.
         */
        public EffectAdapter(View.OnClickListener clickListener, Bitmap source) {
            this.source = source;
            this.clickListener = clickListener;
            TypedArray a = obtainStyledAttributes(R.styleable.Gallery1);
            // Reads the theme's gallery item background, falling back to 1 when it is missing.
            itemBackground = a.getResourceId(R.styleable.Gallery1_android_galleryItemBackground, 1);
            a.recycle();
            buildEffects(this.source);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public EffectViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.effect_item, parent, false);
            return new EffectViewHolder(view);
        }

        public void buildEffects(Bitmap source) {
            effectBitmaps = new ArrayList<>();
            // The loop is inclusive of 15, giving 16 entries; entry 0 is the preview source
            // itself, left unfiltered.
            for (int i = 0; i <= 15; i++) {
                Bitmap effect = applyEffect(source, i);
                effectBitmaps.add(effect);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((EffectViewHolder) holder, position);
        }

        /**
         * The click captures the final position, so each thumbnail always applies its own effect
         * index.
         */
        public void bindHolder(EffectViewHolder holder, final int position) {
            holder.image.setImageBitmap(effectBitmaps.get(position));
            holder.image.setBackgroundResource(itemBackground);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The effect is recomputed from originalBitmap, not from the preview, so the
                    // shown image keeps the larger decode.
                    filteredBitmap = applyEffect(originalBitmap, position);
                    framedImageView.setImage(filteredBitmap);
                    // Clearing savedFile makes the next share capture and save the new look
                    // instead of reusing an older file.
                    savedFile = null;
                }
            });

        }

        @Override
        public int getItemCount() {
            return effectBitmaps.size();
        }

        /**
         * Holds the one ImageView from the effect_item layout for each row.
         */
        public class EffectViewHolder extends RecyclerView.ViewHolder {
            ImageView image;

            public EffectViewHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.effectitem);
            }
        }
    }


}
