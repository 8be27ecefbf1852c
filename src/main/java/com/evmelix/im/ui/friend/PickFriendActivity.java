/*
 * Lists the members of the group named by targetId, lets the user pick one, and then opens
 * CoinDigitsBoardActivity for that member. logic takes members from SealUserInfoManager's cache
 * when there are any. Otherwise it builds GroupMember entries from the server reply. Both paths
 * fill groupMemberList and show its size in the list header. An item click stores the member in
 * selectedGroupMember and previews its name and portrait in the header. The select button then
 * fetches that user's details by id before starting the next screen. Clearing the search text
 * hides the preview, disables the button and restores the full list.
 */
package com.evmelix.im.ui.friend;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jakewharton.rxbinding2.view.RxView;
import com.evmelix.base.base.BaseVMActivity;
import com.evmelix.base.util.RxUtil;
import com.evmelix.commonview.CommonTitleBar;
import com.evmelix.commonview.loading.LoadDialog;
import com.evmelix.im.R;
import com.evmelix.im.SealUserInfoManager;
import com.evmelix.im.db.GroupMember;
import com.evmelix.im.server.response.GetGroupMemberResponse;
import com.evmelix.im.ui.account.AccountViewModel;
import com.evmelix.im.ui.activity.vega.payment.CoinDigitsBoardActivity;
import com.evmelix.im.ui.friend.adapter.PickFriendAdapter;
import com.evmelix.util.utils.Lists;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择好友
 */
@Route(path = "/App/group/PickFriendActivity")
public class PickFriendActivity extends BaseVMActivity {


    /**
     * etSearch, tvFriend, ivHeader and tvContactName sit in the list header, so initChildView
     * finds them by id on that view instead of binding them.
     */
    AppCompatEditText etSearch;

    @BindView(R.id.title_bar)
    CommonTitleBar titleBar;

    @BindView(R.id.btn_select)
    Button btnSelect;
    TextView tvFriend;
    SimpleDraweeView ivHeader;
    AppCompatTextView tvContactName;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    PickFriendAdapter adapter;
    // 全部数据
    List<GroupMember> groupMemberList = new ArrayList<>();

    AccountViewModel viewModel;
    @Autowired(name = "TargetId")
    String targetId;

    /**
     * Stays null until the first item click, and the select button does nothing while it is null.
     */
    GroupMember selectedGroupMember;


    @Override
    @SuppressLint("DefaultLocale")
    public void logic() {

        List<GroupMember> groupMembers = SealUserInfoManager.getInstance().getGroupMembers(targetId);
        // A null or empty cache falls back to the server request. The loading dialog is shown only
        // on this path and is dismissed in its callback.
        if (groupMembers == null || groupMembers.size() == 0) {
            LoadDialog.show(getActivity());
            //获取群组成员
            viewModel.getGroupMembers(targetId, list -> {
                LoadDialog.dismiss(getActivity());
                // The format puts the friend label, a space and the count together, so a reply
                // with 12 entries shows the label followed by " 12".
                tvFriend.setText(String.format("%s %d", getString(R.string.txt_friend), list.size()));
                for (GetGroupMemberResponse.ResultEntity entity : list) {
                    GroupMember groupMember = new GroupMember();
                    groupMember.setName(entity.getUser().getNickname());
                    groupMember.setPortraitUri(entity.getUser().getPortraitUri());
                    groupMember.setUserId(entity.getUser().getId());
                    groupMember.setPhone(entity.getUser().getPhone());
                    groupMember.setRegion(entity.getUser().getRegion());
                    // Each server entry is copied field by field into a new GroupMember; phone and
                    // region are kept as well as name and portrait.
                    this.groupMemberList.add(groupMember);

                }

                adapter.setNewData(this.groupMemberList);
            });

        } else {
            // Cached members are copied into groupMemberList so that filterFriend can restore them
            // when the search is cleared.
            this.groupMemberList.addAll(groupMembers);
            tvFriend.setText(String.format("%s %d", getString(R.string.txt_friend), this.groupMemberList.size()));
            adapter.setNewData(this.groupMemberList);
        }


    }

    @Override
    @SuppressLint("CheckResult")
    public void initViewListener() {

        titleBar.setListener((view, i, s) -> {

            onBackPressed();

        });
        RxUtil.textChanges(etSearch)
                .subscribe(s -> {
                    filterFriend(s);
                });
        RxView.clicks(btnSelect)
                .subscribe(o -> {
                    if (selectedGroupMember != null) {


                        // A new AccountViewModel is created for this lookup, separate from the one
                        // passed to initViewModel. The phone number comes from the fetched user
                        // details, not from the GroupMember.
                        new AccountViewModel(getActivity()).getUserInfoById(selectedGroupMember.getUserId(), entity -> {

                            CoinDigitsBoardActivity activity = new CoinDigitsBoardActivity();
                            activity.setPhone(entity.getPhone());
                            activity.setUse_status(1);
                            startActivity(new Intent(new Intent(getActivity(), activity.getClass())));


                        });
                    }
                });
        // The listener gets a single member, so the header preview and selectedGroupMember always
        // follow the latest click.
        adapter.setOnItemClickListener(groupMember -> {
            selectedGroupMember = groupMember;
            tvContactName.setText(groupMember.getName());
            ivHeader.setImageURI(groupMember.getPortraitUri());
            ivHeader.setVisibility(View.VISIBLE);
            tvContactName.setVisibility(View.VISIBLE);
            btnSelect.setEnabled(true);

        });

    }

    private void filterFriend(String s) {
        if (TextUtils.isEmpty(s)) {
            // Empty text undoes the visible pick: the button is disabled, the preview is hidden,
            // the adapter's selection is cleared and the full list is shown.
            btnSelect.setEnabled(false);
            ivHeader.setVisibility(View.GONE);
            tvContactName.setVisibility(View.GONE);
            adapter.clearSelectedData();
            adapter.setNewData(groupMemberList);

        } else {
            // Exceptions thrown while starting the filter are caught and printed rather than
            // passed up to the text-change subscription.
            try {
                adapter.getFilter().filter(s);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void initChildView() {
        ButterKnife.bind(this);
        ARouter.getInstance().inject(this);
        initViewModel(viewModel = new AccountViewModel(getActivity()));
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);

        // Replaces the list from the field initializer, so the adapter below and logic work on
        // this one instance.
        groupMemberList = Lists.newArrayList();
        adapter = new PickFriendAdapter(R.layout.include_contact_item, groupMemberList);

        View headView = getLayoutInflater().inflate(R.layout.include_search_head, null);

        tvFriend = headView.findViewById(R.id.tv_friend);
        etSearch = headView.findViewById(R.id.et_search);

        ivHeader = headView.findViewById(R.id.iv_header);
        tvContactName = headView.findViewById(R.id.tv_contact_name);
        recyclerView.setAdapter(adapter);
        // The header is added after setAdapter, so it shows above the member rows.
        adapter.addHeaderView(headView);

    }

    @Override
    public int initLayout() {
        return R.layout.activity_pick_friend;
    }
}
