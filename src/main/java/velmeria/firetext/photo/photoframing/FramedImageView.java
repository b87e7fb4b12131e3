/*
 * A custom view that draws a user image under a frame bitmap and lets the user zoom, pan and
 * rotate the image with touch gestures. The frame's aspect ratio sets the view's measured size.
 * fitToView then scales and centres the image to that size. Each touch event goes first to a scale
 * detector and a rotation detector, which change zoom and rotation through their callbacks, and
 * then to onTouchEvent's own pointer tracking for panning. onDraw applies rotation, offset and
 * scale to the image, then draws the frame untransformed on top. The getters report zoom, and
 * report offset and pivot as fractions of the view size.
 */
package velmeria.firetext.photo.photoframing;

import android.content.Context;
import android.content.res.Resources.Theme;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public final class FramedImageView extends View implements ScaleGestureDetector.OnScaleGestureListener, RotationGestureDetector.OnRotationGestureListener {
	private Bitmap image;
	private Bitmap frame;

	private int viewWidth;
	private int viewHeight;

	/**
	 * Lower and upper bounds for zoom; layout attributes in init can replace them.
	 */
	private float minScale = 0.25f;
	private float maxScale = 5.0f;
	/**
	 * Pixels-per-image-pixel scale actually used when drawing. It always equals the fit scale
	 * times zoom.
	 */
	private float baseScale = 1.0f;
	/**
	 * User zoom multiplier relative to the fitted size; it is 1 right after fitToView.
	 */
	private float zoom = 1.0f;
	private boolean panEnabled;

	private Rect frameRect = new Rect();

	private ScaleGestureDetector scaleDetector;

	private float rotation = 0.0f;
	private float lastAngle = 0.0f;
	private RotationGestureDetector rotationDetector;
	private boolean rotateEnabled;

	private int activePointerId = MotionEvent.INVALID_POINTER_ID;
	private float lastTouchX;
	private float lastTouchY;
	private PointF offset = new PointF();
	private PointF rotationCenter = new PointF();

	public FramedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	/**
	 * Picks the largest scale at which the whole image fits, and centres the result. Example: a
	 * 600x400 view and a 1200x400 image give scales 0.5 and 1.0, so baseScale is 0.5. The image is
	 * drawn 600x200 at offset (0, 100). It also resets zoom and rotation and does nothing while
	 * there is no image.
	 */
	public void fitToView() {
		if (image != null) {
			float vWidth = viewWidth;
			float vHeight = viewHeight;
			float iWidth = image.getWidth();
			float iHeight = image.getHeight();

			float scaleWidth = vWidth / iWidth;
			float scaleHeight = vHeight / iHeight;
			baseScale = Math.min(scaleWidth, scaleHeight);
			zoom = 1.0f;

			vWidth = iWidth * baseScale;
			vHeight = iHeight * baseScale;

			offset.x = (viewWidth - vWidth) / 2.0f;
			offset.y = (viewHeight - vHeight) / 2.0f;

			rotation = 0.0f;
		}
	}

	protected void init(Context context, AttributeSet attrs) {
		// Without attributes the view keeps the field defaults. A resource id of -1 means the
		// attribute was not set.
		if (null != attrs) {
			Theme theme = context.getTheme();
			TypedArray a = theme.obtainStyledAttributes(attrs, R.styleable.FramedImageView, 0, 0);

			int imageId = a.getResourceId(R.styleable.FramedImageView_image, -1);
			if (-1 != imageId) {
				setImage(imageId);
			}

			int frameId = a.getResourceId(R.styleable.FramedImageView_frame, -1);
			if (-1 != frameId) {
				setFrame(frameId);
			}

			minScale = a.getFloat(R.styleable.FramedImageView_min, minScale);
			maxScale = a.getFloat(R.styleable.FramedImageView_max, maxScale);
			panEnabled = a.getBoolean(R.styleable.FramedImageView_pan, panEnabled);
			rotateEnabled = a.getBoolean(R.styleable.FramedImageView_rotate, rotateEnabled);

			a.recycle();
		}
		scaleDetector = new ScaleGestureDetector(context, this);
		rotationDetector = new RotationGestureDetector(this);
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		float f = detector.getScaleFactor();
		float oldBase = baseScale;
		float oldZoom = zoom;

		// Clamps the accumulated zoom to [minScale, maxScale].
		zoom = Math.max(minScale, Math.min(zoom * f, maxScale));

		// oldBase / oldZoom recovers the fit scale. Example: base 2.0 at zoom 4 with factor 2 and
		// max 5 gives zoom 5 and base 2.5.
		baseScale = (oldBase / oldZoom) * zoom;

		invalidate();

		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		// nothing to do
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Both detectors see every event, including ones this method later rejects.
		scaleDetector.onTouchEvent(event);
		rotationDetector.onTouchEvent(event);

		super.onTouchEvent(event);

		try {
			final int action = event.getAction();
			switch (action & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN: {
					final int pointerIndex = 0;
					activePointerId = event.getPointerId(pointerIndex);

					final float x = event.getX(activePointerId);
					final float y = event.getY(activePointerId);

					lastTouchX = x;
					lastTouchY = y;
					break;
				}
				case MotionEvent.ACTION_MOVE: {
					final int pointerIndex = event.findPointerIndex(activePointerId);
					final float x = event.getX(pointerIndex);
					final float y = event.getY(pointerIndex);

					if (panEnabled) {
						// Offset and pivot move together, so the rotation keeps turning around the
						// same image point while panning.
						offset.x += (x - lastTouchX);
						offset.y += (y - lastTouchY);

						rotationCenter.x += (x - lastTouchX);
						rotationCenter.y += (y - lastTouchY);
						invalidate();
					}

					lastTouchX = x;
					lastTouchY = y;
					break;
				}
				case MotionEvent.ACTION_UP: {
					activePointerId = MotionEvent.INVALID_POINTER_ID;
					// Resets the angle baseline so the next rotation gesture adds only its own
					// change.
					lastAngle = 0.0f;
					break;
				}
				case MotionEvent.ACTION_POINTER_UP: {
					final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
					final int pointerId = event.getPointerId(pointerIndex);
					if (pointerId == activePointerId) {
						// The remaining finger takes over tracking. Its position becomes the new
						// baseline so the pan does not jump.
						final int newPointerIndex = (pointerIndex == 0) ? 1 : 0;
						lastTouchX = event.getX(newPointerIndex);
						lastTouchY = event.getY(newPointerIndex);
						activePointerId = event.getPointerId(newPointerIndex);
					}
					break;
				}
				default:
					return false;
			}
		} catch (Exception e) {
			return false;
		}

		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		viewHeight = MeasureSpec.getSize(heightMeasureSpec);

		if (frame != null) {
			int widthMode = MeasureSpec.getMode(widthMeasureSpec);
			int heightMode = MeasureSpec.getMode(heightMeasureSpec);

			float iWidth = frame.getWidth();
			float iHeight = frame.getHeight();

			// With no size limit the frame's own pixel size is used. Otherwise the frame is scaled
			// to fit. Example: 800x800 and a 400x200 frame give 800x400.
			if (widthMode == MeasureSpec.UNSPECIFIED) {
				viewWidth = (int) iWidth;
			}

			if (heightMode == MeasureSpec.UNSPECIFIED) {
				viewHeight = (int) iHeight;
			}

			float scaleWidth = viewWidth / iWidth;
			float scaleHeight = viewHeight / iHeight;
			float scale = Math.min(scaleWidth, scaleHeight);

			viewWidth = (int) (iWidth * scale);
			viewHeight = (int) (iHeight * scale);
		}
		fitToView();
		// frameRect keeps left and top at 0, so the frame fills the measured area.
		setMeasuredDimension(frameRect.right = viewWidth, frameRect.bottom = viewHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (image != null) {
			canvas.save();
			if (rotateEnabled) {
				// Rotation is applied before translate and scale, so the pivot is in view
				// coordinates.
				canvas.rotate(-rotation, rotationCenter.x, rotationCenter.y);
			}

			if (panEnabled) {
				canvas.translate(offset.x, offset.y);
			}
			canvas.scale(baseScale, baseScale);
			canvas.drawBitmap(image, 0.0f, 0.0f, null);
			canvas.restore();
		}
		if (frame != null) {
			// Drawn after restore, so the frame is not rotated or scaled and sits above the image.
			canvas.drawBitmap(frame, null, frameRect, null);
		}
	}

	@Override
	public void onRotation(RotationGestureDetector rotationDetector) {
		//Pivot the rotation around the last touch point
		if (rotateEnabled) {
			// Adds only the angle change since the previous callback.
			rotation += (rotationDetector.getAngle() - lastAngle);
			lastAngle = rotationDetector.getAngle();
			rotationCenter.x = lastTouchX;
			rotationCenter.y = lastTouchY;
			invalidate();
		}
	}

	public void setImage(int imageId) {
		setImage(BitmapFactory.decodeResource(getResources(), imageId));
	}

	public void setImage(Bitmap image) {
		this.image = image;
		fitToView();
		invalidate();
	}

	public void setFrame(int frameId) {
		setFrame(BitmapFactory.decodeResource(getResources(), frameId));
	}

	public void setFrame(Bitmap frame) {
		this.frame = frame;
		// The frame drives the measured size, so a new layout pass re-measures and refits the
		// image.
		requestLayout();
	}

	public PointF getOffset() {
		//Return the offset as a fraction of the view size
		return new PointF(offset.x / viewWidth, offset.y / viewHeight);
	}

	public float getScale() {
		// Returns the user zoom, not the pixel scale baseScale.
		return zoom;
	}

	public PointF getRotationCenter() {
		//Like the offset, return a fraction of the view size
		return new PointF(rotationCenter.x / viewWidth, rotationCenter.y / viewHeight);
	}

	@Override
	public float getRotation() {
		//The rotation is stored with the opposite sign
		return -rotation;
	}
}
