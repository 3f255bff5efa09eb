package com.zenmetor.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import com.polites.android.GestureImageView;

/**
 * Image view that draws a square selection frame as wide as the view, centred vertically, and
 * crops that square from the image.
 */
public class ImageEditor extends GestureImageView {
	private Rect rect;
	private Rect rectIn;
	private Rect rectOut;
	private final Paint paint;
	private final Context context;
	private boolean inited = false;

	public ImageEditor(Context context) {
		super(context);
		this.context = context;
		this.paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);

	}

	public ImageEditor(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);

	}

	// 初始化矩形框坐标
	private void initRect() {
		if (!inited) {
			Point center = new Point(getWidth() / 2, getHeight() / 2);
			Point halfSize = new Point(getWidth() / 2, getWidth() / 2);
			rect = new Rect(center.x - halfSize.x, center.y - halfSize.y,
					center.x + halfSize.x, center.y + halfSize.y);
			rectIn = new Rect(rect);
			rectOut = new Rect(rect);
			rectIn.inset(2, 2);
			rectOut.inset(1, 1);
		}
		inited = true;
	}

	// 绘制选图区域矩形框
	private void drawRect(Canvas canvas) {

		initRect();

		// Two outlines, 2px and 1px inside the square, grey under white, so the frame shows on
		// both light and dark images.
		paint.setStrokeWidth(dip2px(context, 1));
		paint.setARGB(255, 200, 200, 200);
		canvas.drawRect(rectIn, paint);
		paint.setARGB(255, 255, 255, 255);
		canvas.drawRect(rectOut, paint);
	}

	// 绘制选图区域同心圆
	private void drawCircle(Canvas canvas) {
		int x0 = getWidth() / 2;
		int y0 = x0;
		int r1 = dip2px(context, 83);
		int r2 = dip2px(context, 10);

		paint.setARGB(255, 138, 43, 226);
		paint.setStrokeWidth(2);
		canvas.drawCircle(x0, y0, r1, paint);

		paint.setARGB(255, 138, 43, 226);
		paint.setStrokeWidth(r2);
		canvas.drawCircle(x0, y0, r1 + 1 + r2 / 2, paint);

		paint.setARGB(255, 138, 43, 226);
		paint.setStrokeWidth(2);
		canvas.drawCircle(x0, y0, r1 + r2, paint);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The image must be drawn first so the frame appears on top of it.
		super.onDraw(canvas);// 显示原始图片
		drawRect(canvas);// 绘图
	}

	/**
	 * 根据手机的分辨率从 dp(像素) 的单位 转成为 px 适配不同分辨率的android暂板
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 获取选取的图片
	 * 
	 * @return bitmap
	 */
	public Bitmap getSelectAreaBitmap() {

		float scale = getScale();
		float cx = getImageWidth() / 2.0f * scale;
		float cy = getImageHeight() / 2.0f * scale;
		float px = getImageX();
		float py = getImageY();
		// h is the square's top edge in view pixels; the view's top-left maps to image pixel ((cx
		// - px) / scale, (cy - py) / scale).
		float h = (float) (this.getHeight() - this.getWidth()) / 2.0f;

		Point point1 = new Point();

		// Example: view 720x1000, scale 2, image 400x600 centred at (360,500): h=140,
		// x=(400-360)/2=20, y=(600-500+140)/2=120, w=360.
		point1.x = (int) ((cx - px) / scale);
		point1.y = (int) ((cy - py + h) / scale);
		int w = (int) (getWidth() / scale);
		Bitmap bmOld = null;
		Bitmap bmNew = null;

		if (getDrawable() instanceof BitmapDrawable) {
			bmOld = ((BitmapDrawable) getDrawable()).getBitmap();
			// Only the part of the square that lies on the image is cut: with a wide image, or one
			// moved or zoomed out, the square reaches past the image's edges.
			int right = Math.min(point1.x + w, bmOld.getWidth());
			int bottom = Math.min(point1.y + w, bmOld.getHeight());
			point1.x = Math.max(0, point1.x);
			point1.y = Math.max(0, point1.y);
			// A square wholly off the image holds none of it.
			if (right <= point1.x || bottom <= point1.y)
				return null;
			bmNew = Bitmap.createBitmap(bmOld, point1.x, point1.y, right - point1.x, bottom - point1.y);
			// Scaled down by one factor to fit 640x480, so an 800px square comes out as 480x480,
			// while 360px stays 360x360.
			float fit = Math.min(1f, Math.min(640f / bmNew.getWidth(), 480f / bmNew.getHeight()));
			bmNew = Bitmap.createScaledBitmap(bmNew,
					Math.max(1, Math.round(bmNew.getWidth() * fit)),
					Math.max(1, Math.round(bmNew.getHeight() * fit)), true);
		}

		return bmNew;
	}
}
