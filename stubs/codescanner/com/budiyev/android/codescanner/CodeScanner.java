/*
 * Stand-in for code-scanner's CodeScanner (com.budiyev.android:code-scanner), which no registry
 * here serves. There is no camera: onCodeRead(text) plays the part of a code seen by the camera.
 * As the library does in its default single-scan mode, a read code is decoded only while the
 * preview runs, and the preview stops once it is decoded.
 */
package com.budiyev.android.codescanner;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

public class CodeScanner {
    private DecodeCallback decodeCallback;
    private boolean previewActive;

    public CodeScanner(@NonNull Context context, @NonNull CodeScannerView scannerView) {
        // No camera to open here: the view stays a plain frame, through which a code is seen.
        scannerView.scanner = this;
    }

    public void setDecodeCallback(DecodeCallback decodeCallback) {
        this.decodeCallback = decodeCallback;
    }

    public void startPreview() {
        previewActive = true;
    }

    public void stopPreview() {
        previewActive = false;
    }

    /** Gives the camera back; a later startPreview takes it again. */
    public void releaseResources() {
        previewActive = false;
    }

    public boolean isPreviewActive() {
        return previewActive;
    }

    /** The camera saw a QR code holding text; returns whether it was decoded. */
    public boolean onCodeRead(String text) {
        if (!previewActive || decodeCallback == null) return false;
        previewActive = false;
        // The decode callback runs here on the calling thread, unlike the library, which calls it
        // from its decoder thread.
        decodeCallback.onDecoded(new Result(text, null, null, BarcodeFormat.QR_CODE));
        return true;
    }
}
