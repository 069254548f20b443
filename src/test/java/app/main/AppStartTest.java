package app.main;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;

import com.amazonaws.services.s3.AmazonS3Client;

import app.remote.RemoteSessionSyncTest;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.annotation.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start as a user sees it: MainActivity comes up, the catalog syncs from the store (the S3
 * stand-in over stubs/s3) and the first screen shows. With -Dstart.shot=FILE it also prints the
 * texts on screen and writes a screenshot (the README's start command).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    @Rule
    public TemporaryFolder s3 = new TemporaryFolder();

    @Test
    public void startsAndShowsTheFirstScreen() throws Exception {
        // Android keeps the connectivity broadcast sticky, so a new receiver hears the state at once.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Allows up to a minute for the catalog sync. The loop idles the main looper so posted
        // results get delivered.
        long end = System.currentTimeMillis() + 60000;
        while (!activity.getController().isAppReady() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Fails here if the app was not ready within that minute.
        assertTrue(activity.getController().isAppReady());
        // Another 5 s of looper time, in 50 steps of 100 ms, for the first screen to settle.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        // The texts are printed and a PNG is written only when -Dstart.shot is set.
        String shot = System.getProperty("start.shot");
        if (shot != null) {
            View root = activity.getWindow().getDecorView();
            printTexts(root);
            // The decor view is laid out by now; a zero width or height would make createBitmap
            // throw.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(shot)) {
                // PNG is lossless, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    /** A catalog whose remotes name no category shows its companies first, or with one company its remotes. */
    @Test
    @Config(instrumentedPackages = "app.start.nocategory")
    public void aCatalogWithoutCategoriesOpensItsCompanies() throws Exception {
        // ".*" keeps every remote line.
        MainActivity activity = startWith(".*");
        BrowseFlowTest.idle(1000);
        RecyclerView companies = activity.findViewById(Ids.companies_recycler_view);
        BrowseFlowTest.tagged(companies, "Electra");
        BrowseFlowTest.tagged(companies, "LG");
    }

    @Test
    @Config(instrumentedPackages = "app.start.onecompany")
    public void aCatalogOfOneCompanyWithoutCategoriesOpensItsRemotes() throws Exception {
        // Keeps only the remote lines with a quoted "LG" or "Blank".
        MainActivity activity = startWith(".*\"(LG|Blank)\".*");
        BrowseFlowTest.idle(1000);
        // With one company, the remote list opens directly, so lg_tv_2 is on screen.
        assertNotNull(BrowseFlowTest.withText(activity.getWindow().getDecorView(), "lg_tv_2"));
    }

    @After
    public void storeAsShipped() {
        // Points the store back as shipped for the next test, after startWith pointed it at the
        // temporary folder.
        AmazonS3Client.setRoot(null);
    }

    /** The store's catalog with only the remotes whose line matches, and none of them in a category. */
    private MainActivity startWith(String remotes) throws Exception {
        // The bucket goes into the temporary folder, and the index edit below works on that copy.
        RemoteSessionSyncTest.copyBucket(s3.getRoot());
        Path index = s3.getRoot().toPath().resolve("remotes-bucket/index.xml");
        // Works line by line. Each remote must sit on its own line starting with "<remote "; all
        // other lines are kept as they are.
        Files.write(index, Files.readAllLines(index).stream()
                .filter(line -> !line.startsWith("<remote ") || line.matches(remotes))
                .map(line -> line.replaceAll("category=\"[^\"]*\"", "category=\"\""))
                .collect(Collectors.toList()));
        AmazonS3Client.setRoot(s3.getRoot());
        return BrowseFlowTest.start();
    }

    private static void printTexts(View view) {
        // Prints only text views that are shown. A text view is not searched for children.
        if (view instanceof TextView && view.isShown()) {
            System.out.println("screen text: " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
