/*
 * Shows short Snackbars with white message text, anchored on the root of the activity's content
 * layout. Both showSnackBar overloads fall back to a short Toast with the same text when finding
 * the anchor, building or styling the Snackbar throws; makeSnackBar returns null in that case and
 * leaves showing the Snackbar to the caller.
 */
package com.evmelix.castkit.utils;

import android.app.Activity;
import android.graphics.Color;
import android.support.design.R;
import android.support.design.widget.Snackbar;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

public class CastSnackbarManager {

    public static void showSnackBar(Activity activity, int miniTxt) {
        try {
            // android.R.id.content is the frame that holds the layout set on the activity; child 0
            // is that layout's root, and a missing frame or a root that is not a ViewGroup throws
            // here and leads to the Toast below.
            ViewGroup parent = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            Snackbar snackbar = Snackbar.make(parent, miniTxt, Snackbar.LENGTH_SHORT);
            initSnackBarText(snackbar);
            snackbar.show();
        } catch (Exception e) {
            // The int overload treats miniTxt as a string resource id for both the Snackbar and
            // the Toast.
            Toast.makeText(activity.getApplicationContext(), miniTxt, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showSnackBar(Activity activity, String miniTxt) {
        try {
            ViewGroup parent = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            Snackbar snackbar = Snackbar.make(parent, miniTxt, Snackbar.LENGTH_SHORT);
            initSnackBarText(snackbar);
            snackbar.show();
        } catch (Exception e) {
            Toast.makeText(activity.getApplicationContext(), miniTxt, Toast.LENGTH_SHORT).show();
        }
    }

    public static Snackbar makeSnackBar(Activity activity, int miniTxt) {
        try {
            ViewGroup parent = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            Snackbar snackbar = Snackbar.make(parent, miniTxt, Snackbar.LENGTH_SHORT);
            initSnackBarText(snackbar);
            return snackbar;
        } catch (Exception e) {
            // A null return means no Snackbar was built, so callers must check before calling
            // show.
            return null;
        }
    }

    private static void initSnackBarText(Snackbar snackbar) {
        // R is the design support library's resource class, whose snackbar_text id names the
        // message TextView inside the Snackbar layout.
        TextView tv = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        tv.setTextColor(Color.WHITE);
    }
}
