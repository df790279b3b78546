// Stand-in for the app's copy of the okhttplib OkHttp wrapper (kept only under its R8 names g.c.e.*, no artifact):
// g.c.e.k.a opens the system installer on a downloaded package.
package g.c.e.k;

import android.content.Context;

import com.netlib.download.util.ApkInstaller;

import java.io.File;

public class a {

    public static void b(Context context, File apk) {
        ApkInstaller.installApk(context, apk);
    }
}
