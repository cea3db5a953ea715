package clear.sdk;

import android.content.Context;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class NativeLibInstaller {
    /**
     * Copies the library from the app's assets to dest; false when the assets do not hold it.
     */
    public static boolean installLib(Context context, String libFileName, File dest) {
        try (InputStream in = context.getAssets().open(libFileName)) {
            Files.copy(in, dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (Exception e) {
            dest.delete();
            return false;
        }
    }
}
