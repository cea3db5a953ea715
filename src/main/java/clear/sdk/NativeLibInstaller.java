package clear.sdk;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class NativeLibInstaller {
    /**
     * Copies the library from the app's assets to dest; false when the assets do not hold it.
     */
    public static boolean installLib(Context context, String libFileName, File dest) {
        try (InputStream in = context.getAssets().open(libFileName); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (Exception e) {
            dest.delete();
            return false;
        }
    }
}
