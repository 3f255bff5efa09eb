/*
 * Stand-in for com.polites.android.GestureImageView, an image view library that no package
 * registry serves. Written for this app from what widget.ImageEditor calls: an ImageView that
 * fits its image to the view, then lets the user drag it with one finger and zoom it with two.
 * getScale() is the current scale, getImageX()/getImageY() the image centre in view coordinates,
 * getImageWidth()/getImageHeight() the image's own size. A tap is a click.
 */
package com.polites.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class GestureImageView extends ImageView {

    private float scale = 1f;
    private float centerX;
    private float centerY;
    private boolean fitted = false;
    private float lastX;
    private float lastY;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector tapDetector;

    public GestureImageView(Context context) {
        super(context);
        init(context);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        // Zoom has no lower or upper bound here, unlike the library's view, which
                        // keeps the scale between its minimum and maximum scale settings.
                        scale *= detector.getScaleFactor();
                        invalidate();
                        return true;
                    }
                });
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return performClick();
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitted = false;
        invalidate();
    }

    public float getScale() {
        return scale;
    }

    public float getImageX() {
        return centerX;
    }

    public float getImageY() {
        return centerY;
    }

    public int getImageWidth() {
        Drawable d = getDrawable();
        return d == null ? 0 : d.getIntrinsicWidth();
    }

    public int getImageHeight() {
        Drawable d = getDrawable();
        return d == null ? 0 : d.getIntrinsicHeight();
    }

    private void fitImage() {
        if (!fitted && getDrawable() != null && getWidth() > 0 && getImageWidth() > 0) {
            scale = Math.min((float) getWidth() / getImageWidth(), (float) getHeight() / getImageHeight());
            centerX = getWidth() / 2f;
            centerY = getHeight() / 2f;
            fitted = true;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        tapDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    centerX += event.getX() - lastX;
                    centerY += event.getY() - lastY;
                    invalidate();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        fitImage();
        Matrix matrix = new Matrix();
        matrix.postTranslate(-getImageWidth() / 2f, -getImageHeight() / 2f);
        matrix.postScale(scale, scale);
        matrix.postTranslate(centerX, centerY);
        setImageMatrix(matrix);
        super.onDraw(canvas);
    }
}
