/*
 * Stand-in for the platform's android.net.sip.SipProfile, missing from the Android jar used here:
 * a SIP account (user, domain, password, transport) and its "sip:user@domain" URI.
 */
package android.net.sip;

import java.text.ParseException;

public class SipProfile {
    private String userName;
    private String domain;
    private String password;
    private String protocol = "UDP";

    private SipProfile() {
    }

    public String getUriString() {
        return "sip:" + userName + "@" + domain;
    }

    public static class Builder {
        private final SipProfile profile = new SipProfile();

        public Builder(String username, String serverDomain) throws ParseException {
            if (username == null || serverDomain == null) {
                throw new NullPointerException("username and serverDomain must not be null");
            }
            if (username.isEmpty() || serverDomain.isEmpty() || serverDomain.contains("@")) {
                throw new ParseException("Invalid SIP URI: sip:" + username + "@" + serverDomain, 0);
            }
            profile.userName = username;
            profile.domain = serverDomain;
        }

        public Builder setPassword(String password) {
            profile.password = password;
            return this;
        }

        public Builder setProtocol(String protocol) throws IllegalArgumentException {
            if (protocol == null) throw new NullPointerException("protocol cannot be null");
            protocol = protocol.toUpperCase();
            if (!protocol.equals("UDP") && !protocol.equals("TCP")) {
                throw new IllegalArgumentException("unsupported protocol: " + protocol);
            }
            profile.protocol = protocol;
            return this;
        }

        public SipProfile build() {
            return profile;
        }
    }
}
