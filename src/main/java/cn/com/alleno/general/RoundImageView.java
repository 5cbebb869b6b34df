/*
 * Draws an ImageView's bitmap as a circle with up to two rings. The outer ring fills the largest
 * centred circle. The inner ring is inset by one border thickness when an outer ring exists. The
 * image circle shrinks by one thickness per ring present. The bitmap is scaled so its shorter side
 * spans the image circle and is centred. A colour of 0 means that ring is not drawn.
 */
package cn.com.alleno.general;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.com.alleno.R;

/**
 * 圆形图片（头像），外圈和内圈各一道边框，粗细和颜色取自roundimageview属性
 */
public class RoundImageView extends ImageView {
	private int borderThickness = 0;
	private int insideColor = 0;
	private int outsideColor = 0;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.roundimageview);
		// Thickness and both colours default to 0, which draws no rings and gives the image the
		// full radius.
		borderThickness = a.getDimensionPixelSize(R.styleable.roundimageview_border_thickness, 0);
		insideColor = a.getColor(R.styleable.roundimageview_border_inside_color, 0);
		outsideColor = a.getColor(R.styleable.roundimageview_border_outside_color, 0);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		// Non-bitmap drawables and a view not yet measured fall back to the normal ImageView
		// drawing.
		if (!(drawable instanceof BitmapDrawable) || getWidth() == 0 || getHeight() == 0) {
			super.onDraw(canvas);
			return;
		}
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		float radius = Math.min(cx, cy);
		// Counts the rings present; e.g. a 100x100 view with thickness 4 and both colours set
		// gives radius 50, inner ring 46 and image radius 50 - 2 * 4 = 42.
		int borders = (insideColor != 0 ? 1 : 0) + (outsideColor != 0 ? 1 : 0);
		float imageRadius = radius - borders * borderThickness;
		// Rings are painted as filled circles from the largest down, so each smaller circle covers
		// the middle of the one before and only a band remains.
		drawCircle(canvas, cx, cy, radius, outsideColor);
		drawCircle(canvas, cx, cy, radius - (outsideColor != 0 ? borderThickness : 0), insideColor);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		Matrix matrix = new Matrix();
		// The shorter bitmap side is scaled to the image diameter; e.g. a 200x300 bitmap with
		// image radius 42 scales by 84 / 200 = 0.42 to 84x126.
		float scale = 2 * imageRadius / Math.min(bitmap.getWidth(), bitmap.getHeight());
		matrix.setScale(scale, scale);
		// Centres the scaled bitmap on the view; in the example this translates by (50 - 42, 50 -
		// 63) = (8, -13), so the long side is cropped evenly.
		matrix.postTranslate(cx - bitmap.getWidth() * scale / 2, cy - bitmap.getHeight() * scale / 2);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);
		canvas.drawCircle(cx, cy, imageRadius, paint);
		// Clears the shader so later ring drawing on this shared paint uses the plain colour
		// again.
		paint.setShader(null);
	}

	private void drawCircle(Canvas canvas, float cx, float cy, float radius, int color) {
		if (color != 0) {
			paint.setColor(color);
			canvas.drawCircle(cx, cy, radius, paint);
		}
	}
}
