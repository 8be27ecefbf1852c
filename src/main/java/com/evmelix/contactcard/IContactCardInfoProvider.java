package com.evmelix.contactcard;

import io.rong.imlib.model.UserInfo;

import java.util.List;

/**
 * Supplied by the app: the users that can be sent as contact cards (its friends).
 */
public interface IContactCardInfoProvider {

    /** All the users that can be picked; the callback gets null on an error. */
    void getContactAllInfoProvider(IContactCardInfoCallback contactInfoCallback);

    /** The users that the filter (a user id) names; the callback gets null on an error. */
    void getContactAppointedInfoProvider(String contactFilter, String title, String contactTargetIds,
                                         IContactCardInfoCallback contactInfoCallback);

    /**
     * ContactListActivity moves each result onto its UI thread itself, so the callback may be
     * called from any thread.
     */
    interface IContactCardInfoCallback {
        void getContactCardInfoCallback(List<? extends UserInfo> list);
    }
}
