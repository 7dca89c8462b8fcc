/*
 * Narrows RequestOptions so each chained option call returns GlideRequestOptions, matching
 * GlideRequestBuilder. Each override delegates to the inherited method and casts the result.
 * downsample is the exception and routes through set instead of its super method. applyOptions
 * merges another RequestOptions through super.apply; GlideRequestManager uses it on a fresh
 * instance to convert options of another type into this one.
 */
package app.glide;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class GlideRequestOptions extends RequestOptions {
   @Override
   public final GlideRequestOptions apply(BaseRequestOptions options) {
      return (GlideRequestOptions)super.apply(options);
   }

   @Override
   public final GlideRequestOptions autoClone() {
      return (GlideRequestOptions)super.autoClone();
   }

   @Override
   public final GlideRequestOptions clone() {
      return (GlideRequestOptions)super.clone();
   }

   @Override
   public final GlideRequestOptions decode(Class resourceClass) {
      return (GlideRequestOptions)super.decode(resourceClass);
   }

   @Override
   public final GlideRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
      return (GlideRequestOptions)super.diskCacheStrategy(strategy);
   }

   @Override
   public final GlideRequestOptions downsample(DownsampleStrategy strategy) {
      // Goes through set() with the key DownsampleStrategy.OPTION and the given strategy, not
      // through super.downsample().
      return (GlideRequestOptions)this.set(DownsampleStrategy.OPTION, strategy);
   }

   @Override
   public final GlideRequestOptions lock() {
      return (GlideRequestOptions)super.lock();
   }

   @Override
   public final GlideRequestOptions optionalCenterCrop() {
      return (GlideRequestOptions)super.optionalCenterCrop();
   }

   @Override
   public final GlideRequestOptions optionalCenterInside() {
      return (GlideRequestOptions)super.optionalCenterInside();
   }

   @Override
   public final GlideRequestOptions optionalFitCenter() {
      return (GlideRequestOptions)super.optionalFitCenter();
   }

   @Override
   public final GlideRequestOptions override(int width, int height) {
      return (GlideRequestOptions)super.override(width, height);
   }

   @Override
   public final GlideRequestOptions centerCrop() {
      return (GlideRequestOptions)super.centerCrop();
   }

   /**
    * downsample passes through here with DownsampleStrategy.OPTION, so the strategy is stored as
    * an ordinary option value.
    */
   @Override
   public final GlideRequestOptions set(Option option, Object value) {
      return (GlideRequestOptions)super.set(option, value);
   }

   @Override
   public final GlideRequestOptions signature(Key signature) {
      return (GlideRequestOptions)super.signature(signature);
   }

   @Override
   public final GlideRequestOptions dontAnimate() {
      return (GlideRequestOptions)super.dontAnimate();
   }

   @Override
   public final GlideRequestOptions dontTransform() {
      return (GlideRequestOptions)super.dontTransform();
   }

   /**
    * Behaves like apply but takes RequestOptions; calling it on a new instance yields a
    * GlideRequestOptions that holds the given options.
    */
   public final GlideRequestOptions applyOptions(RequestOptions options) {
      return (GlideRequestOptions)super.apply(options);
   }
}
