/*
 * Drives RemoteSession against an S3 client whose root is redirected to a temporary copy of the
 * stubs/s3 tree. setUp copies the bucket, points AmazonS3Client at it, attaches an activity to
 * RemoteLibrary and routes the "remotes/" and "user_remotes/" prefixes to one bucket. Each test
 * gets its session from syncedSession, which waits until onManagerReady has been counted, and then
 * checks one thing: the catalog and an on-demand download, a download whose zip was deleted, or
 * that clearing the manager's listener stops further ready calls. The anonymous listeners only
 * store what they receive in the fields that the await conditions read.
 */
package app.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.internal.StaticCredentialsProvider;
import com.amazonaws.services.s3.AmazonS3Client;
import com.threeplay.android.ui.ProgressDialogController;
import com.threeplay.remotemanager.ui.RemoteController;
import com.welvazo.generalremotelib.tvremote.RemoteLibrary;
import com.welvazo.generalremotelib.tvremote.RoutableResourceFetcher;
import com.welvazo.generalremotelib.tvremote.handlers.DefaultHandler;
import com.welvazo.generalremotelib.tvremote.storage.S3Source;

import app.remote.layout.RemoteLayout;
import app.remote.pack.RemotePackage;
import app.remote.store.DownloadListener;
import app.remote.store.RemoteStorageManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

