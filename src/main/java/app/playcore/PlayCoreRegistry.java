/*
 * Sets up productIdRegistry as an empty raw HashMap exactly once, in the static initializer that
 * runs when the class is first used. No code in the class adds entries. The field is final, so its
 * reference stays fixed, but the map itself is mutable and not synchronized.
 */
package app.playcore;

import android.os.Process;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public final class PlayCoreRegistry {

    public static final HashMap productIdRegistry;

    static {
        new HashSet<>(Arrays.asList(new String[]{
                "app_update",
                "review"
        }));

        new HashSet<>(
                Arrays.asList(new String[]{
                        "native",
                        "unity"
                }));

        productIdRegistry = new HashMap<>();

        int uid = Process.myUid();
        int pid = Process.myPid();
        StringBuilder sb = new StringBuilder(39);
        sb.append("UID: [");
        sb.append(uid);
        sb.append("]  PID: [");
        sb.append(pid);
        sb.append("] ");
        String logPrefix = String.valueOf(sb.toString()).concat("PlayCoreVersion");

    }

}
