/*
 * Draws an image clipped to a circle or a rounded rectangle when a shape type is set in its
 * attributes, and otherwise behaves as a plain ImageView. With a shape set, each image setter
 * hands its bitmap to applyBitmap. The bitmap is kept, and each layout pass rebuilds a
 * BitmapShader from a copy scaled to the view size minus the shadow margin. onDraw then paints
 * that shader as a circle or a rounded rect, with an optional shadow circle behind it and a border
 * circle on top while the view is pressed.
 */
package com.evberio.android.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.evberio.android.app.R;

/**
 * Displays an image with rounded corners.
 * 
 * Loads configuration attributes from the RoundedImageView styleable set.
 */
public class RoundedImageView extends ImageView {

	/**
	 * Source bitmap for the shader, kept so that onLayout can rebuild the shader at the new size.
	 */
	private Bitmap bitmap;
	/**
	 * Area of the rounded rect for shapeType 0. It is created on the first shader update and kept
	 * as is afterwards.
	 */
	private RectF bounds;

	/**
	 * Drawable size: the view size minus the shadow radius on each side, set in updateShader.
	 */
	private int viewWidth;
	private int viewHeight;

	private Paint imagePaint;
	private Paint shadowPaint;
	private Paint borderPaint;

	private boolean showShadow = false;
	/**
	 * Set on touch down and cleared on up or cancel, or after onDraw has drawn the border once.
	 */
	private boolean pressed = false;

	private float shadowRadius;
	private int shadowColor;

    /** 0 Rounded rect, 1 Circle */
    private int shapeType;
    /** Radius of the rounded corner in pixels */
    private float cornerRadius;

	public RoundedImageView(Context context) {
		super(context);
		// -1 means no shape, so every setter and onDraw falls through to the ImageView behaviour.
		shapeType = -1;
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView, defStyle, 0);

		showShadow = array.getBoolean(0, false);
		shadowRadius = array.getFloat(1, 0);
        // The attribute is given in dp and stored in pixels, e.g. 4 at density 2.0 becomes 8px.
        shadowRadius *= getResources().getDisplayMetrics().density;
		shadowColor = array.getColor(2, Color.argb(210, 0, 0, 0));

		// Integer.MIN_VALUE marks that no border colour was given; borderPaint then stays null and
		// no border is drawn.
		int borderColor = array.getColor(3, Integer.MIN_VALUE);
		if(borderColor != Integer.MIN_VALUE) {
			borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			borderPaint.setColor(borderColor);
		}

