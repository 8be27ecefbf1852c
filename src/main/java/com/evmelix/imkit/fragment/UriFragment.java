package com.evmelix.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * A fragment driven by a rong:// Uri (e.g. rong://<package>/conversation/private?targetId=…).
 * The Uri is kept in the arguments; initFragment runs with it once the view exists, or at once
 * when the Uri is set on a fragment that already has its view.
 */
public abstract class UriFragment extends Fragment {
    public static final String RONG_URI = "RONG_URI";

    public void setUri(Uri uri) {
        Bundle args = getArguments();
        if (args == null) {
            // Arguments cannot be set once the state is saved. The Uri is then dropped and
            // initFragment does not run.
            if (isStateSaved()) return;
            args = new Bundle();
            setArguments(args);
        }
        args.putParcelable(RONG_URI, uri);
        // Without a view, onViewCreated runs initFragment later with the stored Uri.
        if (getView() != null) initFragment(uri);
    }

    public Uri getUri() {
        return getArguments() != null ? (Uri) getArguments().getParcelable(RONG_URI) : null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Uri uri = getUri();
        if (uri != null) initFragment(uri);
    }

    protected abstract void initFragment(Uri uri);
}
