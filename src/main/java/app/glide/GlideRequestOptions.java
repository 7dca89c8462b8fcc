package app.glide;

import E0.l_2;

import L0.n;

/**
 * Each override calls the superclass and casts the result back to this class, so chained calls
 * keep this type. A call throws ClassCastException if the superclass ever returns another type.
 */
public final class GlideRequestOptions extends U0.e_2 {
   @Override
   public final U0.a_2 a(U0.a_2 options) {
      return (GlideRequestOptions)super.a(options);
   }

   @Override
   public final U0.a_2 b() {
      return (GlideRequestOptions)super.b();
   }

   @Override
   public final U0.a_2 c_3() {
      return (GlideRequestOptions)super.c_3();
   }

   @Override
   public final Object clone() {
      // clone() gives the same result as c_3().
      return (GlideRequestOptions)super.c_3();
   }

   @Override
   public final U0.a_2 d(Class resourceClass) {
      return (GlideRequestOptions)super.d(resourceClass);
   }

   @Override
   public final U0.a_2 e(l_2 strategy) {
      return (GlideRequestOptions)super.e(strategy);
   }

   @Override
   public final U0.a_2 f(n strategy) {
      // Goes through p() with the key n.g and the given strategy, not through super.f().
      return (GlideRequestOptions)this.p(n.g, strategy);
   }

   @Override
   public final U0.a_2 h() {
      // Sets z and returns this without calling the superclass.
      this.z = true;
      return this;
   }

   @Override
   public final U0.a_2 i() {
      return (GlideRequestOptions)super.i();
   }

   @Override
   public final U0.a_2 j() {
      return (GlideRequestOptions)super.j();
   }

   @Override
   public final U0.a_2 k() {
      return (GlideRequestOptions)super.k();
   }

   @Override
   public final U0.a_2 m(int width, int height) {
      return (GlideRequestOptions)super.m(width, height);
   }

   @Override
   public final U0.a_2 n() {
      return (GlideRequestOptions)super.n();
   }

   @Override
   public final U0.a_2 p(C0.h_2 option, n value) {
      return (GlideRequestOptions)super.p(option, value);
   }

   @Override
   public final U0.a_2 q(X0.b_2 signature) {
      return (GlideRequestOptions)super.q(signature);
   }

   @Override
   public final U0.a_2 r() {
      return (GlideRequestOptions)super.r();
   }

   @Override
   public final U0.a_2 u() {
      return (GlideRequestOptions)super.u();
   }

   public final GlideRequestOptions applyOptions(U0.e_2 options) {
      return (GlideRequestOptions)super.a(options);
   }
}
