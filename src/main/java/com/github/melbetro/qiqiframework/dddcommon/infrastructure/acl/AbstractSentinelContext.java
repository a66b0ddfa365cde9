/*
 * Lets callers of AclService.handle supply their own Sentinel rules for a resource name.
 */
package com.github.melbetro.qiqiframework.dddcommon.infrastructure.acl;

public abstract class AbstractSentinelContext {
    public abstract void setRules(String name);
}
