/*
 * Builds an embedding URL from a card's type and URL, first removing an optional trailing
 * [width,height] suffix and storing those numbers on the card.
 */
package com.evmelix.castkit.widget.webview;

import android.text.TextUtils;

import com.evmelix.castkit.model.Card;
import com.evmelix.castkit.utils.Const;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class EmbeddingUrlBuilder {
    public EmbeddingUrlBuilder() {
    }

    public String getEmbeddingUrl(Card card) {
        final String type = card.getCardType();
        String url = card.getUrl();

        // An empty string means either value is missing.
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(url)) {
            return "";
        }

        // Example: "a/b[640,360]" sets width 640 and height 360 and leaves "a/b". The suffix must
        // hold two integers, or parseInt or the array index throws.
        if (url.endsWith("]")) {
            final int indexOfResolution = url.lastIndexOf("[");
            final String resolution = url.substring(indexOfResolution + 1, url.length() - 1);
            final String[] splitResolution = resolution.split(",");

            card.setWidth(Integer.parseInt(splitResolution[0]));
            card.setHeight(Integer.parseInt(splitResolution[1]));

            url = url.substring(0, indexOfResolution);
        }

        try {
            // The URL is percent-encoded as UTF-8; the unencoded form below is used only if
            // encoding throws.
            return String.format(Const.Social.WEB_EMBEDDING_URL_TEMPLATE, type, URLEncoder.encode(url, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return String.format(
                Const.Social.WEB_EMBEDDING_URL_TEMPLATE,
                type,
                url
        );
    }
}
