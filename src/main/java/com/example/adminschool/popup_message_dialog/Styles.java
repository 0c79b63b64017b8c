package com.example.adminschool.popup_message_dialog;

//it will contain the styles
//we will apply according to our need
public enum Styles {
    /**
     * Constant order sets each value's ordinal(), so reordering changes ordinal-based values.
     */
    PROGRESS,
    IOS,
    ANDROID_DEFAULT,
    STANDARD,
    LOTTIE_ANIMATION,
    SUCCESS,
    FAILED,
    ALERT
}
