/*
 * Shows a card image with a clickable tag over it for each shopping item, and opens a product
 * popup when a tag is tapped. loadingShopping loads the image through Fresco. Once the final image
 * size is known, initShopping places one tag per CardItem, using the item's percentage coordinates
 * inside the area the image fills. Tags are kept in a SparseArray keyed by item index. That array
 * is cleared only when a different card is loaded, which stops tags from being added twice for the
 * same card. A tap on a tag builds a PopupWindow with the item's brand, title, price and image,
 * and its buy button opens the referral link in an ACTION_VIEW intent.
 */
package com.evmelix.castkit.widget.card;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.evmelix.castkit.R;
import com.evmelix.castkit.model.Card;
import com.evmelix.castkit.model.CardItem;
import com.evmelix.castkit.server.ImageBaseService;
import com.evmelix.castkit.utils.OnIntervalClickListener;
import com.evmelix.castkit.utils.Utils;
import com.evmelix.castkit.utils.share.ReferrerBuilder;

import java.util.List;

public class ShoppingView extends RelativeLayout {
    SimpleDraweeView photoView;
    Card card;
    /**
     * Maps each item index to the ShoppingPopup holding its tag view. Its size is compared with
     * the item count to decide whether tags already exist.
     */
    private SparseArray<ShoppingPopup> shoppingPopupSparseArray = new SparseArray<>();

    @SuppressWarnings("UnusedDeclaration")
    public ShoppingView(@NonNull Context context) {
        this(context, null);
    }

