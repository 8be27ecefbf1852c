/*
 * Builds and shows a region picker list with letter section headers and a fixed favorites group at
 * the top. On construction, handleRegion fills resultList once: first a Favorites header and two
 * pinned regions, then every region from CommonUtils sorted by NameComparator, with a header row
 * before each letter group. Each entry's mType holds an ITEM_TYPE ordinal; getItemViewType returns
 * it and onCreateViewHolder turns it into a header holder or a region holder. characterList
 * records which headers exist so getScrollPosition can jump to a section. Clicks on region rows go
 * to the optional ItemClickListener.
 */
package com.evmelix.im.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evmelix.im.R;
import com.evmelix.im.model.Region;
import com.evmelix.im.utils.CommonUtils;
import com.evmelix.im.utils.NameComparator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class RegionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Region> regionList;
    /**
     * Flattened display list of header rows and region rows in on-screen order; every adapter
     * position indexes into it.
     */
    private List<Region> resultList;
    /**
     * Header labels already added. The list prevents duplicate headers and is checked first by
     * getScrollPosition.
     */
    private List<String> characterList;
    private Context context;
    private LayoutInflater mLayoutInflater;
    private ItemClickListener itemClickListener;
    private WeakReference<Activity> weakReference;

    public ItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public enum ITEM_TYPE {
        ITEM_TYPE_CHARACTER,
        ITEM_TYPE_REGION
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position, Region region);
    }

    public RegionAdapter(Activity activity) {
        weakReference = new WeakReference<Activity>(activity);
        // The inflater comes from the activity, while resource strings in handleRegion are read
        // through the application context.
        mLayoutInflater = LayoutInflater.from(weakReference.get());
        context = activity.getApplicationContext();
        handleRegion();
    }

    //Statics region
    private void staticFavoriteRegions(String regionname, String code){
        // Appends a pinned region whose code and dial code are both the given number, so it is
        // shown as, for example, "+976".
        Region regionstatic = new Region();
        regionstatic.setName(regionname);
        regionstatic.setCode(code);
        regionstatic.setDialCode(code);
        regionstatic.setmType(ITEM_TYPE.ITEM_TYPE_REGION.ordinal());
        resultList.add(regionstatic);
    }

    private void staticGroupCharacter(){
        Region regionFavoriteGroup = new Region();
        regionFavoriteGroup.setName("F");
        // With the fixed name "F" this yields "F", which passes the A to Z test and is replaced by
        // the label "Favorites". "F" itself is never added to characterList, so regions starting
        // with F still get their own F header later.
        String charctr = String.valueOf(regionFavoriteGroup.getName().charAt(0)).toUpperCase(Locale.ENGLISH);
        if (!characterList.contains(charctr)) {
            if (charctr.hashCode() >= "A".hashCode() && charctr.hashCode() <= "Z".hashCode()) {
                    charctr = "Favorites";
                    characterList.add(charctr);
                    resultList.add(new Region(charctr, charctr, "", ITEM_TYPE.ITEM_TYPE_CHARACTER.ordinal()));
            }else{
                if (!characterList.contains("#")) {
                    characterList.add("#");
                    resultList.add(new Region("#", "#", "", ITEM_TYPE.ITEM_TYPE_CHARACTER.ordinal()));
                }
            }
        }
    }

    private void handleRegion() {
        resultList = new ArrayList<Region>();
        characterList = new ArrayList<>();
        regionList = new ArrayList<>();
        // Regions are loaded through the activity. They are appended only after the favorites
        // header and the two pinned rows, so those three fill positions 0 to 2.
        regionList = CommonUtils.getRegionList(weakReference.get());

        //static group character
        staticGroupCharacter();

        //static Mongol,Korea for favorite
        staticFavoriteRegions(context.getResources().getString(R.string.vega_mongol), "976");
        staticFavoriteRegions(context.getResources().getString(R.string.vega_korea), "82");

        //alpha sort
        Collections.sort(regionList, new NameComparator());

        //static group normal character
        for (Region region : regionList) {
            // Every region name must be non-empty, or charAt(0) throws.
            String character = String.valueOf(region.getName().charAt(0)).toUpperCase(Locale.ENGLISH);
            if (!characterList.contains(character)) {
                // A one-character String's hashCode equals its char value, so this tests for an
                // uppercase letter A to Z. Any other first character, such as a digit, files the
                // region under a single "#" header, which is created the first time such a region
                // appears.
                if (character.hashCode() >= "A".hashCode() && character.hashCode() <= "Z".hashCode()) {
                    characterList.add(character);
                    resultList.add(new Region(character, character, "", ITEM_TYPE.ITEM_TYPE_CHARACTER.ordinal()));
                } else if (!characterList.contains("#")) {
                    characterList.add("#");
                    resultList.add(new Region("#", "#", "", ITEM_TYPE.ITEM_TYPE_CHARACTER.ordinal()));
                }
            }
            // Marking the row as a region makes getItemViewType return that ordinal, so the row
            // gets a RegionHolder.
            region.setmType(ITEM_TYPE.ITEM_TYPE_REGION.ordinal());
            resultList.add(region);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than the character ordinal gets a region row.
        if (viewType == ITEM_TYPE.ITEM_TYPE_CHARACTER.ordinal()) {
            return new CharacterHolder(mLayoutInflater.inflate(R.layout.item_character, parent, false));
        } else {
            return new RegionHolder(mLayoutInflater.inflate(R.layout.item_region, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof CharacterHolder) {
            ((CharacterHolder) holder).mTextView.setText(resultList.get(position).getName());
        } else if (holder instanceof RegionHolder) {
            ((RegionHolder) holder).regionName.setText(resultList.get(position).getName());
            ((RegionHolder) holder).regionCode.setText("+" + resultList.get(position).getDialCode());
            // The listener captures the bound position and looks the row up again on click. Header
            // rows get no listener.
            holder.itemView.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, position, resultList.get(position));
                }
            });
        }
    }


    @Override
    public int getItemViewType(int position) {
        return resultList.get(position).getmType();
    }

    public int getScrollPosition(String charactor) {
        // The membership test is case-sensitive while the row search ignores case. So "f" returns
        // -1 even when "F" exists, and "Favorites" finds index 0.
        if (characterList.contains(charactor)) {
            for (int i = 0; i < resultList.size(); i++) {
                // Each header is appended before its regions, so the first name match is the
                // header row.
                if (resultList.get(i).getName().equalsIgnoreCase(charactor)) {
                    return i;

                }
            }
            return -1;
        } else {
            return -1;
        }
    }

    @Override
    public int getItemCount() {
        return resultList == null ? 0 : resultList.size();
    }

    public class RegionHolder extends RecyclerView.ViewHolder {
        TextView regionName;
        TextView regionCode;

        RegionHolder(View itemView) {
            super(itemView);
            regionName = (TextView) itemView.findViewById(R.id.region_name);
            // The font is loaded from assets each time a region holder is created.
            regionName.setTypeface(Typeface.createFromAsset(itemView.getContext().getAssets(), "HelveticaNeue.ttf"));
            regionCode = (TextView) itemView.findViewById(R.id.region_code);
            regionCode.setTypeface(Typeface.createFromAsset(itemView.getContext().getAssets(), "HelveticaNeue.ttf"));
        }
    }

    public class CharacterHolder extends RecyclerView.ViewHolder {
        TextView mTextView;

        CharacterHolder(View itemView) {
            super(itemView);
            mTextView = (TextView) itemView.findViewById(R.id.character);
        }
    }
}
