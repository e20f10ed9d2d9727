/*
 * Callback taking two values; BriefManager passes a result code and a message through it.
 */
package app.caltatix;

// 接收两个值的回调
public interface ResultConsumer<E, V> {
    void accept(E integer, V error);
}
