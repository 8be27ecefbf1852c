/*
 * A text input widget that combines an EditText, a clear button and a divider line whose color
 * shows a default, focused or error state. The constructor inflates the layout, looks up and wires
 * the child views, then loads the three divider colors. The isError flag is shared by all the
 * listeners. While it is set, focus keeps the error color and hides the clear button, and clicks
 * on that button are ignored. The first text change afterwards clears the flag. The text watcher
 * fades the clear button in when text appears and fades it out when the field becomes empty.
 */
package com.evmelix.im.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evmelix.im.R;

public class InputLayout extends RelativeLayout implements View.OnClickListener {

    /**
     * Set only by setError and cleared by the next text change.
     */
    private boolean isError = false;

    private EditText inputMessage;
    private ImageView deleteButton;
    private Animation deleteAnimation;

    private View divider;
    protected int dividerDefaultColor;
    protected int dividerErrorColor;
    protected int dividerFocusedColor;

    public InputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        initLayout();
        initValues();
    }

    public void onClick(View view) {
        // Emptying the field here fires the text watcher, which then animates the clear button
        // out.
        if(view.getId() == R.id.input_delete){
            if(!isError){
                inputMessage.setText("");
            }
        }
    }

    /**
     * Called from the constructor after initLayout. The colors are only read later, inside
     * listeners and setError.
     */
    protected void initValues() {
        dividerDefaultColor =ContextCompat.getColor(getContext(),R.color.common_border_unfocused);
        dividerFocusedColor = ContextCompat.getColor(getContext(),R.color.common_border_focused);
        dividerErrorColor = ContextCompat.getColor(getContext(),R.color.common_border_error);
    }

    private void initLayout() {
        inflateLayout();

        inputMessage = (EditText) findViewById(R.id.input_message);
        inputMessage.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Nothing needed
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Nothing needed
            }

            public void afterTextChanged(Editable s) {
                afterTextChangedOnInputTextView(inputMessage);
            }
        });
        // The divider and the clear button are assigned below this line. That works because this
        // listener only runs on later focus events. When focus is lost in the error state, nothing
        // changes, so the error color stays.
        inputMessage.setOnFocusChangeListener((view, b) -> {
            if (b) {
                if (isError) {
                    divider.setBackgroundColor(dividerErrorColor);
                    deleteButton.setVisibility(View.GONE);
                } else {
                    divider.setBackgroundColor(dividerFocusedColor);
                    if(inputMessage.getText().length() > 0) {
                        deleteButton.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (!isError) {
                    divider.setBackgroundColor(dividerDefaultColor);
                    deleteButton.setVisibility(View.GONE);
                }
            }
        });

        deleteButton = (ImageView) findViewById(R.id.input_delete);
        deleteButton.setOnClickListener(this);

        divider = findViewById(R.id.input_divider);
    }

    /**
     * An overriding layout must still contain input_message, input_delete and input_divider,
     * because initLayout casts and uses each lookup without a null check.
     */
    protected void inflateLayout() {
        inflate(getContext(), R.layout.comm_input_layout, this);
    }

    private void afterTextChangedOnInputTextView(EditText editText) {
        // Any edit ends the error state and switches the divider straight to the focused color.
        if (isError) {
            divider.setBackgroundColor(dividerFocusedColor);
            isError = false;
        }
        if (editText.length() > 0) {
            // The visibility check stops the fade-in from restarting on every keystroke while text
            // is present.
            if (deleteButton.getVisibility() != View.VISIBLE) {
                deleteAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in_scale_up);
                deleteButton.setVisibility(View.VISIBLE);
                deleteButton.startAnimation(deleteAnimation);
            }
        } else if (deleteButton.getVisibility() == View.VISIBLE) {
            // The fade-out runs while the button is still visible, and it is hidden only when the
            // animation ends.
            deleteAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out_scale_down);
            deleteAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The length is checked again because text typed during the fade-out leaves
                    // the button visible. That typing skips the fade-in, since the button never
                    // stopped being VISIBLE.
                    if (inputMessage.length() == 0) {
                        deleteButton.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            deleteButton.startAnimation(deleteAnimation);
        }
    }

    public void setDeleteButtonResource(@DrawableRes int imageResource) {
        deleteButton.setImageResource(imageResource);
    }

    public void setDividerVisiable(boolean visiable) {
        // INVISIBLE rather than GONE, so the divider keeps its space in the layout.
        divider.setVisibility(visiable ? View.VISIBLE : View.INVISIBLE);
    }

    public EditText getEditText() {
        return inputMessage;
    }

    public String getText() {
        // Surrounding whitespace is trimmed. Use getEditText for the raw content.
        return inputMessage.getText().toString().trim();
    }

    public void setHintString(int stringResId) {
        inputMessage.setHint(stringResId);
    }

    public void setInputType(int inputType) {
        inputMessage.setInputType(inputType);
    }

    /**
     * The error look lasts until the user edits the text. Requesting focus triggers the focus
     * listener, which keeps the error color.
     */
    public void setError(boolean shouldFocus) {
        isError = true;
        deleteButton.setVisibility(View.GONE);
        divider.setBackgroundColor(dividerErrorColor);
        if (shouldFocus) {
            inputMessage.requestFocus();
        }
    }

    public void setDeleteButtonEnabled(boolean enable) {
        deleteButton.setEnabled(enable);
    }

    private EditText getInputView() {
        if (inputMessage != null) {
            return inputMessage;
        }
        return null;
    }

    public void setTypeface(Typeface typeface) {
        if (getInputView() != null) {
            getInputView().setTypeface(typeface);
        }
    }
}
