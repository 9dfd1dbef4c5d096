/*
 * Fluent wrapper around the xUtils image manager: each instance owns an options builder that the
 * setter methods change and return, and bind loads a URL into an ImageView with options built at
 * that moment. The manager sits in a static field shared by all instances, while each getInstance
 * call gets a fresh builder. A separate helper clips a bitmap to a circle.
 */
package com.alderen.ubtechedu.base.bmp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import org.xutils.ImageManager;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ImageLoader {

	private static ImageManager imgManager;
	private ImageOptions.Builder optBuilder;
	
	/**
	 * Fetches the shared manager on first construction; memory caching starts enabled for each
	 * instance.
	 */
	private ImageLoader(){
		if(null == imgManager){
			imgManager = x.image();
		}
		optBuilder = new ImageOptions.Builder();
		// 加入缓存
		optBuilder.setUseMemCache(true);
	}
	
	/**
	 * Not a singleton: each call has separate options, so settings on one loader do not affect
	 * another.
	 */
	public static ImageLoader getInstance(){
		return new ImageLoader();
	}
	
	/**
	 * Options are built on each call, so setters called after bind affect only later binds.
	 */
	public void bind(ImageView imageView, String url){
		imgManager.bind(imageView, url, optBuilder.build());
	}
	
	public ImageLoader size(int width, int height){
		optBuilder.setSize(width, height);
		return this;
	}
	
	public ImageLoader bmpConfig(Bitmap.Config config){
		optBuilder.setConfig(config);
		return this;
	}
	
	/**
	 * 圆形化
	 * */
	public ImageLoader circle(boolean circle){
		optBuilder.setCircular(circle);
		return this;
	}
	
	public ImageLoader crop(boolean crop){
		optBuilder.setCrop(crop);
		return this;
	}
	
	public ImageLoader radius(int radius){
		optBuilder.setRadius(radius);
		return this;
	}
	
	public ImageLoader loadingDrawable(int resId){
		optBuilder.setLoadingDrawableId(resId);
		return this;
	}
	
	public ImageLoader loadingDrawable(String filePath){
		// Drawable.createFromPath yields null when the file cannot be read or decoded, and that
		// null is passed to the builder.
		Drawable loadingDrawable = Drawable.createFromPath(filePath);
		optBuilder.setLoadingDrawable(loadingDrawable);
		return this;
	}
	
	public ImageLoader failureDrawable(int resId){
		optBuilder.setFailureDrawableId(resId);
		return this;
	}
	
	public ImageLoader failureDrawable(String filePath){
		Drawable failureDrawable = Drawable.createFromPath(filePath);
		optBuilder.setFailureDrawable(failureDrawable);
		return this;
	}
	
	public ImageLoader scaleType(ImageView.ScaleType scaleType){
		optBuilder.setImageScaleType(scaleType);
		return this;
	}
	
	/**
	 * 正方形
	 * */
	public ImageLoader square(boolean square){
		optBuilder.setSquare(square);
		return this;
	}

	public ImageLoader fadeIn(boolean fadeIn){
		optBuilder.setFadeIn(fadeIn);
		return this;
	}
	
	/**
	 * 圆形位图
	 * 
	 * @param bitmap 原位图
	 * @return 原尺寸的位图，左上角以短边为直径绘制圆形图像
	 */
	public Bitmap toRoundBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int size;
		// size is the shorter side: a 200x100 bitmap gives size 100, so the circle is 100 across
		// at the top-left.
		if (width > height) {
			size = height;
		}else {
			size = width;
		}

		// The output keeps the source dimensions; pixels outside the circle stay transparent.
		Bitmap output = Bitmap.createBitmap(width,
				height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		paint.setAntiAlias(true);
		final RectF rectF = new RectF(0, 0, size, size);

		// Corner radii of half the side turn the square into a full circle, which serves as the
		// mask.
		canvas.drawRoundRect(rectF, size / 2, size / 2, paint);

		// SRC_IN keeps source pixels only where the circle was drawn, cutting away everything
		// else.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);// 原尺寸绘制，圆外部分裁掉
		return output;
	}
}
