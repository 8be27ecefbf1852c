/*
 * Sets up the screen for a QR code scanner: it inflates the scanner layout and finds the barcode
 * text view and the surface view. It makes the surface take its size from the layout and use a
 * transparent pixel format. Setup runs in onCreateView and again in onResume against the same
 * inflated view, so the views are looked up again each time the fragment comes back. Draw outlines
 * a green rectangle on a second surface holder's canvas, using the stored device width for the
 * rectangle's right edge.
 */
package com.evmelix.im.ui.fragment.vega;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evmelix.im.R;
import com.evmelix.im.server.PayAction;
import com.evmelix.im.server.network.async.AsyncTaskManager;
import com.evmelix.im.ui.activity.vega.payment.QRcodeActivity;
import com.evmelix.im.ui.widget.LoadingDialog;

public class QRcodeScannerFragment extends Fragment {

    private static final int USE_COUPON = 202;
    protected PayAction payaction;
    private OnFragmentInteractionListener mListener;
    private SharedPreferences sp;
    private QRcodeActivity qrcodeActivity;
    private String intentData = "";
    private Boolean readQr = false;
    private AsyncTaskManager atm = AsyncTaskManager.getInstance(getActivity());
    private LoadingDialog successMessageDialog;

    TextView txtBarcodeValue;
    private static final int REQUEST_CAMERA_PERMISSION = 201;

    /**
     * Static, so every instance of this fragment shares one reference, and the most recent
     * initQRcodeViews call decides which surface it points to.
     */
    public static SurfaceView surfaceView;

    int deviceHeight , deviceWidth;
    private float RectLeft , RectTop, RectRight , RectBottom;
    private SurfaceHolder holder , holderTransparent;
    private View view;

    /**
     * Builds the fragment without setting an arguments bundle; neither parameter is read.
     */
    public static QRcodeScannerFragment newInstance(String param1, String param2) {
        QRcodeScannerFragment fragment = new QRcodeScannerFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_qrcode_scanner, container, false);
        // The order matters: the host activity must be available here because it supplies the
        // preferences and the PayAction context, and it is cast to QRcodeActivity, which throws
        // ClassCastException under any other host.
        sp = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
        payaction = new PayAction(getContext());
        qrcodeActivity = (QRcodeActivity) getActivity();
        initQRcodeViews(view);

        return view;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats the view lookup and holder setup on the view kept from onCreateView, so the
        // surface settings are applied again after each pause.
        initQRcodeViews(view);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    private void initQRcodeViews(View view) {
        txtBarcodeValue = (TextView)view.findViewById(R.id.txtBarcodeValue);
        surfaceView = (SurfaceView)view.findViewById(R.id.surfaceView);

        // Transparent surface sized from the layout
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // The size follows the SurfaceView's layout bounds rather than a fixed buffer size.
        surfaceHolder.setSizeFromLayout();
        surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
    }

    private void Draw()
    {
        // lockCanvas and unlockCanvasAndPost must be paired, so the rectangle appears only once
        // the canvas is posted back.
        Canvas canvas = holderTransparent.lockCanvas(null);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GREEN);
        paint.setStrokeWidth(3);

        RectLeft = 1;
        RectTop = 200;
        // The box spans from x = 1 to 1 + deviceWidth - 100 and from y = 200 to 400; with
        // deviceWidth 1080 that is Rect(1, 200, 981, 400).
        RectRight = RectLeft + deviceWidth - 100;
        RectBottom = RectTop + 200;
        Rect rec = new Rect((int) RectLeft, (int) RectTop,(int) RectRight, (int) RectBottom);

        canvas.drawRect(rec, paint);
        holderTransparent.unlockCanvasAndPost(canvas);
    }



}
