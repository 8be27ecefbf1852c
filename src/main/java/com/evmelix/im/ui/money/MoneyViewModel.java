/*
 * Turns incoming text into a validity stream: each string passed to the setValue consumer is
 * stored, and dataValid then receives false for null or empty text and true for anything else.
 */
package com.evmelix.im.ui.money;

import android.text.TextUtils;

import com.evmelix.base.base.BaseViewModel;

import io.reactivex.functions.Consumer;
import io.reactivex.subjects.BehaviorSubject;

public class MoneyViewModel extends BaseViewModel {

    public MoneyViewModel(Object lifecycleProvider) {
        super(lifecycleProvider);
    }

    public Consumer<String> setValue() {
        return it -> {
            mValue = it;
            setValueDataValid();
        };
    }

    private void setValueDataValid() {
        boolean isDataValid = true;
        if (TextUtils.isEmpty(mValue)) {
            isDataValid = false;
        }
        dataValid.onNext(isDataValid);
    }

    private String mValue;

    /**
     * A BehaviorSubject replays its latest value, so a subscriber that arrives late still receives
     * the current validity.
     */
    private final BehaviorSubject<Boolean> dataValid = BehaviorSubject.create();

    public BehaviorSubject<Boolean> getDataValid() {
        return dataValid;
    }
}