        shapeType = array.getInteger(4, -1);
        cornerRadius = array.getFloat(5, 0);
        // Scaled to pixels like the shadow radius, e.g. 6 at density 1.5 becomes 9px.
        cornerRadius *= getResources().getDisplayMetrics().density;
        array.recycle();
	}

    @Override
    public void setImageDrawable(Drawable drawable) {
        // With a shape set, the drawable must be a BitmapDrawable; any other type fails the cast.
        if (shapeType != - 1) {
            applyBitmap(((BitmapDrawable) drawable).getBitmap());
        } else {
            super.setImageDrawable(drawable);
        }
    }

    @Override
    public void setImageResource(int resId) {
        if (shapeType != - 1) {
            Bitmap bitmap = BitmapFactoryInstrumentation.decodeResource(getResources(), resId);
            applyBitmap(bitmap);
        } else {
            super.setImageResource(resId);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        if (shapeType != - 1) {
            applyBitmap(bm);
        } else {
            super.setImageBitmap(bm);
        }
    }

    /**
     * Builds a new image paint, creates the shadow paint if shadows are on, and shades the bitmap
     * at the current size.
     */
    private void applyBitmap(Bitmap bm) {
        imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        imagePaint.setFilterBitmap(true);
        imagePaint.setDither(true);

        bitmap = bm;

        if (showShadow) {
            setupShadow();
        }

        // Before the first layout the size is 0, so updateShader returns early and onLayout shades
        // the bitmap later.
        updateShader(bitmap, getWidth(), getHeight());
    }

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

        if (shapeType != -1) {
            updateShader(bitmap, right - left, bottom - top);
        }
	}

	private void updateShader(Bitmap bitmap, int w, int h) {
		// Skips work until there is a usable bitmap and a non-zero size; imagePaint then keeps its
		// previous shader, or none.
		if(null == bitmap || bitmap.isRecycled() || w == 0 || h == 0) {
			return;
		}

		viewWidth = w;
		viewHeight = h;

		// Leaves room for the shadow on both sides, e.g. 200x200 with an 8px shadow radius becomes
		// 184x184.
		viewWidth -= (int) (shadowRadius * 2.0f);
		viewHeight -= (int) (shadowRadius * 2.0f);


		if(shapeType == 0 && bounds == null) {
			bounds = new RectF(0, 0, viewWidth, viewHeight);
		}

		Matrix matrix = new Matrix();
		float minSide;

		if(bitmap.getWidth() > bitmap.getHeight()) {
			minSide = (float) bitmap.getHeight();
		} else {
			minSide = (float) bitmap.getWidth();
		}

		float maxSide;

		if(bitmap.getWidth() > bitmap.getHeight()) {
			maxSide = (float) bitmap.getWidth();
		} else {
			maxSide = (float) bitmap.getHeight();
		}

		RectF src = new RectF(0, 0, w, h);
		RectF dest = new RectF(0, 0, viewWidth, viewHeight);
		 
		matrix.setRectToRect(src, dest, Matrix.ScaleToFit.CENTER);

		// The shader uses CLAMP, so any area beyond the scaled copy repeats its edge pixels.
		final Bitmap scaled = scaleBitmap(bitmap, viewWidth, viewHeight);
		BitmapShader shader = new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		imagePaint.setShader(shader);

		invalidate();
	}

	/**
	 * Picks the scale so that the shorter side of the bitmap matches the target. For example,
	 * 400x300 into 184x184 scales by 184/300, giving about 245x184, while 300x400 scales by width
	 * to about 184x245. A square bitmap scales by height.
	 */
	private Bitmap scaleBitmap(Bitmap origBitmap, int newWidth, int newHeight) {
		Matrix matrix = new Matrix();
		int origWidth = origBitmap.getWidth();
		int origHeight = origBitmap.getHeight();
		float scale = (float) newHeight / origHeight;
		if(origHeight > origWidth) {
			scale = (float) newWidth / origWidth;
		}
		// Offsets that would centre the scaled image in the target; for 400x300 into 184 this
		// gives px ≈ -30.7 and py = 0.
		final float px = (newWidth - origWidth * scale) / 2;
		final float py = (newHeight - origHeight * scale) / 2;
		matrix.postTranslate(px, py);
		matrix.preScale(scale, scale);

		return Bitmap.createBitmap(origBitmap, 0, 0, origBitmap.getWidth(), origBitmap.getHeight(), matrix, true);
	}

	private void setupShadow() {
		shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		shadowPaint.setFilterBitmap(true);
		shadowPaint.setDither(true);
		shadowPaint.setColorFilter(null);
		// Blur equal to the shadow radius, shifted 1px down, in the configured shadow colour.
		shadowPaint.setShadowLayer(shadowRadius, 0.0f, 1.0f, shadowColor);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Shadow layers on shapes are drawn only in software, so the view switches to a
			// software layer here.
			setLayerType(LAYER_TYPE_SOFTWARE, shadowPaint);
		}
	}

	/**
	 * Only stores the flag; the shadow paint is created on the next applyBitmap.
	 */
	public void setShowShadow(boolean showShadow) {
		this.showShadow = showShadow;
	}

	/**
	 * Has an effect only while shadows are on, and needs shadowPaint from an earlier applyBitmap
	 * with shadows on. The value is in pixels, unlike the attribute, and viewWidth and viewHeight
	 * keep the old margin until the next updateShader.
	 */
	public void setShadowRadius(float shadowRadius) {
		if(showShadow) {
			this.shadowRadius = shadowRadius;

			shadowPaint.setShadowLayer(shadowRadius, 0.0f, 1.0f, shadowColor);
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			pressed = true;
			invalidate();
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			pressed = false;
			invalidate();
			break;
		}
		// Only records the press for the border overlay; the ImageView still handles the event.
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// Without a shape the ImageView draws the image. imagePaint and shadowPaint stay null in
		// that case, so at most the pressed border is drawn below.
		if (shapeType == -1) {
			super.onDraw(canvas);
		}

		if(isInEditMode()) {
			return;
		}

		// Half the shorter drawable side in integer division, e.g. 184x151 gives 75.
		float radius = (viewWidth < viewHeight ? viewWidth : viewHeight) / 2;
		float translateX = getWidth() / 2;
		float translateY = getHeight() / 2;

		if(null != shadowPaint) {
			radius -= shadowRadius / 2;
			translateX -= shadowRadius / 2;
			translateY -= shadowRadius / 2;
			// The centre is moved back and the canvas moved forward by half the shadow radius, so
			// the circle stays at the view centre. For example, a 200px view with a shadow radius
			// of 8 draws at 96 + 4 = 100.
			canvas.translate(shadowRadius / 2, shadowRadius / 2);
			canvas.drawCircle(translateX, translateY, radius, shadowPaint);
		}

        if(null != imagePaint) {
            if (shapeType == 1) {
                // For the circle shape, a non-zero cornerRadius no larger than the computed radius
                // replaces it as the circle radius.
                if (cornerRadius != 0 && !(cornerRadius > radius)) {
                    radius = cornerRadius;
                }
                canvas.drawCircle(translateX, translateY, radius, imagePaint);
            } else if (shapeType == 0 && bounds != null) {
                canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, imagePaint);
            }
        }

		// The border is drawn with borderPaint's default fill style over the image. pressed is
		// cleared after one draw, so it shows only until the next redraw.
		if(null != borderPaint && pressed) {
			canvas.drawCircle(translateX, translateY, radius, borderPaint);
			pressed = false;
		}
	}
}
