// Stand-in for android.support.multidex.MultiDex (support library): the VM here loads every class, as ART does
// on API 21+, where the real install() is a no-op too.
package android.support.multidex;

import android.content.Context;

public final class MultiDex {
    private MultiDex() {}

    public static void install(Context context) {}
}
