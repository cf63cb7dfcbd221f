/*
 * Gathers pictures from the gallery, a multi-picker or the camera, decodes them on a background
 * thread, and either hands one picture to the Pip screen or builds a list of collage pictures
 * shown in six preview boxes. Taps in onClick set the mode fields set, ActivityToOpen and
 * ReplacePic, then selectImage offers camera or gallery. The picked source returns through
 * onActivityResult, which sets image_source and starts ProcessBitmapTask. That task writes into
 * bitmapArray or Global.picture1, and its onPostExecute either opens Pip or calls AddAction to
 * copy the list into the preview boxes and Global.picture1 to picture6. Global.picture_count
 * follows bitmapArray's size, and Global.dismiss_on_resume decides whether onResume closes the
 * progress dialog.
 */
package com.solmetor.RamadanMubarak;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solmetor.RamadanMubarak.Admob.AdmobAds;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MainScreen extends AppCompatActivity implements View.OnClickListener{
    /**
     * Index order matches the boxes: index 0 fills box1 and img_1, index 5 fills box6; AddAction
     * gives no box to entries past index 5.
     */
    ArrayList<Bitmap> bitmapArray           = new ArrayList<>();// stores the whole images for collage
    /**
     * onClick appends the package name to open this app's own store page.
     */
    private String APP_URL                  = "https://play.google.com/store/apps/details?id=";
    private String DEVELOPER_URL            = "https://play.google.com/store/apps/developer?id=SampleDeveloper";
    private ImageView schedule;
    private ImageView score;
    private ImageView live;
    /**
     * Built in Register and shown by ProcessBitmapTask.onPreExecute; closed by onPostExecute, or
     * by onResume when dismiss_on_resume is 1.
     */
    private ProgressDialog progressBar;
    /**
     * gallery starts the "pip" flow, camera starts the "collage" flow, and more opens the store
     * page.
     */
    Button gallery,camera,more;
    // ============== Permission
    public static final int RequestPermissionCode = 1;
    // =============== collage images
    Button close_img_1,close_img_2,close_img_3,close_img_4,close_img_5,close_img_6,next;
    RelativeLayout box1,box2,box3,box4,box5,box6;
    RelativeLayout image_scroll;
    ImageView img_1,img_2,img_3,img_4,img_5,img_6;

    /**
     * True when a flow starts from the gallery or camera buttons (add a picture); false when a
     * preview is tapped (replace the picture at ReplacePic).
     */
    boolean set;

    /**
     * Holds "pip" or "collage" from onClick; it picks which picker opens and where the decoded
     * result goes. Empty until the first of those buttons is tapped.
     */
    String ActivityToOpen = "";
    // ================= Gallery Global

    GridView gridGallery;
    Handler handler;
    CustomGalleryAdapter adapter;
    ImageLoader imageLoader;

    /**
     * Rebuilt on each onActivityResult and filled only by makingBitmap; the grid's item click
     * reads a path from here by position.
     */
    ArrayList<String> imagePaths;
    /**
     * Holds either the gallery path resolved by getRealPathFromURI or the camera file made by
     * createImageFile; image_source 2 decodes from it.
     */
    String mCurrentPhotoPath;
    // =================== Gallery Intent;
    private static int RESULT_LOAD_IMAGE = 110;
    private Uri selectedImage = null;
    // ================== camera =======
    static final int REQUEST_TAKE_PHOTO = 22;
    /**
     * Content URI from FileProvider for the camera's output file, so the camera writes straight
     * into the file at mCurrentPhotoPath.
     */
    private Uri photoURI;
    /**
     * Paths returned by the multi-picker under the "all_path" extra; read by the task when
     * image_source is 1.
     */
    String[] all_path;
    /**
     * Preview slot, 0 to 5, replaced when set is false.
     */
    int ReplacePic;
    Bitmap Cam;
    ArrayList<CustomGallery> galleryItems;
    public static int long_click;

    /**
     * Register must run first because every view field is null until its findViewById call, and
     * initImageLoader must come before init because the adapter takes the loader.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_screen);
        askPermission();
        AdmobAds.loadAds(this);
        // Starts at 0 to match the empty bitmapArray.
        Global.picture_count = 0;
        Register();
        image_containersVisibility();
        image_scroll.setVisibility(View.GONE);
        initImageLoader();
        init();

    }

    /**
     * Resyncs the counter on each return to this screen, for example after the camera or a picker
     * closes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Global.picture_count = bitmapArray.size();
        // dismiss_on_resume is 1 only after a camera path started; the dialog is dismissed here because
        // that flow may come back without a finished task to close it.
        if(Global.dismiss_on_resume == 1){
            progressBar.dismiss();
        }

    }

    // ============= Picture 1 works with PIP methode
    @Override
    public void onClick(View v) {
       // The interstitial is shown on every tap, before the tap is dispatched.
       AdmobAds.show_interstatial();
        // ============ Single image for PIP
        if (v == gallery) {
            // Adding a single picture for the Pip screen.
            set= true;
            ActivityToOpen ="pip";
            selectImage();
        }
        // ============ Images for collage
        else if (v == camera) {
            // Adding one or more pictures to the collage list.
            ActivityToOpen ="collage";
            set= true;
            selectImage();
        }
        else if (v == more) {
            Intent rateintent = new Intent(Intent.ACTION_VIEW,Uri.parse(APP_URL+getPackageName()));
            rateintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(rateintent);
        }
        //========================== Close Image
        else if(v == close_img_1){
            // Removal shifts the later pictures down one box.
            RemoveAction(0);
        }
        else if(v == close_img_2){
            RemoveAction(1);
        }
        else if(v == close_img_3){
            RemoveAction(2);
        }
        else if(v == close_img_4){
            RemoveAction(3);
        }
        else if(v == close_img_5){
            RemoveAction(4);
        }
        else if(v == close_img_6){
            RemoveAction(5);
        }
        // ================================= Direct Screen =================================
        else if(v == next){ // Directely call Collage Screen

            Intent i = new Intent(getBaseContext(),Collage.class);
            startActivity(i);
        }
        // ================================= Preview Picture =================================
        // ========================== first Image Selected
        else if(v == img_1){
            // Replacing the picture in box 1 rather than adding a new one.
            set =false;
            ReplacePic = 0;
            selectImage();
        }
        else if(v == img_2){
            set =false;
            ReplacePic = 1;
            selectImage();
        }
        else if(v == img_3){
            set =false;
            ReplacePic = 2;
            selectImage();
        }
        else if(v == img_4){
            set =false;
            ReplacePic = 3;
            selectImage();
        }

        else if(v == img_5){
            set =false;
            ReplacePic = 4;
            selectImage();
        }
        else if(v == img_6){
            set =false;
            ReplacePic = 5;
            selectImage();
        }
    }

    /**
     * Shows a long toast centered on the screen.
     */
    private void tost(String Msg){
        Toast t=Toast.makeText(this, Msg, Toast.LENGTH_LONG);
        t.setGravity(Gravity.CENTER, 0, 0);
        t.show();
    }

    private void espn(String url){
    String urlString;
        if (!url.startsWith("http://") && !url.startsWith("https://"))
            urlString = "http://" + url;
    else
            urlString = url;
        Intent youtubeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
        startActivity(youtubeIntent);
}





    // ================= Registeration Method =================

    private void Register() {
        // Wires every view to this activity's onClick; close buttons and previews sit in boxes
        // that start hidden.
        gallery     = findViewById(R.id.gallery);
        gallery         .setOnClickListener(this);
        camera          = findViewById(R.id.camera);
        camera          .setOnClickListener(this);

        schedule            = findViewById(R.id.schedule);
        schedule            .setOnClickListener(this);


        live                = findViewById(R.id.stream);
        live                .setOnClickListener(this);

        score               = findViewById(R.id.score);
        score               .setOnClickListener(this);

        more                = findViewById(R.id.more);
        more                .setOnClickListener(this);

        // Not cancelable, so the user can't close it while a decode is running.
        progressBar         = new ProgressDialog(this);
        progressBar         .setMessage("Please Wait...");
        progressBar         .setCancelable(false);



        image_scroll        = findViewById(R.id.image_scroll);
        box1                = findViewById(R.id.box1);
        box2                = findViewById(R.id.box2);
        box3                = findViewById(R.id.box3);
        box4                = findViewById(R.id.box4);
        box5                = findViewById(R.id.box5);
        box6                = findViewById(R.id.box6);

        img_1               = findViewById(R.id.img_1);
        img_2               = findViewById(R.id.img_2);
        img_3               = findViewById(R.id.img_3);
        img_4               = findViewById(R.id.img_4);
        img_5               = findViewById(R.id.img_5);
        img_6               = findViewById(R.id.img_6);

        img_1               .setOnClickListener(this);
        img_2               .setOnClickListener(this);
        img_3               .setOnClickListener(this);
        img_4               .setOnClickListener(this);
        img_5               .setOnClickListener(this);
        img_6               .setOnClickListener(this);

        close_img_1         = findViewById(R.id.close_img_1);
        close_img_2         = findViewById(R.id.close_img_2);
        close_img_3         = findViewById(R.id.close_img_3);
        close_img_4         = findViewById(R.id.close_img_4);
        close_img_5         = findViewById(R.id.close_img_5);
        close_img_6         = findViewById(R.id.close_img_6);

        close_img_1         .setOnClickListener(this);
        close_img_2         .setOnClickListener(this);
        close_img_3         .setOnClickListener(this);
        close_img_4         .setOnClickListener(this);
        close_img_5         .setOnClickListener(this);
        close_img_6         .setOnClickListener(this);

        next                = findViewById(R.id.next);
        next                .setOnClickListener(this);
    }

    /**
     * Hides all six boxes; callers then let AddAction show only as many as there are pictures.
     */
    private void image_containersVisibility() {

        box1.setVisibility(View.GONE);
        box2.setVisibility(View.GONE);
        box3.setVisibility(View.GONE);
        box4.setVisibility(View.GONE);
        box5.setVisibility(View.GONE);
        box6.setVisibility(View.GONE);
    }
    /**
     * Picks one image from the shared media store; the result arrives under RESULT_LOAD_IMAGE.
     */
    private void single_pick() {
        startActivityForResult(new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI), RESULT_LOAD_IMAGE);
    }

    private void visibility(RelativeLayout box){
        box.setVisibility(View.VISIBLE);
    }

    /**
     * With pictures [A, B, C] and p = 1 the list becomes [A, C], all boxes hide, the count drops
     * to 2, and AddAction shows box1 with A and box2 with C while box3 stays hidden.
     */
    private void RemoveAction(int p){

        bitmapArray.remove(p);
        image_containersVisibility();
        Global.picture_count = bitmapArray.size();
        AddAction();
        // AddAction always shows the scroll area, so an empty list must hide it again here.
        if(bitmapArray.size()<1){
            image_scroll.setVisibility(View.GONE);
        }

    }
    /**
     * Shows one box per bitmap in order; Global.picture_count must not exceed bitmapArray.size() or get()
     * throws. Boxes past the count are not hidden here, so callers hide them first when the list
     * shrinks.
     */
    private void AddAction(){
        // ========================== visiblility for containers
        if (Global.picture_count > 0) {
            // Global.picture1 to picture6 receive the same bitmaps as the boxes.
            visibility(box1);
            Global.picture1 = bitmapArray.get(0);
            img_1.setImageBitmap(Global.picture1);
        }
        if (Global.picture_count > 1) {
            visibility(box2);
            Global.picture2 = bitmapArray.get(1);
            img_2.setImageBitmap(Global.picture2);
        }
        if (Global.picture_count > 2) {
            visibility(box3);
            Global.picture3 = bitmapArray.get(2);
            img_3.setImageBitmap(Global.picture3);
        }
        if (Global.picture_count > 3) {
            visibility(box4);
            Global.picture4 = bitmapArray.get(3);
            img_4.setImageBitmap(Global.picture4);
        }
        if (Global.picture_count > 4) {
            visibility(box5);
            Global.picture5 = bitmapArray.get(4);
            img_5.setImageBitmap(Global.picture5);
        }
        if (Global.picture_count > 5) {
            visibility(box6);
            Global.picture6 = bitmapArray.get(5);
            img_6.setImageBitmap(Global.picture6);
        }
        // Shown even when the count is 0; RemoveAction hides it afterwards for an empty list.
        image_scroll.setVisibility(View.VISIBLE);
    }

    /**
     * Queries the media store's DATA column for the URI and returns the file path from the first
     * row; the cursor is managed by the activity.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    // ====================== OnAcitvityResult ============================
    int image_source;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // onActivityResult runs before onResume, so clearing the flag keeps onResume from closing
        // the dialog a new task has just shown.
        super.onActivityResult(requestCode, resultCode, data);
        Global.dismiss_on_resume = 0;
        // Fresh lists each time, so the grid gets only the items recorded for this result.
        imagePaths = new ArrayList<String>();
        galleryItems = new ArrayList<CustomGallery>();
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK) {
            // Single-path results empty the grid first; the multi-pick path does not clear it.
            adapter.clear();
            image_source = 0;
            selectedImage = data.getData();
            mCurrentPhotoPath = getRealPathFromURI(selectedImage);
            new ProcessBitmapTask().execute(mCurrentPhotoPath);
        }else if(requestCode == 100  &&  resultCode == RESULT_OK){
            adapter.clear();
            image_source = 0;
            // This result gives the file path directly in the "single_path" extra, so no URI
            // lookup is needed.
            String single_path = data.getStringExtra("single_path");
            new ProcessBitmapTask().execute(single_path);
        }
        else if (requestCode == 200  &&  resultCode == RESULT_OK){
            image_source = 1;
            all_path = data.getStringArrayExtra("all_path");
            // The empty argument is ignored; image_source 1 reads the all_path field instead.
            new ProcessBitmapTask().execute("");
        }
        else if(requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK){
            // The camera has already written the photo to mCurrentPhotoPath through EXTRA_OUTPUT.
            image_source = 2;
            setPic();
        }
    }

    /**
     * Posts to the main thread after 50 ms, decodes each path, appends it, then refreshes the
     * previews once at the end.
     */
    private void setup_image(String[] allpath) {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // ========== loop for image add and works
                for (String path:allpath) {
                    Bitmap image = rotate_imge(path);
                    bitmapArray.add(image);
                    Global.picture_count = bitmapArray.size();
                }

                AddAction();
            }
        }, 50);
    }

    /**
     * Reads the EXIF orientation; a missing tag gives ORIENTATION_NORMAL, not UNDEFINED, so most
     * files take the rotate branch. Rotations of 90, 180 and 270 map to those degrees, and any
     * other defined value, such as normal or a flip, gives 0. The image is decoded at half size,
     * rotated, then scaled so its longer side is 500.
     */
    private Bitmap rotate_imge(String path){
        Bitmap rotatedBitmap = null;
        try {
            File f = new File(path);

            ExifInterface ei = new ExifInterface(f.getPath());
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            // Only an orientation tag that is present and set to undefined goes to makingBitmap.
            if (orientation != ExifInterface.ORIENTATION_UNDEFINED) {
                int rotate = 0;
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotate = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotate = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotate = 270;
                        break;
                }
                // ============================= matrix is set
                Matrix matrix = new Matrix();
                // A rotation of 0 leaves the pixels as they are.
                matrix.postRotate(rotate);

                BitmapFactory.Options options = new BitmapFactory.Options();
                // Halves each side while decoding, so a 4000 x 3000 photo decodes to 2000 x 1500,
                // which uses a quarter of the memory.
                options.inSampleSize = 2;
                FileInputStream stream = new FileInputStream(f);
                Bitmap bitmap = BitmapFactory.decodeStream(stream, null, options);
                stream.close();

                // Builds the rotated copy with filtering; for 90 or 270 degrees the width and
                // height swap.
                rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                        matrix, true);

                ByteArrayOutputStream bytes = new ByteArrayOutputStream();

                rotatedBitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
            }else {
                // Only undefined orientation takes this path, which also records the path in
                // imagePaths and galleryItems before decoding at full size.
                return makingBitmap(path);
            }

        } catch (IOException e) {
            Log.w("TAG", "-- Error in setting image");
        } catch (OutOfMemoryError oom) {
            Log.w("TAG", "-- OOM Error in setting image");
        }
        // Reached after the rotate branch, and also after a caught IOException or OOM, in which
        // case rotatedBitmap is still null and stays null.
        return getResizedBitmap(rotatedBitmap,500);
    }

    /**
     * Records the path both as a grid item and in imagePaths, keeping the two lists in step, then
     * decodes at full size and scales the longer side to 500.
     */
    private Bitmap makingBitmap(String path){
        CustomGallery item = new CustomGallery();
        item.sdcardPath = path;
        imagePaths.add(path);
        galleryItems.add(item);
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        return getResizedBitmap(bitmap,500);
    }

    /**
     * Fits the longer side to maxSize and keeps the aspect ratio. For 2000 x 1500 the ratio is
     * 1.333, so the result is 500 x 375; 1500 x 2000 gives 375 x 500. A square takes the else
     * branch and becomes 500 x 500, and smaller images are scaled up, so 200 x 100 becomes 500 x
     * 250.
     */
    private Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        // Decode failures reach here as null and are passed back unchanged.
        if (image == null) return null;
        int width = image.getWidth();
        int height = image.getHeight();

        float bitmapRatio = (float)width / height;
        if (bitmapRatio > 1) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    // ======================== Initialize the Image Loader and Path Helper Adapters =========================

    private void initImageLoader() {
        // RGB_565 stores 2 bytes per pixel instead of 4, and the weak memory cache lets the
        // garbage collector free cached images when memory runs low.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
                this).defaultDisplayImageOptions(options).memoryCache(
                new WeakMemoryCache());

        ImageLoaderConfiguration config = builder.build();
        // ImageLoader is a process-wide singleton, so this configures it for the whole app.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }

    /**
     * Sets up the grid with a single-pick adapter; tapping an item shows the path stored at the
     * same position in imagePaths.
     */
    private void init() {
        handler = new Handler();
        gridGallery = findViewById(R.id.gridGallery);
        gridGallery.setFastScrollEnabled(true);
        adapter = new CustomGalleryAdapter(getApplicationContext(), imageLoader);
        adapter.setMultiplePick(false);
        gridGallery.setAdapter(adapter);
        gridGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Toast.makeText(MainScreen.this, imagePaths.get(position), Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Checks only the camera permission; if it is missing, all three permissions are requested
     * together.
     */
    private void askPermission() {
        try {
            int permissionCheck = getPackageManager().checkPermission(Manifest.permission.CAMERA,getPackageName());
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                requestPermission();
            }
        }
        catch (Exception e)
        {
            Toast.makeText(getBaseContext(), "Camera Permission error", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
    /**
     * The order here sets the indexes read in onRequestPermissionsResult: 0 camera, 1 read
     * storage, 2 write storage.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]
                {
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, RequestPermissionCode);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode)
        {
            case RequestPermissionCode:
            {
                if (grantResults.length > 0)
                {
                    // Each result is read by the index given in requestPermission.
                    boolean CameraPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean ReadStorage = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    boolean WriteStorage = grantResults[2] == PackageManager.PERMISSION_GRANTED;
                    // A permission denied for good gives no rationale and would be denied again
                    // at once, so it is asked for again only while the user can still be asked.
                    if ((!CameraPermission || !ReadStorage || !WriteStorage)
                            && (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)
                            || shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
                            || shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)))
                    {
                        requestPermission();
                    }
                }
            }
            break;
        }
    }
    // ========================== Camera is open and Bitmap is set =============

    private void dispatchTakeFullSizePictureIntent() {
        // Set before anything else, so it is 1 even when no camera app is found or no file is
        // made; onActivityResult clears it when a result arrives.
        Global.dismiss_on_resume = 1;
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                tost("The photo could not be saved");
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The authority is the package name plus ".provider"; FileProvider looks up a
                // provider declared under that exact authority.
                photoURI = FileProvider.getUriForFile(this,getPackageName()+".provider",photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
            }
        }
    }
    /**
     * The bounds-only decode fills the options' size fields without allocating pixels. The task
     * then runs with an empty argument because image_source 2 reads mCurrentPhotoPath, and it does
     * not start at all when that path is empty.
     */
    private void setPic() {
        // Read only the bounds of the captured image
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);

        bmOptions.inJustDecodeBounds = false;
        if (!TextUtils.isEmpty(mCurrentPhotoPath)) {
            new ProcessBitmapTask().execute("");
        }
    }

    // ============= Method to Create the File for Photo to Save ============
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The name becomes "JPEG_" plus the yyyyMMdd_HHmmss time plus "_", and createTempFile adds
        // random digits and ".jpg", so two shots in the same second still get different files in
        // the app's own external Pictures directory.
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        // Remember the path for decoding after the capture
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    // ================= Method to Select and Switch view Between Gallery and Camera ==============
    private void selectImage() {
        // Without the camera permission no dialog opens; the permissions are requested instead.
        try
        {
            int permissionCheck = getPackageManager().checkPermission(Manifest.permission.CAMERA,getPackageName());
            if (permissionCheck == PackageManager.PERMISSION_GRANTED)
            {
                // The click handler matches these labels by text, so renaming one means changing
                // its equals check too.
                final CharSequence[] options = { "Replace From Camera", "Replace From Gallery","Cancel" };
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(false);
                builder.setTitle("Select Option");
                builder.setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        if (options[item].equals("Replace From Camera")) {
                            // Replacing the picture in slot ReplacePic with a new photo.
                            if(!set){
                                dispatchTakeFullSizePictureIntent();}
                            else{
                                // Six is the number of preview boxes AddAction can fill.
                                if(Global.picture_count == 6){
                                    Global.dismiss_on_resume = 1;
                                    Toast.makeText(getApplicationContext(),"You can select only six images and they are selected",Toast.LENGTH_SHORT).show();}
                                else{
                                    Global.dismiss_on_resume = 1;
                                    set= true;
                                    dispatchTakeFullSizePictureIntent();}}
                        }
                        // ============= Gallery Open
                        else if (options[item].equals("Replace From Gallery"))
                        {
                            Global.dismiss_on_resume = 0;
                            // pip with set uses the single picker; collage with set sends the
                            // "example.ACTION_MULTIPLE_PICK" intent and reads its result under
                            // code 200; a replace (set false) uses the single picker whatever the
                            // mode.
                            if(ActivityToOpen.equalsIgnoreCase("pip") && set ){
                                single_pick();
                            }
                            else if(ActivityToOpen.equalsIgnoreCase("collage") && set ){

                                Intent intent = new Intent("example.ACTION_MULTIPLE_PICK");
                                startActivityForResult(intent, 200);}
                            else
                            if (!set){
                                single_pick();
                            }
                        }
                        else if (options[item].equals("Cancel"))
                        {
                            dialog.dismiss();
                        }
                    }
                });
                builder.show();
            }
            else
                requestPermission();
        }
            catch (Exception e)
        {
            Toast.makeText(this, "Camera Permission error", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
    /**
     * A null active network means there is no connection at the moment.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }
    // ========== Async task to process the bitmap in background


    private class ProcessBitmapTask extends AsyncTask<String,Void,Boolean>
    {
        /**
         * onPreExecute runs on the UI thread before doInBackground starts, so the dialog is up for
         * the whole decode.
         */
        @Override
        protected void onPreExecute() {
            progressBar.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // image_source tells the source: 0 is one gallery path in params[0], 1 is the all_path
            // array from the multi-picker, 2 is the camera file in mCurrentPhotoPath.
            if(image_source == 0){
                // set false means a tapped preview is replaced, even after the PIP button.
                if (ActivityToOpen.equalsIgnoreCase("pip") && set){
                    Global.picture1 = rotate_imge(params[0]);
                }else{
                    // ReplacePic must be below bitmapArray.size(); replacing in place keeps every
                    // other picture in its box.
                    bitmapArray.set(ReplacePic,rotate_imge(params[0]));
                }

            }else if(image_source == 1){
                // Each path is appended with no cap here; pictures past the sixth get no preview
                // box.
                for (String path:all_path) {
                    Bitmap image = rotate_imge(path);
                    bitmapArray.add(image);
                    Global.picture_count = bitmapArray.size();
                }
            }else if(image_source == 2){
                // rotate_imge already fits the image into 500, so the second resize keeps its
                // size: 500 x 375 stays 500 x 375.
                Bitmap image = rotate_imge(mCurrentPhotoPath);
                if (set){
                    if(ActivityToOpen.equalsIgnoreCase("pip")){
                        Global.picture1 = getResizedBitmap(image,500);
                    }
                    else{
                        bitmapArray.add(getResizedBitmap(image,500));
                        // One picture is added, so the count goes up by one to match the list.
                        Global.picture_count++;
                    }
                }
                else{
                    // A camera replace stores the image as rotate_imge returns it, with no second
                    // resize.
                    bitmapArray.set(ReplacePic,image);
                }
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean bool) {
            // The dialog may already be closed by onResume, so it is dismissed only while showing.
            if(progressBar.isShowing()){ progressBar.dismiss(); }
            // The grid lists the images makingBitmap recorded for this result.
            adapter.addAll(galleryItems);
            // In "pip" mode the single picture is handed over in Global.picture1 and the Pip
            // screen opens; a replaced preview and every other mode refresh the collage previews.
            if (ActivityToOpen.equalsIgnoreCase("pip") && set){
                // Pip gets its picture through Global.picture1, which doInBackground has set by
                // this point.
                Intent i = new Intent(getApplicationContext(),Pip.class);
                startActivity(i);
            }else{
                AddAction();}
        }
    }
}
