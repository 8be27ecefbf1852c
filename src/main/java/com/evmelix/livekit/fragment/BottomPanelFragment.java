/*
 * Hosts an InputPanel in a bottom bar layout and lets the owner check, show or hide it and attach
 * a listener, each by delegating to the panel found in onCreateView. Every public method besides
 * the constructor and onCreateView reads inputPanel, so those methods must be called only after
 * the view exists.
 */
package com.evmelix.livekit.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evmelix.livekit.R;
import com.evmelix.livekit.widget.InputPanel;

public class BottomPanelFragment extends Fragment {
    private static final String TAG = "BottomPanelFragment";


    private InputPanel inputPanel;

    public BottomPanelFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing attachToRoot=false keeps the inflated layout detached from container,
        // so the returned view is the layout root and the fragment manager adds it itself.
        View view = inflater.inflate(R.layout.lq_fragment_bottombar, container, false);

        // The cast requires the input_panel view in this layout to be an InputPanel, or it throws
        // ClassCastException.
        inputPanel = (InputPanel) view.findViewById(R.id.input_panel);

        return view;
    }

    public boolean isShowInputPanel() {
        return inputPanel.getVisibility() == View.VISIBLE;
    }

    public void showInputPanel() {
        inputPanel.setVisibility(View.VISIBLE);
        inputPanel.setRequestFocus();
        inputPanel.showInputKeyBoard();
    }

    public void hideInputPanel() {
        inputPanel.setVisibility(View.GONE);
        inputPanel.reset();
    }

    public void setInputPanelListener(InputPanel.InputPanelListener listener) {
        inputPanel.setPanelListener(listener);
    }
}
