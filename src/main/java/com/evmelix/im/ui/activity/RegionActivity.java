/*
 * Lists regions inside the BaseActivity frame with an alphabetical side index and hands the tapped
 * region back to the caller. Touching a letter on the index scrolls the list to the position the
 * adapter reports for that letter. Tapping a row fills a result intent and closes the screen.
 */
package com.evmelix.im.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.evmelix.im.R;
import com.evmelix.im.model.Region;
import com.evmelix.im.server.pinyin.SideBar;
import com.evmelix.im.ui.adapter.RegionAdapter;
import com.evmelix.im.utils.DividerItemDecoration;

@Route(path = "/App/account/RegionActivity")
public class RegionActivity extends BaseActivity implements RegionAdapter.ItemClickListener{

    private RecyclerView regionList;
    private TextView mDialogTextView;
    private SideBar mSideBar;
    private LinearLayoutManager layoutManager;
    private RegionAdapter regionAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_region);
        setTitle(R.string.vega_region_choose);
        initViews();
    }

    /**
     * This restyles the header to white with a dark title over BaseActivity's defaults.
     * changeBaseLayout also hides the call buttons, and the zero image id keeps the back icon.
     */
    private void initViews(){
        changeStatusBarTxtColor(this);
        changeStatusBar(this,R.color.white);
        changeBaseLayout(R.color.white,R.color.black_de, 0);
        regionList = (RecyclerView)findViewById(R.id.region_list);
        //索引提示字体
        mDialogTextView = (TextView) findViewById(R.id.group_dialog);
        mDialogTextView.setTypeface(helvetica);
        mSideBar = (SideBar) findViewById(R.id.sideBar);
        // While a letter is touched, SideBar shows it in this text view.
        mSideBar.setTextView(mDialogTextView);
        layoutManager = new LinearLayoutManager(this);
        regionList.setLayoutManager(layoutManager);
        regionList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL_LIST));
        regionAdapter = new RegionAdapter(this);
        regionAdapter.setItemClickListener(this);
        regionList.setAdapter(regionAdapter);
        mSideBar.setOnTouchingLetterChangedListener(s -> {
            int position = -1;
            if (regionAdapter != null) {
                position = regionAdapter.getScrollPosition(s);
                // An offset of 0 puts the adapter's position for that letter at the top of the
                // list.
                layoutManager.scrollToPositionWithOffset(position, 0);
            }
        });

    }


    @Override
    public void onItemClick(View view, int position, Region regionentry) {
        // A null entry is ignored, and the screen stays open.
        if(regionentry != null){
            Intent intent = new Intent();
            intent.putExtra("region", regionentry.getDialCode());
            intent.putExtra("regionname", regionentry.getName());
            intent.putExtra("regionEntry", regionentry);
            // Callers must match result code 12. The dial code is under "region", the name under
            // "regionname" and the Region object itself under "regionEntry".
            setResult(12, intent);
            finish();
        }
    }
}
