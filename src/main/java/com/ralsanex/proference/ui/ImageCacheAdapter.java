/*
 * Adapter base that sets list images either from a Drawable or from bitmaps keyed by a result code
 * value. Those bitmaps are kept in a shared cache. On a cache miss, a ThumbnailLoadTask is
 * started, and putBitmap adds new entries to the cache. decodeSampledBitmap loads small thumbnails
 * from resources.
 */
package com.ralsanex.proference.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.ralsanex.proference.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageCacheAdapter extends ArrayAdapter {
       /**
        * Synchronized map from result-code value to bitmap; entries are only added here, never
        * removed.
        */
       private final Map cache = Collections.synchronizedMap(new HashMap());

       public ImageCacheAdapter(Context context, List items) {
               super(context, 0, items);
       }

       /**
        * Any tag that is not a ResultCode is cast to DrawableImageSource, so other Tag types throw
        * ClassCastException.
        */
       public final void setImage(Tag tag, ImageView image, boolean animate) {
               if ((tag instanceof ResultCode)) {
                       ResultCode rcode = (ResultCode) tag;
                       Bitmap bitmap = getBitmap(Integer.valueOf(rcode.getValue()));
                       // On a cache hit the bitmap is set at once; the grow animation runs only
                       // when animate is true.
                       if (bitmap != null) {
                               image.setImageBitmap(bitmap);
                               if (animate)
                            	   image.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.grow));
                       } else {
                               // On a miss, the view is handed to a ThumbnailLoadTask with the
                               // code as its single argument, so the bitmap arrives later.
                               new ThumbnailLoadTask(this, image, animate)
                                               .execute(
                                                               new Integer[] {
                                                               Integer.valueOf(rcode.getValue())
                                                               });
                       }
               } else {
            	   image.setImageDrawable(((DrawableImageSource) tag)
                                       .getDrawable());
               }
       }

       public final void putBitmap(Integer key, Bitmap bitmap) {
               // The first bitmap stored for a key is kept; later puts for the same key are
               // ignored.
               if (getBitmap(key) == null)
                       this.cache.put(key, bitmap);
       }

       private Bitmap getBitmap(Integer key) {
               return (Bitmap) this.cache.get(key);
       }

       // Decodes the resource scaled down so that its shorter side is about 45 pixels.
       public static Bitmap decodeSampledBitmap(Resources resources, int res) {
               BitmapFactory.Options options = new BitmapFactory.Options();
               // The first decode reads only the image size, without allocating pixels.
               options.inJustDecodeBounds = true;
               BitmapFactory.decodeResource(resources, res, options);
               int height = options.outHeight;
               int width = options.outWidth;
               int inSampleSize = 1;
               // The divisor is the shorter side. For 300x150, round(150/45f)=round(3.33)=3, and
               // the decoder uses a power of two, so it samples by 2. For 90x40, round(40/45f)=1,
               // so no scaling is applied.
               if ((height > 45) || (width > 45)) {
                       if (width > height)
                               inSampleSize = Math.round(height / 45.0F);
                       else
                               inSampleSize = Math.round(width / 45.0F);
               }
               options.inSampleSize = inSampleSize;
               // The second decode produces the real bitmap with the chosen sample size.
               options.inJustDecodeBounds = false;
               return BitmapFactory.decodeResource(resources, res, options);
       }
}
