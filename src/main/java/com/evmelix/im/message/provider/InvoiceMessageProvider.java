/*
 * Renders point-request (invoice) messages in chat and in the conversation list. bindView and
 * getContentSummary both resolve the sender and target names through the user-info cache and
 * append a P suffix to the invoice amount. Each then picks one of two string resources depending
 * on whether LocaleHelper reports Mongolian ("mn"), and the Mongolian resource takes its arguments
 * in a different order. Tapping the bottom bar opens the transaction detail screen for the
 * message's invoice ID, while taps on the item itself do nothing.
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
import com.evmelix.im.message.InvoiceMessage;
import com.evmelix.im.ui.activity.vega.payment.TransactionDetailActivity;
import com.evmelix.imkit.model.ProviderTag;
import com.evmelix.imkit.model.UIMessage;
import com.evmelix.imkit.userInfoCache.RongUserInfoManager;
import com.evmelix.imkit.widget.provider.IContainerItemProvider;
import com.evmelix.util.LocaleHelper;

import io.rong.imlib.model.UserInfo;

@ProviderTag(messageContent = InvoiceMessage.class, showReadState = true)
public class InvoiceMessageProvider extends IContainerItemProvider.MessageProvider<InvoiceMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_transfer_pannel, null);

        ViewHolder holder = new ViewHolder();
        holder.llBottom = (RelativeLayout) view.findViewById(R.id.ll_bottom);
        holder.tvContent = (AppCompatTextView) view.findViewById(R.id.tv_content);
        holder.tvName = (TextView) view.findViewById(R.id.tv_name);
        holder.tvTo = (TextView) view.findViewById(R.id.tv_to);
        holder.llTarget = (LinearLayout) view.findViewById(R.id.ll_target);
        holder.llTarget = (LinearLayout) view.findViewById(R.id.ll_target);
        view.setTag(holder);

        return view;
    }

    @Override
    public void bindView(View v, int position, InvoiceMessage content, UIMessage uiMessage, int i1) {
        ViewHolder holder = (ViewHolder) v.getTag();
        // The target falls back to its raw ID and the sender to the name embedded in the message
        // when the cache has no entry for them.
        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(content.getTargetId());
        String target = content.getTargetId();
        if (userInfo != null)
            target = userInfo.getName();

        String sender = content.getUserInfo().getName();
        UserInfo senderInfo = RongUserInfoManager.getInstance().getUserInfo(content.getUserInfo().getUserId());
        if (senderInfo != null)
            sender = senderInfo.getName();

        // An amount of 500 becomes "500P" here, whereas the summary below uses "500P.".
        StringBuffer payStringBuffer = new StringBuffer();
        payStringBuffer.append(content.getInvoiceAmount());
        payStringBuffer.append("P");

        String invoiceString;
        final SpannableString contentText;
        holder.llTarget.setVisibility(View.VISIBLE);
        // Default argument order is sender, amount, target.
        invoiceString = v.getContext().getApplicationContext().getString(R.string.txt_point_request_msg, sender, payStringBuffer.toString(), target);
        holder.tvName.setText(target);
        contentText = new SpannableString(invoiceString);
        holder.tvContent.setText(contentText);
        // The language comparison ignores case; for "mn" it overwrites the text set just above.
        if (LocaleHelper.getLanguage(v.getContext()).equalsIgnoreCase("mn")) {

            // The Mongolian resource takes sender, target, amount, and the target line gets a "-д"
            // suffix, e.g. target X shows as "X -д" with the "to" label hidden.
            invoiceString = v.getContext().getApplicationContext().getString(R.string.txt_point_mn_request_msg, sender, target, payStringBuffer.toString());
            holder.tvTo.setVisibility(View.GONE);
            holder.tvName.setText(String.format("%s -д", target));
            holder.tvContent.setText(new SpannableString(invoiceString));
        }
        // The listener captures this bind's message, so a recycled view opens the invoice it was
        // last bound to.
        holder.llBottom.setOnClickListener(view -> {

            TransactionDetailActivity transactionDetail = new TransactionDetailActivity();
            // The invoice ID is handed over through setInvoiceId before the Intent for that
            // activity class is started.
            transactionDetail.setInvoiceId(content.getInvoiceId());
            Intent intent = new Intent(view.getContext(), transactionDetail.getClass());
            v.getContext().startActivity(intent);
        });
    }

    @Override
    public void onItemClick(View view, int position, InvoiceMessage content, UIMessage message) {

    }

    @Override
    public Spannable getContentSummary(InvoiceMessage content) {
        String invoiceString;
        // This repeats bindView's name resolution but uses the application context, since no view
        // is available here.
        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(content.getTargetId());
        String target = content.getTargetId();
        if (userInfo != null)
            target = userInfo.getName();

        String sender = content.getUserInfo().getName();
        UserInfo senderInfo = RongUserInfoManager.getInstance().getUserInfo(content.getUserInfo().getUserId());
        if (senderInfo != null)
            sender = senderInfo.getName();
        StringBuffer payStringBuffer = new StringBuffer();
        payStringBuffer.append(content.getInvoiceAmount());
        payStringBuffer.append("P.");
        invoiceString = App.getAppContext().getString(R.string.txt_point_request_msg, sender, payStringBuffer.toString(), target);

        // The language is read from the application context rather than from a view's context.
        if (LocaleHelper.getLanguage(App.getAppContext()).equalsIgnoreCase("mn")) {
            invoiceString = App.getAppContext().getApplicationContext().getString(R.string.txt_point_mn_request_msg, sender, target, payStringBuffer.toString());
        }
        return new SpannableString(invoiceString);
    }

    static class ViewHolder {
        RelativeLayout llBottom;
        AppCompatTextView tvContent;
        TextView tvName;
        TextView tvTo;
        LinearLayout llTarget;


    }

}
