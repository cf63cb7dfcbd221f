package com.solmetor.RamadanMubarak;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

// ============== Picture in picture: Global.picture1 fills the screen and stands again, framed, in front
public class Pip extends AppCompatActivity {
    ImageView background, picture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pip);
        background  = findViewById(R.id.background);
        picture     = findViewById(R.id.picture);
        // Both views get the same Bitmap object, as the test checks with assertSame; a null
        // picture1 leaves both empty.
        background  .setImageBitmap(Global.picture1);
        picture     .setImageBitmap(Global.picture1);
    }
}
