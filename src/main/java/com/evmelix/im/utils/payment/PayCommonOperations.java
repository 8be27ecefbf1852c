/*
 * Checks whether a send amount fits within a balance and, if not, shows an error dialog on the UI
 * thread with the balance and the requested amount. The dialog's button closes the current screen
 * and relaunches GeneralActivity after its static setToPay(true). currencyMask groups a whole
 * number's digits with commas for display. The OnDataListener callbacks are empty, so the instance
 * does nothing when used as a listener.
 */
package com.evmelix.im.utils.payment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmelix.im.R;
import com.evmelix.im.server.network.async.AsyncTaskManager;
import com.evmelix.im.server.network.async.OnDataListener;
import com.evmelix.im.server.network.http.HttpException;
import com.evmelix.im.ui.activity.vega.GeneralActivity;
import com.evmelix.im.ui.widget.LoadingDialog;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class PayCommonOperations implements OnDataListener {

    private AsyncTaskManager atm;

    /**
     * BigDecimal.compareTo returns 1 only when sendamount is larger, and it ignores scale, so
     * equal amounts pass: balance 100 with sendamount 100.00 returns true, while sendamount 150
     * shows the dialog and returns false.
     */
    public static boolean checkBalance(final Activity activity, BigDecimal balance, BigDecimal sendamount) {

        int compare = sendamount.compareTo(balance);
        if (compare == 1) {
            errorMessageShow(activity, balance, sendamount.toString());
            return false;
        } else {
            return true;
        }
    }

    private static void errorMessageShow(final Activity activity, final BigDecimal balance, final String sendamount) {
        // Posting to the UI thread lets checkBalance be called from a worker thread, since views
        // may only be touched on the main thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final LoadingDialog loading = new LoadingDialog(activity);
                loading.setContentView(R.layout.layout_error_message);
                TextView error_message = (TextView) loading.findViewById(R.id.error_message);
                TextView coin = (TextView) loading.findViewById(R.id.coin);
                TextView send_amount = (TextView) loading.findViewById(R.id.balance_coin);
                TextView meme_point_icon = (TextView) loading.findViewById(R.id.meme_point_icon);

                final LinearLayout cancel_button = (LinearLayout) loading.findViewById(R.id.cancel_button);
                error_message.setText(R.string.vega_meme_coin_enough);
                send_amount.setText(sendamount);
                // longValue drops any fraction, so a balance of 1234567.89 shows as 1,234,567,
                // while the requested amount is shown as given.
                coin.setText(currencyMask(balance.longValue() + ""));

                Typeface pointIconFont = Typeface.createFromAsset(activity.getAssets(), "icomoon.ttf");
                meme_point_icon.setTypeface(pointIconFont);
                cancel_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The screen is backed out first, then goToPayTab launches GeneralActivity
                        // and finishes the activity, and only then is the dialog dismissed.
                        activity.onBackPressed();
                        goToPayTab(activity);
                        loading.dismiss();
                    }
                });

                // Dims the button to 30% while pressed and restores it on release or cancel;
                // returning false leaves the event unconsumed, so the click listener still fires.
                cancel_button.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        switch (motionEvent.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                cancel_button.setAlpha((float) 0.3);
                                break;

                            case MotionEvent.ACTION_MOVE: {

                                return false;
                            }

                            case MotionEvent.ACTION_UP: {
                                cancel_button.setAlpha(1);
                                break;
                            }

                            case MotionEvent.ACTION_CANCEL: {
                                cancel_button.setAlpha(1);
                                break;
                            }
                        }

                        return false;
                    }

                });
                loading.show();
            }
        });

    }

    /**
     * Inputs longer than 10 characters come back unchanged; shorter ones lose their commas and, if
     * they parse as an int, are regrouped, so "1234567" becomes "1,234,567". A value that fails to
     * parse, such as "12.5", comes back without its commas.
     */
    public static String currencyMask(String valueStr) {

        if (valueStr.length() <= 10) {
            valueStr = valueStr
                    .replace(",", "");
            double value = 0;
            try {
                value = Integer.parseInt(valueStr);

                valueStr = new DecimalFormat("#,###.###")
                        .format((int) value);
            } catch (Exception e) {

            }
        }
        return valueStr;
    }

    public static void goToPayTab(Activity activity) {
        // The launch runs with no transition animation, and this activity finishes, so it leaves
        // the back stack.
        GeneralActivity generalActivity = new GeneralActivity();
        GeneralActivity.setToPay(true);
        activity.startActivity(new Intent(activity, generalActivity.getClass()));
        activity.overridePendingTransition(0, 0);
        activity.finish();
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {

    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {

    }

}
