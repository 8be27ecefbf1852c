/*
 * Stand-in for code-scanner's DecodeCallback (com.budiyev.android:code-scanner), which no registry
 * here serves.
 */
package com.budiyev.android.codescanner;

import android.support.annotation.NonNull;

import com.google.zxing.Result;

public interface DecodeCallback {
    void onDecoded(@NonNull Result result);
}
