/*
 * Shows a short toast at once; call it from a thread with a Looper, normally the main thread.
 */
package com.lanmerel.xiyue.utils;

import android.content.Context;
import android.widget.Toast;

public class SouYueToast {

    /**
     * 立即显示短提示，调用方无需再调用 show()
     */
    public static void makeText(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
