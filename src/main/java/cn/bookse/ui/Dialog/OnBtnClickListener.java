/*
 * Click callback, with no arguments, that BPMessageDialog wires to one of its buttons.
 */
package cn.bookse.ui.Dialog;

public interface OnBtnClickListener {
    void onBtnClick();
}
