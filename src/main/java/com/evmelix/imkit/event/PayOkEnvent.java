/*
 * Empty class with no fields or methods; only its type carries meaning.
 */
package com.evmelix.imkit.event;

public class PayOkEnvent {
}
