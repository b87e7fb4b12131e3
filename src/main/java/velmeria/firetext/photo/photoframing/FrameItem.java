package velmeria.firetext.photo.photoframing;

/**
 * A frame that can be laid over the photo.
 */
public class FrameItem {
    private final int imageId;

    /**
     * imageId is a drawable resource id, laid over the photo on a tap.
     */
    public FrameItem(int imageId) {
        this.imageId = imageId;
    }

    public int getImageId() {
        return imageId;
    }
}
