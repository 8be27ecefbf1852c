package com.evmelix.imkit;

import android.net.Uri;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;

import com.evmelix.imkit.plugin.IPluginModule;

import java.util.List;

/**
 * What the chat input bar (RongExtension) hands to its host, normally the conversation fragment,
 * which turns it into messages.
 */
public interface IExtensionClickListener {

    /** Send tapped; text is what the input held (possibly empty), the input is already cleared. */
    void onSendToggleClick(View v, String text);

    /** Pictures chosen in the picker, as file uris; sendOrigin asks for the full-size image. */
    void onImageResult(List<Uri> selectedImages, boolean sendOrigin);

    /** A place chosen in the location picker; thumbUri is a file uri of its map snapshot. */
    void onLocationResult(double lat, double lng, String poi, Uri thumbUri);

    /** A finished hold-to-talk recording (a file uri) and its length in seconds. */
    void onVoiceResult(Uri voiceUri, int duration);

    /** Called before the plugin's own onClick. */
    void onPluginClicked(IPluginModule pluginModule, int position);

    /** Key events of the input box; true consumes the event. */
    boolean onKey(View v, int keyCode, KeyEvent event);

    /**
     * As in TextWatcher: count characters from start are about to be replaced by after new ones.
     */
    void beforeTextChanged(CharSequence s, int start, int count, int after);

    /**
     * As in TextWatcher: count characters from start have just replaced before old ones.
     */
    void onTextChanged(CharSequence s, int start, int before, int count);

    /**
     * As in TextWatcher, s is the text after the change.
     */
    void afterTextChanged(Editable s);
}
