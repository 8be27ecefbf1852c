/*
 * Empty abstract base type; it declares no members for subclasses.
 */
package com.evmelix.castkit.utils;

public abstract class Builder {
}
