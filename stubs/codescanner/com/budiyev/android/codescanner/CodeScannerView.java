/*
 * Stand-in for code-scanner's CodeScannerView (com.budiyev.android:code-scanner), which no registry
 * here serves. The camera is a device, so the view shows no preview: it is a plain frame.
 */
package com.budiyev.android.codescanner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CodeScannerView extends FrameLayout {
    /** The scanner that reads what this view's camera would see. */
    CodeScanner scanner;

    public CodeScannerView(Context context) {
        super(context);
    }

    public CodeScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The camera, pointed through this view, sees a QR code holding text; returns whether it was decoded. */
    public boolean onCodeRead(String text) {
        return scanner != null && scanner.onCodeRead(text);
    }
}
