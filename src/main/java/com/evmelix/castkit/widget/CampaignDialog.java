/*
 * Shows a campaign popup that is built through a nested Builder. The setters store the author,
 * introduction, campaign text, image URL, a dismiss listener and a special-style flag, and
 * create() turns them into a CampaignDialog. create() inflates the campaign layout, sizes the
 * container and close button, then picks one of two text styles. The special style left-aligns the
 * texts, with the author under the campaign text and the introduction at the bottom. The normal
 * style centres author, introduction and campaign text, stacked in that order. Values that were
 * never set keep the layout's own text, and a missing image URL falls back to a bundled drawable.
 */
package com.evmelix.castkit.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.ViewCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evmelix.castkit.R;
import com.evmelix.castkit.utils.Utils;

/**
 * 活动的dialog弹框
 */
public class CampaignDialog extends Dialog {

    /**
     * Takes a style resource; create() uses this form with R.style.CastCampaignDialog.
     */
    public CampaignDialog(Context context, int theme) {
        super(context, theme);
    }

    public CampaignDialog(Context context) {
        super(context);
    }

    /**
     * Holds the values until create(); nothing is built or shown before then. Each create() call
     * builds a new dialog from the current values, and each setter returns the Builder so calls
     * chain.
     */
    public static class Builder {
        private Context context;
        private String author;
        private String introduction;
        private String imageUrl;
        private String campaign;
        private DialogInterface.OnDismissListener dismissListener;
        /**
         * Chooses the left-aligned layout in create(); false, the default, gives the centred
         * layout.
         */
        private boolean isSpecial;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setAuthor(String author) {
            this.author = author;
            return this;
        }

        /**
         * The int overloads take resource ids and read them with getString, so any styling in the
         * resource is dropped.
         */
        public Builder setAuthor(int author) {
            this.author = context.getString(author);
            return this;
        }

        public Builder setIntroduction(int intro) {
            this.introduction = context.getString(intro);
            return this;
        }

        public Builder setIntroduction(String intro) {
            this.introduction = intro;
            return this;
        }

        public Builder setCampaign(String campaign) {
            this.campaign = campaign;
            return this;
        }

        public Builder setCampaign(int campaign) {
            this.campaign = context.getString(campaign);
            return this;
        }

        public Builder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        /**
         * The int form treats the URL as a string resource id.
         */
        public Builder setImageUrl(int imageUrl) {
            this.imageUrl = context.getString(imageUrl);
            return this;
        }

        public Builder setDismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public Builder isSpecial(boolean special) {
            this.isSpecial = special;
            return this;
        }

        /**
         * Hands the parsed URI to the Fresco view, which loads it.
         */
        private void displayImage(String url, SimpleDraweeView imageView) {
            imageView.setImageURI(Uri.parse(url));
        }

        public CampaignDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CampaignDialog dialog = new CampaignDialog(context, R.style.CastCampaignDialog);
            // The layout is inflated with no parent, so its root size comes from the LayoutParams
            // given when it is attached to the dialog.
            View layout = inflater.inflate(R.layout.cast_dialog_campaign, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            RelativeLayout container = (RelativeLayout) layout.findViewById(R.id.container);

            TextView txtAuthor = (TextView) layout.findViewById(R.id.txt_author);
            TextView txtintro = (TextView) layout.findViewById(R.id.txt_intro);
            TextView txtCampaign = (TextView) layout.findViewById(R.id.txt_campaign);

            SimpleDraweeView imageView = (SimpleDraweeView) layout.findViewById(R.id.img_campaign);

            ImageView btnClose = (ImageView) layout.findViewById(R.id.btn_close);

            //设置主体
            RelativeLayout.LayoutParams mParams = (LayoutParams) container.getLayoutParams();
            // The container is 560 design units square after Utils.getCalculatePx720. Its margins
            // of 35, 15, 35 and 53 are plain pixels and are not scaled, and the content size set
            // at the end adds these margins back.
            mParams.width = Utils.getCalculatePx720(560);
            mParams.height = Utils.getCalculatePx720(560);
            mParams.setMargins(35, 15, 35, 53);
            container.setLayoutParams(mParams);

            //关闭按钮
            LayoutParams closeParams= (LayoutParams) btnClose.getLayoutParams();
            closeParams.width = Utils.getCalculatePx720(48);
            closeParams.height = Utils.getCalculatePx720(48);
            closeParams.topMargin = Utils.getCalculatePx720(10);
            closeParams.rightMargin = Utils.getCalculatePx720(10);
            btnClose.setLayoutParams(closeParams);

            //特殊样式变化
            if (isSpecial) {
                //设置字体大小
                txtAuthor.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getCalculatePx720(24));
                // The special style uses a larger author text than the normal one (24 units
                // against 18). The author also gets a grey colour and keeps full alpha, while the
                // introduction is faded to 0.3.
                txtintro.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getCalculatePx720(18));
                txtCampaign.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getCalculatePx720(50));

                //设置字体颜色
                txtAuthor.setTextColor(Color.rgb(152, 152, 152));
                txtintro.setTextColor(Color.rgb(61, 61, 61));
                txtCampaign.setTextColor(Color.rgb(77, 77, 77));

