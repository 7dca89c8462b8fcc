/*
 * Narrows Glide's RequestBuilder so each chained call returns GlideRequestBuilder, which lets
 * callers keep chaining on this type. Every override calls the inherited method and casts the
 * result. Each cast throws ClassCastException if the inherited call returns another type.
 * downsample is the one override that does not call its own super method; it routes through set
 * instead. GlideRequestManager.as creates these builders from its own Glide instance and context.
 */
package app.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

public final class GlideRequestBuilder extends RequestBuilder {
   public GlideRequestBuilder(Glide glide, RequestManager requestManager, Class resourceClass, Context context) {
      super(glide, requestManager, resourceClass, context);
   }

   @Override
   public final GlideRequestBuilder load(Object model) {
      return (GlideRequestBuilder)super.load(model);
   }

   public final GlideRequestBuilder applyOptions(RequestOptions options) {
      // Goes through super.apply, the same path as apply().
      return (GlideRequestBuilder)super.apply(options);
   }

   @Override
   public final GlideRequestBuilder listener(RequestListener listener) {
      return (GlideRequestBuilder)super.listener(listener);
   }

   @Override
   public final GlideRequestBuilder clone() {
      return (GlideRequestBuilder)super.clone();
   }

   @Override
   public final GlideRequestBuilder decode(Class resourceClass) {
      return (GlideRequestBuilder)super.decode(resourceClass);
   }

   @Override
   public final GlideRequestBuilder diskCacheStrategy(DiskCacheStrategy strategy) {
      return (GlideRequestBuilder)super.diskCacheStrategy(strategy);
   }

   @Override
   public final GlideRequestBuilder downsample(DownsampleStrategy strategy) {
      // Goes through set() with the key DownsampleStrategy.OPTION, not through super.downsample().
      return (GlideRequestBuilder)this.set(DownsampleStrategy.OPTION, strategy);
   }

   @Override
   public final GlideRequestBuilder lock() {
      return (GlideRequestBuilder)super.lock();
   }

   @Override
   public final GlideRequestBuilder optionalCenterCrop() {
      return (GlideRequestBuilder)super.optionalCenterCrop();
   }

   @Override
   public final GlideRequestBuilder optionalCenterInside() {
      return (GlideRequestBuilder)super.optionalCenterInside();
   }

   @Override
   public final GlideRequestBuilder optionalFitCenter() {
      return (GlideRequestBuilder)super.optionalFitCenter();
   }

   @Override
   public final GlideRequestBuilder override(int width, int height) {
      return (GlideRequestBuilder)super.override(width, height);
   }

   @Override
   public final GlideRequestBuilder centerCrop() {
      return (GlideRequestBuilder)super.centerCrop();
   }

   /**
    * downsample goes through this override, so its result is also a GlideRequestBuilder.
    */
   @Override
   public final GlideRequestBuilder set(Option option, Object value) {
      return (GlideRequestBuilder)super.set(option, value);
   }

   @Override
   public final GlideRequestBuilder signature(Key signature) {
      return (GlideRequestBuilder)super.signature(signature);
   }

   @Override
   public final GlideRequestBuilder dontAnimate() {
      return (GlideRequestBuilder)super.dontAnimate();
   }

   @Override
   public final GlideRequestBuilder dontTransform() {
      return (GlideRequestBuilder)super.dontTransform();
   }

   @Override
   public final GlideRequestBuilder addListener(RequestListener listener) {
      return (GlideRequestBuilder)super.addListener(listener);
   }

   @Override
   public final GlideRequestBuilder apply(BaseRequestOptions options) {
      return (GlideRequestBuilder)super.apply(options);
   }
}
