/*
 * Shows a bottom sheet with two CalendarViews for picking a start and an end date, and formats
 * each picked day as yyyy-MM-dd. When the confirm button is tapped, it hands both strings to
 * TransactionListActivity. showDatePicker does all the work: it inflates the layout, finds the
 * views, and attaches listeners that share the start_date_value and end_date_value fields and one
 * local Calendar used for month stepping. The start and end rows switch which calendar is visible,
 * and the start calendar is shown first. The caller must pass a TransactionListActivity, because
 * confirm casts to it.
 */
package com.evmelix.im.ui.setting;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Build;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.CalendarView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.evmelix.im.R;
import com.evmelix.im.ui.activity.vega.payment.TransactionListActivity;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TransactionDatePicker  extends BottomSheetDialogFragment {

    /**
     * Looked up in showDatePicker; every view field is null until that method runs.
     */
    private TextView selected_date;
    private LinearLayout prev_month, next_month, success_btn, start_filter_date, end_filter_date;
    private CalendarView calendarView, calendarView_end;
    private BottomSheetDialog bottomSheet;
    private TextView start, end;
    /**
     * Both stay null until a day is picked, or for the start until the previous-month button is
     * tapped; confirm passes them on as they are, null included.
     */
    private String start_date_value, end_date_value;


    /**
     * Pattern for every date string here; LocalDate.parse reads this same ISO form, which the
     * month buttons rely on.
     */
    String formatPattern = "yyyy-MM-dd";

    /**
     * Locale.US keeps digits in ASCII whatever the device locale, so LocalDate.parse can read the
     * formatted output.
     */
    private SimpleDateFormat dateFormatter = new SimpleDateFormat(formatPattern, Locale.US);

    /**
     * Needs API 26 because the month buttons use java.time.LocalDate.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void showDatePicker(Activity activity){

        bottomSheet = new BottomSheetDialog(activity);

        bottomSheet.setContentView(R.layout.activity_payment_filter);

        selected_date = bottomSheet.findViewById(R.id.selected_date);
        selected_date.setTypeface(null, Typeface.BOLD);

        prev_month = bottomSheet.findViewById(R.id.prev_month);
        next_month = bottomSheet.findViewById(R.id.next_month);

        success_btn = bottomSheet.findViewById(R.id.success_btn);
        success_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast throws ClassCastException if showDatePicker was given any other
                // activity.
                TransactionListActivity transactionListActivity =(TransactionListActivity) activity;

                // Dates are passed through static setters on TransactionListActivity, then
                // dateFilterDate runs on the instance.
                TransactionListActivity.setStart_date(start_date_value);
                TransactionListActivity.setEnd_date(end_date_value);

                transactionListActivity.dateFilterDate();

               bottomSheet.dismiss();

            }
        });

        start = bottomSheet.findViewById(R.id.start);
        end = bottomSheet.findViewById(R.id. end_date);



        calendarView = bottomSheet.findViewById(R.id.daterange);
        calendarView_end = bottomSheet.findViewById(R.id.daterange_end);
        Calendar calendar_end = Calendar.getInstance();
        calendar_end.set(Calendar.DAY_OF_MONTH, calendar_end.getActualMaximum(Calendar.DAY_OF_MONTH)+1);
        calendar_end.set(Calendar.HOUR_OF_DAY, 23);

        calendar_end.getTimeInMillis();

        Calendar calendar = Calendar.getInstance();
        // A lenient Calendar treats day 0 as the previous month's last day, so -2 lands two days
        // before that, still in the previous month.
        calendar.set(Calendar.DAY_OF_MONTH, -2);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.getTimeInMillis();

        // CalendarView reports the month 0-based, so the +1 makes it 1-based; month index 0 with
        // day 5 gives "year/1/5".
        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView calendarView, int i, int i1, int i2) {
                i1 += 1;
                try {
                    // The year, month and day are joined with slashes, parsed into a Date and
                    // reformatted as yyyy-MM-dd; if parsing throws, the label and value keep their
                    // previous text.
                    String temp_date = dateFormatter.format(new Date(i+"/"+i1+"/"+i2));
                    start.setText(temp_date);
                    start_date_value = temp_date;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Mirrors the start calendar but writes the end label and end_date_value.
        calendarView_end.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView calendarView, int i, int i1, int i2) {
                i1 += 1;
                try {
                    String temp_date = dateFormatter.format(new Date(i+"/"+i1+"/"+i2));
                    end.setText(temp_date);
                    end_date_value = temp_date;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


        start_filter_date = bottomSheet.findViewById(R.id.start_filter_date);
        end_filter_date = bottomSheet.findViewById(R.id. end_filter_date);

        // Shows the start calendar with the down_from_top animation and hides the end one; the end
        // row does the reverse.
        start_filter_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                calendarView.setVisibility(View.VISIBLE);
                calendarView.setAnimation(AnimationUtils.loadAnimation(activity,R.anim.down_from_top));
                calendarView.animate();
                calendarView_end.setVisibility(View.GONE);
            }
        });

        end_filter_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calendarView.setVisibility(View.GONE);
                calendarView_end.setVisibility(View.VISIBLE);
                calendarView_end.setAnimation(AnimationUtils.loadAnimation(activity,R.anim.down_from_top));
                calendarView_end.animate();

            }
        });

        // Captured locals must be effectively final, so a one-element array lets the anonymous
        // listeners change the count.
        int prev_month_count [] = {0};
        prev_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each tap counts another 30 days back; the calendar itself moves back one month
                // per tap.
                prev_month_count[0] -= 30;
                // Each tap resets the start value and label to today's date, regardless of any day
                // picked earlier.
                String current_date = dateFormatter.format(new Date());
                start_date_value = current_date;
                start.setText(current_date);

                try {
                    // new_date is always today minus one month, while the calendar moves one more
                    // month back on each tap; after two taps the calendar is two months back but
                    // the label shows one month before today.
                    String new_date = LocalDate.parse(current_date).minusMonths(1  ).toString();
                    // calendar is shared with next_month, so steps from both buttons add up.
                    calendar.add(Calendar.MONTH, -1);
                    calendarView.setDate(calendar.getTimeInMillis(), true, true);

                    selected_date.setText(new_date);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        next_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    String current_date = dateFormatter.format(new Date());
                    // The label is today plus one month, not a value derived from the shared
                    // calendar.
                    String new_date = LocalDate.parse(current_date).plusMonths(1).toString();
                    selected_date.setText(String.format(new_date));

                    prev_month_count[0] += 30;
                    // Unlike the previous-month button, this one moves both calendars to the
                    // shared time and leaves the start value unchanged.
                    calendar.add(Calendar.MONTH, 1);
                    calendarView.setDate(calendar.getTimeInMillis(), true, true);
                    calendarView_end.setDate(calendar.getTimeInMillis(), true, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });



        bottomSheet.show();
        // Simulates a tap on the start row once the sheet is shown, so the start calendar opens
        // visible and the end one hidden.
        start_filter_date.callOnClick();
    }

}
