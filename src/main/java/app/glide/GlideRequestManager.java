package app.glide;

import R0.m_2;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

public final class GlideRequestManager extends RequestManager {
   public GlideRequestManager(Glide glide, R0.g_2 lifecycle, m_2 treeNode, Context context) {
      super(glide, lifecycle, treeNode, context);
   }

   @Override
   public final RequestBuilder l(Class resourceClass) {
      // Builds a GlideRequestBuilder from this manager's o and p fields, which are passed as the
      // Glide instance and the Context.
      return new GlideRequestBuilder(this.o, this, resourceClass, this.p);
   }

   @Override
   public final RequestBuilder m() {
      return (GlideRequestBuilder)super.m();
   }

   // Options of another type are copied into GlideRequestOptions first.
   @Override
   public final void q(U0.e_2 options) {
      if (options instanceof GlideRequestOptions) {
         super.q(options);
      } else {
         // This way super.q only ever receives GlideRequestOptions instances.
         super.q(new GlideRequestOptions().applyOptions(options));
      }
   }
}
