package clear.sdk;

import android.content.Context;

public class SdkChecker {
    /**
     * True when the engine runs inside an installed app.
     */
    public static boolean isValid(Context context) {
        return context != null && context.getApplicationInfo() != null;
    }
}
