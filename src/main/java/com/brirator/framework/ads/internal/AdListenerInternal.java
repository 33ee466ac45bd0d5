/*
 * An abstract base that implements IAdListenerInternal and leaves every callback for subclasses to
 * write.
 */
package com.brirator.framework.ads.internal;

public abstract class AdListenerInternal implements IAdListenerInternal {
}
