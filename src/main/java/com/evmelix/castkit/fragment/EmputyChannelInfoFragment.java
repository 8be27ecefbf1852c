/*
 * Shows a placeholder screen for a channel: a gray background and a title formatted with the
 * user's name. onCreate reads the user from the "user" argument, onCreateView binds the container
 * and title, and lazyLoadData fills them. lazyLoadData calls user.getName() without a check, so it
 * needs that argument to be present.
 */
package com.evmelix.castkit.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.evmelix.base.base.BaseVMFragment;
import com.evmelix.castkit.R;
import com.evmelix.castkit.R2;
import com.evmelix.castkit.model.User;

@Route(path = "/cast/business/channel/EmputyChannelInfoFragment")
public class EmputyChannelInfoFragment extends BaseVMFragment {

    @BindView(R2.id.container)
    RelativeLayout container;
    @BindView(R2.id.tv_title)
    AppCompatTextView tvTitle;

    Unbinder unbinder;
    /**
     * Set only in onCreate. It stays null when the fragment has no arguments.
     */
    private User user;

    @Override
    protected int initFragmentLayout() {
        return R.layout.cast_empty_feed;
    }

    @Override
    protected void lazyLoadData() {
        container.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_EDEDED));
        // The user's name is placed into the cast_txt_emputy_feed format string.
        tvTitle.setText(String.format(getString(R.string.cast_txt_emputy_feed), user.getName()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the binding made in onCreateView, which clears the two bound views.
        unbinder.unbind();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            user = (User) getArguments().getSerializable("user");
        }
    }
}
