/*
 * Abstract callable that takes one receiver; subclasses supply get and set, and invoke forwards to
 * get. getDelegate and the getter and setter accessors call through to the reflected object cast
 * to r4.j_2. computeReflected obtains that object from O_2.f. Each constructor passes its
 * arguments unchanged to A_2.
 */
package kotlin.jvm.internal;

public abstract class y_2 extends A_2 implements r4.j_2 {
   public y_2() {
   }

   public y_2(Object receiver) {
      super(receiver);
   }

   public y_2(Object receiver, Class owner, String name, String signature, int flags) {
      super(receiver, owner, name, signature, flags);
   }

   protected r4.b_2 computeReflected() {
      return O_2.f(this);
   }

   public abstract Object get(Object receiver);

   public Object getDelegate(Object receiver) {
      // The reflected object is computed through computeReflected, and the receiver is passed on
      // as given.
      return ((r4.j_2)this.getReflected()).getDelegate(receiver);
   }

   public r4.k_2.a_2 getGetter_2() {
      this.getGetter();
      return null;
   }

   public r4.h_2 getSetter_2() {
      this.getSetter();
      return null;
   }

   public r4.m_2.a_2 getGetter() {
      ((r4.j_2)this.getReflected()).getGetter();
      return null;
   }

   public r4.j_2.a_2 getSetter() {
      ((r4.j_2)this.getReflected()).getSetter();
      return null;
   }

   public Object invoke(Object receiver) {
      return this.get(receiver);
   }

   public abstract void set(Object receiver, Object value);
}
