package clear.sdk;

import android.system.Os;

public class FilePermissionUtils {
    /**
     * chmod path to mode (octal, e.g. 0755); uid and gid are kept. 0 on success, -1 on failure.
     */
    public static int setPermissions(String path, int mode, int uid, int gid) {
        try {
            Os.chmod(path, mode);
            return 0;
        } catch (Throwable e) {
            return -1;
        }
    }
}
