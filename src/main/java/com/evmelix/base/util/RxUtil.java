package com.evmelix.base.util;

import android.view.View;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * View bindings shared by the screens.
 */
public class RxUtil {

    /** Clicks, at most one a second, so a double tap acts once. */
    public static Observable<Object> click(View view) {
        return RxView.clicks(view).throttleFirst(1, TimeUnit.SECONDS);
    }

    /** The text as a String, starting with the current text. */
    public static Observable<String> textChanges(TextView view) {
        return RxTextView.textChanges(view).map(CharSequence::toString);
    }

    /**
     * Pass to subscribe so each Boolean enables or disables the view. It calls setEnabled
     * directly, so emit on the main thread, since Android views may only be changed there.
     */
    public static Consumer<Boolean> enabled(View view) {
        return view::setEnabled;
    }

    /** VISIBLE on true, INVISIBLE (keeping its space) on false. */
    public static Consumer<Boolean> inVisibility(View view) {
        return visible -> view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
}
