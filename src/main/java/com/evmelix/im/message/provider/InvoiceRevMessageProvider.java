/*
 * Renders invoice-receipt chat messages as a card and builds their one-line conversation summary.
 * newView inflates the card and stores a ViewHolder as the view's tag, and bindView casts that tag
 * back to fill the card. bindView and getContentSummary resolve names the same way: the cached
 * user info wins over the raw target id or the name carried in the message. Both then format
 * sender, target and amount with one shared string resource. Tapping the card's bottom bar opens
 * the transaction detail screen, while onItemClick does nothing.
 */
package com.evmelix.im.message.provider;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmelix.im.App;
import com.evmelix.im.R;
import com.evmelix.im.message.InvoiceRevMessage;
import com.evmelix.im.ui.activity.vega.payment.TransactionDetailActivity;
import com.evmelix.imkit.model.ProviderTag;
import com.evmelix.imkit.model.UIMessage;
import com.evmelix.imkit.userInfoCache.RongUserInfoManager;
import com.evmelix.imkit.widget.provider.IContainerItemProvider;

import io.rong.imlib.model.UserInfo;

/**
 * Ties this provider to InvoiceRevMessage content and asks for the read state to be shown.
 */
@ProviderTag(messageContent = InvoiceRevMessage.class, showReadState = true)
public class InvoiceRevMessageProvider extends IContainerItemProvider.MessageProvider<InvoiceRevMessage> {
  @Override
  public View newView(Context context, ViewGroup group) {
    // With a null parent, the layout params of the inflated root are not resolved against any
    // container.
    View view = LayoutInflater.from(context).inflate(R.layout.item_transfer_pannel, null);
    ViewHolder viewHolder = new ViewHolder();
    viewHolder.llBottom = view.findViewById(R.id.ll_bottom);
    viewHolder.tvContent = view.findViewById(R.id.tv_content);
    viewHolder.tvName = view.findViewById(R.id.tv_name);
    viewHolder.llTarget = view.findViewById(R.id.ll_target);
    // bindView casts this tag back, so each view it receives must have been created here.
    view.setTag(viewHolder);
    return view;
  }

  @Override
  public void bindView(
      View view,
      int i,
      InvoiceRevMessage texMessage,
      UIMessage uiMessage,
      int i1) {
    ViewHolder viewHolder = (ViewHolder) view.getTag();
    // With no cached entry the target id itself is shown, e.g. an uncached target "u42" appears as
    // "u42".
    UserInfo targetInfo = RongUserInfoManager.getInstance().getUserInfo(texMessage.getTargetId());
    String targetName = texMessage.getTargetId();
    if (targetInfo != null) {
      targetName = targetInfo.getName();
    }
    // Starts from the name embedded in the message, so getUserInfo() on the message must be
    // non-null; a cached name replaces it when one exists.
    String senderName = texMessage.getUserInfo().getName();
    UserInfo senderInfo =
            RongUserInfoManager.getInstance().getUserInfo(texMessage.getUserInfo().getUserId());
    if (senderInfo != null) {
      senderName = senderInfo.getName();
    }
    // The amount is followed by "P", e.g. an amount of 150 becomes "150P".
    StringBuffer amount = new StringBuffer();
    amount.append(texMessage.getInvoiceAmount());
    amount.append("P");
    // Visibility is set on each bind because the row view may be reused.
    viewHolder.llTarget.setVisibility(View.VISIBLE);
    viewHolder.tvName.setText(targetName);
    // The resource takes sender, target and amount in that order, the same as in
    // getContentSummary, so the card and the list summary match.
    String content =
            view.getContext()
                    .getApplicationContext()
                    .getString(R.string.txt_point_send_msg, senderName, targetName, amount.toString());
    // Unlike the transfer card, no bold spans are applied here.
    SpannableString spannableString = new SpannableString(content);
    viewHolder.tvContent.setText(spannableString);
    // The listener is replaced on every bind, so it captures this message's invoice id and not one
    // left from a recycled view.
    viewHolder.llBottom.setOnClickListener(
            v -> {
              // The invoice id goes through setInvoiceId on this instance, and the instance
              // otherwise only supplies the class for the explicit intent, which carries no
              // extras.
              TransactionDetailActivity transactionDetail = new TransactionDetailActivity();
              transactionDetail.setInvoiceId(texMessage.getInvoiceId());
              Intent intent =
                      new Intent(
                              v.getContext(),
                              transactionDetail.getClass());
              view.getContext().startActivity(intent);
            });
  }

  /**
   * Produces the summary text without a view, so names are looked up again and the application
   * context formats the string.
   */
  @Override
  public Spannable getContentSummary(InvoiceRevMessage invoiceMessage) {
    UserInfo targetInfo =
            RongUserInfoManager.getInstance().getUserInfo(invoiceMessage.getTargetId());
    String targetName = invoiceMessage.getTargetId();
    if (targetInfo != null) {
      targetName = targetInfo.getName();
    }
    String senderName = invoiceMessage.getUserInfo().getName();
    UserInfo senderInfo =
            RongUserInfoManager.getInstance().getUserInfo(invoiceMessage.getUserInfo().getUserId());
    if (senderInfo != null) {
      senderName = senderInfo.getName();
    }
    StringBuffer amount = new StringBuffer();
    amount.append(invoiceMessage.getInvoiceAmount());
    amount.append("P");

    Context appContext = App.getAppContext();
    String content =
            appContext
                    .getString(R.string.txt_point_send_msg, senderName, targetName, amount.toString());
    return new SpannableString(content);
  }

  /**
   * Taps are handled by the bottom-bar listener set in bindView.
   */
  @Override
  public void onItemClick(View view, int position, InvoiceRevMessage content, UIMessage message) {}

  /**
   * Cached child views, kept as the item view's tag.
   */
  static class ViewHolder {
    AppCompatTextView tvContent;
    TextView tvName;
    RelativeLayout llBottom;
    LinearLayout llTarget;
  }
}
