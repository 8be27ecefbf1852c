/*
 * Language picker: it lists display names from one string array and the matching locale codes from
 * a parallel array, pre-selects the current language, and on save applies the chosen code and
 * restarts into GeneralActivity. The choice lives only in the adapter's mSelectedPosition. Both
 * row taps, through the list listener, and the radio buttons inside each row update it. Saving
 * compares the chosen code with the language read at startup, so picking the current language just
 * closes the screen.
 */
package com.evmelix.im.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.ToastUtils;
import com.evmelix.base.base.BaseVMActivity;
import com.evmelix.base.util.HeaderUtils;
import com.evmelix.commonview.CommonTitleBar;
import com.evmelix.im.R;
import com.evmelix.im.ui.activity.vega.GeneralActivity;
import com.evmelix.util.LocaleHelper;

/**
 * 语言选择页面
 */
@Route(path = "/App/Setting/SwitchLanguageActivity")
public class SwitchLanguageActivity extends BaseVMActivity {

    @BindView(R.id.title_bar)
    CommonTitleBar titleBar;
    @BindView(R.id.lv_language)
    ListView lvLanguage;
    /**
     * languageArray[i] is the display name for the code in languageCode[i]; logic rejects arrays
     * of different lengths.
     */
    private String[] languageArray;
    private String[] languageCode;

    private LanguageAdapter languageAdapter;

    private String currentLanguage;

    @Override
    public void logic() {
        languageArray = getResources().getStringArray(R.array.languageArray);
        languageCode = getResources().getStringArray(R.array.languageCode);
        if (languageArray.length != languageCode.length) {
            // With mismatched arrays a name could map to the wrong code or index past the end, so
            // the screen fails at once instead.
            throw new RuntimeException("Language resource init fail.");
        }
        currentLanguage = LocaleHelper.getLanguage(this);
        // Falls back to row 0 when the stored language matches no code; with codes {"en","zh"} and
        // a stored "fr", row 0 is selected.
        int position = getDefaultSelectedPosition(currentLanguage);
        languageAdapter = new LanguageAdapter(this, languageArray, position);

        lvLanguage.setAdapter(languageAdapter);
        lvLanguage.setOnItemClickListener((adapterView, view, position1, l) -> {
            // Row-tap path: store the new position and redraw so only the tapped row's radio
            // button shows checked.
            languageAdapter.setSelectedPosition(position1);
            languageAdapter.notifyDataSetChanged();
        });
    }

    /**
     * Linear search using equals, so the first matching code wins; a null language matches nothing
     * and gives 0.
     */
    private int getDefaultSelectedPosition(String language) {
        for (int i = 0; i < languageCode.length; i++) {
            if (languageCode[i].equals(language)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void initViewListener() {
        titleBar.setListener((view, action, text) -> {
            if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                onBackPressed();
            } else if (action == CommonTitleBar.ACTION_RIGHT_BUTTON) {
                saveClicked();
            }
        });
    }

    @Override
    public void initChildView() {
        ButterKnife.bind(this);

    }

    @Override
    public int initLayout() {
        return R.layout.activity_language;
    }

    /**
     * Selection is a single index, so at most one row shows as checked; every redraw rebuilds the
     * rows from it.
     */
    private class LanguageAdapter extends ArrayAdapter<String> {

        private String[] mLanguageArray;
        private int mSelectedPosition;

        public LanguageAdapter(@NonNull Context context,
                               String[] languageArray,
                               int position) {
            super(context, 0, languageArray);
            this.mLanguageArray = languageArray;
            this.mSelectedPosition = position;
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

            LayoutInflater inflater = LayoutInflater.from(getContext());

            // A new row is inflated on each call and convertView is not used, so each row's
            // checked state comes only from mSelectedPosition.
            View view = inflater.inflate(R.layout.item_language_view, null);

            AppCompatTextView tvLanguage = view.findViewById(R.id.tv_language);
            AppCompatRadioButton rbLanguage = view.findViewById(R.id.rb_language);

            tvLanguage.setText(mLanguageArray[position]);
            rbLanguage.setChecked((mSelectedPosition == position));

            // Radio-button path to the same state; the check skips the redraw when this row is
            // already selected.
            rbLanguage.setOnClickListener(v -> {
                if (mSelectedPosition != position) {
                    mSelectedPosition = position;
                    notifyDataSetChanged();
                }
            });

            return view;
        }

        public int getSelectedPosition() {
            return mSelectedPosition;
        }

        public void setSelectedPosition(int position) {
            this.mSelectedPosition = position;
        }
    }

    private void saveClicked() {
        if (languageAdapter != null) {
            // The index comes from rows of languageArray, which logic checked has the same length
            // as languageCode.
            String code = languageCode[languageAdapter.getSelectedPosition()];
            if (!code.equals(currentLanguage)) {
                // Order: store the new locale, call HeaderUtils.refreshLanguageHeader, recreate
                // this screen, then start GeneralActivity in a cleared task so the screens are
                // rebuilt with the new language.
                LocaleHelper.setLocale(getApplicationContext(), code);

                HeaderUtils.refreshLanguageHeader(getApplicationContext());

                recreate();

                Intent intent = new Intent(activity, GeneralActivity.class);
                // NEW_TASK together with CLEAR_TASK finishes every activity in the task before
                // GeneralActivity starts, so it becomes the only entry.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);


                ToastUtils.showShort(R.string.language_settings_save_success);
            } else {
                // The same language was chosen, so nothing is stored and the screen just closes.
                onBackPressed();
            }
        } else {
            // Reached only if logic has not yet created the adapter.
            onBackPressed();
        }
    }
}
