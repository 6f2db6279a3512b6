/*
 * Checks two rules of the materials code without any screen: the order MaterialSortByTime gives,
 * and the view intent FileUtils.getFileIntent builds from a suffix. The materials are built
 * through setters, and each test sets only the fields it varies.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.material;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zennotec.cloudconferencelibrary.CloudConference.material.model.Material;
import com.zennotec.cloudconferencelibrary.CloudConference.material.model.MaterialSortByTime;
import com.zennotec.cloudconferencelibrary.CloudConference.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MaterialRulesTest {

    @Test
    public void materialsSortByStateThenLatestFirstWithUnknownStatesAhead() {
        List<Material> list = new ArrayList<>();
        // Each entry is a status and an upload time separated by a space, split apart below.
        for (String status : asList("disapproved 09", "approved 09", "approving 08", "approving 10", "uploadFail 09",
                "uploading 09", "deleted 09")) {
            list.add(material(status.split(" ")[0], status.split(" ")[1], null));
        }
        list.sort(new MaterialSortByTime());
        List<String> order = new ArrayList<>();
        for (Material material : list) {
            order.add(material.getStatus() + " " + material.getUploadTime());
        }
        // Expected: deleted first, then uploading, uploadFail, approving, approved and
        // disapproved, with the later time first within a state (approving 10 before 08).
        assertEquals(asList("deleted 09", "uploading 09", "uploadFail 09", "approving 10", "approving 08", "approved 09",
                "disapproved 09"), order);
    }

    @Test
    public void filesOpenWithTheViewerOfTheirTypeAndUnknownTypesNotAtAll() {
        // Walks every suffix in the picture, audio and video lists; the identity comparisons
        // choose the MIME family expected for the list being walked.
        for (List<String> types : asList(FileUtils.picList, FileUtils.audoList, FileUtils.videoList)) {
            for (String suffix : types) {
                String family = types == FileUtils.picList ? "image/" : types == FileUtils.audoList ? "audio/" : "video/";
                // The suffix is the assertion message, so a failure names it.
                assertTrue(suffix, intent(suffix, "/m/a" + suffix).getType().startsWith(family));
            }
        }
        // An upper-case suffix still maps to application/pdf, and the data is a file uri of the
        // given path.
        Intent pdf = intent(".PDF", "/m/a.PDF");
        assertEquals(asList(Intent.ACTION_VIEW, "application/pdf", "file:///m/a.PDF"),
                asList(pdf.getAction(), pdf.getType(), pdf.getData().toString()));
        // A suffix without its leading dot is accepted too.
        assertEquals("image/jpeg", intent("jpg", "/m/a.jpg").getType());
        // An unknown or a null suffix yields no intent at all.
        assertNull(intent(".exe", ""));
        assertNull(intent(null, ""));
    }

    private static Intent intent(String suffix, String path) {
        return FileUtils.getFileIntent(RuntimeEnvironment.getApplication(), material(null, null, suffix), path);
    }

    private static Material material(String status, String uploadTime, String suffix) {
        Material material = new Material();
        material.setStatus(status);
        material.setUploadTime(uploadTime);
        material.setSuffix(suffix);
        return material;
    }
}
