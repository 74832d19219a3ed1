package androidx.profileinstaller;

import android.content.Context;

// Runs one of the deferred initializer calls on the given context, chosen by field a.
public final class b_2 implements Runnable {
   public final int a;
   public final Context b;

   public b_2(Context context, int i) {
      this.a = i;
      this.b = context;
   }

   @Override
   public final void run() {
      // Kind 0 runs the first initializer step; every other value runs the second.
      int kind = this.a;
      Context context = this.b;
      switch (kind) {
         case 0:
            ProfileInstallerInitializer.b(context);
            return;
         default:
            ProfileInstallerInitializer.c(context);
            return;
      }
   }
}
