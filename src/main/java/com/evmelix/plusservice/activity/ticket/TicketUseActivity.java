/*
 * Shows one ticket for redemption and redeems it by scanning a code with the camera. onCreate
 * fills the screen from the static ticketData: a QR bitmap built from the ticket id, the end date
 * and time, and the merchant phone, address, instruction and description. When the scanner decodes
 * text, a wait dialog opens. The text must parse to a number equal to the ticket's merchant before
 * USE_TICKET is queued through AsyncTaskManager, whose doInBackground calls PayAction.useTicket.
 * onSuccess and onFailure then show a success or error dialog, and that dialog's response closes
 * the screen through onBackPressed.
 */
package com.evmelix.plusservice.activity.ticket;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.budiyev.android.codescanner.CodeScanner;
import com.budiyev.android.codescanner.CodeScannerView;
import com.budiyev.android.codescanner.DecodeCallback;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.jaeger.library.StatusBarUtil;
import com.evmelix.imkit.utilities.PermissionCheckUtil;
import com.evmelix.plusservice.MISC;
import com.evmelix.plusservice.R;
import com.evmelix.plusservice.dialog.SystemStatusDialog;
import com.evmelix.plusservice.model.TicketMineListModel;
import com.evmelix.plusservice.model.TicketUseResponse;
import com.evmelix.plusservice.server.PayAction;
import com.evmelix.plusservice.server.network.async.AsyncTaskManager;
import com.evmelix.plusservice.server.network.async.OnDataListener;
import com.evmelix.plusservice.server.network.http.HttpException;

import info.androidhive.fontawesome.FontTextView;

import java.util.Calendar;
import java.util.Locale;

public class TicketUseActivity extends AppCompatActivity implements OnDataListener {

