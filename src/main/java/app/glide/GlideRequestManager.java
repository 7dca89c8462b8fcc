package app.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public final class GlideRequestManager extends RequestManager {
   public GlideRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
      super(glide, lifecycle, treeNode, context);
   }

   @Override
   public final GlideRequestBuilder as(Class resourceClass) {
      // Builds a GlideRequestBuilder from this manager's Glide instance and Context.
      return new GlideRequestBuilder(this.glide, this, resourceClass, this.context);
   }

   @Override
   public final GlideRequestBuilder asDrawable() {
      return (GlideRequestBuilder)super.asDrawable();
   }

   // Options of another type are copied into GlideRequestOptions first.
   @Override
   protected final void setRequestOptions(RequestOptions options) {
      if (options instanceof GlideRequestOptions) {
         super.setRequestOptions(options);
      } else {
         // This way super.setRequestOptions only ever receives GlideRequestOptions instances.
         super.setRequestOptions(new GlideRequestOptions().applyOptions(options));
      }
   }
}
