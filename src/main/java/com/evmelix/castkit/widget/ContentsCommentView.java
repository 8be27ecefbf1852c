/*
 * Declares an empty public class with no fields or methods.
 */
package com.evmelix.castkit.widget;

public class ContentsCommentView {
}
