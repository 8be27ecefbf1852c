/*
 * Builds share URLs and messages for contents. Each URL is the web base URL plus "share/" and the
 * contents ID. makeReferrerShareMessage wraps the title, the uploader and the description together
 * with that URL into a messenger text.
 */
package com.evmelix.castkit.utils.share;

import android.content.Context;
import android.text.TextUtils;

import com.evmelix.castkit.R;
import com.evmelix.castkit.model.Contents;
import com.evmelix.castkit.utils.Const;
import com.evmelix.castkit.utils.Utils;

public class ReferrerBuilder {
    private final String referrerShareFormat;

    String country;

    public enum MediumType {
        kt,
        ks,
        fb,
        lk,
        ot,
        ls,
        ln,
        tw;
    }

    public enum Campaign {
        as,
        uk;
    }

    public enum ViewType {
        shr,
        crd;
    }

    public ReferrerBuilder() {
        country = "tw";
        referrerShareFormat = Const.Social.BASE_WEB_URL + "share/%s";
    }

    public String makeReferrerShareUrl(MediumType mediumType, int contentsId) {
        // mediumType does not change the result, so both overloads give the same URL; contents ID
        // 123 gives the base URL followed by share/123.
        return String.format(referrerShareFormat, contentsId);
    }

    public String makeReferrerLinkUrl(String originUrl) {
        return originUrl;
    }

    public String makeReferrerShareUrl(int contentsId) {
        return String.format(referrerShareFormat, contentsId);
    }

    public static String makeReferrerShareMessage(Contents contents, Context context) {
        String url = new ReferrerBuilder().makeReferrerShareUrl(ReferrerBuilder.MediumType.ln, contents.getContentsId());

        // 개행은 따로 처리함.
        String title = contents.getTitle().replace("\r\n", com.evmelix.castkit.utils.Utils.getUrlEncodedLineBreak())
                .replace("\n", com.evmelix.castkit.utils.Utils.getUrlEncodedLineBreak());
        // CRLF is replaced before LF, so each Windows line end becomes one encoded break rather
        // than a carriage return left in front of a break.
        String message = contents.getDescription().replace("\r\n", com.evmelix.castkit.utils.Utils.getUrlEncodedLineBreak())
                .replace("\n", com.evmelix.castkit.utils.Utils.getUrlEncodedLineBreak());
        // With a description, the URL follows it after two encoded breaks; with an empty one, the
        // message is the URL alone.
        if (!TextUtils.isEmpty(contents.getDescription()))
            message = message + com.evmelix.castkit.utils.Utils.getUrlEncodedLineBreak() + com.evmelix.castkit.utils.Utils.getUrlEncodedLineBreak() + url;
        else
            message = url;

        // Line breaks that come from the format resource itself are encoded last.
        return String.format(context.getApplicationContext().getString(R.string.CAST_SHARE_MESSAGE_FORMAT_MESSENGER), title, contents.getUploaderName(), message).replace("\n", com.evmelix.castkit.utils.Utils.getUrlEncodedLineBreak());
    }
}
