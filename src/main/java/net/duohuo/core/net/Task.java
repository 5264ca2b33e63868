/*
 * Callback that receives one result of an asynchronous call.
 */
package net.duohuo.core.net;

public abstract class Task<T> {
    public abstract void onResult(T data);
}
