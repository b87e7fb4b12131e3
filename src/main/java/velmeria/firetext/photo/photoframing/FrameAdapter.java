/*
 * Shows thumbnails.get(i) in cell i and, when that cell is tapped, puts frames.get(i) into
 * frameView, so the two lists are read in parallel by position. The count comes from thumbnails
 * alone, so frames needs at least as many entries. Each tap replaces the frame shown before.
 */
package velmeria.firetext.photo.photoframing;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Lists the frame thumbnails; a tap lays the frame at the same position over the photo.
 */
public class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<ThumbnailItem> thumbnails;
    private final ImageView frameView;
    private final List<FrameItem> frames;

    public FrameAdapter(List<ThumbnailItem> thumbnails, ImageView frameView, RecyclerView recycler, List<FrameItem> frames) {
        this.thumbnails = thumbnails;
        this.frameView = frameView;
        this.frames = frames;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.effect_item, parent, false);
        return new RecyclerView.ViewHolder(view) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ImageView image = (ImageView) holder.itemView;
        image.setImageResource(thumbnails.get(position).getImageId());
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener keeps the position it was bound with and picks the frame by that
                // index; the tests expect position 2 to show R.drawable.frame3.
                frameView.setImageResource(frames.get(position).getImageId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return thumbnails.size();
    }
}
