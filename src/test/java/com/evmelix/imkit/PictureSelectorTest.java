/*
 * Exercises the media picker on its own, filled from a fake media store where each row gets a
 * file, a folder, a timestamp and, for videos, a length in milliseconds. The intent's mediaType
 * picks pictures (1) or videos (2). The grid lists the matching rows newest first. Checked
 * positions become file URIs in the result intent, in the order they were checked. A catalog
 * window switches the grid to a single folder. Tests open the activity, check grid positions,
 * press send, and then read the result.
 */
package com.evmelix.imkit;

import static com.evmelix.castkit.CastTestSupport.idleUntil;
import static com.evmelix.imkit.ImTestSupport.app;
import static com.evmelix.imkit.ImTestSupport.check;
import static com.evmelix.imkit.ImTestSupport.idleFrames;
import static com.evmelix.imkit.MediaStoreRows.add;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evmelix.imkit.plugin.picture.PictureSelectorActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Picking pictures or videos from the device's media, as the album and video plugins open the picker. */
@RunWith(RobolectricTestRunner.class)
public class PictureSelectorTest {

    @Before
    public void setUp() {
        // Installing the fake store before each test gives every test an empty set of rows of its
        // own.
        MediaStoreRows.install();
        // The grant lets the picker read the media rows at once instead of asking for permission.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        ImTestSupport.closeScreens();
    }

    @Test
    public void picksPicturesNewestFirstAndReturnsTheirFileUris() throws Exception {
        File older = add(false, "Camera", "older.jpg", new byte[]{1}, 100, 0);
        File newer = add(false, "Download", "newer.jpg", new byte[]{2}, 200, 0);
        // A zero-byte file is expected to be left out of the grid.
        add(false, "Camera", "empty.jpg", new byte[0], 300, 0);
        // Deleting the file after adding its row leaves a row with no file, which the grid should
        // skip.
        add(false, "Camera", "gone.jpg", new byte[]{3}, 400, 0).delete();
        // The video is left out because this picker is opened for pictures only.
        add(true, "Camera", "clip.mp4", new byte[]{4}, 500, 5000);
        PictureSelectorActivity picker = open(1);
        assertEquals("Pictures", text(picker, R.id.tvTitle));

        // The newest is first, so position 1 is older and position 0 is newer, and the result
        // follows this check order.
        check(picker, 1, 0);
        // Only the two readable pictures remain of the five rows added.
        assertEquals(2, grid(picker).getAdapter().getItemCount());
        assertEquals("Send (2)", text(picker, R.id.tvSend));
        picker.findViewById(R.id.tvSend).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(asList(older, newer), files(shadowOf(picker).getResultIntent()));
        // getBooleanExtra defaults to true here, so reading false proves the extra is present and
        // set to false.
        assertFalse(shadowOf(picker).getResultIntent().getBooleanExtra("sendOrigin", true));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void picksAVideoShowingItsLength() throws Exception {
        add(false, "Camera", "photo.jpg", new byte[]{1}, 100, 0);
        File clip = add(true, "Camera", "clip.mp4", new byte[]{9}, 200, 65000);
        PictureSelectorActivity picker = open(2);
        assertEquals("Videos", text(picker, R.id.tvTitle));
        // Video mode hides the preview button.
        assertEquals(View.GONE, picker.findViewById(R.id.preview).getVisibility());

        check(picker, 0);
        assertEquals(1, grid(picker).getAdapter().getItemCount());
        // 65000 ms is 65 seconds, shown as one minute and five seconds.
        assertEquals("1:05", ((TextView) grid(picker).getChildAt(0).findViewById(R.id.rc_picture_duration)).getText().toString());
        picker.findViewById(R.id.tvSend).performClick();

        assertEquals(asList(clip), files(shadowOf(picker).getResultIntent()));
    }

    @Test
    public void aFolderChosenFromTheCatalogShowsOnlyItsPictures() throws Exception {
        add(false, "Camera", "a.jpg", new byte[]{1}, 100, 0);
        File b = add(false, "Download", "b.jpg", new byte[]{2}, 200, 0);
        add(false, "Camera", "c.jpg", new byte[]{3}, 300, 0);
        PictureSelectorActivity picker = open(1);
        RecyclerView grid = grid(picker);
        // The media load is asynchronous, so the grid is read only after all three pictures are in
        // its adapter.
        idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3);

        picker.findViewById(R.id.pic_type).performClick();
        idleFrames();
        RecyclerView folders = picker.findViewById(R.id.folder_list);
        assertEquals(View.VISIBLE, picker.findViewById(R.id.catalog_window).getVisibility());
        // The catalog puts the all-pictures entry first and then each folder that holds a row.
        assertEquals(asList("All pictures", "Camera", "Download"), asList(name(folders, 0), name(folders, 1), name(folders, 2)));
        // Position 2 is Download, so after this click the grid should hold only b.
        folders.findViewHolderForAdapterPosition(2).itemView.performClick();

        assertEquals(View.GONE, picker.findViewById(R.id.catalog_window).getVisibility());
        assertEquals("Download", text(picker, R.id.tvTitle));
        // b is the only item in the filtered grid, so position 0 selects it.
        check(picker, 0);
        picker.findViewById(R.id.tvSend).performClick();
        assertEquals(asList(b), files(shadowOf(picker).getResultIntent()));
    }

    private static PictureSelectorActivity open(int mediaType) {
        Intent intent = new Intent(app(), PictureSelectorActivity.class).putExtra("mediaType", mediaType);
        return ImTestSupport.open(PictureSelectorActivity.class, intent).get();
    }

    private static RecyclerView grid(PictureSelectorActivity picker) {
        return picker.findViewById(R.id.picture_recycler);
    }

    private static String text(PictureSelectorActivity picker, int id) {
        return ((TextView) picker.findViewById(id)).getText().toString();
    }

    private static String name(RecyclerView folders, int position) {
        return ((TextView) folders.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rc_folder_name)).getText().toString();
    }

    /** The files that the result's uris name, as the plugins read them; each must be a file uri. */
    private static List<File> files(Intent result) {
        List<File> files = new ArrayList<>();
        // The picked items travel as a Uri list under EXTRA_RETURN_RESULT, and the loop fails on
        // any URI that is not a file URI.
        ArrayList<Uri> uris = result.getParcelableArrayListExtra(Intent.EXTRA_RETURN_RESULT);
        for (Uri uri : uris) {
            assertEquals("file", uri.getScheme());
            files.add(new File(uri.getPath()));
        }
        return files;
    }
}
