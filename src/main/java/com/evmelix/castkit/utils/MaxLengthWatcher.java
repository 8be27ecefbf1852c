/*
 * Limits an AppCompatEditText to maxLen characters and rejects inserted text containing emoji by
 * restoring the text saved in beforeTextChanged and asking the listener to show a message. After
 * each change the listener gets the current length. resetText marks the change caused by the
 * watcher's own emoji reset so it is not checked again.
 */
package com.evmelix.castkit.utils;

import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;

import com.evmelix.castkit.R;

public class MaxLengthWatcher implements TextWatcher {

	private int maxLen = 0;
	private AppCompatEditText editText = null;
	private OnTextWatcherListener mOnTextWatcherListener;
	private int cursorPos = 0;
	private String textBeforeChange = null;
	private boolean resetText = false;

	// Constructor
	public MaxLengthWatcher(int maxLength, AppCompatEditText editText, OnTextWatcherListener listener) {
		this.maxLen = maxLength;
		this.editText = editText;
		this.mOnTextWatcherListener = listener;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
								  int after) {
		// Skipped during the watcher's own reset so the saved text stays the text before the
		// emoji.
		if (!resetText) {
			cursorPos = editText.getSelectionEnd();
			textBeforeChange = s.toString();
		}
	}

	@Override
	public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
		if (!resetText) {

			// Only pure insertions are checked; the inserted span is read from the saved cursor
			// end. Example: cursor 5, two characters pasted, checks characters 5 and 6.
			if (before == 0) {
				String curStr = charSequence.subSequence(cursorPos, cursorPos+count).toString();
				if (Utils.containsEmoji(curStr)) {
					resetText = true;
					if (mOnTextWatcherListener != null) {
						mOnTextWatcherListener.showToast(R.string.CAST_COMMENT_EMOJO_MSG);
					}
					editText.setText(textBeforeChange);
					Editable editable = editText.getText();
					Selection.setSelection(editable, editable.length());
				}
			}

		} else {
			// Consumes the flag on the change triggered by the setText above.
			resetText = false;
		}

		Editable editable = editText.getText();
		int len = editable.length();
		if (mOnTextWatcherListener != null) {
			mOnTextWatcherListener.onTextChanged(len);
		}

		// Keeps the first maxLen characters and clamps the cursor. Example: maxLen 10, 12
		// characters, cursor 12 gives 10 characters, cursor 10; the nested callback from setText
		// then reports 10 after 12 was reported.
		if( len > this.maxLen ){
			int selStart = Selection.getSelectionEnd(editable);
			String fString = editable.toString();
			String inputString = fString.substring( 0, maxLen );
			editText.setText(inputString);
			editable = editText.getText();

			len = editable.length();
			if( selStart > len ){
				selStart = len;
			}
			Selection.setSelection(editable, selStart) ;
		}
	}

	@Override
	public void afterTextChanged(Editable editable) {

	}

	public interface OnTextWatcherListener {
		public void onTextChanged(int textLength);
		public void showToast(int resId);
	}
}
