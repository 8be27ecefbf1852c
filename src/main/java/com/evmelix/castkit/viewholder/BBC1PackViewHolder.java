/*
 * Binds a Pack to a row holding a title, an optional more button and a horizontal list of
 * thumbnail cards. setData trims BBC1 packs to their first ten items, keeping the full list in the
 * pack as original items. It then hands the pack to the inner adapter and restores the list's
 * saved scroll place. A scroll listener writes the position and offset back into the pack, and for
 * BBC2 packs with fewer loaded items than their declared count it fetches the item list. The
 * adapter sizes the list from the declared count, and each card shows a spinner until its item is
 * loaded.
 */
package com.evmelix.castkit.viewholder;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Animatable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.evmelix.castkit.R;
import com.evmelix.castkit.model.Contents;
import com.evmelix.castkit.model.Pack;
import com.evmelix.castkit.server.CastRetrofit;
import com.evmelix.castkit.server.ImageBaseService;
import com.evmelix.castkit.utils.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * BBC 패키지 정보를 받아서
 * 케러셀뷰에 아이템을 보여주는 뷰홀더
 */
public class BBC1PackViewHolder extends BaseCastViewHolder {
    public static final int TYPE_RECOMMAND = 0;
    public static final int TYPE_POOL = 1;

    public static final int BBC1_PACK_SHOW_ITEM_COUNT = 10; // 한번에 10개만 보여줌

    private WeakReference<Activity> activityWeakReference;

    private TextView titleText, moreButton;

    private RecyclerView recyclerview;  // 가로 리스트

    /**
     * Public so the inner card holder and the scroll listener share this one adapter and, through
     * it, the bound Pack.
     */
    public RecyclerAdapter adapter;

    public BBC1PackViewHolder(Activity activity, View itemView) {
        super(activity, itemView);

        activityWeakReference = new WeakReference<Activity>(activity);

        titleText = (TextView) itemView.findViewById(R.id.textview_title);
        moreButton = (TextView) itemView.findViewById(R.id.button_more);
        recyclerview = (RecyclerView) itemView.findViewById(R.id.viewpager_bbc);

        // Every margin and size goes through Utils.getCalculatePx720, and text sizes use
        // COMPLEX_UNIT_PX so the returned value is taken as raw pixels.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleText.getLayoutParams();
        params.topMargin = Utils.getCalculatePx720(60);
        params.leftMargin = Utils.getCalculatePx720(44);
        params.rightMargin = Utils.getCalculatePx720(54);
        titleText.setLayoutParams(params);
        titleText.setTextColor(Color.argb(221, 0, 0, 0));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getCalculatePx720(28));

