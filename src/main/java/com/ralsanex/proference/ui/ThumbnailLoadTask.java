package com.ralsanex.proference.ui;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.ralsanex.proference.R;

/**
 * An asynchronous task that loads a bitmap resource, caches it and shows it
 * in an ImageView. The resource id is passed to execute().
 */
final class ThumbnailLoadTask extends AsyncTask {
	
	/**
	 * The resource id is passed as an Integer to execute().
	 */
	final ImageCacheAdapter imageCache;
	private final ImageView imageView;
	private final boolean animate;
	
    @Override
	protected final Object doInBackground(Object... params) {
    	// Only the first id is used; further params are ignored.
    	final Integer[] images = (Integer[]) params;
    	final Bitmap bMap = ImageCacheAdapter.decodeSampledBitmap(imageCache.getContext().getResources(), 
    															  images[0]);
    	// The bitmap is cached on the background thread before it is returned.
    	imageCache.putBitmap(images[0], bMap);
    	return bMap;
	}
    
    @Override
    protected final void onPostExecute(Object result) {
		    	
    	final Bitmap bMap = (Bitmap) result;
		// Nothing is shown or animated when decoding gave null.
		if (bMap != null) {
			imageView.setImageBitmap(bMap);
			
			/* optionally animate the image in */
			if (animate) {
				final Animation animation = AnimationUtils.
						loadAnimation(imageCache.getContext(), R.anim.grow);
				imageView.startAnimation(animation);
			}
		}
    }
    
	public ThumbnailLoadTask(final ImageCacheAdapter imageCache, final ImageView imageView,
							 boolean animate) {
		this.imageCache = imageCache;
		this.imageView = imageView;
		this.animate = animate;
	}
}
