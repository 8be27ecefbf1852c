package com.evmelix.imkit.model;

import io.rong.imlib.model.MessageContent;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a message provider with the content type it shows and how its rows look in a conversation
 * and in the conversation list.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ProviderTag {
    /**
     * RUNTIME retention lets the kit read the tag from the provider class. showSummaryWithName
     * only matters in group, discussion and chatroom conversations, and never for the current
     * user's own messages.
     */
    Class<? extends MessageContent> messageContent();

    /** The sender's portrait beside the row. */
    boolean showPortrait() default true;

    /** A centred row (notices) without portraits or name. */
    boolean centerInHorizontal() default false;

    /** The spinner while a sent message is SENDING. */
    boolean showProgress() default true;

    /** "Read" under a sent message once the receiver read it (conversation types with read receipts). */
    boolean showReadState() default false;

    /** The conversation list prefixes the summary with the sender's name in group chats. */
    boolean showSummaryWithName() default true;

    /** Messages of this type are not shown in the conversation. */
    boolean hide() default false;
}
