/*
 * Base for the paged list models: status, page, pagecount and count ints, inherited by each
 * subclass along with Serializable.
 */
package com.evmelix.plusservice.model;

import java.io.Serializable;

public class PagingInfo implements Serializable {
    public int status;
    public int page;
    public int pagecount;
    public int count;
}
