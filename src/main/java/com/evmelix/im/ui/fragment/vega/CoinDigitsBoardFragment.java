/*
 * Inflates a numeric keypad screen and styles its texts. The amount and description get the
 * regular Helvetica Neue face, the ten digit keys 0 to 9 get the light face, and the logo and
 * backspace key use the icomoon and fa-light-300 icon fonts. All styling happens in initView,
 * which onCreateView calls on each view creation, so every typeface is loaded from the app's
 * assets again each time the view is built.
 */
package com.evmelix.im.ui.fragment.vega;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evmelix.im.R;

public class CoinDigitsBoardFragment extends Fragment {
    private TextView meme_logo;
    private TextView coinammount;
    private TextView description;

    /**
     * Both stay null until onCreateView has run initView.
     */
    public Typeface helveticaneue;
    public Typeface helveticaneuelight;


    public static CoinDigitsBoardFragment newInstance(String param1, String param2) {
        CoinDigitsBoardFragment fragment = new CoinDigitsBoardFragment();



        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    /**
     * Relies on getActivity() being non-null, which holds when it is called from onCreateView.
     */
    private void initView(View view){
        helveticaneuelight = Typeface.createFromAsset(getActivity().getAssets(), "HelveticaNeue-Light.ttf");
        helveticaneue = Typeface.createFromAsset(getActivity().getAssets(), "HelveticaNeue.ttf");
        coinammount = view.findViewById(R.id.coinammount);
        coinammount.setTypeface(helveticaneue);

        description = view.findViewById(R.id.description);
        description.setTypeface(helveticaneue);
        meme_logo = view.findViewById(R.id.meme_logo);
        // The logo text is drawn with the icomoon icon font, so its characters show that font's
        // glyphs.
        meme_logo.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "icomoon.ttf"));




        TextView backspace =  view.findViewById(R.id.backspace);


        TextView keyone = view.findViewById(R.id.keyone);
        keyone.setTypeface(helveticaneuelight);

        TextView keytwo = view.findViewById(R.id.keytwo);
        keytwo.setTypeface(helveticaneuelight);

        TextView keythree = view.findViewById(R.id.keythree);
        keythree.setTypeface(helveticaneuelight);

        TextView keyfour = view.findViewById(R.id.keyfour);
        keyfour.setTypeface(helveticaneuelight);

        TextView keyfive = view.findViewById(R.id.keyfive);
        keyfive.setTypeface(helveticaneuelight);

        TextView keysix = view.findViewById(R.id.keysix);
        keysix.setTypeface(helveticaneuelight);

        TextView keyseven = view.findViewById(R.id.keyseven);
        keyseven.setTypeface(helveticaneuelight);

        TextView keyeight = view.findViewById(R.id.keyeight);
        keyeight.setTypeface(helveticaneuelight);

        TextView keynine = view.findViewById(R.id.keynine);
        keynine.setTypeface(helveticaneuelight);


        TextView keyzero = view.findViewById(R.id.keyzero);
        keyzero.setTypeface(helveticaneuelight);
        // Backspace uses the fa-light-300 icon font, not the light text face that the digit keys
        // share.
        backspace.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fa-light-300.ttf"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_coin_digits_board, container, false);
        initView(view);
        return view;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }


    public interface OnFragmentInteractionListener {
    }
}
