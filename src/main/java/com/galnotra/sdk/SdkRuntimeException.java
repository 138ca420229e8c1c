/*
 * Unchecked exception for SDK errors whose toString returns only the message, without the class
 * name.
 */
package com.galnotra.sdk;

/**
 * Used to indicate exceptions inside this SDK.
 */
public class SdkRuntimeException extends RuntimeException
{
    /**
     * Fixed so the serialized form stays compatible across builds of this class.
     */
    static final long serialVersionUID = 1L;

    public SdkRuntimeException()
    {
        super();
    }

    public SdkRuntimeException(String detailMessage)
    {
        super(detailMessage);
    }

    public SdkRuntimeException(String detailMessage, Throwable throwable)
    {
        super(detailMessage, throwable);
    }

    /**
     * Formats fmt with args; for example, ("page %d", 3) gives "page 3". A call with a single
     * String binds to the String constructor, so no formatting happens, and a Throwable second
     * argument selects the (String, Throwable) constructor instead.
     */
    public SdkRuntimeException(String fmt, Object... args)
    {
        this(String.format(fmt, args));
    }

    public SdkRuntimeException(Throwable throwable)
    {
        super(throwable);
    }

    @Override
    public String toString()
    {
        // May be null, for example after the no-argument constructor. With only a cause,
        // getMessage is the cause's toString.
        return this.getMessage();
    }
}
