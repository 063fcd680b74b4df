/*
 * Callback base type with one method that receives a single result of type T.
 */
package app.notice.util;

public abstract class ResultCallback<T> {
    public abstract void onResult(T result);
}
