/*
 * Declares an empty class with no fields or methods.
 */
package com.evmelix.im.model.news;

public class TypingMessage {
}
