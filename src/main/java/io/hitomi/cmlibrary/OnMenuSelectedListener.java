/*
 * Callback that receives the index of the menu item the user selected.
 */
package io.hitomi.cmlibrary;

public interface OnMenuSelectedListener {
    /**
     * 选中菜单回调，index为菜单索引
     */
    void onMenuSelected(int index);
}
