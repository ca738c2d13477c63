/*
 * Concrete subclass of y_2 that only adds constructors, always with the NO_RECEIVER value from f_2
 * except in the third. The first takes the owner class from b() on owner cast to h_2, and sets
 * flags to 0 if owner is an r4.c_2, else 1.
 */
package kotlin.jvm.internal;

public class z_2 extends y_2 {
   public z_2(r4.f_2 owner, String name, String signature) {
      super(f_2.NO_RECEIVER, ((h_2)owner).b(), name, signature, !(owner instanceof r4.c_2) ? 1 : 0);
   }

   public z_2(Class owner, String name, String signature, int flags) {
      super(f_2.NO_RECEIVER, owner, name, signature, flags);
   }

   public z_2(Object receiver, Class owner, String name, String signature, int flags) {
      super(receiver, owner, name, signature, flags);
   }

   public Object get(Object receiver) {
      this.getGetter();
      throw null;
   }

   public void set(Object receiver, Object value) {
      this.getSetter();
      throw null;
   }
}
