/*
 * Callback pair that is notified after the menu has finished opening or closing.
 */
package io.hitomi.cmlibrary;

public interface OnMenuStatusChangeListener {
    /**
     * 已打开回调
     */
    void onMenuOpened();

    /**
     * 已关闭回调
     */
    void onMenuClosed();
}