/** The catalog sync and a remote's download, through RemoteSession, from the bucket's data in the S3 stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RemoteSessionSyncTest {
    /**
     * TemporaryFolder gives each test a fresh root, so an object deleted in one test is back for
     * the next.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private Activity activity;
    /**
     * Counts onManagerReady calls; managerListenerIsUnregisteredWithNull compares this count
     * before and after a second sync.
     */
    private int ready;
    private RemoteStorageManager manager;
    /**
     * Stays null until a download finishes and then holds its success flag; await polls for it to
     * become non-null.
     */
    private Boolean downloaded;
    private final RemoteSession.SessionListener listener = new RemoteSession.SessionListener() {
        @Override public void onManagerReady(RemoteStorageManager m) { ready++; manager = m; }
        @Override public void onUpdated() { }
        @Override public void onButtonCommand(boolean pressed, RemoteController.ButtonCommand command) { }
    };
    private final DownloadListener downloadListener = new DownloadListener() {
        @Override public void onFinished(boolean success) { downloaded = success; }
    };

    @Before
    public void setUp() throws Exception {
        // The copy has to exist before setRoot, so the client finds the bucket's files from its
        // first request.
        copyBucket(tmp.getRoot());
        AmazonS3Client.setRoot(tmp.getRoot());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        RemoteLibrary.attachActivity(activity);
        RemoteLibrary.registerHandler(new DefaultHandler());
        RemoteLibrary.setLocalRemotes(new ArrayList<String>());
        // Both S3 sources share this one provider with fixed values; the objects are read from the
        // copied tree under the root set above.
        final StaticCredentialsProvider credentials = new StaticCredentialsProvider(new AWSCredentials() {
            @Override public String getAWSAccessKeyId() { return "none"; }
            @Override public String getAWSSecretKey() { return "none"; }
        });
        RemoteLibrary.setFetcherConfigurator(new RemoteLibrary.FetcherConfigurator() {
            @Override public void configure(RoutableResourceFetcher fetcher) {
                // Both prefixes map to the same bucket, so catalog remotes and user remotes come
                // from one copied directory.
                fetcher.addRoute("remotes/", new S3Source(credentials, "remotes-bucket"));
                fetcher.addRoute("user_remotes/", new S3Source(credentials, "remotes-bucket"));
            }
        });
    }

    /** A copy of the S3 stand-in's data under root, so a test may change or take an object away. */
    public static void copyBucket(File root) throws IOException {
        // The path is relative to the directory the tests run in.
        Path bucket = new File("stubs/s3").toPath();
        try (Stream<Path> files = Files.walk(bucket)) {
            // Files.walk yields each directory before its contents, so a directory is always
            // created before the files inside it are copied.
            for (Path p : (Iterable<Path>) files::iterator) {
                // Resolving the relative part as a string keeps the source and target paths apart,
                // since they may belong to different file system providers. For example,
                // stubs/s3/remotes-bucket/remotes/x.zip becomes root/remotes-bucket/remotes/x.zip.
                // The bucket directory itself relativizes to an empty path and resolves to root,
                // which already exists.
                Path to = root.toPath().resolve(bucket.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(to); else Files.copy(p, to);
            }
        }
    }

    @After
    public void tearDown() {
        // The redirected root is static and would outlive this test's temporary folder, so it is
        // reset after every test.
        AmazonS3Client.setRoot(null);
    }

    /**
     * Idles the main looper so that posted callbacks run, then sleeps 10 ms, for up to 1000 rounds
     * (about 10 s plus idle time). The final check fails with "timed out" if the condition never
     * held.
     */
    private void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }

    private RemoteSession syncedSession() throws Exception {
        RemoteSession session = RemoteLibrary.createSession(listener, null);
        session.setLocale("en");
        // The session is used only after the manager has reported ready at least once.
        await(() -> ready > 0);
        return session;
    }

    @Test
    public void syncsCatalogThenDownloadsRemoteAndReadsLayoutAndKeys() throws Exception {
        RemoteSession session = syncedSession();

        assertTrue(session.getRemoteNames().containsAll(java.util.Arrays.asList("lg_tv_1", "samsung_tv_1", "electra_ac_1", "xbox_game_1")));
        RemotePackage pkg = session.getRemoteConfig("samsung_tv_1");
        assertEquals("Samsung", pkg.company);
        assertTrue(pkg.categories.contains("tv"));
        assertEquals("Samsung TV 1", pkg.displayName);
        assertTrue(session.getTvNames().contains("LG"));
        assertNotNull(session.openStream("tv.png"));
        assertNotNull(session.openThumbnail("samsung_tv_1"));
        // Before startDownload no zip is present, so getRemoteFile returns null although the
        // catalog already lists the remote.
        assertNull("zips are fetched on demand", session.getRemoteFile("samsung_tv_1"));

        session.startDownload("samsung_tv_1", downloadListener, new ProgressDialogController(activity), "Downloading");
        await(() -> downloaded != null);
        assertTrue(downloaded);

        // After a successful download the same remote's config exposes the parsed layout, with
        // background, six buttons and Pronto key codes.
        RemoteLayout layout = session.getRemoteConfig("samsung_tv_1").getConfig();
        assertEquals("background.png", layout.getBackgroundImage());
        assertEquals(6, layout.getButtons().size());
        // Only the Pronto header is checked, not the whole code.
        assertTrue(layout.getKey("power").startsWith("0000 006D"));
        assertNotNull(session.getRemoteFile("samsung_tv_1").readBytes("background.png"));
    }

    @Test
    public void remoteMissingFromBucketFailsAndLeavesCatalog() throws Exception {
        // The zip is deleted from the copy before syncing, so the remote's download has no object
        // to fetch and must report failure.
        assertTrue(new File(tmp.getRoot(), "remotes-bucket/remotes/sony_tv_1.zip").delete());
        RemoteSession session = syncedSession();

        session.startDownload("sony_tv_1", downloadListener, new ProgressDialogController(activity), "Downloading");
        await(() -> downloaded != null);
        assertFalse(downloaded);
        // A failed download leaves no config for that remote.
        assertNull(session.getRemoteConfig("sony_tv_1"));
    }

    @Test
    public void managerListenerIsUnregisteredWithNull() throws Exception {
        syncedSession();
        int before = ready;
        // With the listener cleared, a new sync must run to its end without another onManagerReady
        // call; getTask() returning null is taken as that end.
        manager.setListener(null);
        manager.startSync(false);
        await(() -> manager.getTask() == null);
        assertEquals(before, ready);
    }
}
