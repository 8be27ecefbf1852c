/*
 * Shows promotional messages as a card with a title and thumbnail, and routes taps by the prefix
 * of the message's link. A content link ends in a numeric id after its last slash and opens that
 * content's detail through CastKit. A live link posts a HomeEvent and finishes the hosting
 * activity. An http or https link opens the app's own webview action with the link as the "url"
 * extra. An empty link or any other prefix does nothing.
 */
package com.evmelix.im.message.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evmelix.castkit.CastKit;
import com.evmelix.im.R;
import com.evmelix.im.event.HomeEvent;
import com.evmelix.im.message.PromotionalMessage;
import com.evmelix.imkit.model.ProviderTag;
import com.evmelix.imkit.model.UIMessage;
import com.evmelix.imkit.widget.provider.IContainerItemProvider;

import org.greenrobot.eventbus.EventBus;

@ProviderTag(messageContent = PromotionalMessage.class, showReadState = true)
public class PromotionalMessageProvider extends IContainerItemProvider.MessageProvider<PromotionalMessage> {
  /**
   * Prefixes matched by onItemClick; startsWith is case-sensitive, so the scheme must match
   * exactly.
   */
  private static final String CONTENT_PREFIX = "memeChat://contents";
  private static final String LIVE_PREFIX = "memeChat://live";
  /**
   * Holder stored as the item view's tag by newView and read back in bindView.
   */
  public class ViewHolder {
    RelativeLayout container;
    SimpleDraweeView ivImg;
    TextView llBottom;
    AppCompatTextView tvDesc;
  }

  @Override
  public View newView(Context context, ViewGroup group) {
    View view = LayoutInflater.from(context).inflate(R.layout.item_promotional_pannel, null);
    ViewHolder viewHolder = new ViewHolder();
    viewHolder.llBottom = view.findViewById(R.id.ll_bottom);
    viewHolder.tvDesc = view.findViewById(R.id.tv_desc);
    viewHolder.ivImg = view.findViewById(R.id.iv_img);
    view.setTag(viewHolder);
    return view;
  }

  @Override
  public void bindView(View view, int i, PromotionalMessage content, UIMessage uiMessage, int i1) {
    ViewHolder viewHolder = (ViewHolder) view.getTag();
    // The title and thumbnail are set on every bind, with the thumbnail given as a URI string.
    viewHolder.tvDesc.setText(content.getTitle());
    viewHolder.ivImg.setImageURI(content.getThumbnail());
  }

  @Override
  public Spannable getContentSummary(PromotionalMessage data) {
    // The title capped at 100 characters is the summary; a null title gives null, and data itself
    // must be non-null.
    String content = data.getTitle();
    if (null != content) {
      if (content.length() > 100) {
        content = content.substring(0, 100);
      }

      return new SpannableString(content);
    } else {
      return null;
    }
  }

  @Override
  public void onItemClick(View view, int position, PromotionalMessage content, UIMessage message) {

    if(!TextUtils.isEmpty(content.getLink())){
      if(content.getLink().startsWith(CONTENT_PREFIX)){
        String content_id = content.getLink().substring(content.getLink().lastIndexOf("/") + 1, content.getLink().length());
        CastKit.getInstance().showContentsDetail(view.getContext(), Integer.valueOf(content_id));
      }else if(content.getLink().startsWith(LIVE_PREFIX)){
        // The event is posted before finish, and the cast requires the item to be shown inside an
        // Activity.
        EventBus.getDefault().post(new HomeEvent());
        ((Activity)view.getContext()).finish();
      }else if(content.getLink().startsWith("http://") || content.getLink().startsWith("https://")){
        // setPackage limits the implicit webview action to components of this app.
        Intent intent = new Intent("com.evmelix.imkit.intent.action.webview");
        intent.setPackage(view.getContext().getPackageName());
        intent.putExtra("url",content.getLink());
        view.getContext().startActivity(intent);
      }
    }
  }
}
