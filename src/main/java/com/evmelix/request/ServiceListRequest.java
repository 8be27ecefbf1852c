/*
 * Empty class with no fields or methods; instances carry no data.
 */
package com.evmelix.request;

public class ServiceListRequest {
}
