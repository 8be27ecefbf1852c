/*
 * Builds a share dialog with three parts: a top bar with a title and a link button, a grid of
 * share apps taken from ShareManager, and an optional bottom row showing a marked or unmarked
 * state. Builder collects the title, the callbacks and the flags. create then inflates the layout,
 * sizes each part through Utils.getCalculatePx720 and wires the clicks. Each click target
 * dismisses the dialog before reporting to the ShareCallbacks. If no callbacks were set, a click
 * does nothing at all, not even dismiss.
 */
package com.evmelix.castkit.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmelix.castkit.R;
import com.evmelix.castkit.adapter.ShareAppAdapter;
import com.evmelix.castkit.model.AppInfo;
import com.evmelix.castkit.utils.ShareCallbacks;
import com.evmelix.castkit.utils.Utils;
import com.evmelix.castkit.utils.share.ShareManager;

import java.util.List;

public class AppShareDialog extends Dialog {

    public AppShareDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public AppShareDialog(Context context) {
        super(context);
    }

    /**
     * The setters only store values and return the builder for chaining; nothing is applied until
     * create runs. A setter called after create does not change a dialog that was already made.
     */
    public static class Builder {
        private Context context;
        private String title;
        private AdapterView.OnItemClickListener onItemClickListener;
        private ShareCallbacks shareCallbacks;
        /**
         * marked chooses the on or off look of the bottom row. It only matters when displayMark is
         * true, because otherwise the row is hidden.
         */
        private boolean marked;
        private boolean displayMark;
        private View contentView;


        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int title) {
            // getString returns the resource as plain text, so any styling in it is dropped.
            this.title = context.getString(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setShareItemClicked(ShareCallbacks shareCallbacks) {
            this.shareCallbacks = shareCallbacks;
            return this;
        }

        public Builder setMarked(boolean isMarked) {
            this.marked = isMarked;
            return this;
        }

        public Builder setDisplayMark(boolean displayMark) {
            this.displayMark = displayMark;
            return this;
        }

        public Builder setOnItemClickListener(AdapterView.OnItemClickListener listener) {
            this.onItemClickListener = listener;
            return this;
        }

        /**
         * Creates the dialog; the mark row is shown only when displayMark is set.
         */
        public AppShareDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The CastShareDialog style is passed through the two-argument constructor.
            final AppShareDialog dialog = new AppShareDialog(context, R.style.CastShareDialog);
            // The layout is inflated without a parent, so the root's own layout params from the
            // XML are not applied. The ViewGroup.LayoutParams passed when adding it decide its
            // size instead.
            View layout = inflater.inflate(R.layout.cast_app_share_dialog_view, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            LinearLayout shareTop = (LinearLayout) layout.findViewById(R.id.share_top);
            ImageView shareLink = layout.findViewById(R.id.btn_share_link);

            LinearLayout.LayoutParams shareTopParams = (LinearLayout.LayoutParams) shareTop.getLayoutParams();
            shareTopParams.height = Utils.getCalculatePx720(172);
            shareTop.setLayoutParams(shareTopParams);

            shareTop.setPadding(Utils.getCalculatePx720(40), 0, Utils.getCalculatePx720(30), 0);

            LinearLayout.LayoutParams shareLinkParams = (LinearLayout.LayoutParams) shareLink.getLayoutParams();
            shareLinkParams.width = Utils.getCalculatePx720(60);
            shareLinkParams.height = Utils.getCalculatePx720(60);
            shareLink.setLayoutParams(shareLinkParams);

            TextView txtTitle = (TextView) layout.findViewById(R.id.txt_title);
            txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getCalculatePx720(36));

            GridView shareGrid = (GridView) layout.findViewById(R.id.app_share_gv);

            LinearLayout sharebottom = (LinearLayout) layout.findViewById(R.id.share_bottom);
            ImageView shareMark = layout.findViewById(R.id.btn_share_mark);
            TextView txtShareMark = layout.findViewById(R.id.txt_share_mark);

            LinearLayout.LayoutParams shareBottomParams = (LinearLayout.LayoutParams) sharebottom.getLayoutParams();
            shareBottomParams.height = Utils.getCalculatePx720(110);
            sharebottom.setLayoutParams(shareBottomParams);

            LinearLayout.LayoutParams markParams = (LinearLayout.LayoutParams) shareMark.getLayoutParams();
            markParams.width = Utils.getCalculatePx720(22);
            markParams.height = Utils.getCalculatePx720(28);
            shareMark.setLayoutParams(markParams);
            txtShareMark.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getCalculatePx720(32));

            LinearLayout.LayoutParams shareGridParams = (LinearLayout.LayoutParams) shareGrid.getLayoutParams();
            // Grid height is chosen from the app count. Fewer than 7 apps, for example 6, gets
            // getCalculatePx720(350); 7 or more gets getCalculatePx720(570), and GridView scrolls
            // any cells beyond that height.
            List<AppInfo> appList = ShareManager.init().getShareApps();
            if (appList.size() < 7) {
                shareGridParams.height = Utils.getCalculatePx720(350);
            }
            else {
                shareGridParams.height = Utils.getCalculatePx720(570);
            }
            shareGrid.setLayoutParams(shareGridParams);

            ShareAppAdapter adapter = new ShareAppAdapter(context, appList);
            shareGrid.setAdapter(adapter);

            if(this.onItemClickListener != null) {
                shareGrid.setOnItemClickListener(onItemClickListener);
            }

            // Without a title, the text from the layout file stays in place.
            if (title != null) {
                txtTitle.setText(title);
            }
            // The bottom row's color and icon reflect marked only as it was when the dialog was
            // created; no click in this dialog changes them.
            if (displayMark) {
                sharebottom.setVisibility(View.VISIBLE);
                if (marked) {
                    txtShareMark.setTextColor(Color.parseColor("#18c3ca"));
                    shareMark.setBackgroundResource(R.drawable.cast_k13_share_mark_on);
                } else {
                    txtShareMark.setTextColor(Color.parseColor("#686871"));
                    shareMark.setBackgroundResource(R.drawable.cast_k13_share_mark_off);
                }
            } else {
                sharebottom.setVisibility(View.GONE);
            }

            //click event
            shareLink.setOnClickListener((v) -> {
                if(shareCallbacks != null) {
                    dialog.dismiss();
                    shareCallbacks.onClick("LK");
                }
            });
            sharebottom.setOnClickListener((v) -> {
                if(shareCallbacks != null) {
                    dialog.dismiss();
                    shareCallbacks.onClick("MB");
                }
            });

            // Position i is resolved through the adapter, so the AppInfo is whatever
            // ShareAppAdapter returns for that cell.
            shareGrid.setOnItemClickListener((adapterView, view, i, l) -> {
                AppInfo appInfo = (AppInfo) adapterView.getItemAtPosition(i);
                if(shareCallbacks != null) {
                    dialog.dismiss();
                    shareCallbacks.onClick(appInfo);
                }
            });

            // setContentView replaces the window content with the same layout at a width of
            // getCalculatePx720(620). That width, not the MATCH_PARENT used when the layout was
            // first added, is the one the dialog keeps.
            dialog.setContentView(layout, new ViewGroup.LayoutParams(Utils.getCalculatePx720(620), ViewGroup.LayoutParams.WRAP_CONTENT));

            return dialog;
        }
    }
}
