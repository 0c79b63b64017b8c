/*
 * Builds the app's progress, confirm and alert dialogs from options set through chained setters. A
 * caller gets an instance from getInstance, sets a style and texts, and calls showDialog, which
 * creates a fresh Dialog from those options and shows it. dismissDialog then closes the dialog the
 * same instance created last. Button clicks go to an optional OnDialogButtonClickListener; without
 * one, each button simply dismisses the dialog.
 */
package com.example.adminschool.popup_message_dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.adminschool.R;
import com.example.adminschool.popup_message_dialog.listener.OnDialogButtonClickListener;

//progress, message and confirm dialogs of the app
//getInstance hands back the same dialog until a style is set on it, so that
//a caller can keep it and dismiss the dialog shown through it
public class PopupDialog {
    private static PopupDialog instance;

    private final Context context;
    private Dialog dialog;
    private Styles style;
    private int tint;
    /**
     * Defaults to true, so the back key can close the dialog unless a caller such as the save
     * progress turns it off.
     */
    private boolean cancelable = true;
    /**
     * Both texts start empty, so setTexts never writes null into the heading or description views.
     */
    private String heading = "", description = "";
    /**
     * Left null, these keep whatever button labels the iOS-style layout defines.
     */
    private String positiveText, negativeText;

    private PopupDialog(Context context) {
        this.context = context;
    }

    public static PopupDialog getInstance(Context context) {
        // The context is compared by identity, so a different Activity always gets a new instance;
        // for example, PopupForm.save sets PROGRESS and keeps its reference, and the next
        // getInstance call returns a new object, leaving that reference's dialog untouched.
        if (instance == null || instance.context != context || instance.style != null) {
            instance = new PopupDialog(context);
        }
        return instance;
    }

    public PopupDialog setStyle(Styles style) {
        this.style = style;
        return this;
    }

    public PopupDialog setProgressDialogTint(int colorInt) {
        this.tint = colorInt;
        return this;
    }

    public PopupDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public PopupDialog setHeading(String heading) {
        this.heading = heading;
        return this;
    }

    public PopupDialog setDescription(String description) {
        this.description = description;
        return this;
    }

    public PopupDialog setPositiveButtonText(String positiveText) {
        this.positiveText = positiveText;
        return this;
    }

    public PopupDialog setNegativeButtonText(String negativeText) {
        this.negativeText = negativeText;
        return this;
    }

    public void showDialog() {
        showDialog(null);
    }

    /**
     * Each call creates a new Dialog and replaces the field, so dismissDialog reaches only the
     * latest dialog shown through this instance.
     */
    public void showDialog(final OnDialogButtonClickListener listener) {
        dialog = new Dialog(context);
        // Android requires the window feature to be requested before setContentView, which is why
        // this comes first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(cancelable);
        if (style == Styles.PROGRESS) {
            dialog.setContentView(R.layout.dialog_progress);
            // The transparent window background stops the default dialog frame from showing around
            // the progress layout.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            //a tint of 0 (transparent) keeps the spinner's own colour
            if (tint != 0) {
                ProgressBar progressBar = dialog.findViewById(R.id.progress_bar);
                progressBar.getIndeterminateDrawable().setColorFilter(tint, PorterDuff.Mode.SRC_IN);
            }
        } else if (style == Styles.IOS) {
            dialog.setContentView(R.layout.dialog_ios);
            setTexts();
            TextView btnPositive = dialog.findViewById(R.id.btn_positive);
            TextView btnNegative = dialog.findViewById(R.id.btn_negative);
            if (positiveText != null) btnPositive.setText(positiveText);
            if (negativeText != null) btnNegative.setText(negativeText);
            btnPositive.setOnClickListener(v -> {
                if (listener != null) listener.onPositiveClicked(dialog); else dialog.dismiss();
            });
            btnNegative.setOnClickListener(v -> {
                if (listener != null) listener.onNegativeClicked(dialog); else dialog.dismiss();
            });
        } else {
            // Every style other than PROGRESS and IOS, including no style at all, lands here; the
            // icon is a check for SUCCESS, a delete mark for FAILED and the alert icon otherwise.
            dialog.setContentView(R.layout.dialog_success_failed_alert);
            setTexts();
            ImageView icon = dialog.findViewById(R.id.lottie_icon);
            icon.setImageResource(style == Styles.SUCCESS ? android.R.drawable.checkbox_on_background
                    : style == Styles.FAILED ? android.R.drawable.ic_delete : android.R.drawable.ic_dialog_alert);
            dialog.findViewById(R.id.btn_dismiss).setOnClickListener(v -> {
                if (listener != null) listener.onDismissClicked(dialog); else dialog.dismiss();
            });
        }
        dialog.show();
    }

    /**
     * This works only after setContentView has placed tv_heading and tv_description in the dialog.
     */
    private void setTexts() {
        ((TextView) dialog.findViewById(R.id.tv_heading)).setText(heading);
        ((TextView) dialog.findViewById(R.id.tv_description)).setText(description);
    }

    /**
     * Does nothing when showDialog was never called or the dialog is already closed.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
