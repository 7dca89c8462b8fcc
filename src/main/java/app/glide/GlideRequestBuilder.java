package app.glide;

import E0.l_2;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

/**
 * Overrides only narrow the result type by casting what the superclass returns. A call throws
 * ClassCastException if the superclass returns another type.
 */
public final class GlideRequestBuilder extends RequestBuilder {
   public GlideRequestBuilder(Glide glide, RequestManager requestManager, Class resourceClass, Context context) {
      super(glide, requestManager, resourceClass, context);
   }

   @Override
   public final RequestBuilder A(H4.g_2 listener) {
      // Routed through listener(), which calls super.A. Calling this.A there instead would recurse
      // without end.
      return this.listener(listener);
   }

   @Override
   public final RequestBuilder B(Object model) {
      // Delegates to C and casts its result.
      return (GlideRequestBuilder)C(model);
   }

   public final GlideRequestBuilder applyOptions(U0.e_2 options) {
      // Goes through super.w_4, the same path as a() and w_4().
      return (GlideRequestBuilder)super.w_4(options);
   }

   public final GlideRequestBuilder listener(H4.g_2 listener) {
      return (GlideRequestBuilder)super.A(listener);
   }

   @Override
   public final U0.a_2 a(U0.a_2 options) {
      // a() is routed to super.w_4, not super.a.
      return (GlideRequestBuilder)super.w_4(options);
   }

   @Override
   public final U0.a_2 c_3() {
      // c_3(), clone() and y_4() all end in super.y_4.
      return (GlideRequestBuilder)super.y_4();
   }

   @Override
   public final Object clone() {
      return (GlideRequestBuilder)super.y_4();
   }

   @Override
   public final U0.a_2 d(Class resourceClass) {
      return (GlideRequestBuilder)super.d(resourceClass);
   }

   @Override
   public final U0.a_2 e(l_2 strategy) {
      return (GlideRequestBuilder)super.e(strategy);
   }

   @Override
   public final U0.a_2 f(L0.n strategy) {
      // Goes through p() with the key L0.n.g, not through super.f().
      return (GlideRequestBuilder)this.p(L0.n.g, strategy);
   }

   @Override
   public final U0.a_2 h() {
      // Sets z and returns this without calling the superclass.
      this.z = true;
      return this;
   }

   @Override
   public final U0.a_2 i() {
      return (GlideRequestBuilder)super.i();
   }

   @Override
   public final U0.a_2 j() {
      return (GlideRequestBuilder)super.j();
   }

   @Override
   public final U0.a_2 k() {
      return (GlideRequestBuilder)super.k();
   }

   @Override
   public final U0.a_2 m(int width, int height) {
      return (GlideRequestBuilder)super.m(width, height);
   }

   @Override
   public final U0.a_2 n() {
      return (GlideRequestBuilder)super.n();
   }

   @Override
   public final U0.a_2 p(C0.h_2 option, L0.n value) {
      return (GlideRequestBuilder)super.p(option, value);
   }

   @Override
   public final U0.a_2 q(X0.b_2 signature) {
      return (GlideRequestBuilder)super.q(signature);
   }

   @Override
   public final U0.a_2 r() {
      return (GlideRequestBuilder)super.r();
   }

   @Override
   public final U0.a_2 u() {
      return (GlideRequestBuilder)super.u();
   }

   @Override
   public final RequestBuilder v(H4.g_2 listener) {
      return (GlideRequestBuilder)super.v(listener);
   }

   @Override
   public final RequestBuilder w_4(U0.a_2 options) {
      return (GlideRequestBuilder)super.w_4(options);
   }

   @Override
   public final RequestBuilder y_4() {
      return (GlideRequestBuilder)super.y_4();
   }
}
