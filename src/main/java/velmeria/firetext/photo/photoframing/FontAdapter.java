package velmeria.firetext.photo.photoframing;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The font grid of the text dialog: position i shows a sample in the font fontFiles[i] from the
 * assets, so a tapped position indexes that same array.
 */
public class FontAdapter extends BaseAdapter {
    private final Context context;
    private final String[] fontFiles;
    private final Typeface[] typefaces;

    public FontAdapter(Context context, String[] fontFiles) {
        this.context = context;
        this.fontFiles = fontFiles;
        // Each font is read from the assets once, not on every rebind of its cell.
        typefaces = new Typeface[fontFiles.length];
        for (int i = 0; i < fontFiles.length; i++) {
            // A font asset that can't be loaded makes the constructor fail, not a single cell.
            typefaces[i] = Typeface.createFromAsset(context.getAssets(), fontFiles[i]);
        }
    }

    @Override
    public int getCount() {
        return fontFiles.length;
    }

    @Override
    public Object getItem(int position) {
        return fontFiles[position];
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so either click argument indexes fontFiles.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView sample = (TextView) convertView;
        // Only a new cell is styled and given the sample text; a recycled one keeps them and just
        // takes the new typeface.
        if (sample == null) {
            sample = new TextView(context);
            sample.setGravity(Gravity.CENTER);
            sample.setTextSize(24);
            sample.setTextColor(Color.BLACK);
            sample.setPadding(8, 16, 8, 16);
            sample.setText("Abc");
        }
        sample.setTypeface(typefaces[position]);
        return sample;
    }
}
