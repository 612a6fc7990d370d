package garden.lives.photo_editor;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import garden.lives.photo_editor.activities.LaunchActivity;
import host.CatalogServer;
import host.MediaStoreProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: does the host's part and starts the launcher activity as Android does, with the
 * catalog and media store stand-ins in place, then prints what the screen shows and writes a PNG
 * of the window to target/launch-screen.png. Run it with: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private static HttpServer catalog;

    /** Starts the catalog stand-in unless it runs, then the app. */
    public static LaunchActivity launch() throws Exception {
        if (catalog == null)
            catalog = CatalogServer.start(Integer.getInteger("http.proxyPort"), new File(System.getProperty("catalog.data")));
        return startActivity();
    }

    /** Starts LaunchActivity and waits until its catalog read has reached the grid. */
    public static LaunchActivity startActivity() throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        FutureTask<Void> queuedAfter = new FutureTask<Void>(new Callable<Void>() {
            @Override
            public Void call() {
                return null;
            }
        });
        AsyncTask.SERIAL_EXECUTOR.execute(queuedAfter);
        queuedAfter.get(20, TimeUnit.SECONDS);
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    public static void stopCatalog() {
        catalog.stop(0);
        catalog = null;
    }

    @Test
    public void start() throws Exception {
        LaunchActivity activity = launch();
        View window = activity.getWindow().getDecorView();
        System.out.println("Screen of LaunchActivity, texts in order:");
        printTexts(window);
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recyclerView);
        System.out.println("More-apps grid: " + grid.getChildCount() + " cells");
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        FileOutputStream out = new FileOutputStream("target/launch-screen.png");
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Picture of the window: target/launch-screen.png");
    }

    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown())
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
