/*
 * Shows short Snackbar messages, given as a string resource or as plain text, on the first child
 * of the activity's content view. The text is white and the background comes from a message type
 * constant. If building or showing the Snackbar throws, the same message is shown as a Toast
 * instead. The two public color setters can also be called on any Snackbar.
 */
package com.evmelix.livekit.util;

import android.app.Activity;
import android.graphics.Color;
import android.support.design.R;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

public class SnackbarUtil {
 /**
  * Message type codes read by switchType: 1 gives a blue background, 2 red and 3 black; any other
  * value keeps the Snackbar's own background.
  */
 public static final int Info = 1;  
 public static final int Warning = 2;    
 public static final int Error = 3;

 public static int red=0xfff44336; 
 public static int blue=0xff2195F3;
 public static int orange=0xffffc107;
 public static int green=0xff4caf50;
 public static int black=0xff000000;


    // 通过Activity实例调用
    public static void showSnackBar(Activity activity, int type, int resId) {
  try {
   // The first child of android.R.id.content is the view the Snackbar attaches to; a null view or
   // a failed cast lands in the catch below.
   Snackbar snackbar = Snackbar.make((ViewGroup) ((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0), resId, Snackbar.LENGTH_SHORT);
   initSnackBarText(snackbar);
   switchType(snackbar, type);
   snackbar.show();
  } catch (Exception e) {
   // Fallback when the Snackbar path fails, so the message still reaches the user.
   Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
  }
 }




    // 通过Activity实例调用
    public static void showSnackBar(Activity activity, int type, String message) {
  try {
      // Same as the resource-id overload, but takes the message text itself.
      Snackbar snackbar = Snackbar.make((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0), message, Snackbar.LENGTH_SHORT);
      initSnackBarText(snackbar);
      switchType(snackbar, type);
      snackbar.show();
  } catch (Exception e) {
      Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
  }
    }

    private static void initSnackBarText(Snackbar snackbar) {
        View sbView = snackbar.getView();
        // Finds the message text view by the design library's snackbar_text id.
        TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
    }

    private static void switchType(Snackbar snackbar, int Type) {
        switch (Type) {
            case Info:
                setSnackbarColor(snackbar, blue);
                break;
            case Warning:
                setSnackbarColor(snackbar, red);
                break;
            case Error:
                setSnackbarColor(snackbar, black);
                break;

        }

    }

    //设置背景颜色
    public static void setSnackbarColor(Snackbar snackbar,int backColor) {
        View snackbarView = snackbar.getView();
        if(snackbarView!=null) {
            snackbarView.setBackgroundColor(backColor);
        }
    }

    //设置背景颜色和字体颜色
    public static void setSnackbarColor(Snackbar snackbar,int messageColor,int backColor) {
        View snackbarView = snackbar.getView();
        if(snackbarView !=null) {
            snackbarView.setBackgroundColor(backColor);
            TextView textView = (TextView)snackbarView.findViewById(com.evmelix.livekit.R.id.snackbar_text);
            textView.setTextColor(messageColor);
        }
    }
}
