package com.b.a.a;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Replacement for the image chooser library, which no registry serves: it starts the system's
 * image picker and resolves the picked Uri to a file. A file: Uri is its own path; a content: Uri
 * is copied into the chooser's own folder.
 */
public class h {
    private final Activity activity;
    private final int requestCode;
    private g listener;
    private String path;

    /**
     * The flag the app passes (true) is taken and not used here.
     */
    public h(Activity activity, int requestCode, boolean flag) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public void a(g listener) {
        this.listener = listener;
    }

    /** Takes back the path of an earlier run. */
    public void a(String path) {
        this.path = path;
    }

    /** Starts the system's picker for images. */
    public void c() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /** The path of an earlier run, or null for a pick. */
    public String d() {
        return path;
    }

    public void a(int requestCode, Intent data) {
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            listener.a("No file was picked.");
        } else if ("file".equals(uri.getScheme())) {
            listener.a(new c(uri.getPath()));
        } else {
            try {
                listener.a(new c(copy(uri)));
            } catch (IOException e) {
                listener.a(e.toString());
            }
        }
    }

    private String copy(Uri uri) throws IOException {
        String type = activity.getContentResolver().getType(uri);
        String extension = type == null ? "" : "." + type.substring(type.lastIndexOf('/') + 1);
        File folder = new File(activity.getCacheDir(), "chooser");
        folder.mkdirs();
        File file = new File(folder, System.currentTimeMillis() + extension);
        InputStream in = activity.getContentResolver().openInputStream(uri);
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; )
                out.write(buffer, 0, n);
        } finally {
            in.close();
            out.close();
        }
        return file.getPath();
    }
}
