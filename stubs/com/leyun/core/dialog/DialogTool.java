// Stand-in for the ad SDK's dialog helper: shows a layout in a dialog and binds clicks on its views.
package com.leyun.core.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

public class DialogTool {
    private final Dialog dialog;

    public interface ClickListen {
        void onClick(Dialog dialog, View view);
    }

    private DialogTool(Dialog dialog) {
        this.dialog = dialog;
    }

    public static DialogTool showLyDialog(Activity activity, int layoutId) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(layoutId);
        dialog.setCancelable(false);
        dialog.show();
        return new DialogTool(dialog);
    }

    public DialogTool setClickListen(int viewId, ClickListen listen) {
        dialog.findViewById(viewId).setOnClickListener(view -> listen.onClick(dialog, view));
        return this;
    }
}
