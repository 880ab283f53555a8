/*
 * Converts density-independent pixels to pixels for the application's display.
 */
package com.garledor.taofu.util;

import com.garledor.taofu.AppEnvirment;

public class ToolUnitUtil {

    public static int dipToPx(float dipValue) {
        final float scale = AppEnvirment.getApplication().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5
        // + 0.5 = 28.
        return (int) (dipValue * scale + 0.5f);
    }
}
