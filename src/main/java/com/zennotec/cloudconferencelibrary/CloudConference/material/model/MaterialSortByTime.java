/*
 * Orders materials by their status's position in a fixed list, and within one status by upload
 * time, newest first.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.material.model;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 按状态排序，状态相同时按上传时间倒序
 */
public class MaterialSortByTime implements Comparator<Material> {

    private List<String> list = new ArrayList<String>() {
        {
            add("uploading");
            add("uploadFail");
            add("approving");
            add("approved");
            add("disapproved");
        }
    };

    @Override
    public int compare(Material o1, Material o2) {
        if (o1.getStatus().equals(o2.getStatus())) {
            return o2.getUploadTime().compareTo(o1.getUploadTime());
        } else {
            // Uses the difference of list indexes. For example, "uploading" (0) against "approved"
            // (3) gives -3, so the upload comes first. A status not in the list gets -1 and sorts
            // before "uploading".
            return list.indexOf(o1.getStatus()) - list.indexOf(o2.getStatus());
        }


    }

}
