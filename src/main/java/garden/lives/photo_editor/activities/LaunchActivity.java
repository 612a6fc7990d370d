/*
 * Launch screen where the user picks an image by camera or gallery; the image is checked and then
 * sent to CropActivity. The screen also shows a banner, interstitial ads and a grid of promoted
 * apps loaded from a web catalog. The camera writes to imageUri, which is kept across recreation
 * in saved state, and returns with request code 102. Gallery picks go through filePicker under
 * code 291, and its results reach the a(...) callbacks and then handleFilePath. Both routes end in
 * openCropActivity, while clickLocked and the isCameraRequest/isGalleryRequest flags link taps,
 * the permission prompt and the action that resumes after it.
 */
package garden.lives.photo_editor.activities;

import android.Manifest.permission;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.b.a.a.g;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import garden.lives.photo_editor.ProductApi;
import garden.lives.photo_editor.R;
import garden.lives.photo_editor.adapter.ImageAdapter;
import garden.lives.photo_editor.model.ProductItem;
import garden.lives.photo_editor.media.Config;
import garden.lives.photo_editor.media.MediaScanHelper;
import garden.lives.photo_editor.media.TouchListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for both buttons and implements g, whose three a(...) overloads are
 * implemented near the end of the class.
 */
public class LaunchActivity extends Activity implements View.OnClickListener, g {
    public AdView adView;
    boolean isAdPending;
    com.facebook.ads.InterstitialAd fbInterstitial;
    /**
     * Filled by LoadProductsTask on a background thread, and item taps index into it by adapter
     * position.
     */
    List<ProductItem> products;
    /**
     * Static, so it outlives this instance; openCropActivity overwrites it with each image sent to
     * cropping.
     */
    public static Uri cropUri;
    ImageAdapter productAdapter;
    /**
     * Only read by showExitDialog, where it decides whether the dialog's ad area is made visible.
     */
    boolean showAdContainer = false;
    RecyclerView productList;
    ProgressDialog progressDialog;
    private ImageView cameraButton, galleryButton;
    /**
     * Both storage permissions are requested together, but only the first (write) is checked
     * before opening camera or gallery.
     */
    private String[] permissions = {permission.WRITE_EXTERNAL_STORAGE, permission.READ_EXTERNAL_STORAGE};
    /**
     * Set to 291 by openGallery and reused by initFilePicker when the picker has to be rebuilt.
     */
    private int pickRequestCode;
    private String selectedPath;
    private Context context;
    /**
     * Camera output target; onSaveInstanceState stores it so a camera result that arrives after
     * recreation still finds the file.
     */
    protected Uri imageUri = null;
    private MediaScanHelper cacheCleaner;
    /**
     * Taken from filePicker.d() in openGallery and passed back into a rebuilt picker by
     * initFilePicker.
     */
    private String pickedFilePath;
    private com.b.a.a.h filePicker;
    /**
     * Record which button started a permission request, so onRequestPermissionsResult knows what
     * to open after a grant.
     */
    private boolean isCameraRequest = false, isGalleryRequest = false;
    private ProductApi productApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call has to stay ahead
        // of the layout inflation.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_launch);
        adView = (AdView) findViewById(R.id.adView);
        // The banner loads as soon as the layout is set; the request marks one device as a test
        // device.
        adView.loadAd(new AdRequest.Builder().addTestDevice("75882426A4C58C10F8B6E911B178BB21").build());
        context = this;
        cacheCleaner = new MediaScanHelper(context);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        setupButtons();
        productList = (RecyclerView) findViewById(R.id.recyclerView);
        productList.setHasFixedSize(true);
        productList.setLayoutManager(new LinearLayoutManager(this));
        GridLayoutManager recyclerViewLayoutManager = new GridLayoutManager(this, 4);
        // This four-column grid replaces the linear manager set just above, so the catalog shows
        // four icons per row.
        productList.setLayoutManager(recyclerViewLayoutManager);
        productList.setItemAnimator(new DefaultItemAnimator());
        productList.addOnItemTouchListener(new TouchListener(this, new TouchListener.ItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                // pos indexes the same list handed to the adapter in onPostExecute, so positions
                // line up with the tapped icon.
                openUrl(products.get(pos).getLink());
            }
        }));
        productApi = new ProductApi();
        // The fetch runs off the UI thread, and the grid stays empty until onPostExecute sets the
        // adapter.
        LoadProductsTask task = new LoadProductsTask();
        task.execute();

    }

    @SuppressLint("WrongConstant")
    private void setupButtons() {
        cameraButton = (ImageView) findViewById(R.id.actionCamera);
        cameraButton.setOnClickListener(this);
        galleryButton = (ImageView) findViewById(R.id.actionGallery);
        galleryButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Each branch sets the request flags before the lock check, so a tap dropped by the lock
        // still changes which action a later permission grant resumes.
        switch (view.getId()) {
            case R.id.actionCamera:
                isGalleryRequest = false;
                isCameraRequest = true;
                if (!clickLocked) {
                    clickLocked = true;
                    // The lock clears after 1000 ms, so a second tap within one second on either
                    // button returns without acting.
                    view.postDelayed(new CameraClickReset(), 1000);
                    // Below API 23 permissions are granted at install time, and hasPermission also
                    // returns true there, so both of the first two branches open directly on old
                    // devices.
                    if (Build.VERSION.SDK_INT < 23) {
                        openCamera();
                    } else if (hasPermission(permissions[0])) {
                        openCamera();
                    } else {
                        // Code 101 is matched in onRequestPermissionsResult, which reopens camera
                        // or gallery based on the flags set above.
                        ActivityCompat.requestPermissions(this, permissions, 101);
                    }
                } else {
                    return;
                }
                break;
            case R.id.actionGallery:
                isGalleryRequest = true;
                isCameraRequest = false;
                if (!clickLocked) {
                    clickLocked = true;
                    view.postDelayed(new GalleryClickReset(), 1000);

                    if (Build.VERSION.SDK_INT < 23) {
                        openGallery();
                    } else if (hasPermission(permissions[0])) {
                        openGallery();
                    } else {
                        ActivityCompat.requestPermissions(this, permissions, 101);
                    }
                } else {
                    return;
                }
                break;
        }
    }

    private void openCamera() {
        try {
            final Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The file name is the current time in milliseconds, for example <millis>.jpg in the
            // external storage root, so each capture gets a fresh name.
            imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                    System.currentTimeMillis() + ".jpg"));
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            // Code 102 routes the result back to onActivityResult, which crops the file at
            // imageUri.
            startActivityForResult(cameraIntent, 102);
        } catch (Exception e) {
            Log.e("CROP ERROR", e.getMessage());
        }
    }

    @SuppressLint({"WrongConstant", "ShowToast"})
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("resultCode" + resultCode);
        // The three checks below are separate ifs, not else-ifs: code 100 carries a content URI,
        // 102 is the camera, and 291/294 go to the file picker.
        if (requestCode == 100 && resultCode == RESULT_OK && data.getData() != null) {
            String type = getContentResolver().getType(data.getData());
            if (type != null) {
                // Videos are rejected by MIME type before any decoding is attempted.
                if (type.contains("video")) {
                    Toast.makeText(context, "Unsupported file.", Toast.LENGTH_SHORT).show();
                } else if (getImageWidth(data.getData()) > 10) {
                    openCropActivity(data.getData());
                } else {
                    Toast.makeText(context, "Unsupported file.", Toast.LENGTH_SHORT).show();
                }
            } else Toast.makeText(context, "Unsupported file.", Toast.LENGTH_SHORT).show();
        }
        if (resultCode == RESULT_OK && requestCode == 102) {
            // When EXTRA_OUTPUT is given, the camera result may carry no data URI, so the stored
            // imageUri is used instead of data.
            if (imageUri != null)
                openCropActivity(imageUri);
        }
        if (resultCode == RESULT_OK) {
            // results delivered to the file picker
            if (requestCode == 291 || requestCode == 294) {
                if (filePicker == null) {
                    // The picker is null when openGallery has not run in this instance; it is
                    // rebuilt from the pickRequestCode and pickedFilePath fields.
                    initFilePicker();
                }
                // The progress dialog opens before the data is handed over and is closed by
                // dismissProgress in either a(c) or a(String).
                showDownloadDialog();
                filePicker.a(requestCode, data);
            }
        }
    }

    /**
     * Looks up the DATA column (a file path) for the content URI and reads the image width from
     * that path; any exception, including a missing column, leaves width at 0.
     */
    private int getImageWidth(Uri contentUri) {
        Cursor cursor = null;
        int width = 0;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            String filePath = cursor.getString(column_index);
            width = getImageWidthFromPath(filePath);
        } catch (Exception e) {

        } finally {
            if (cursor != null)
                cursor.close();
        }
        return width;
    }

    private int getImageWidthFromPath(String filePath) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Only the header is decoded, so no pixel memory is allocated; an undecodable file gives
        // no positive width and fails callers' > 10 check.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, o);
        return o.outWidth;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("file_uri", imageUri);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        imageUri = savedInstanceState.getParcelable("file_uri");
        super.onRestoreInstanceState(savedInstanceState);
    }

    private boolean hasPermission(String permission) {
        // On API 22 and below this is always true, whatever the permission's state.
        return !needsRuntimePermission() || ContextCompat.checkSelfPermission(LaunchActivity.this, permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    private boolean needsRuntimePermission() {
        return Build.VERSION.SDK_INT > 22;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 101:
                // Only the first result (write storage) is checked; a denial does nothing and
                // shows no message.
                if (grantResults.length > 0 && grantResults[0] ==
                        PackageManager.PERMISSION_GRANTED) {
                    if (isGalleryRequest) {
                        openGallery();
                    } else if (isCameraRequest) {
                        openCamera();
                    }
                }
                break;
        }
    }

    /**
     * One lock is shared by both buttons, so a camera tap also blocks the gallery button for a
     * second.
     */
    private boolean clickLocked = false;

    /**
     * Posted with a 1000 ms delay from onClick to clear the shared lock; GalleryClickReset does
     * the same.
     */
    class CameraClickReset implements Runnable {
        public void run() {
            clickLocked = false;
        }
    }

    class GalleryClickReset implements Runnable {
        public void run() {
            clickLocked = false;
        }
    }

    @SuppressLint("WrongConstant")
    private void openUrl(String url) {
        // Without a connected network only a toast is shown; with one, exceptions from
        // startActivity (for example no app that can open the URL) are swallowed.
        if (isNetworkAvailable()) {

            try {
                Intent viewIntent =
                        new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                startActivity(viewIntent);
            } catch (Exception e) {
            }
        } else {
            Toast.makeText(LaunchActivity.this.context, "Please Check Internet Connection..", Toast.LENGTH_SHORT).show();
        }
    }

    private boolean isNetworkAvailable() {
        // Returns true as soon as any listed network is CONNECTED; a null manager, a null array or
        // an exception all give false.
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
                if (info != null) {
                    for (NetworkInfo networkInfo : info) {
                        if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                }
            }
            return false;
        } catch (Exception ex) {
            return false;
        }
    }


    @Override
    public void onPause() {
        // The banner is paused before super.onPause, resumed after super.onResume and destroyed
        // before super.onDestroy.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
        if (adView != null)
            adView.resume();
    }

    @Override
    public void onDestroy() {
        if (adView != null)
            adView.destroy();
        super.onDestroy();
    }

    /**
     * Fallback used when the Google interstitial fails to load; onAdLoaded shows it once the ad
     * arrives.
     */
    public void loadFacebookAd() {
        fbInterstitial = new com.facebook.ads.InterstitialAd(this, getString(R.string.fb_int));
        fbInterstitial.loadAd();
        fbInterstitial.show();
        fbInterstitial.setAdListener(new InterstitialAdListener() {
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
            }

            public void onAdClicked(com.facebook.ads.Ad ad) {
            }

            public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
            }

            public void onAdLoaded(com.facebook.ads.Ad ad) {
                fbInterstitial.show();
            }

            public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
            }

            public void onLoggingImpression(com.facebook.ads.Ad ad) {
            }
        });
    }

    public void loadInterstitialAd() {
        // A new interstitial is built on every call; it is shown as soon as it loads, and any load
        // failure moves on to the Facebook interstitial.
        final InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.InterstitialAD));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            public void onAdLoaded() {
                interstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                loadFacebookAd();
                super.onAdFailedToLoad(i);
            }
        });
        interstitialAd.loadAd(adRequest);
    }

    private void openCropActivity(Uri imageUri) {
        // getPath returns the path part of the URI; for file URIs from camera or picker that is
        // the file path passed as the imagePath extra.
        String imagePath = imageUri.getPath();
        if (imagePath != null) {
            cropUri = imageUri;
            // The ad load is asynchronous, so CropActivity starts right away without waiting for
            // the ad.
            loadInterstitialAd();
            Intent intent = new Intent(LaunchActivity.this, CropActivity.class);
            intent.putExtra("imagePath", imagePath);
            startActivity(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press (repeat count 0) is handled: it clears the temp directory and
        // shows the exit dialog. Returning true consumes the event, so onBackPressed is not
        // reached from this key press.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            try {
                cacheCleaner.deleteRecursively(new File(Config.tempDirectory));
            } catch (Exception e) {
            }
            // The third argument becomes btn_yes, so the button labelled "No" just finishes, while
            // the one labelled "Yes" opens Config.devStoreUrl and then finishes.
            showExitDialog("Thanks for using this app", "Would you like to try more?", "No", "Yes", 4);
            return true;

        }
        return false;

    }

    @SuppressLint("WrongConstant")
    public void showExitDialog(final String heading, final String msg, final String bYes, final String bNo, final int mode) {
        try {
            // Full-screen dialog without a title bar, with the custom box drawable as its window
            // background.
            final Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_box);
            dialog.setContentView(R.layout.pic_reset_dialog);
            FrameLayout adPlaceholder = (FrameLayout) dialog.findViewById(R.id.popup_adplaceholder_dialog);
            LinearLayout layoutContainer = (LinearLayout) dialog.findViewById(R.id.layoutContainer_dialog);
            View bottomLineView = dialog.findViewById(R.id.bottomline);
            // The ad area stays hidden unless showAdContainer is set; when it is shown, the
            // placeholder is emptied on both branches.
            if (showAdContainer) {
                layoutContainer.setVisibility(View.VISIBLE);
                bottomLineView.setVisibility(View.VISIBLE);
                if (isAdPending) {

                    adPlaceholder.removeAllViews();
                } else {
                    adPlaceholder.removeAllViews();
                }
            }
            TextView headingText = (TextView) dialog.findViewById(R.id.pic_reset_confirm);
            TextView text = (TextView) dialog.findViewById(R.id.pic_reset_txt);
            text.setText(msg);
            headingText.setText(heading);
            TextView btn_yes = (TextView) dialog.findViewById(R.id.pic_dialog_yes);
            TextView btn_no = (TextView) dialog.findViewById(R.id.pic_dialog_no);
            btn_yes.setText(bYes);
            btn_no.setText(bNo);
            btn_yes.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.cancel();
                    if (mode != 4) {
                        finish();
                    } else {
                        finish();
                    }
                    dialog.dismiss();
                }
            });
            btn_no.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.cancel();
                    // openUrl only shows a toast when offline, and the activity finishes in either
                    // case.
                    openUrl(Config.devStoreUrl);
                    finish();


                }
            });

            dialog.show();
        } catch (Exception e) {
            System.out.println("Error" + e.getMessage());
        }
    }

    @Override
    public void a(com.b.a.a.c mediaFile) {
        dismissProgress();
        selectedPath = mediaFile.a();
        handleFilePath(selectedPath);
    }

    @Override
    public void a(com.b.a.a.d progress) {
    }

    @Override
    public void a(final String error) {
        runOnUiThread(new Runnable() {
            @SuppressLint("WrongConstant")
            @Override
            public void run() {
                dismissProgress();
                Toast.makeText(LaunchActivity.this, "Unsupported file.", Toast.LENGTH_LONG).show();
                System.out.println("" + error);
            }
        });
    }

    /**
     * The catch also covers the case where progressDialog is still null because no download dialog
     * was shown.
     */
    private void dismissProgress() {
        try {
            progressDialog.dismiss();
        } catch (Exception e) {

        }
    }

    private void initFilePicker() {
        // Uses the pickRequestCode field, which is 0 if openGallery has not run in this instance.
        filePicker = new com.b.a.a.h(this, pickRequestCode, true);
        filePicker.a(this);
        filePicker.a(pickedFilePath);
    }

    private void showDownloadDialog() {
        // A new dialog is created each time and cannot be cancelled by the user, so it stays up
        // until a picker callback dismisses it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("Downloading file");
        progressDialog.setMessage("please wait.");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void onBackPressed() {
        // After super finishes the activity, the home screen is brought to the front with
        // CLEAR_TOP.
        super.onBackPressed();
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(startMain);
    }


    private void openGallery() {
        // 291 matches the picker branch in onActivityResult, and the picker is rebuilt on every
        // gallery tap.
        pickRequestCode = 291;
        filePicker = new com.b.a.a.h(this, 291, true);
        filePicker.a(this);
        filePicker.c();
        try {
            // The value is kept so initFilePicker can pass it to a rebuilt picker; failures are
            // only logged.
            pickedFilePath = filePicker.d();
        } catch (IllegalArgumentException iae) {
            iae.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isGif(String path) {
        // The check is case-sensitive and covers only two spellings, so "photo.Gif" is not caught
        // here and goes on to isValidImage.
        return path.endsWith(".gif") || path.endsWith(".GIF");
    }

    /**
     * Checks run in order: null path, GIF extension, decodable header, then width above 10 px. An
     * 8-px-wide PNG passes isValidImage but still gets the toast.
     */
    private void handleFilePath(final String filePath) {
        if (filePath == null) {
            runOnUiThread(new Runnable() {
                @SuppressLint("WrongConstant")
                @Override
                public void run() {
                    Toast.makeText(LaunchActivity.this, "Unsupported file.", Toast.LENGTH_SHORT).show();
                }
            });
        } else if (isGif(filePath)) {
            runOnUiThread(new Runnable() {
                @SuppressLint("WrongConstant")
                public void run() {
                    Toast.makeText(LaunchActivity.this, "Unsupported file.", Toast.LENGTH_SHORT).show();
                }
            });
        } else if (isValidImage(filePath)) {
            runOnUiThread(new Runnable() {
                @SuppressLint("WrongConstant")
                public void run() {
                    if (getImageWidthFromPath(filePath) > 10) {
                        openCropActivity(Uri.fromFile(new File(filePath)));
                    } else {
                        Toast.makeText(context, "Unsupported file.", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @SuppressLint("WrongConstant")
                public void run() {
                    Toast.makeText(LaunchActivity.this, "Unsupported file.", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Decodes only the header and needs both dimensions to be nonzero. For a missing file,
     * FileInputStream throws before decoding, so outWidth keeps its default of 0 and the method
     * returns false.
     */
    private boolean isValidImage(String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        InputStream is = null;
        try {
            is = new FileInputStream(path);
            BitmapFactory.decodeStream(is, null, o);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return o.outWidth != 0 && o.outHeight != 0;
    }

    /**
     * Fetches the promoted-app catalog as a JSON array and turns each element into a ProductItem
     * for the grid.
     */
    public class LoadProductsTask extends AsyncTask<Void, Void, Void> {
        String response = "", url = "http://catalog.example/apps.php";
        String appName;
        String iconUrl;
        String link;
        HashMap<String, String> params;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        private JSONArray productsJson;

        @Override
        protected Void doInBackground(Void... voids) {

            params = new HashMap<String, String>();
            // The request is sent with an empty parameter map.
            response = productApi.fetchResponse(url, params);
            System.out.println("");
            try {
                // The list is replaced before parsing, so a parse error keeps only the items read
                // so far; for example, if element 3 lacks "Link", items 0 to 2 remain.
                products = new ArrayList<ProductItem>();
                productsJson = new JSONArray(response);
                System.out.println("Arrproduct_list" + productsJson);
                for (int i = 0; i < productsJson.length(); i++) {
                    JSONObject json = productsJson.getJSONObject(i);
                    appName = json.getString("App_Name");
                    iconUrl = json.getString("Icon");
                    link = json.getString("Link");
                    products.add(new ProductItem(1, appName, iconUrl, link));
                }

            } catch (JSONException e) {
                e.printStackTrace();

                System.out.println("error=" + e.getMessage());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            productAdapter = new ImageAdapter(LaunchActivity.this, products);
            productList.setAdapter(productAdapter);

        }

    }
}
