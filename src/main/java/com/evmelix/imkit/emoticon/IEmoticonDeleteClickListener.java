/*
 * Single callback with no arguments for a delete click.
 */
package com.evmelix.imkit.emoticon;

public interface IEmoticonDeleteClickListener {

    void onDeleteClick();

}
