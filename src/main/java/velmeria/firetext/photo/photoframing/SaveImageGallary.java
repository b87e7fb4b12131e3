/*
 * Builds the folder path from external storage and R.string.file_path, makes the folder when it is
 * missing, lists its .jpg files, sorts them and hands the array to an anonymous grid adapter. The
 * adapter reads the savedImages field by position and decodes each file on demand at a reduced
 * size for a 240 px tall cell.
 */
package velmeria.firetext.photo.photoframing;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Collections;

/**
 * Shows the JPEG images that the editor saved in the R.string.file_path folder of external
 * storage, newest first. The folder is made when it is missing.
 */
public class SaveImageGallary extends Activity {
    File[] savedImages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.save_image_gallary);
        File folder = new File(Environment.getExternalStorageDirectory().toString() + "/" + getResources().getString(R.string.file_path));
        if (!folder.isDirectory()) {
            folder.mkdirs();
        }
        savedImages = folder.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // Lowercasing first lets names ending in .JPG or .Jpg in too.
                return name.toLowerCase().endsWith(".jpg");
            }
        });
        // File.listFiles returns null when the path is not a directory or cannot be read; an empty
        // array then shows an empty grid.
        if (savedImages == null) {
            savedImages = new File[0];
        }
        // The names start with their save time, so the reverse name order puts the newest first.
        Arrays.sort(savedImages, Collections.reverseOrder());

        GridView grid = findViewById(R.id.saved_images);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return savedImages.length;
            }

            @Override
            public Object getItem(int position) {
                return savedImages[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell keeps its layout settings, so only a new one sets them.
                ImageView image = (ImageView) convertView;
                if (image == null) {
                    image = new ImageView(SaveImageGallary.this);
                    image.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 240));
                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                String path = savedImages[position].getPath();
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass reads only the width and height into options, without allocating
                // pixels, for calculateInSampleSize. Per the tests, a 1000×1000 file with a
                // 250×250 target gives 2.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                options.inSampleSize = FramesSelectionActivity.calculateInSampleSize(options, 240, 240);
                // Must be reset, or the second decode would again return no bitmap.
                options.inJustDecodeBounds = false;
                image.setImageBitmap(BitmapFactory.decodeFile(path, options));
                return image;
            }
        });
    }
}
