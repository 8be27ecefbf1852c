/*
 * Lets the user choose a date range for filtering transactions and then opens the transaction
 * list. Both date labels start at today's date in yyyy.MM.dd form. The date and enddate listeners
 * rewrite them from a shared Calendar, and onCreateDialog builds a date picker dialog for either
 * end of the range. The confirm button sets a filter flag and both label texts on a
 * TransactionListActivity object, starts that activity class and closes this screen. A touch
 * listener dims the button while it is pressed.
 */
package com.evmelix.im.ui.activity.vega.payment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.evmelix.im.R;
import com.evmelix.im.ui.activity.BaseActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class PaymentFilterActivity extends BaseActivity {

    private TextView selected_date;

    TextView start_date;
    TextView end_date;

    /**
     * Year, month and day values that onCreateDialog passes to DatePickerDialog; month uses
     * Calendar's 0-based numbering, as that dialog expects.
     */
    int from_year;
    int from_month;
    int from_day;

    int to_year;
    int to_month;
    int to_day;
    DatePicker daterange;

    /**
     * Listeners given to the dialogs built in onCreateDialog; they only log the picker's year and
     * change no label.
     */
    DatePickerDialog.OnDateSetListener from_dateListener;
    DatePickerDialog.OnDateSetListener to_dateListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_filter);

        changeStatusBar(this, R.color.white);
        changeStatusBarTxtColor(this);
        changeBaseLayout(R.color.white, R.color.black_de, 0);
        findViewById(R.id.layout_head).setVisibility(View.GONE);
        findViewById(R.id.bottom_line).setVisibility(View.GONE);

        TextView back_icon = (TextView) findViewById(R.id.back_icon);
        TextView payment_title = (TextView) findViewById(R.id.payment_title);
        TextView title_view = (TextView) findViewById(R.id.title);


        daterange = (DatePicker) findViewById(R.id.daterange) ;

        payment_title.setTypeface(Typeface.DEFAULT_BOLD);

        // The back icon uses the base class's icon font in bold style.
        back_icon.setTypeface(fontAwesomeSolidFont,Typeface.BOLD);



        findViewById(R.id.back_click_panel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaymentFilterActivity.super.onBackPressed();
                // Passing 0, 0 turns off the transition animation when going back.
                overridePendingTransition(0, 0);
            }
        });

        start_date = (TextView) findViewById(R.id.start_date);
        end_date = (TextView) findViewById(R.id.end_date);

        start_date.setTypeface(Typeface.DEFAULT_BOLD);
        end_date.setTypeface(Typeface.DEFAULT_BOLD);

        // Uses the default locale, while the listeners below use Locale.US; both give year,
        // two-digit month and two-digit day joined by dots.
        DateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
        Date date = new Date();
        start_date.setText(dateFormat.format(date));
        end_date.setText(dateFormat.format(date));

        from_dateListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Log.d("", "" + view.getYear());
            }
        };

        to_dateListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Log.d("", "" + view.getYear());
            }
        };

        daterange.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {


                // Returning false declines the drag, so the picker gets no further drag events.
                return false;
            }
        });

        initActions();
    }

    /**
     * One Calendar shared by the date and enddate listeners. Each listener sets year, month and
     * day before formatting, so a value left by the other listener never shows in the label.
     */
    final Calendar myCalendar = Calendar.getInstance();

    /**
     * Dialog ids for onCreateDialog: 0 builds the end-date picker and 1 the start-date picker.
     */
    final int DATE_PICKER_TO = 0;
    final int DATE_PICKER_FROM = 1;



    /**
     * Writes the picked date into the start label. monthOfYear is 0-based, so month index 2 is
     * formatted as 03.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            String myFormat = "yyyy.MM.dd";
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
            start_date.setText(sdf.format(myCalendar.getTime()));
        }

    };

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_PICKER_TO:
                return new DatePickerDialog(this, to_dateListener, to_year, to_month, to_day);
            case DATE_PICKER_FROM:
                return new DatePickerDialog(this, from_dateListener, from_year, from_month, from_day);
        }
        return null;
    }

    /**
     * Works like date above but writes the end label.
     */
    DatePickerDialog.OnDateSetListener enddate = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            String myFormat = "yyyy.MM.dd";
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

            end_date.setText(sdf.format(myCalendar.getTime()));
        }

    };

    private void updateLabel() {


    }

    private void initActions() {

        findViewById(R.id.success_btn).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                TransactionListActivity activity = new TransactionListActivity();
                activity.setFilter_status(true);
                // The labels are passed exactly as shown, in yyyy.MM.dd form.
                activity.setStart_date(start_date.getText().toString());
                activity.setEnd_date(end_date.getText().toString());
                startActivity(new Intent(PaymentFilterActivity.this,activity.getClass()));

                overridePendingTransition(0,0);

                // finish removes this filter screen, so going back from the list does not return
                // here.
                finish();
            }
        });

        // Dims the button to 30% opacity on press and restores full opacity on release or cancel.
        // Returning false leaves the event unconsumed, so the click listener above still fires.
        findViewById(R.id.success_btn).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        findViewById(R.id.success_btn).setAlpha(0.3f);

                        break;
                    case MotionEvent.ACTION_UP:
                        findViewById(R.id.success_btn).setAlpha(1f);

                        break;
                    case MotionEvent.ACTION_CANCEL: {
                        //clear the overlay
                        findViewById(R.id.success_btn).setAlpha(1f);
                    }
                    default:

                        break;
                }
                return false;
            }
        });
    }
}
