/*
 * Stand-in for the RongCloud IM SDK (io.rong.*), which no registry serves: names a MessageContent
 * type on the wire (value, its "object name") and says how the cloud keeps it (flag). A message
 * with ISPERSISTED is stored in the conversation; with ISCOUNTED it is also counted as unread;
 * a flag of NONE or STATUS is only handed to the receive listener of a connected receiver.
 */
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {
    int NONE = 0;
    int ISPERSISTED = 1;
    /** Counted implies persisted. */
    int ISCOUNTED = 3;
    int STATUS = 16;

    String value();

    int flag() default NONE;
}
