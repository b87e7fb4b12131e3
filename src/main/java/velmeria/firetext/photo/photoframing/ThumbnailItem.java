package velmeria.firetext.photo.photoframing;

/**
 * A frame's thumbnail in the frame list.
 */
public class ThumbnailItem {
    private final int imageId;

    /**
     * imageId is a drawable resource id shown in the frame list.
     */
    public ThumbnailItem(int imageId) {
        this.imageId = imageId;
    }

    public int getImageId() {
        return imageId;
    }
}
