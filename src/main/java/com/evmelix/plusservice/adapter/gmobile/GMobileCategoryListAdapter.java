/*
 * Lists mobile plans in a RecyclerView, one row per GMobilePlanModel showing its price and a "data
 * /local/" line. Each row is inflated from item_gmobile_plan_simple and given fixed dp margins. It
 * is then wrapped in a holder that loads fonts from assets and applies them to its text views. The
 * constructor also prepares Glide request options with a placeholder and rounded corners and keeps
 * them in requestOptions.
 */
package com.evmelix.plusservice.adapter.gmobile;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.evmelix.plusservice.MISC;
import com.evmelix.plusservice.R;
import com.evmelix.plusservice.model.GMobilePlanModel;

import java.util.List;

public class GMobileCategoryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * These typefaces are set by each holder's constructor, so the fields hold the copies loaded
     * by the latest holder.
     */
    private Typeface helveticaneue;
    private Typeface helveticaneuelight;
    private Typeface fontAwesomeFont;
    private Typeface fontAwesomeSolidFont;
    private Typeface fontAwesomeRegularFont;
    private Typeface fontRubik;
    private List<GMobilePlanModel> listData;
    private RequestOptions requestOptions;

    public GMobileCategoryListAdapter(Context context, List<GMobilePlanModel> listData) {
        this.context = context;
        this.listData = listData;

        requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.rc_image_placeholder);
        requestOptions.error(R.drawable.rc_image_placeholder);
        // transforms returns the options to use, so the result is assigned back. Images are fitted
        // inside their view and then given corners with a radius of 20 pixels.
        requestOptions = requestOptions.transforms(new FitCenter(), new RoundedCorners(20));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gmobile_plan_simple, parent, false);

        // Copying the inflated params keeps their width and height while the margins below replace
        // the old ones.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(view.getLayoutParams());
        // Margins are 12.5 dp left and right and 7.5 dp top and bottom. Each is converted to
        // pixels through MISC.convertDpToPixels and truncated to int by the cast.
        params.setMargins(
                (int) MISC.convertDpToPixels(12.5f, context),
                (int) MISC.convertDpToPixels(7.5f, context),
                (int) MISC.convertDpToPixels(12.5f, context),
                (int) MISC.convertDpToPixels(7.5f, context)
        );

        view.setLayoutParams(params);

        return new GMobileCategoryListAdapter.ItemViewHolderByCategory(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GMobileCategoryListAdapter.ItemViewHolderByCategory) {
            populateCategory((GMobileCategoryListAdapter.ItemViewHolderByCategory) holder, position);
        }
    }

    private void populateCategory(ItemViewHolderByCategory holder, final int position) {
        holder.price.setText(listData.get(position).price);
        // Builds the second line from the plan's data and local fields. Example: data "5GB" and
        // local "100" give "5GB /100/".
        holder.text.setText(listData.get(position).data + " /" + listData.get(position).local + "/");

        holder.layout.setOnClickListener(v -> {

        });
    }

    @Override
    public int getItemCount() {
        // listData must not be null, since its size is read directly.
        return listData.size();
    }


    /** Item View Holder */
    private class ItemViewHolderByCategory extends RecyclerView.ViewHolder {
        LinearLayout layout;
        TextView price;
        TextView text;
        TextView icon;

        public ItemViewHolderByCategory(@NonNull View itemView) {
            super(itemView);

            // Runs once per created holder, not per bind. Typeface.createFromAsset throws if the
            // named file is missing from assets.
            helveticaneue =
                    Typeface.createFromAsset(context.getAssets(),
                            "HelveticaNeue.ttf");

            helveticaneuelight =
                    Typeface.createFromAsset(context.getAssets(),
                            "HelveticaNeue-Light.ttf");

            fontAwesomeFont =
                    Typeface.createFromAsset(context.getAssets(),
                            "fa-light-300.ttf");

            fontAwesomeSolidFont =
                    Typeface.createFromAsset(context.getAssets(),
                            "fa-solid-900.ttf");

            fontAwesomeRegularFont =
                    Typeface.createFromAsset(context.getAssets(),
                            "fa-regular-400.ttf");

            fontRubik =
                    Typeface.createFromAsset(context.getResources().getAssets(),
                            "Rubik-Regular.ttf");

            layout = (LinearLayout) itemView.findViewById(R.id.gmobilePlanItemLayout);
            icon = (TextView) itemView.findViewById(R.id.gmobilePlanItemIcon);
            price = (TextView) itemView.findViewById(R.id.gmobilePlanItemPrice);
            text = (TextView) itemView.findViewById(R.id.gmobilePlanItemText);

            // Only the light icon font and Rubik are applied, so the icon TextView renders its
            // text in the icon font.
            icon.setTypeface(fontAwesomeFont);
            price.setTypeface(fontRubik);
            text.setTypeface(fontRubik);
        }
    }

}
