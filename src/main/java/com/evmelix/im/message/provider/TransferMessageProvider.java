/*
 * Renders point-transfer chat messages as a card with the sender and amount in bold, plus the
 * conversation summary for the same message. newView inflates the card and keeps its child views
 * in a ViewHolder tag that bindView reads back. Names resolve from the user cache first: the
 * target falls back to its id and the sender to the name carried in the message. Both places
 * format the text with the same string resource. bindView also adapts the target label for the
 * "mn" locale. A bottom-bar tap stores the transfer id statically on the detail activity and then
 * opens it.
 */
package com.evmelix.im.message.provider;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmelix.im.App;
import com.evmelix.im.R;
import com.evmelix.im.message.TransferMessage;
import com.evmelix.im.ui.activity.vega.payment.TransactionDetailActivity;
import com.evmelix.imkit.model.ProviderTag;
import com.evmelix.imkit.model.UIMessage;
import com.evmelix.imkit.userInfoCache.RongUserInfoManager;
import com.evmelix.imkit.widget.provider.IContainerItemProvider;
import com.evmelix.util.LocaleHelper;

import io.rong.imlib.model.UserInfo;

/**
 * Ties this provider to TransferMessage content, with read state shown.
 */
@ProviderTag(messageContent = TransferMessage.class, showReadState = true)
public class TransferMessageProvider extends IContainerItemProvider.MessageProvider<TransferMessage> {
  @Override
  public View newView(Context context, ViewGroup group) {
    // The same card layout the invoice provider inflates; here its tv_to label is used as well.
    View view = LayoutInflater.from(context).inflate(R.layout.item_transfer_pannel, null);
    ViewHolder viewHolder = new ViewHolder();
    viewHolder.llBottom = view.findViewById(R.id.ll_bottom);
    viewHolder.tvContent = view.findViewById(R.id.tv_content);
    viewHolder.tvName = view.findViewById(R.id.tv_name);
    viewHolder.tvTo = view.findViewById(R.id.tv_to);
    viewHolder.llTarget = view.findViewById(R.id.ll_target);
    view.setTag(viewHolder);
    return view;
  }

  @Override
  public void bindView(
      View view,
      int i,
      TransferMessage texMessage,
      UIMessage uiMessage,
      int i1) {
    ViewHolder viewHolder = (ViewHolder) view.getTag();
    // An uncached target shows its raw id, e.g. "u42".
    UserInfo targetInfo = RongUserInfoManager.getInstance().getUserInfo(texMessage.getTargetId());
    String targetName = texMessage.getTargetId();
    if (targetInfo != null) {
      targetName = targetInfo.getName();
    }
    // The message must carry user info; a cached name for that user id replaces the embedded one.
    String senderName = texMessage.getUserInfo().getName();
    UserInfo senderInfo =
            RongUserInfoManager.getInstance().getUserInfo(texMessage.getUserInfo().getUserId());
    if (senderInfo != null) {
      senderName = senderInfo.getName();
    }
    // The amount is followed by "P", e.g. "250" becomes "250P".
    StringBuffer amount = new StringBuffer();
    amount.append(texMessage.getTransferAmount());
    amount.append("P");
    viewHolder.llTarget.setVisibility(View.VISIBLE);
    viewHolder.tvName.setText(targetName);
    // For the "mn" language code the separate "to" label is hidden and the suffix is added after
    // the name, e.g. "Bat" becomes "Bat -д"; getLanguage must return non-null here.
    if(LocaleHelper.getLanguage(view.getContext()).equalsIgnoreCase("mn")){
      viewHolder.tvTo.setVisibility(View.GONE);
      viewHolder.tvName.setText(String.format("%s -д", targetName));
    }
    // Arguments go in sender, target, amount order, the same as in getContentSummary.
    String content =
        view.getContext()
            .getApplicationContext()
            .getString(R.string.txt_point_send_msg, senderName, targetName, amount.toString());
    SpannableString spannableString = new SpannableString(content);
    // indexOf finds the first occurrence, so the sender name is bolded where it first appears,
    // e.g. in "Ann sent 150P to Bob" characters 0 to 3.
    int indexStartName = content.indexOf(senderName);
    int indexEndName = senderName.length() + indexStartName;
    spannableString.setSpan(new StyleSpan(Typeface.BOLD), indexStartName, indexEndName, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    // The amount is found the same way, e.g. "150P" at index 9 is bolded from 9 to 13.
    int indexStartAmount = content.indexOf(amount.toString());
    int indexEndAmount = amount.toString().length() + indexStartAmount;
    spannableString.setSpan(new StyleSpan(Typeface.BOLD), indexStartAmount, indexEndAmount, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    Log.d(
        TransferMessageProvider.class.getSimpleName(), "amountEnd " + indexStartAmount + " " + indexEndAmount);
    viewHolder.tvContent.setText(spannableString);
    // Re-registered on every bind so the listener captures this message's transfer id.
    viewHolder.llBottom.setOnClickListener(
        v -> {
          // The id is handed over through the static setTransactionId before the activity starts,
          // not through the intent, which only names the class.
          TransactionDetailActivity transactionDetail = new TransactionDetailActivity();
          TransactionDetailActivity.setTransactionId(texMessage.getTransferId());
          Intent intent =
              new Intent(
                  v.getContext(),
                  transactionDetail.getClass());
          view.getContext().startActivity(intent);
        });
  }

  /**
   * Builds the list summary without a view, reading names again and formatting through the
   * application context.
   */
  @Override
  public Spannable getContentSummary(TransferMessage data) {
    UserInfo targetInfo =
            RongUserInfoManager.getInstance().getUserInfo(data.getTargetId());
    String targetName = data.getTargetId();
    if (targetInfo != null) {
      targetName = targetInfo.getName();
    }
    // A null amount is written back to the message as "0", so later reads of this message see "0"
    // and the summary shows "0P".
    if(data.getTransferAmount()==null){
      data.setTransferAmount("0");
    }
    StringBuffer amount = new StringBuffer();
    amount.append(data.getTransferAmount());
    amount.append("P");
    String senderName = data.getUserInfo().getName();
    UserInfo senderInfo =
            RongUserInfoManager.getInstance().getUserInfo(data.getUserInfo().getUserId());
    if (senderInfo != null) {
      senderName = senderInfo.getName();
    }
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
  public void onItemClick(View view, int position, TransferMessage content, UIMessage message) {}

  /**
   * Cached child views, kept as the item view's tag.
   */
  static class ViewHolder {
    AppCompatTextView tvContent;
    TextView tvName;
    TextView tvTo;
    RelativeLayout llBottom;
    LinearLayout llTarget;
  }
}
