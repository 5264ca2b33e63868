package net.duohuo.core.dialog;

import android.app.DialogFragment;
import android.content.Context;

public interface IDialog {
    DialogFragment showProgress(Context context);

    /**
     * OK and cancel report DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE.
     */
    void showDialog(Context context, String title, String msg, DialogCallBack callBack);

    /**
     * Reports the index of the chosen item.
     */
    void showItemDialog(Context context, String title, CharSequence[] items, DialogCallBack callBack);
}
