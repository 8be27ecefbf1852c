/*
 * A chat input bar made of an editor and a send button, which is enabled only while the editor
 * holds text. Pressing send hands the text to the registered listener and clears the editor. The
 * panel shows or hides the soft keyboard on touch and on request. It marks the bar as selected
 * while the editor has focus.
 */
package com.evmelix.livekit.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evmelix.livekit.R;

public class InputPanel extends LinearLayout {
	private InputPanelListener listener;

	private ViewGroup inputBar;
	private EditText textEditor;
	private ImageView sendBtn;

	/**
	 * The only constructor takes attributes, so the panel is built from layout XML or with an
	 * AttributeSet.
	 */
	public InputPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public void setRequestFocus(){
		textEditor.requestFocus();
	}
	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.lq_widget_input_panel, this);
		inputBar = findViewById(R.id.input_bar);
		textEditor = findViewById(R.id.input_editor);
		sendBtn = findViewById(R.id.input_send);
		sendBtn.setEnabled(false);

		// Returns false so the editor still handles the touch normally after the keyboard is
		// requested.
		textEditor.setOnTouchListener((v, event) -> {

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				showInputKeyBoard();
			}
			return false;
		});

		textEditor.setOnFocusChangeListener((v, hasFocus) -> {
			inputBar.setSelected(hasFocus);
		});

		textEditor.addTextChangedListener(new TextWatcher() {
			private int start;
			private int count;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				this.start = start;
				this.count = count;
			}

			@Override
			public void afterTextChanged(Editable s) {
				// This runs on every edit, so clearing the text after a send disables the button
				// again.
				sendBtn.setEnabled(!s.toString().isEmpty());
			}
		});

		sendBtn.setOnClickListener(v -> {
			if (listener != null) {
				listener.onSendClick(textEditor.getText().toString());
			}
			// The text is cleared even when no listener is set, so in that case it is dropped.
			textEditor.getText().clear();
		});

	}

	public void setPanelListener(InputPanelListener listener) {
		this.listener = listener;
	}

	public void showInputKeyBoard() {
		textEditor.requestFocus();
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED keeps the keyboard open until it is hidden explicitly, as hideInputKeyBoard
		// does.
		imm.showSoftInput(textEditor, InputMethodManager.SHOW_FORCED);
	}

	public void reset() {
		hideInputKeyBoard();
	}

	public void hideInputKeyBoard() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(textEditor.getWindowToken(), 0);
		// Clearing focus also fires the focus listener, which unselects the input bar.
		textEditor.clearFocus();
	}

	private boolean isKeyBoardActive() {
		InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputManager.isActive()) {
			return true;
		}
		return false;
	}

	public interface InputPanelListener {
		void onSendClick(String content);
	}
}
