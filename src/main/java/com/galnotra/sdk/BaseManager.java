/*
 * Base class for the business managers; its call hook returns null for any type and arguments
 * unless a subclass overrides it.
 */
package com.galnotra.sdk;

/**
 * 业务管理器父类
 *
 */
public abstract class BaseManager implements Lifecycle {
    public Object call(String type, Object... args) {
        return null;
    }
}
