/*
 * Null-safe emptiness test: a null collection counts as empty.
 */
package clear.sdk;

import java.util.Collection;

public class ListChecks {
    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }
}
