package velmeria.firetext.photo.photoframing;

/**
 * Theme attributes that the editor's effect list reads.
 */
final class StyledAttrs {
    static final class Styleable {
        // Index 0: android:galleryItemBackground.
        static final int[] Gallery1 = R.styleable.Gallery1;
    }
}