        params = (RelativeLayout.LayoutParams) moreButton.getLayoutParams();
        params.width = Utils.getCalculatePx720(98);
        params.height = Utils.getCalculatePx720(44);
        params.rightMargin = Utils.getCalculatePx720(30);
        params.topMargin = Utils.getCalculatePx720(58);
        moreButton.setLayoutParams(params);
        moreButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getCalculatePx720(20));

        params = (RelativeLayout.LayoutParams) recyclerview.getLayoutParams();
        params.topMargin = Utils.getCalculatePx720(50);
        params.bottomMargin = Utils.getCalculatePx720(50);
        recyclerview.setLayoutParams(params);
        // Horizontal and not reversed, so position 0 is the leftmost card.
        recyclerview.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        recyclerview.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, int position, RecyclerView parent) {
                // The first card gets a leading gap and the last a trailing gap; every other card
                // gets only the small gap on its right. With a single card only this first branch
                // runs, so that card gets the leading gap and the small right gap.
                if (position == 0) {
                    outRect.set(Utils.getCalculatePx720(34), 0, Utils.getCalculatePx720(8), 0);
                } else if (position == parent.getAdapter().getItemCount() - 1) {
                    outRect.set(0, 0, Utils.getCalculatePx720(34), 0);
                } else {
                    outRect.set(0, 0, Utils.getCalculatePx720(8), 0);
                }
            }
        });

        adapter = new RecyclerAdapter();
        recyclerview.setAdapter(adapter);
    }

    @Override
    public void setData(Object object, int position) {
        // Objects other than Pack are ignored and leave the row as it was.
        if (object instanceof Pack) {
            Pack pack = (Pack) object;

            // The button is shown and wired only for BBC1 packs; for any other type it is hidden,
            // so a recycled row does not show a button left from an earlier BBC1 bind.
            if (Pack.PackType.BBC1.getValue().equals(pack.getPackType())) {
                moreButton.setVisibility(View.VISIBLE);
                moreButton.setOnClickListener(view -> showRecommandActivity(pack));
            } else {
                moreButton.setVisibility(View.GONE);
            }

            if (Pack.PackType.BBC1.getValue().equals(pack.getPackType())) {
                // 추천인데..

                if (pack.getOriginalPackItems() == null) {
                    // This runs only on the first bind of a pack, because original items is set
                    // just below; later binds reuse the list already trimmed. With 15 items,
                    // original keeps all 15 and the pack shows the first 10; with 7 items, both
                    // stay at 7.
                    List<Contents> packItemsTemp = pack.getPackItems();
                    List<Contents> packItems = new ArrayList<>();

                    // 콘텐츠는 10개까지만 보여줌(BBC1 에서 콘텐츠의 갯수를 10개로 한정)
                    List<Contents> contentsList = new ArrayList<>();
                    // The copy is a separate list, so replacing the pack's items below leaves the
                    // full set intact in original items.
                    contentsList.addAll(pack.getPackItems());
                    pack.setOriginalPackItems(contentsList);
                    if (packItemsTemp.size() >= BBC1_PACK_SHOW_ITEM_COUNT) {
                        for (int i = 0; i < BBC1_PACK_SHOW_ITEM_COUNT; i++) {
                            packItems.add(packItemsTemp.get(i));
                        }

                        pack.setPackItems(packItems);
                    }
                }
            }

            if (adapter != null) {
                adapter.setPackModel(pack);
                adapter.notifyDataSetChanged();
            }

            // After the title is set, the list scrolls back to the pack's saved first visible
            // item. currentOffset is stored as the negated left edge of that card, so negating it
            // again restores the same partial scroll.
            titleText.setText(pack.getTitle());

            ((LinearLayoutManager) recyclerview.getLayoutManager()).scrollToPositionWithOffset(pack.getCurrentPackItemPosition(), -pack.currentOffset);

            // Listeners from earlier binds are removed before a new one is added, so a reused
            // holder runs one listener per scroll.
            recyclerview.clearOnScrollListeners();
            // The listener's fields live in this anonymous instance, so they start fresh on every
            // bind; dataLoading allows one fetch at a time for each listener.
            recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
                boolean dataLoading = false;
                private int visibleItemCount;
                private int totalItemCount;
                private int pastVisiblesItems;

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    visibleItemCount = recyclerView.getLayoutManager().getChildCount();
                    totalItemCount = recyclerView.getLayoutManager().getItemCount();
                    // Only the first visible position and its view are used below; the two counts
                    // are read but nothing depends on them.
                    pastVisiblesItems = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

                    View thumbView = recyclerView.getLayoutManager().findViewByPosition(pastVisiblesItems);

                    Pack packModel = adapter.getPackModel();

                    if (packModel != null) {
                        // currentPackItemPixel adds up the horizontal scroll distance across
                        // callbacks.
                        packModel.currentPackItemPixel += dx;

                        // 보이는 아이템이 없으면 offset 은 그대로 둔다
                        if (thumbView != null)
                            packModel.currentOffset = packModel.currentPackItemPixel - (packModel.currentPackItemPixel + thumbView.getLeft());

                        // The offset above works out to minus thumbView.getLeft(). A card pushed
                        // 40 px past the left edge (left -40) stores 40, which setData later
                        // passes back as -40. The first visible position is saved with it.
                        packModel.setCurrentPackItemPosition(pastVisiblesItems);

                    }

                    // The flag is set before any branch, so a fetch in flight blocks repeat
                    // requests from later scroll callbacks. Each branch that does not fetch clears
                    // the flag again, except a BBC2 pack that already holds all its items: there
                    // it stays set, and this listener stops checking.
                    if (!dataLoading) {
                        dataLoading = true;

                        if (packModel != null) {
                            if (Pack.PackType.BBC2.getValue().equals(packModel.getPackType())) {
                                // The request passes 0 and the declared count, and the item list
                                // in the response replaces the current one below.
                                if (packModel.getPackItemCount() > packModel.getPackItems().size()) {
                                    // bbc2 에서는 더 불러올 아이템이 존재
                                    CastRetrofit.getInstance(activityWeakReference.get())            // Context
                                            .getCastService()
                                            .getPackItem(packModel.getPackId(), 0, packModel.getPackItemCount())
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(pack -> {

                                                // A null pack leaves the items unchanged. The flag
                                                // is cleared after success or error, so a later
                                                // scroll can start another attempt.
                                                if (pack != null) {
                                                    // Merges the fetched items into the list's pack
                                                    // model.
                                                    packModel.setPackItems(pack.getPackItems());

                                                    // setPackItems swaps in the fetched list as a whole;
                                                    // setting the adapter's model again and notifying it
                                                    // redraws the placeholder cards with real items.
                                                    adapter.setPackModel(packModel);
                                                    adapter.notifyDataSetChanged();
                                                }

                                                dataLoading = false;
                                            }, throwable -> {
                                                dataLoading = false;
                                            });
                                }
                            } else {
                                // 그 외의 경우에는 추가의 데이터를 가져오지 않는다.
                                dataLoading = false;
                            }
                        } else {
                            dataLoading = false;
                        }
                    }
                }
            });
        }
    }

    /**
     * Adapter for the thumbnail cards; it reads everything from the Pack given to setPackModel,
     * which both the outer setData and the fetch callback update.
     */
    public class RecyclerAdapter extends RecyclerView.Adapter<BBC1Thumb> {
        private final String TAG = RecyclerAdapter.class.getSimpleName();
        private Pack pack = null;

        public Pack getPackModel() {
            return pack;
        }

        public void setPackModel(Pack pack) {
            this.pack = pack;
        }

        @Override
        public int getItemCount() {
            // With no pack the list is empty. A declared count wins even when fewer items are
            // loaded: a count of 30 with 10 loaded yields 30 cells, 20 of them placeholders.
            // Without a count, only BBC1 packs fall back to the loaded list size, and every other
            // type shows nothing.
            if (pack == null) {
                return 0;
            }

            if (pack.getPackItemCount() == null) {
                // 팩 아이템 갯수 정보가 없으면

                if (Pack.PackType.BBC1.getValue().equals(pack.getPackType())) {
                    // 추천
                    List<Contents> list = pack.getPackItems();
                    return (list != null) ? list.size() : 0;
                }

                return 0;
            } else {
                return pack.getPackItemCount();
            }
        }

        @Override
        public void onViewDetachedFromWindow(BBC1Thumb holder) {
            super.onViewDetachedFromWindow(holder);
        }

        @Override
        public void onBindViewHolder(BBC1Thumb holder, int position) {
            if (holder != null) {
                holder.setData(position);
            }
        }

        @Override
        public BBC1Thumb onCreateViewHolder(ViewGroup parent, int viewType) {
            // Cards are inflated from the weakly held activity with no parent view.
            return new BBC1Thumb(activityWeakReference.get(), LayoutInflater.from(activityWeakReference.get()).inflate(R.layout.cast_item_bbc1_thumb, null));
        }

        public void onPause() {
        }
    }

    /**
     * Card for one pack item; it holds no data of its own and looks up its item by position in the
     * outer adapter's pack on each bind.
     */
    private class BBC1Thumb extends BaseCastViewHolder {
        private RelativeLayout layoutItem;
        private SimpleDraweeView imageView;
        private TextView title;
        private ProgressBar progress;

        public BBC1Thumb(Activity activity, View itemView) {
            super(activity, itemView);

            layoutItem = (RelativeLayout) itemView.findViewById(R.id.layout_item);
            imageView = (SimpleDraweeView) itemView.findViewById(R.id.imageview);
            title = (TextView) itemView.findViewById(R.id.title);
            progress = (ProgressBar) itemView.findViewById(R.id.progress);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutItem.getLayoutParams();
            params.width = Utils.getCalculatePx720(268);
            params.height = Utils.getCalculatePx720(292);
            layoutItem.setLayoutParams(params);

            params = (RelativeLayout.LayoutParams) title.getLayoutParams();
            params.topMargin = Utils.getCalculatePx720(24);
            params.leftMargin = Utils.getCalculatePx720(14);
            params.rightMargin = Utils.getCalculatePx720(14);
            title.setLayoutParams(params);
            title.setTextColor(Color.argb(221, 0, 0, 0));
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getCalculatePx720(22));
            title.setLineSpacing(Utils.getCalculatePx720(4), 1);

            imageView.getLayoutParams().width = Utils.getCalculatePx720(262);
            imageView.getLayoutParams().height = Utils.getCalculatePx720(160);
        }

        public void setData(int position) {
            Pack packModel = adapter.getPackModel();

            // Positions past the loaded items are placeholders: the title is empty here, and
            // further down the spinner shows while the image is hidden.
            if (packModel.getPackItems().size() > position) {
                Contents contents = packModel.getPackItems().get(position);
                // When Utils.getContentsTitlePrefix returns a non-empty prefix, the spans below
                // cover characters 0 to prefix.length() of the title, applying a color, bold and
                // 0.8 relative size.
                String prefix = Utils.getContentsTitlePrefix(contents.getTitle(), packModel.getPackItems().get(position).getContentsType());

                if (!TextUtils.isEmpty(prefix)) {
                    SpannableStringBuilder ssb = new SpannableStringBuilder(contents.getTitle());
                    ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#8A000000")), 0, prefix.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, prefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.setSpan(new RelativeSizeSpan(0.8f), 0, prefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    title.setText(ssb);
                } else {
                    title.setText(contents.getTitle());
                }
            } else {
                title.setText("");
            }

            // The size check is repeated at click time because the pack's item list can be
            // replaced after this bind.
            layoutItem.setOnClickListener(view -> {
                if (packModel.getPackItems().size() > position) {
                    showContentActivity(packModel.getPackItems().get(position));
                }
            });

            if (packModel.getPackItems().size() > position) {
                // Passing the old controller lets Fresco reuse it for the recycled view. The
                // listener shows the spinner when the request is submitted and hides it on failure
                // or once the final image is set.
                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setUri(ImageBaseService.getInstance().getFullImageUrl(packModel.getPackItems().get(position).getThumbnailUrl()))
                        .setOldController(imageView.getController())
                        .setControllerListener(new BaseControllerListener<ImageInfo>() {
                            @Override
                            public void onSubmit(String id, Object callerContext) {
                                progress.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onFailure(String id, Throwable throwable) {
                                progress.setVisibility(View.GONE);
                            }

                            @Override
                            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                                progress.setVisibility(View.GONE);
                                // The image is made visible here because the placeholder branch
                                // may have hidden it on an earlier bind of this view.
                                imageView.setVisibility(View.VISIBLE);
                            }
                        }).build();
                imageView.setController(controller);
            } else {
                progress.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void showRecommandActivity(Pack pack) {
    }

    private void showContentActivity(Contents contents) {
    }
}
