/*
 * Stand-in for NewbieGuide's OnLayoutInflatedListener (com.app.hubert.guide): told the view of a
 * guide page once its layout is inflated.
 */
package com.app.hubert.guide.listener;

import android.view.View;

public interface OnLayoutInflatedListener {
    void onLayoutInflated(View view);
}
