/*
 * Orders camera sizes by pixel area, largest first: compare(640x480, 1280x720) returns 614400,
 * placing 1280x720 ahead.
 */
package com.draviren.software.obs_complain.data;

import android.hardware.Camera;

import java.util.Comparator;

class PictureSizeComparator implements Comparator<Camera.Size> {
    @Override
    public int compare(Camera.Size a, Camera.Size b) {
        return b.height * b.width - a.height * a.width;
    }
}
