/*
 * Lists every image path the media store returns in a grid where several can be ticked, then hands
 * the ticked paths back to the caller when OK is tapped. onCreate connects the grid to
 * CustomGalleryAdapter in multiple-pick mode, so each tap flips one item's isSelected flag through
 * changeSelection. onClick reads the flags back with getSelected and packs the paths into a String
 * array.
 */
package com.solmetor.RamadanMubarak;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

// ============== Multi-pick screen for "example.ACTION_MULTIPLE_PICK": returns the ticked paths as "all_path"
public class CustomGalleryActivity extends AppCompatActivity implements View.OnClickListener {
    GridView gridGallery;
    Button btnGalleryOk;
    CustomGalleryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_gallery);
        gridGallery     = findViewById(R.id.gridGallery);
        btnGalleryOk    = findViewById(R.id.btnGalleryOk);
        btnGalleryOk    .setOnClickListener(this);

        // MainScreen has set up the loader before it starts this screen.
        adapter = new CustomGalleryAdapter(getApplicationContext(), ImageLoader.getInstance());
        // Without multiple-pick mode the adapter never draws the tick overlay, even on selected
        // items.
        adapter.setMultiplePick(true);
        gridGallery.setAdapter(adapter);
        gridGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                adapter.changeSelection(position);
            }
        });
        // The list is loaded after the adapter is attached; addAll replaces any earlier content
        // and refreshes the grid.
        adapter.addAll(getGalleryPhotos());
    }

    private ArrayList<CustomGallery> getGalleryPhotos() {
        ArrayList<CustomGallery> photos = new ArrayList<>();
        // Asks only for the DATA column, the file path, with no filter and no sort order, so the
        // grid follows the provider's own row order.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media.DATA }, null, null, null);
        while (cursor.moveToNext()) {
            CustomGallery item = new CustomGallery();
            item.sdcardPath = cursor.getString(0);
            photos.add(item);
        }
        cursor.close();
        return photos;
    }

    @Override
    public void onClick(View v) {
        ArrayList<CustomGallery> selected = adapter.getSelected();
        // The array follows grid order, not tap order: ticking 0, 1, 2 and then 1 again returns
        // the paths of items 0 and 2. With nothing ticked, RESULT_OK still comes back with an
        // empty array.
        String[] all_path = new String[selected.size()];
        for (int i = 0; i < all_path.length; i++) {
            all_path[i] = selected.get(i).sdcardPath;
        }
        setResult(RESULT_OK, new Intent().putExtra("all_path", all_path));
        finish();
    }
}