                //alpha
                ViewCompat.setAlpha(txtintro, 0.3f);

                //设置位置
                LayoutParams paramAuthor = (LayoutParams) txtAuthor.getLayoutParams();
                // The author sits below the campaign text, 28 units down and 76 in, while the
                // introduction is pinned to the bottom of its parent. addRule adds to whatever
                // rules the layout file already gives these views.
                paramAuthor.topMargin = Utils.getCalculatePx720(28);
                paramAuthor.leftMargin = Utils.getCalculatePx720(76);
                paramAuthor.addRule(RelativeLayout.BELOW, txtCampaign.getId());
                txtAuthor.setLayoutParams(paramAuthor);
                txtAuthor.setGravity(Gravity.LEFT);

                LayoutParams paramIntro = (LayoutParams) txtintro.getLayoutParams();
                paramIntro.bottomMargin = Utils.getCalculatePx720(30);
                paramIntro.leftMargin = Utils.getCalculatePx720(30);
                paramIntro.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                txtintro.setLayoutParams(paramIntro);
                txtintro.setGravity(Gravity.LEFT);

                LayoutParams paramsCampaign = (LayoutParams) txtCampaign.getLayoutParams();
                // The campaign text is placed from the top-left corner at 83 and 74 units, with no
                // centring rule added here.
                paramsCampaign.topMargin = Utils.getCalculatePx720(83);
                paramsCampaign.leftMargin = Utils.getCalculatePx720(74);
                txtCampaign.setLayoutParams(paramsCampaign);
                txtCampaign.setGravity(Gravity.LEFT);

            } else {
                // The normal style gives the author 18-unit text in an accent blue, faded to 0.8
                // alpha below.
                txtAuthor.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getCalculatePx720(18));
                txtintro.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getCalculatePx720(18));
                txtCampaign.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getCalculatePx720(50));

                txtAuthor.setTextColor(Color.rgb(29, 168, 222));
                txtintro.setTextColor(Color.rgb(61, 61, 61));
                txtCampaign.setTextColor(Color.rgb(77, 77, 77));

                //alpha
                ViewCompat.setAlpha(txtAuthor, 0.8f);
                ViewCompat.setAlpha(txtintro, 0.3f);

                //设置位置
                LayoutParams paramAuthor = (LayoutParams) txtAuthor.getLayoutParams();
                // Here the three texts form a centred column. The author is at the top with a
                // 20-unit margin, the introduction sits 16 units below it, and the campaign text
                // sits 132 units below the introduction.
                paramAuthor.topMargin = Utils.getCalculatePx720(20);
                paramAuthor.addRule(RelativeLayout.CENTER_HORIZONTAL);
                txtAuthor.setLayoutParams(paramAuthor);
                txtAuthor.setGravity(Gravity.CENTER);

                LayoutParams paramIntro = (LayoutParams) txtintro.getLayoutParams();
                paramIntro.topMargin = Utils.getCalculatePx720(16);
                paramIntro.addRule(RelativeLayout.CENTER_HORIZONTAL);
                paramIntro.addRule(RelativeLayout.BELOW, txtAuthor.getId());
                txtintro.setLayoutParams(paramIntro);
                txtintro.setGravity(Gravity.CENTER);

                LayoutParams paramsCampaign = (LayoutParams) txtCampaign.getLayoutParams();
                paramsCampaign.addRule(RelativeLayout.CENTER_HORIZONTAL);
                paramsCampaign.addRule(RelativeLayout.BELOW, txtintro.getId());
                paramsCampaign.topMargin = Utils.getCalculatePx720(132);
                txtCampaign.setLayoutParams(paramsCampaign);
                txtCampaign.setGravity(Gravity.CENTER);
            }

            //dialogbody详情
            if (author != null) {
                // Only values that were set replace the text; a null leaves the text from the
                // layout file.
                txtAuthor.setText(author);
            }
            if (introduction != null) {
                txtintro.setText(introduction);
            }
            if (campaign != null) {
                txtCampaign.setText(campaign);
            }
            if (imageUrl != null) {
                // Without a URL the image view gets the bundled campaign drawable as its
                // background instead of a loaded image.
                displayImage(imageUrl, imageView);
            } else {
                imageView.setBackgroundResource(R.drawable.cast_campaign_1);
            }

            //设置取消监听事件
            if (dismissListener != null) {
                // Android's Dialog calls this listener on any dismissal, including the close
                // button below and a cancel by the back key.
                dialog.setOnDismissListener(dismissListener);
            }

            // The close button dismisses rather than cancels, so a cancel listener would not run
            // for it.
            btnClose.setOnClickListener(view -> dialog.dismiss());

            // The content size is the scaled 560 container plus its unscaled margins: 35 + 35 = 70
            // in width and 15 + 53 = 68 in height. If the container margins change, these sums
            // must change with them.
            dialog.setContentView(layout, new ViewGroup.LayoutParams(Utils.getCalculatePx720(560) + 70, Utils.getCalculatePx720(560) + 68));
            // Lets the back key cancel the dialog, which in turn dismisses it.
            dialog.setCancelable(true);
            return dialog;
        }
    }
}
