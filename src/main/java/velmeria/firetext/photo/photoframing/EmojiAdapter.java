/*
 * Binds each EmojiItem to a cell inflated from R.layout.effect_item, whose root is cast to an
 * ImageView. A tap adds a new StickerView with that emoji's picture to stickerLayout, so tapping
 * one emoji twice leaves two stickers.
 */
package velmeria.firetext.photo.photoframing;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.List;

/**
 * Lists the emojis; a tap adds the emoji as a StickerView to the photo's layout.
 */
public class EmojiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<EmojiItem> emojis;
    private final RelativeLayout stickerLayout;

    public EmojiAdapter(Context context, List<EmojiItem> emojis, RecyclerView recycler, RelativeLayout stickerLayout) {
        this.context = context;
        this.emojis = emojis;
        this.stickerLayout = stickerLayout;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.effect_item, parent, false);
        // The holder adds nothing to RecyclerView.ViewHolder; the cell's ImageView is reached
        // through itemView.
        return new RecyclerView.ViewHolder(view) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ImageView image = (ImageView) holder.itemView;
        image.setImageResource(emojis.get(position).getImageId());
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sticker must be made before StickerView.image is used, because its
                // constructor puts its own new ImageView in that static field. Set any earlier,
                // the picture would land on the sticker made before.
                StickerView sticker = new StickerView(context);
                StickerView.image.setImageResource(emojis.get(position).getImageId());
                stickerLayout.addView(sticker);
            }
        });
    }

    @Override
    public int getItemCount() {
        return emojis.size();
    }
}
