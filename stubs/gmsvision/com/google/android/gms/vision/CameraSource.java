/*
 * Stand-in for Mobile Vision's CameraSource (com.google.android.gms:play-services-vision), whose
 * support-library era versions no registry here serves. The camera is a device: start() takes the
 * preview surface and shows nothing on it.
 */
package com.google.android.gms.vision;

import android.view.SurfaceHolder;

import java.io.IOException;

public class CameraSource {
    private SurfaceHolder preview;

    public CameraSource start(SurfaceHolder surfaceHolder) throws IOException {
        if (surfaceHolder == null) {
            throw new IOException("no surface to show the preview on");
        }
        // Mobile Vision opens the camera and previews here; this stub only keeps the holder.
        preview = surfaceHolder;
        return this;
    }
}
