package com.example.adminschool.popup_message_dialog.listener;

import android.app.Dialog;

//the buttons of a PopupDialog call these; callers override the ones they need
//and call super, which closes the dialog
public abstract class OnDialogButtonClickListener {

    /**
     * each default only closes the dialog; an override that skips super leaves it open
     */
    public void onDismissClicked(Dialog dialog) {
        dialog.dismiss();
    }

    public void onPositiveClicked(Dialog dialog) {
        dialog.dismiss();
    }

    public void onNegativeClicked(Dialog dialog) {
        dialog.dismiss();
    }
}
