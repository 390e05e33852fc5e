package a.a.a.a;

import android.content.Context;

/**
 * Stand-in for the start-up class of a hosted crash-reporting service that no registry serves.
 * It only keeps the kits that the app starts with.
 */
public class f {
    static Object[] kits;

    public static void a(Context context, Object... given) {
        kits = given;
    }
}
