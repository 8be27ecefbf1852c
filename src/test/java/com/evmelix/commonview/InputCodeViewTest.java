/*
 * Checks that the code-entry view keeps at most four typed digits, shows each digit in its own
 * box, reports every change to its listener, drops the last digit on delete and empties on clear.
 */
package com.evmelix.commonview;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.evmelix.base.application.BaseApplication;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InputCodeViewTest {

    @Test
    public void typedDigitsFillTheBoxesUpToTheirNumber() {
        InputCodeView view = new InputCodeView(BaseApplication.getAppContext());
        // The view is built in code rather than inflated, so the test calls onFinishInflate itself
        // before reading its children.
        view.onFinishInflate();
        List<String> changes = new ArrayList<>();
        view.setOnInputChangeListener(changes::add);
        // Child 0 takes the typing; the digit boxes follow it, the fourth at child 4.
        EditText input = (EditText) view.getChildAt(0);

        // Six digits are typed, but only the first four are kept, so "1234" is both the text and
        // the listener's last report.
        input.setText("123456");
        assertEquals("1234", view.getInputText());
        assertEquals("4", ((TextView) view.getChildAt(4)).getText().toString());
        assertEquals("1234", changes.get(changes.size() - 1));

        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertEquals("123", view.getInputText());
        assertEquals("0", ((TextView) view.getChildAt(4)).getText().toString());

        view.clear();
        assertEquals("", view.getInputText());
    }
}