    @SuppressWarnings("UnusedDeclaration")
    public ShoppingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressWarnings("UnusedDeclaration")
    public ShoppingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The photo view is added before any tag, so tags added later draw above it.
        photoView = new SimpleDraweeView(context);
        addView(photoView, lp);
    }

    public void loadingShopping(Card shoppingCard) {
        if (shoppingCard == null) {
            return;
        }
        // A recycled view drops the tags of the card it showed before.
        if (card != shoppingCard) {
            for (int i = 0; i < shoppingPopupSparseArray.size(); i++) {
                removeView(shoppingPopupSparseArray.valueAt(i).getTagView());
            }
            shoppingPopupSparseArray.clear();
        }
        card = shoppingCard;
        // The WebP URL is preferred; the plain URL is used only when the WebP one is null or
        // empty.
        String uri = card.getWebpUrl();
        if(TextUtils.isEmpty(uri)) {
            uri = card.getUrl();
        }
        // The path is expanded to a full URL by ImageBaseService before parsing. Progressive
        // rendering lets the image show partly while it loads.
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(ImageBaseService.getInstance().getFullImageUrl(uri)))
                .setProgressiveRenderingEnabled(true)
                .build();

        DraweeController mDraweeController = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(false)
                .setImageRequest(imageRequest)
                .setOldController(photoView.getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onSubmit(String id, Object callerContext) {
                        super.onSubmit(id, callerContext);
                    }

                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        super.onFinalImageSet(id, imageInfo, animatable);
                        // The decoded image's own width and height are needed to work out where
                        // the image sits inside the view, so tags are placed here and not in
                        // loadingShopping.
                        int width = imageInfo.getWidth();
                        int height = imageInfo.getHeight();
                        initShopping(width, height);
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        super.onFailure(id, throwable);
                    }
                })
                .build();
        photoView.setController(mDraweeController);
    }

    private void initShopping(int imageWidth, int imageHeight) {
        if (card != null) {
            List<CardItem> cardItemList = card.getCardItemList();
            if (cardItemList != null && cardItemList.size() > 0) {

                // Returns when there are already at least as many tags as items. For example, with
                // 3 items, the first final-image callback adds 3 tags; a later callback for the
                // same card finds size 3 >= 3 and adds none.
                if (null != shoppingPopupSparseArray && shoppingPopupSparseArray.size() >= cardItemList.size()) {
                    return;
                }

                for (int i = 0; i < cardItemList.size(); i++) {
                    CardItem shopping = cardItemList.get(i);
                    setShoppingView(shopping, i, imageWidth, imageHeight);
                }
            }
        }
    }

    /**
     * Image Size가 확인되어야 Tag의 위치를 제대로 잡을 수 있다.
     *
     * @param shopping
     */
    private void setShoppingView(CardItem shopping, int position, float imageWidth, float imageHeight) {
        // Each call creates one tag view, positions it over the image, adds it to this layout and
        // records it at the item's index.
        ShoppingPopup shoppingPopup = new ShoppingPopup();

        float shoppingTagViewWidth = Utils.getCalculatePx720(64);
        float shoppingTagViewHeight = Utils.getCalculatePx720(64);

        // The view's current laid-out size is used, so this method relies on layout having run
        // before the image callback.
        float photoRealWidth = photoView.getWidth();
        float photoRealHeight = photoView.getHeight();

        float startX = 0;
        float startY = 0;

        ImageView shoppingTagView = new ImageView(getContext());
        shoppingTagView.setImageResource(R.drawable.cast_ic_tag);

        // If the view is relatively narrower than the image, the image fills the width and the
        // leftover height is split above and below it; otherwise it fills the height and the
        // leftover width is split at the sides. Example: a 720x720 view with a 1000x500 image
        // gives 1 < 2, so the shown height is 720 / 1000 * 500 = 360, and startY = (720 - 360) / 2
        // + px(4) = 180 + px(4).
        if ((photoRealWidth / photoRealHeight) < (imageWidth / imageHeight)) {
            photoRealHeight = photoRealWidth / imageWidth * imageHeight;
            startX = Utils.getCalculatePx720(4);
            startY = (photoView.getHeight() - photoRealHeight) / 2 + Utils.getCalculatePx720(4);
        } else {
            photoRealWidth = imageWidth * (photoRealHeight / imageHeight);
            startX = (photoView.getWidth() - photoRealWidth) / 2 + Utils.getCalculatePx720(4);
            startY = Utils.getCalculatePx720(4);
        }
        // The axis values are percentages of the shown image, truncated to whole numbers. Half the
        // tag size is subtracted so the tag's centre lands on the point. Example: a shown width of
        // 720 and an axis of 50 give startX + 360 minus half the tag width.
        shoppingTagView.setX(startX + photoRealWidth * shopping.getAxisHorizontal().intValue() / 100 - shoppingTagViewWidth / 2);
        shoppingTagView.setY(startY + photoRealHeight * shopping.getAxisVertical().intValue() / 100 - shoppingTagViewHeight / 2);
        addView(shoppingTagView);

        shoppingPopup.setTagView(shoppingTagView);
        shoppingPopupSparseArray.append(position, shoppingPopup);

        // A tap on this tag opens the popup for the CardItem it was created for.
        shoppingTagView.setOnClickListener(new OnIntervalClickListener() {
            @Override
            public void onIntervalClick(View v) {
                showShoppingPopup(v, shopping);
            }
        });
    }

    private void showBrower(String url) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        getContext().startActivity(i);
    }

    /**
     * 쇼핑 팝업 띄우기
     *
     * @param anchorView
     * @param cardItem
     */
    private PopupWindow showShoppingPopup(View anchorView, CardItem cardItem) {
        // The popup content and window are built anew on every tap.
        View popupView = createPopupContentView(anchorView.getContext(), cardItem);

        int[] tagLocation = new int[2];
        // The tag's on-screen position is used only to decide whether the popup opens above or
        // below the tag.
        anchorView.getLocationOnScreen(tagLocation);


        PopupWindow popupWindow = new PopupWindow(this);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(popupView);

        // then you need to set a background or outside touch doesn't work
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Outside touch and focus together let a tap outside the popup, or the back key, close it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        // These fixed popup dimensions are used for positioning; the popup itself is not measured.
        int shoppingPopupViewWidth = SizeUtils.dp2px(274);
        int shoppingPopupViewHeight = SizeUtils.dp2px(158);

        // Centres the popup horizontally on the tag, then keeps it between px(10) and px(710)
        // minus its width. Example: a tag centred at 30 with a popup 600 wide gives -270, which is
        // below the left limit and becomes px(10).
        float x = anchorView.getX() + anchorView.getWidth() / 2 - shoppingPopupViewWidth / 2;
        if (x < Utils.getCalculatePx720(10)) {
            x = Utils.getCalculatePx720(10);
        } else if (x > Utils.getCalculatePx720(710) - shoppingPopupViewWidth) {
            x = Utils.getCalculatePx720(710) - shoppingPopupViewWidth;
        }

        float y = 0f;
        //Popup 하단이 화면 바깥으로 나갔을때
        if (tagLocation[1] >= (ScreenUtils.getScreenHeight() - SizeUtils.dp2px(240))) {
            // When the tag is in the bottom 240dp of the screen, the offset moves the popup up by
            // its own height plus the tag's height, so it shows above the tag instead of below it.
            y = -shoppingPopupViewHeight - anchorView.getHeight();
        }

        // showAsDropDown measures x from the anchor's left edge, so the anchor's x is subtracted
        // to turn the layout coordinate into an offset.
        popupWindow.showAsDropDown(anchorView, (int) (x - anchorView.getX()), (int) y);

        return popupWindow;
    }

    /**
     * 쇼핑 팝업 렌더링
     *
     * @param context
     * @param cardItem
     * @return PopupView
     */
    private View createPopupContentView(Context context, CardItem cardItem) {
        // Inflating with a null parent ignores the root's layout params from the XML; the
        // PopupWindow's WRAP_CONTENT sizes apply instead.
        View popupView = LayoutInflater.from(context).inflate(R.layout.cast_contents_shopping_card_popup, null);
        popupView.setClickable(true);
        popupView.setPadding(
                Utils.getCalculatePx720(34),
                Utils.getCalculatePx720(20),
                Utils.getCalculatePx720(34),
                Utils.getCalculatePx720(36));
        popupView.setAlpha(1.0f);

        //init view
        TextView brandName = (TextView) popupView.findViewById(R.id.brandName);
        TextView productTitle = (TextView) popupView.findViewById(R.id.productTitle);
        TextView productPrice = (TextView) popupView.findViewById(R.id.productPrice);
        SimpleDraweeView productImage = (SimpleDraweeView) popupView.findViewById(R.id.productImage);
        Button buyIt = (Button) popupView.findViewById(R.id.buyIt);
        buyIt.setAlpha(1.0f);

        // The shop name goes through Utils.getElipsize with the limits 10 and 8 and END truncation
        // before it is shown.
        brandName.setText(Utils.getElipsize(cardItem.getShopName(), 10, 8, TextUtils.TruncateAt.END));
        productTitle.setText(cardItem.getItemName());
        productPrice.setText(cardItem.getPrice());
        productImage.setImageURI(Uri.parse(ImageBaseService.getInstance().getFullImageUrl(cardItem.getImageUrl())));
        buyIt.setOnClickListener(v -> {
            // 쇼핑 링크
            String referral = new ReferrerBuilder().makeReferrerLinkUrl(cardItem.getLink());
            showBrower(referral);
        });

        return popupView;
    }

    /**
     * Per-item record kept in shoppingPopupSparseArray; loadingShopping reads its tag view to
     * remove the tag when a different card is loaded.
     */
    private class ShoppingPopup {
        private View tagView;
        private View popupView;
        private View buyIt;
        private Animation tagAnimation;
        private Animator popupAnimator;

        public View getTagView() {
            return tagView;
        }

        public void setTagView(View tagView) {
            this.tagView = tagView;
        }

        public View getPopupView() {
            return popupView;
        }

        public void setPopupView(View popupView) {
            this.popupView = popupView;
        }

        public View getBuyIt() {
            return buyIt;
        }

        public void setBuyIt(View buyIt) {
            this.buyIt = buyIt;
        }

        public Animation getTagAnimation() {
            return tagAnimation;
        }

        public void setTagAnimation(Animation tagAnimation) {
            this.tagAnimation = tagAnimation;
        }

        public Animator getPopupAnimator() {
            return popupAnimator;
        }

        public void setPopupAnimator(Animator popupAnimator) {
            this.popupAnimator = popupAnimator;
        }
    }
}
