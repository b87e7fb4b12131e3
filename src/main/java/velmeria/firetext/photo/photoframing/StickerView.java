package velmeria.firetext.photo.photoframing;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A sticker over the photo: an image that can be dragged and shows a border while selected. The
 * static field image is the image view of the sticker made last; its creator sets the picture
 * there.
 */
public class StickerView extends FrameLayout {
    /**
     * Overwritten by each constructor: set the picture right after creating a sticker, before
     * making another.
     */
    public static ImageView image;

    private final GradientDrawable border = new GradientDrawable();
    private float lastX;
    private float lastY;

    public StickerView(Context context) {
        super(context);
        image = new ImageView(context);
        addView(image, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        border.setStroke(4, Color.CYAN);
        // The 4 px padding matches the 4 px stroke, so the border surrounds the image without
        // covering it.
        setPadding(4, 4, 4, 4);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch counts as a click first, so a listener that deselects all stickers runs
                // before this one shows itself selected.
                performClick();
                setBackground(border);
                bringToFront();
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw screen coordinates, since event coordinates are relative to this view, which
                // moves during the drag.
                setX(getX() + event.getRawX() - lastX);
                setY(getY() + event.getRawY() - lastY);
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            default:
                break;
        }
        // Returning true for ACTION_DOWN keeps the rest of the gesture coming to this view.
        return true;
    }

    public void deselect() {
        setBackground(null);
    }
}
