/*
 * Checks FileUtils' cache-or-download behaviour against the test content server. A cached file
 * written today is returned as is, while one back-dated two days is replaced by the served copy. A
 * failed download falls back to any cached copy, and without one to the retry message. The zip
 * variant returns the text of its entry and serves it from cache once the server is down. Cache
 * age is faked by back-dating the file's modification time.
 */
package com.evvario.neetpapers;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.cyrilio.commonlibrary.constants.KConstants;
import com.cyrilio.commonlibrary.utils.FileUtils;
import com.evvario.neetpapers.cdn.CdnServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class FileUtilsTest extends AppTestSupport {

    private static final String BASE = "https://cdn.example/cde/exams/neet/v1/";
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Turns the callback API into a blocking call: the callback completes the future, and the test
     * waits up to 15 seconds for it.
     */
    private String fetch(String url, String fileName, boolean zip) throws Exception {
        CompletableFuture<String> result = new CompletableFuture<>();
        if (zip) FileUtils.checkAndUpdateZipFile(url, fileName, 1, context, result::complete);
        else FileUtils.checkAndUpdateFile(url, fileName, 1, context, result::complete);
        return result.get(15, TimeUnit.SECONDS);
    }

    private File cache(String fileName, String text, long ageDays) throws Exception {
        // Writes straight into the app's files directory, where these tests expect FileUtils to
        // look for fileName.
        File file = new File(context.getFilesDir(), fileName);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        file.setLastModified(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(ageDays));
        return file;
    }

    private static String served(String path) throws Exception {
        // Served files sit under ROOT at cde/exams/neet/v1/, the same path the BASE URL requests.
        return new String(Files.readAllBytes(CdnServer.ROOT.resolve("cde/exams/neet/v1/" + path)), StandardCharsets.UTF_8);
    }

    @Test
    public void freshCacheIsUsedAndStaleCacheIsRefreshed() throws Exception {
        cache("home.json", "[\"cached\"]", 0);
        assertEquals("[\"cached\"]", fetch(BASE + "home.json", "home.json", false));
        File file = cache("home.json", "[\"old\"]", 2);
        assertEquals(served("home.json"), fetch(BASE + "home.json", "home.json", false));
        assertEquals(served("home.json"), new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void failedDownloadFallsBackToOldCacheElseTryAgain() throws Exception {
        assertEquals(KConstants.TRY_AGAIN_MESSAGE, fetch(BASE + "missing.json", "missing.json", false));
        cache("missing.json", "[\"old\"]", 5);
        assertEquals("[\"old\"]", fetch(BASE + "missing.json", "missing.json", false));
    }

    @Test
    public void zipVariantCachesTheZipAndReturnsItsEntryText() throws Exception {
        String fileName = "exams/neet/v1/physics/t1.zip";
        assertEquals(served("physics/t1.json"), fetch(BASE + "physics/t1.zip", fileName, true));
        // With the server stopped, the second fetch can only succeed from the cached zip. The
        // server is then restarted so the @After stop has a live instance.
        cdn.stop();
        assertEquals(served("physics/t1.json"), fetch(BASE + "physics/t1.zip", fileName, true));
        cdn = CdnServer.start();
    }
}
