/*
 * Stand-in for the RongCloud IM SDK (io.rong.*), which no registry serves: an item of a public
 * service account's menu, handed to IPublicServiceMenuClickListener.
 */
package io.rong.imlib.model;

public class PublicServiceMenuItem {
    private final String id;
    private final String name;
    private final String url;

    public PublicServiceMenuItem(String id, String name, String url) {
        this.id = id;
        this.name = name;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
