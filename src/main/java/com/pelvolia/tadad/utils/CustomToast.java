/*
 * Inflates custom_toast without a parent, puts the message in its textToShow view, gives every
 * TextView in it the app's font through StaticClass, and shows it as a short toast.
 */
package com.pelvolia.tadad.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvolia.tadad.R;
import com.pelvolia.tadad.new_layout_controller.StaticClass;

/**
 * Shows a message in the app's own toast layout.
 */
public class CustomToast {
    public static void showCustomToast(Context context, String message) {
        // With a null parent the layout root's own layout params are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.custom_toast, null);
        TextView text = (TextView) view.findViewById(R.id.textToShow);
        text.setText(message);
        StaticClass.overrideFonts(context, view);
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }
}
