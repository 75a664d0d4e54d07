/*
 * Sets on a JobInfo.Builder whether a job needs the battery not to be low.
 */
package app.util;

import android.app.job.JobInfo;

public final class JobBuilderUtils {

    public static void setBatteryNotLow(JobInfo.Builder builder, boolean batteryNotLow) {
        builder.setRequiresBatteryNotLow(batteryNotLow);
    }

}
