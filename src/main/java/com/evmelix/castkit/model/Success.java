package com.evmelix.castkit.model;

/**
 * Answer of a cast call that returns no data ({"success": {}}): arriving without an error is the
 * success itself, so nothing in it is read.
 */
public class Success {
}
