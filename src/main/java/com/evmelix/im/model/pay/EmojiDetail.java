package com.evmelix.im.model.pay;

/**
 * A sticker pack's details.
 */
public class EmojiDetail {
}
