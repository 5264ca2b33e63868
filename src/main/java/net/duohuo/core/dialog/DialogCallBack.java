/*
 * Receives the which value of a click on an IDialog dialog.
 */
package net.duohuo.core.dialog;

public interface DialogCallBack {
    void onClick(int which);
}
