/*
 * Defers a call to one of three static methods, so that it can be queued as a Runnable. The
 * constructor records the target, an int code, a data object and a selector. When run() is called,
 * the selector picks which method receives the other three values.
 */
package androidx.profileinstaller;

// Runs one of the deferred profile installer calls, chosen by field a.
public final class a_2 implements Runnable {
   public final int a;
   public final Object b;
   public final int c;
   public final Object d;

   /**
    * The selector is the last argument. Any value other than 0 or 1 falls through to the
    * DeviceProfileWriter call.
    */
   public a_2(Object target, int code, Object data, int kind) {
      this.a = kind;
      this.b = target;
      this.c = code;
      this.d = data;
   }

   @Override
   public final void run() {
      int kind = this.a;
      Object data = this.d;
      int code = this.c;
      Object target = this.b;
      switch (kind) {
         case 0:
            ProfileInstaller.b((ProfileInstaller.DiagnosticsCallback)target, code, data);
            return;
         case 1:
            ProfileInstaller.a((ProfileInstaller.DiagnosticsCallback)target, code, data);
            return;
         default:
            DeviceProfileWriter.a((DeviceProfileWriter)target, code, data);
            return;
      }
   }
}
