/*
 * Runs the full-screen crop screen. The picture named by the imagePath extra is loaded into the
 * CropImageView, with the frame set up through a FrameCropRequest. The crop button sends a
 * CropRequest; the cropped bitmap goes to a SaveBuilder that writes a JPEG named by the current
 * time into the app folder, then the media scanner is told, a toast shows the path and the screen
 * closes. Each step starts the next from its success callback, and failures end in a toast.
 */
package garden.lives.photo_editor.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import garden.lives.photo_editor.R;
import garden.lives.photo_editor.cropview.CropImageView;
import garden.lives.photo_editor.cropview.CropRequest;
import garden.lives.photo_editor.cropview.FrameCropRequest;
import garden.lives.photo_editor.cropview.SaveBuilder;
import garden.lives.photo_editor.cropview.callback.CropCallback;
import garden.lives.photo_editor.cropview.callback.FrameCallback;
import garden.lives.photo_editor.cropview.callback.SaveCallback;
import garden.lives.photo_editor.media.Config;
import garden.lives.photo_editor.media.MediaScanHelper;

import java.io.File;

public class CropActivity extends Activity implements View.OnClickListener {
    private CropImageView cropView;
    private Uri sourceUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The platform requires the window feature to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_crop);
        cropView = (CropImageView) findViewById(R.id.cropImageView);
        findViewById(R.id.actionCrop).setOnClickListener(this);
        // The extra must be a file path; the file Uri made from it is used both for loading and
        // for the crop request.
        sourceUri = Uri.fromFile(new File(getIntent().getStringExtra("imagePath")));
        new FrameCropRequest(cropView, sourceUri).execute(new FrameCallback() {
            @Override
            public void onSuccess() {
            }

            // A picture that fails to load ends the screen with a toast instead of leaving an
            // empty crop view.
            @Override
            public void onError(Throwable e) {
                Toast.makeText(CropActivity.this, "Unsupported file.", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * Only the crop button has this listener, so every click starts a crop.
     */
    @Override
    public void onClick(View view) {
        new CropRequest(cropView, sourceUri).execute(new CropCallback() {
            @Override
            public void onSuccess(Bitmap cropped) {
                save(cropped);
            }

            @Override
            public void onError(Throwable e) {
                showError(e);
            }
        });
    }

    /**
     * mkdirs creates the app folder when it is missing, and the name is the current time in
     * milliseconds plus .jpg.
     */
    private void save(Bitmap cropped) {
        File directory = new File(Config.appDirectory);
        directory.mkdirs();
        File file = new File(directory, System.currentTimeMillis() + ".jpg");
        new SaveBuilder(cropView, cropped).setFormat(Bitmap.CompressFormat.JPEG)
                .execute(Uri.fromFile(file), new SaveCallback() {
                    @Override
                    public void onSuccess(Uri uri) {
                        // The scanner is told of the path before the toast and finish, using the
                        // platform level of the running device.
                        new MediaScanHelper(CropActivity.this).notifyMediaScanner(uri.getPath(), Build.VERSION.SDK_INT);
                        Toast.makeText(CropActivity.this, "Saved to " + uri.getPath(), Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        showError(e);
                    }
                });
    }

    /**
     * Crop and save failures both end here, so both show the "Could not save" prefix followed by
     * the exception's message.
     */
    private void showError(Throwable e) {
        Toast.makeText(this, "Could not save: " + e.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
