/*
 * Checks UploadViewModel's two upload entry points under Robolectric: each test writes a small
 * file into the app cache, starts the upload, runs the main looper through idleUntil until a
 * callback has set its result, and then checks the answered URL. One test fetches the URL back
 * over HTTP; the other also records the progress values.
 */
package com.evmelix.base.upload;

import static com.evmelix.castkit.CastTestSupport.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evmelix.base.application.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UploadViewModelTest {

    /**
     * Writes the text as UTF-8 into the app's cache directory, replacing any earlier file of that
     * name, so the bytes fetched back can be compared exactly.
     */
    private static File file(String name, String text) throws Exception {
        File file = new File(BaseApplication.getAppContext().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    @Test
    public void uploadedFileIsServedBackAtTheAnsweredUrl() throws Exception {
        File file = file("avatar.txt", "a picture, say");
        AtomicReference<String> url = new AtomicReference<>();
        UploadViewModel.syncUploadFile(file, url::set);
        // The callback is delivered while idleUntil runs the main looper; without a URL after 30 s
        // the test fails with "timed out".
        idleUntil(() -> url.get() != null);

        // A plain OkHttpClient with no app headers fetches the URL, so a 200 with identical bytes
        // shows the file is served as uploaded.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url.get()).build()).execute()) {
            assertEquals(200, response.code());
            assertArrayEquals("a picture, say".getBytes(StandardCharsets.UTF_8), response.body().bytes());
        }
    }

    @Test
    public void uploadWithCallbackReportsProgressThenTheUrl() throws Exception {
        List<Integer> progress = new ArrayList<>();
        AtomicReference<String> url = new AtomicReference<>();
        UploadViewModel.syncUploadFileCallBack(file("clip.txt", "0123456789"), new UploadViewModel.UploadListener() {
            @Override
            public void onSuccess(String u) {
                url.set(u);
            }

            @Override
            public void onProgress(int p) {
                progress.add(p);
            }

            @Override
            public void onFail() {
                // A failure also ends the wait, and the endsWith check below then fails with
                // "failed" as its message.
                url.set("failed");
            }
        });
        idleUntil(() -> url.get() != null);
        assertTrue(url.get(), url.get().endsWith("/clip.txt"));
        // Only the last progress value is checked, so any number of earlier steps passes as long
        // as it ends at 100.
        assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
    }
}
