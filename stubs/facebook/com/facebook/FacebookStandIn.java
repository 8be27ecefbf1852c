/*
 * Part of the stand-in for the Facebook SDK (com.facebook.android:facebook-*): Facebook can't be
 * reached here, so the only account is the one a test signs in with. Logins succeed as that
 * account, the Graph API answers /me and /{id}/friends from it; with no account a login is
 * cancelled.
 */
package com.facebook;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class FacebookStandIn {

    public static final class Friend {
        public final String id;
        public final String name;

        public Friend(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    public static final class Account {
        public final String id;
        public final String name;
        public final String email;
        public final List<Friend> friends;

        Account(String id, String name, String email, List<Friend> friends) {
            this.id = id;
            this.name = name;
            this.email = email;
            this.friends = friends;
        }
    }

    private static volatile Account account;

    private FacebookStandIn() {
    }

    /** The person at the Facebook login from now on: this account, with these friends. */
    public static void signInAs(String id, String name, String email, Friend... friends) {
        account = new Account(id, name, email,
                Collections.unmodifiableList(new ArrayList<>(Arrays.asList(friends))));
    }

    /** No one is at the Facebook login any more: logins are cancelled. */
    public static void signOut() {
        account = null;
    }

    /** The account a login would sign in as, or null. */
    public static Account getAccount() {
        return account;
    }
}
