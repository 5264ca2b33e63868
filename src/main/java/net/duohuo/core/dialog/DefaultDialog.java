/*
 * Implements IDialog with platform dialogs: a progress DialogFragment attached to the activity's
 * fragment manager, an OK/cancel alert and an item list. The two alert kinds forward each click's
 * which value to the DialogCallBack through one shared adapter.
 */
package net.duohuo.core.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

public class DefaultDialog implements IDialog {

    @Override
    public DialogFragment showProgress(Context context) {
        ProgressFragment fragment = new ProgressFragment();
        // The context must be an Activity, because the fragment manager comes from it; any other
        // Context fails the cast. The returned fragment is what a caller dismisses later.
        fragment.show(((Activity) context).getFragmentManager(), "progress");
        return fragment;
    }

    @Override
    public void showDialog(Context context, String title, String msg, DialogCallBack callBack) {
        // Both buttons share one listener, so the callback tells them apart by the which value
        // alone.
        new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                .setPositiveButton("确定", listener(callBack))
                .setNegativeButton("取消", listener(callBack))
                .show();
    }

    @Override
    public void showItemDialog(Context context, String title, CharSequence[] items, DialogCallBack callBack) {
        new AlertDialog.Builder(context).setTitle(title).setItems(items, listener(callBack)).show();
    }

    private static DialogInterface.OnClickListener listener(final DialogCallBack callBack) {
        // For alert buttons, which is the button constant; for item lists it is the zero-based
        // row.
        return (dialog, which) -> callBack.onClick(which);
    }

    public static class ProgressFragment extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            ProgressDialog dialog = new ProgressDialog(getActivity());
            dialog.setMessage("加载中...");
            return dialog;
        }
    }
}
