package velmeria.firetext.photo.photoframing;

/**
 * An emoji in the emoji list.
 */
public class EmojiItem {
    private final int imageId;

    /**
     * imageId is a drawable resource id, shown through setImageResource.
     */
    public EmojiItem(int imageId) {
        this.imageId = imageId;
    }

    public int getImageId() {
        return imageId;
    }
}
