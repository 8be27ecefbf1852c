/*
 * Binds a list of coupon categories to rows, and each row holds a nested RecyclerView of that
 * category's coupon groups. A row's title and description come from the Mongolian fields when the
 * default language is "mn" and from the English fields otherwise. Its groups are looked up in the
 * map by the category id as a string. The nested list gets either a vertical group-list adapter or
 * a horizontal categorised adapter with a left margin. Tapping the row opens the coupon list
 * screen, and the Activity given to the constructor is used for fonts, inflation and navigation.
 */
package com.evmelix.im.ui.adapter.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmelix.im.R;
import com.evmelix.im.model.pay.CouponCategoryModel;
import com.evmelix.im.model.pay.CouponGroupModel;
import com.evmelix.im.ui.activity.vega.payment.CouponListActivity;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class CouponPackageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private WeakReference<Activity> weakReference;
  private LayoutInflater mLayoutInflater;
  private Context context;
  private Activity activity;
  private List<CouponCategoryModel> categoryList;
  private LinkedHashMap<String,List<CouponGroupModel>> couponList;

  public class CharacterHolder extends RecyclerView.ViewHolder {
    /**
     * Both fonts are loaded from the Activity's assets each time a holder is created, but only the
     * solid one is applied below, to the see-coupons text.
     */
    public Typeface fontAwesomeFont = Typeface.createFromAsset(activity.getAssets(),  "fa-light-300.ttf");
    public Typeface fontAwesomeSolidFont = Typeface.createFromAsset(activity.getAssets(),  "fa-solid-900.ttf");
    private TextView package_coupon_title;
    private TextView package_coupon_description;
    private TextView see_package_coupons;
    private RecyclerView package_coupons;
    private LinearLayout package_layout;
    CharacterHolder(View view) {
      super(view);
      package_coupon_title = (TextView) view.findViewById(R.id.package_coupon_title);
      see_package_coupons = (TextView) view.findViewById(R.id.see_package_coupons);
      package_coupons = (RecyclerView) view.findViewById(R.id.package_coupons);
      package_layout = (LinearLayout) view.findViewById(R.id.package_layout);
      package_coupon_description = (TextView) view.findViewById(R.id.package_coupon_description);
      package_coupon_title.setTypeface(null, Typeface.BOLD);
      see_package_coupons.setTypeface(fontAwesomeSolidFont);
    }
  }
  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // attachToRoot is false so that the RecyclerView adds the row to its parent itself.
    View itemView = mLayoutInflater.inflate(R.layout.item_coupon_package_row, parent, false);
    return new CharacterHolder(itemView);
  }

  @Override
  public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder , final int position) {

    // This compares the exact language code, so any default language other than "mn" falls through
    // to the English fields.
    if (Locale.getDefault().getLanguage().equals("mn")) {
      ((CharacterHolder) viewHolder).package_coupon_title.setText(categoryList.get(position).getName_mn());
      ((CharacterHolder) viewHolder).package_coupon_description.setText(categoryList.get(position).getDescription_mn());
    } else {
      ((CharacterHolder) viewHolder).package_coupon_title.setText(categoryList.get(position).getName_en());
      ((CharacterHolder) viewHolder).package_coupon_description.setText(categoryList.get(position).getDescription_en());
    }
    // Map keys are category ids turned into strings, so id 3 looks up "3". A category with no map
    // entry hands null to the nested adapter.
    List<CouponGroupModel> showDataList = couponList.get(categoryList.get(position).getId().toString());

    // Category id 1 is shown as a flat group list laid out vertically; all others use the
    // categorised adapter laid out horizontally.
    if(categoryList.get(position).getId() == 1) {
      initUnCategoriedList(showDataList, ((CharacterHolder) viewHolder).package_coupons, LinearLayoutManager.VERTICAL);
    } else {
      initCategoriedList(showDataList, ((CharacterHolder) viewHolder).package_coupons, LinearLayoutManager.HORIZONTAL);
    }

    ((CharacterHolder) viewHolder).package_layout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Only the class of this fresh instance goes into the Intent, and no extras are attached.
        // The featured flag and the category id reach the screen only through the two setter
        // calls.
        CouponListActivity couponListActivity = new CouponListActivity();
        couponListActivity.setFeatured(false);
        couponListActivity.setCategory_id(categoryList.get(position).getId());
        Intent intent = new Intent(activity, couponListActivity.getClass());
        activity.startActivity(intent);
      }
    });

  }

  @Override
  public int getItemCount() { return categoryList == null ? 0 : categoryList.size(); }

  /**
   * A new adapter and layout manager are built on every bind, so a recycled row never keeps the
   * previous category's list.
   */
  private void initCategoriedList(List<CouponGroupModel> dataList, RecyclerView recyclerView, int orintation) {
    CouponCategoriedAdapter couponCategoriedAdapter = new CouponCategoriedAdapter(activity, dataList);
    LinearLayoutManager couponLayout = new LinearLayoutManager(context);
    couponLayout.setSmoothScrollbarEnabled(true);
    couponLayout.setOrientation(orintation);
    recyclerView.setLayoutManager(couponLayout);
    // The current params are copied into RelativeLayout form before a 40-pixel left margin is set
    // on the nested list.
    RelativeLayout.LayoutParams layoutparam = new RelativeLayout.LayoutParams(recyclerView.getLayoutParams());
    layoutparam.setMargins(40,0,0,0);
    recyclerView.setLayoutParams(layoutparam);
    recyclerView.setAdapter(couponCategoriedAdapter);
    couponCategoriedAdapter.notifyDataSetChanged();
  }

  /**
   * Follows the same setup as initCategoriedList, but uses the group-list adapter and leaves the
   * layout params as they are.
   */
  private void initUnCategoriedList(List<CouponGroupModel> dataList, RecyclerView recyclerView, int orintation) {
    CouponGroupListAdapter couponGroupListAdapter = new CouponGroupListAdapter(activity, dataList);
    LinearLayoutManager couponLayout = new LinearLayoutManager(context);
    couponLayout.setSmoothScrollbarEnabled(true);
    couponLayout.setOrientation(orintation);
    recyclerView.setLayoutManager(couponLayout);
    recyclerView.setAdapter(couponGroupListAdapter);
    couponGroupListAdapter.notifyDataSetChanged();
  }

  public CouponPackageAdapter(Activity activity, List<CouponCategoryModel> categories, LinkedHashMap<String,List<CouponGroupModel>> couponList) {
    // The inflater is taken through the weak reference right after it is created. A strong
    // reference is also kept in activity, and context holds the application context, which only
    // the nested layout managers use.
    weakReference = new WeakReference<>(activity);
    mLayoutInflater = LayoutInflater.from(weakReference.get());
    this.context = activity.getApplicationContext();
    this.activity = activity;
    this.categoryList = categories;
    this.couponList = couponList;
  }

}