    private RelativeLayout backButton;
    /**
     * Must be set through setTicketData before this activity starts. A screen that the system
     * recreates after the process was killed finds it null, and closes.
     */
    public static TicketMineListModel.Ticket ticketData;
    private ImageView qrCode;
    private Typeface fontAwesomeFont;
    private Typeface fontAwesomeSolidFont;
    private Typeface fontAwesomeRegularFont;
    private FontTextView clockIcon;
    private FontTextView phoneIcon;
    private FontTextView addressIcon;
    private TextView clock;
    private TextView phone;
    private TextView address;
    private TextView instruction;
    private TextView description;
    private CodeScanner mCodeScanner;
    private SharedPreferences sharedPreferences;
    private AsyncTaskManager taskManager;
    /**
     * Request code for the ActivityCompat camera request made by requestPermission and matched in
     * onRequestPermissionsResult.
     */
    private final int PERMISSION_REQUEST_CODE = 200;
    /**
     * Task id handed to AsyncTaskManager; doInBackground and onSuccess switch on it to pick the
     * ticket-use call and the handling of its response.
     */
    private final int USE_TICKET = 201;
    private String[] permissions = new String[]{Manifest.permission.CAMERA};
    protected PayAction payAction;
    private SystemStatusDialog dialogStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked before any view is set up, because the QR code, the date and the texts all read
        // from ticketData; returning right after finish skips the rest of the setup.
        if (ticketData == null) {
            finish();
            return;
        }
        setTheme(R.style.MemeChatThemeNoSystemBar);
        int color_on_page = ContextCompat.getColor(this, R.color.white);
        StatusBarUtil.setColor(this, color_on_page, 1);
        MISC.changeStatusBarTxtColor(this);
        MISC.setLocale(this);
        setContentView(R.layout.activity_ticket_use);
        clockIcon = (FontTextView) findViewById(R.id.clock_icon);
        phoneIcon = (FontTextView) findViewById(R.id.phone_icon);
        addressIcon = (FontTextView) findViewById(R.id.address_icon);
        clock = (TextView) findViewById(R.id.ticket_duration);
        phone = (TextView) findViewById(R.id.phone);
        address = (TextView) findViewById(R.id.address);
        instruction = (TextView) findViewById(R.id.instruction);
        description = (TextView) findViewById(R.id.description);
        backButton = (RelativeLayout) findViewById(R.id.back_click_panel);
        qrCode = (ImageView) findViewById(R.id.generated_qrcode);
        fontAwesomeFont = Typeface.createFromAsset(getAssets(), "fa-light-300.ttf");
        fontAwesomeSolidFont = Typeface.createFromAsset(getAssets(), "fa-solid-900.ttf");
        fontAwesomeRegularFont = Typeface.createFromAsset(getAssets(), "fa-regular-400.ttf");
        clockIcon.setTypeface(fontAwesomeFont);
        phoneIcon.setTypeface(fontAwesomeFont);
        addressIcon.setTypeface(fontAwesomeFont);
        sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        taskManager = AsyncTaskManager.getInstance(this);
        payAction = new PayAction(this);
        try {
            // The ticket id becomes a string and passes through MISC.wordEncrypt, and that result
            // is encoded into the bitmap. If encoding throws WriterException, the image view gets
            // no code and the trace is printed.
            Bitmap imageBitmap = MISC.encodeAsBitmap(MISC.wordEncrypt(String.valueOf(ticketData.id)));
            qrCode.setImageBitmap(imageBitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // The three dialog contents are prepared once here: wait, an error that carries the
        // wrong-code message, and success. Every later ShowWait, ShowNegative and ShowPositive
        // call reuses these objects.
        dialogStatus = new SystemStatusDialog(this, R.style.MemeChatThemeNoSystemBar);
        dialogStatus.wait = new SystemStatusDialog.Wait("", getResources().getString(R.string.please_wait), "");
        dialogStatus.negative = new SystemStatusDialog.Negative("", getResources().getString(R.string.error_occur_with_icon), "", getResources().getString(R.string.wrong_qrcode));
        dialogStatus.positive = new SystemStatusDialog.Positive("", getResources().getString(R.string.successful_with_icon), "", "");
        backButton.setOnClickListener(view -> onBackPressed());
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        try {
            // Calendar.MONTH counts from zero, so one is added below: a MONTH of 0 becomes 1. Any
            // exception in this block, such as one from a missing end date, leaves the clock text
            // empty and lets setup go on.
            calendar.setTime(ticketData.ticket__end_date);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int h = calendar.get(Calendar.HOUR_OF_DAY);
            int m = calendar.get(Calendar.MINUTE);
            // The date is built as year/month/day and the time as hour:minute, with month, day,
            // hour and minute passed through MISC.convertDateTo2Digits. Both fill the date_to_run
            // string, with the time as the first argument.
            String expiredDate = String.format("%1$s/%2$s/%3$s", calendar.get(Calendar.YEAR),
                    MISC.convertDateTo2Digits(month), MISC.convertDateTo2Digits(day));
            String expiredTime = String.format("%1$s:%2$s", MISC.convertDateTo2Digits(h), MISC.convertDateTo2Digits(m));
            clock.setText(String.format(getResources().getString(R.string.date_to_run), expiredTime, expiredDate));
        } catch (Exception e) {
            clock.setText("");
        }
        phone.setText(ticketData.ticket__merchant__phone);
        address.setText(ticketData.ticket__address);
        instruction.setText(ticketData.ticket__instruction);
        description.setText(ticketData.ticket__description);
        CodeScannerView scannerView = findViewById(R.id.scanner_view);
        // The scanner is created before the permission request so that the callback can start its
        // preview once camera access is granted; when access is refused, a settings alert with the
        // camera message is shown instead.
        mCodeScanner = new CodeScanner(TicketUseActivity.this, scannerView);
        PermissionCheckUtil.requestPermissions(TicketUseActivity.this, new String[]{Manifest.permission.CAMERA}, permissionGranted -> {
            if (permissionGranted) {
                mCodeScanner.startPreview();
            } else {
                PermissionCheckUtil.showPermissionSettingAlert(TicketUseActivity.this, getString(R.string.permissions_camera_msg));
            }
        });
        mCodeScanner.setDecodeCallback(new DecodeCallback() {
            @Override
            public void onDecoded(@NonNull final Result result) {
                // The decode callback is not assumed to run on the UI thread, so all dialog work
                // is moved there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The wait dialog opens before the scanned text is checked, and it is
                        // given 10000 and a listener that leaves the screen when it responds.
                        dialogStatus.ShowWait(dialogStatus.wait, 10000, new SystemStatusDialog.SystemStatusDialogListener() {
                            @Override
                            public void onSystemStatusDialogResponse() {
                                onBackPressed();
                            }
                        });
                        try {
                            // The scanned text must be a whole number that matches the ticket's
                            // merchant id. Text such as abc throws NumberFormatException, and a
                            // different number fails the comparison; both cases show the
                            // wrong-code dialog and send no request.
                            Long scannedMerchantId = Long.parseLong(result.getText());
                            if (ticketData.ticket__merchant == scannedMerchantId.longValue()) {
                                request(USE_TICKET);
                            } else {
                                dialogStatus.ShowNegative(dialogStatus.negative);
                            }
                        } catch (NumberFormatException ne) {
                            dialogStatus.ShowNegative(dialogStatus.negative);
                        }
                    }
                });
            }
        });
    }

    /**
     * True only while camera permission is held; onResume uses it to skip restarting the preview
     * without that permission.
     */
    private boolean checkPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!checkPermission()) {
            return;
        }
        // Stopping before starting restarts the preview each time the screen comes back after
        // onPause has released the camera.
        mCodeScanner.stopPreview();
        mCodeScanner.startPreview();
    }

    /**
     * Lets go of the camera while the screen is hidden; onResume starts the preview again.
     */
    @Override
    public void onPause() {
        mCodeScanner.releaseResources();
        super.onPause();
    }

    /**
     * Queues the task with this activity as its listener; nothing is sent while taskManager is
     * null. The manager then calls doInBackground and reports to onSuccess or onFailure.
     */
    public void request(int requestCode) {
        if (taskManager != null) {
            taskManager.request(requestCode, this);
        }
    }

    /**
     * Runs the network call for the given id. The access token comes from the config preferences
     * and is an empty string when none is stored; the ticket id and merchant id come from
     * ticketData. Unknown ids return null.
     */
    @Override
    public Object doInBackground(int id, String requestUrl) throws HttpException {
        switch (id) {
            case USE_TICKET:
                return payAction.useTicket(sharedPreferences.getString("ACCESS_TOKEN", ""), ticketData.id, ticketData.ticket__merchant);
            default:
                break;
        }
        return null;
    }

    /**
     * A null result is ignored. For USE_TICKET, status 200 shows the success dialog and any other
     * status shows the error dialog; either dialog goes back when it responds.
     */
    @Override
    public void onSuccess(int id, Object object) {
        if (object != null) {
            switch (id) {
                case USE_TICKET:
                    TicketUseResponse ticketUseResponse = (TicketUseResponse) object;
                    if (ticketUseResponse.getStatus() == 200) {
                        dialogStatus.ShowPositive(dialogStatus.positive, new SystemStatusDialog.SystemStatusDialogListener() {
                            @Override
                            public void onSystemStatusDialogResponse() {
                                onBackPressed();
                            }
                        });
                    } else {
                        dialogStatus.ShowNegative(dialogStatus.negative, new SystemStatusDialog.SystemStatusDialogListener() {
                            @Override
                            public void onSystemStatusDialogResponse() {
                                onBackPressed();
                            }
                        });
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Every failed request, whatever its id or HTTP code, shows the error dialog, which goes back
     * when it responds.
     */
    @Override
    public void onFailure(int id, int httpCode, Object object) {
        dialogStatus.ShowNegative(dialogStatus.negative, new SystemStatusDialog.SystemStatusDialogListener() {
            @Override
            public void onSystemStatusDialogResponse() {
                onBackPressed();
            }
        });
    }

    private void requestPermission() {
        // Asks for the camera with PERMISSION_REQUEST_CODE so that the answer reaches
        // onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                Log.d("Debug", "<onRequestPermissionsResult>");
                // An empty grantResults array counts as refused and starts nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mCodeScanner.startPreview();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Every exit through this method, including the one from the dialog listeners, plays the
     * slide-right transition after the default back handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.base_slide_left_in, R.anim.base_slide_right_out);
    }

    public static TicketMineListModel.Ticket getTicketData() {
        return ticketData;
    }

    /**
     * Stores the ticket in a static field shared by all instances. Call it before starting the
     * activity, because onCreate reads the field.
     */
    public static void setTicketData(TicketMineListModel.Ticket data) {
        ticketData = data;
    }
}
