package com.solmetor.RamadanMubarak;

import android.graphics.Bitmap;

// ============== Values shared between MainScreen, Pip and Collage
public class Global {
    public static int lop;          // how many collage pictures are selected
    public static int resume_var;   // 1 while a camera capture is under way
    public static Bitmap picture1, picture2, picture3, picture4, picture5, picture6;
}
