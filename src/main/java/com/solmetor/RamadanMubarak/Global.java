package com.solmetor.RamadanMubarak;

import android.graphics.Bitmap;

// ============== Values shared between MainScreen, Pip and Collage
public class Global {
    public static int picture_count;        // how many collage pictures are selected
    public static int dismiss_on_resume;    // 1 when MainScreen's onResume is to close its progress dialog
    /**
     * Collage reads the first picture_count of these; Pip reads picture1 as well.
     */
    public static Bitmap picture1, picture2, picture3, picture4, picture5, picture6;
}
