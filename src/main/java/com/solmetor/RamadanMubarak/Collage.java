/*
 * Fills the six image views of the collage layout from the shared Global bitmaps, once, at
 * creation. The first Global.picture_count views get picture1, picture2 and so on in order, and
 * the rest are removed from the layout.
 */
package com.solmetor.RamadanMubarak;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

// ============== Collage: the selected pictures (Global.picture1.. up to Global.picture_count) in one grid
public class Collage extends AppCompatActivity {
    private static final int[] IMAGES = { R.id.img_1, R.id.img_2, R.id.img_3, R.id.img_4, R.id.img_5, R.id.img_6 };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collage);
        Bitmap[] pictures = { Global.picture1, Global.picture2, Global.picture3,
                Global.picture4, Global.picture5, Global.picture6 };
        for (int i = 0; i < IMAGES.length; i++) {
            ImageView img = findViewById(IMAGES[i]);
            // A count of 0 hides all six views. A count above 6 still shows only six, because the
            // loop stops at IMAGES.length.
            if (i < Global.picture_count) {
                img.setImageBitmap(pictures[i]);
            } else {
                img.setVisibility(View.GONE);
            }
        }
    }
}
