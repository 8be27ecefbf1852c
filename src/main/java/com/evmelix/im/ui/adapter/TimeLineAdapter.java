/*
 * RecyclerView adapter for a chat timeline held as a list of mixed objects. The list holds Message
 * items whose content is InComingMessage or OutGoingMessage, TypingMessage items, and anything
 * else, which is shown as unsupported. One footer row follows the list, so the row count is the
 * list size plus one. getItemViewType picks the type, onCreateViewHolder inflates the matching
 * holder, and onBindViewHolder passes the message content to it. Mutators change the list and then
 * fire the matching notify call, and setNeedAnimation arms a one-shot enter animation for the next
 * incoming row bound.
 */
package com.evmelix.im.ui.adapter;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evmelix.im.R;
import com.evmelix.im.message.InComingMessage;
import com.evmelix.im.message.OutGoingMessage;
import com.evmelix.im.model.news.TypingMessage;
import com.evmelix.im.ui.viewholder.BaseViewHolder;
import com.evmelix.im.ui.viewholder.InComingViewHolder;
import com.evmelix.im.ui.viewholder.OutGoingViewHolder;
import com.evmelix.im.ui.viewholder.SimpleViewHolder;
import com.evmelix.im.ui.viewholder.TypingViewHolder;
import com.evmelix.im.ui.viewholder.UndefineViewHolder;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TimeLineAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private static final String TAG = TimeLineAdapter.class.getSimpleName();
    /**
     * Holds the activity weakly so the adapter does not keep it alive; every inflation and holder
     * takes it from get().
     */
    private WeakReference<Activity> activityWeakReference;
    /**
     * The two-argument constructor and setData keep the caller's list itself, so changes made
     * through either reference show in both.
     */
    private List<Object> sessionMessages;

    public TimeLineAdapter(Activity context) {
        this.activityWeakReference = new WeakReference<>(context);
        sessionMessages = new ArrayList<>();
    }

    public TimeLineAdapter(Activity context, List<Object> sessionMessages) {
        this.activityWeakReference = new WeakReference<>(context);
        this.sessionMessages = sessionMessages;
    }

    /**
     * viewType comes from getItemViewType. Unsupported and unknown values both fall through to
     * UndefineViewHolder.
     */
    @NonNull @Override public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
        int viewType) {
        View view;
        switch (viewType) {
            case ViewType.inComing:
                view = LayoutInflater.from(activityWeakReference.get())
                    .inflate(R.layout.incoming_text_message, parent, false);
                return new InComingViewHolder(activityWeakReference.get(), view);
            case ViewType.outGoing:
                view = LayoutInflater.from(activityWeakReference.get())
                    .inflate(R.layout.outgoing_text_message, parent, false);
                return new OutGoingViewHolder(activityWeakReference.get(), view);
            case ViewType.footer:
                view = LayoutInflater.from(activityWeakReference.get())
                    .inflate(R.layout.item_footer_type, parent, false);
                return new SimpleViewHolder(activityWeakReference.get(), view);
            case ViewType.typing:
                view = LayoutInflater.from(activityWeakReference.get())
                    .inflate(R.layout.item_typing_type, parent, false);
                return new TypingViewHolder(activityWeakReference.get(), view);
            case ViewType.unSupport:
            default:
                view = LayoutInflater.from(activityWeakReference.get())
                    .inflate(R.layout.item_no_support_msg_type, parent, false);
                return new UndefineViewHolder(activityWeakReference.get(), view);
        }
    }

    /**
     * Footer and unsupported rows get no binding here. Message rows can be cast safely because
     * only Message items are given the inComing or outGoing types.
     */
    @Override public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        int type = getItemViewType(position);
        switch (type) {
            case ViewType.outGoing:
            case ViewType.inComing:
                holder.bindData(((Message) sessionMessages.get(position)).getContent(), position);
                Log.d(TAG, "onBindViewHolder: " + ((Message) sessionMessages.get(position)).getContent().toString());
                // The animation runs only when the flag is armed, and setScaleAnimation clears it,
                // so one setNeedAnimation(true) animates at most one incoming row.
                if (holder instanceof InComingViewHolder && needAnimation) {
                    setScaleAnimation(holder.itemView);
                }
                break;
            case ViewType.typing:
                // Typing rows carry no content, so null is passed. They animate on every bind,
                // regardless of the flag.
                holder.bindData(null, position);
                setScaleAnimation(holder.itemView);
                break;
        }
    }

    private boolean needAnimation = false;

    /**
     * Inflates the action_view_enter animator set and starts it on the row's view.
     */
    private void setScaleAnimation(View view) {
        // Cleared first, so the flag is consumed even by typing rows.
        needAnimation = false;
        AnimatorSet showAnimatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(activityWeakReference.get(), R.animator.action_view_enter);

        showAnimatorSet.setTarget(view);
        showAnimatorSet.start();
    }

    /**
     * With 5 items there are 6 rows and position 5 is the footer. A null list gives 0 rows.
     */
    @Override public int getItemCount() {
        int count = 0;
        if (sessionMessages != null) {
            count = sessionMessages.size() + 1;
        }
        return count;
    }

    public int getMessageCount() {
        if (sessionMessages != null) {
            return sessionMessages.size();
        }
        return 0;
    }

    /**
     * The footer position equals the list size, so it returns null here.
     */
    public Object getItem(int position) {
        if (sessionMessages != null && position < sessionMessages.size()) {
            return sessionMessages.get(position);
        }
        return null;
    }

    /**
     * Returns the last list item, never the footer.
     */
    public Object getLastItem() {
        if (sessionMessages == null || sessionMessages.isEmpty()) {
            return null;
        }
        return sessionMessages.get(getMessageCount() - 1);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    interface ViewType {
        /**
         * unSupport is 0 and is also the fallback in getItemViewType.
         */
        int unSupport = 0;
        int inComing = 1;
        int outGoing = 2;
        int footer = 3;
        int typing = 4;
    }

    @Override public int getItemViewType(int position) {
        // The footer is checked before indexing the list, because its position equals the list
        // size and would be out of range.
        if (position == getItemCount() - 1) {
            return ViewType.footer;
        }
        Object object = sessionMessages.get(position);
        if (object instanceof Message) {
            Message message = (Message) object;
            MessageContent messageContent = message.getContent();
            if (messageContent instanceof InComingMessage) {
                return ViewType.inComing;
            } else if (messageContent instanceof OutGoingMessage) {
                return ViewType.outGoing;
            } else {
                return ViewType.unSupport;
            }
        } else if (object instanceof TypingMessage) {
            return ViewType.typing;
        }
        return ViewType.unSupport;
    }

    public List<Object> getSessionMessages() {
        return sessionMessages;
    }

    /**
     * Older messages are prepended: for 3 messages, positions 0 to 2 are inserted and existing
     * rows shift down by 3.
     */
    public void addNewData(List<Message> messages) {
        if (messages != null) {
            this.sessionMessages.addAll(0, messages);
            notifyItemRangeInsertedWrapper(0, messages.size());
        }
    }

    /**
     * Appends at the current size, just before the footer, which moves down by the number of
     * messages added.
     */
    public void addMoreData(List<Message> messages) {
        if (messages != null) {
            int start = this.sessionMessages.size();
            this.sessionMessages.addAll(start, messages);
            notifyItemRangeInsertedWrapper(start, messages.size());
        }
    }

    public final void notifyItemRangeInsertedWrapper(int start, int size) {
        notifyItemRangeInserted(start, size);
    }

    public final void notifyDataSetChangedWrapper() {
        notifyDataSetChanged();
    }

    /**
     * A non-null argument replaces the list reference. A null argument clears the current list in
     * place. Both end with a full refresh.
     */
    public void setData(List<Object> data) {
        if (data != null) {
            this.sessionMessages = data;
        } else {
            this.sessionMessages.clear();
        }
        this.notifyDataSetChangedWrapper();
    }

    public void clearData() {
        this.sessionMessages.clear();
        this.notifyDataSetChangedWrapper();
    }

    public final void notifyItemRemoveWrapper(int position) {
        Log.d(TAG, "notifyItemRemoveWrapper: " + position);
        notifyItemRemoved(position);
    }

    /**
     * List indexes equal adapter positions because the footer comes last.
     */
    public void removeItem(int position) {
        sessionMessages.remove(position);
        notifyItemRemoveWrapper(position);
    }

    public void removeItem(Object model) {
        // indexOf matches by equals. A model that is absent gives -1, and remove(-1) throws
        // IndexOutOfBoundsException.
        int index = sessionMessages.indexOf(model);
        removeItem(index);
    }

    public final void notifyItemInsertedWrapper(int position) {
        notifyItemInserted(position);
    }

    public void addItem(int position, Object object) {
        sessionMessages.add(position, object);
        notifyItemInsertedWrapper(position);
    }

    public void addLastItem(Object object) {
        // Inserting at the list size places the item above the footer.
        addItem(sessionMessages.size(), object);
    }

    public final void notifyItemChangedWrapper(int position) {
        notifyItemChanged(position);
    }

    /**
     * Arms the one-shot animation used by the next incoming row bound.
     */
    public void setNeedAnimation(boolean needAnimation) {
        this.needAnimation = needAnimation;
    }
}
