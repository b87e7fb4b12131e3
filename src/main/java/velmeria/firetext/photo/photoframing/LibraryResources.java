package velmeria.firetext.photo.photoframing;

/**
 * Attribute sets that FramedImageView reads.
 */
final class LibraryResources {
    static final class Styleable {
        // Indices: 0 frame, 1 image, 2 max, 3 min, 4 pan, 5 rotate.
        static final int[] FramedImageView = R.styleable.FramedImageView;
    }
}
