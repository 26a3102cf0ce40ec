/*
 * Shows text in a popup under a given view. make stores the activity and view, the chained setters
 * fill in fields that start as no auto-hide, zero gap, below the view and empty text, and show
 * builds a fresh popup on every call, so calling it twice opens two popups.
 */
package com.alnoto.selfcare.safaricom.custom;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A text tooltip shown next to a view (the M-PESA Global service descriptions). It is built with
 * make(), configured with the chained setters and shown with show(); a tap on the tooltip or
 * outside it closes it, and with auto-hide on it also closes by itself after the given time.
 */
public class ViewTooltip {

    /** Where the tooltip sits relative to its view. */
    public enum Position {
        /**
         * The only position, so the check in show always passes.
         */
        BOTTOM
    }

    private final Activity activity;
    private final View anchor;
    private boolean autoHide = false;
    /**
     * With auto-hide on, a zero duration closes the popup on the next pass of the message loop.
     */
    private long duration = 0;
    private int distance = 0;
    private Position position = Position.BOTTOM;
    private String text = "";

    private ViewTooltip(Activity activity, View anchor) {
        this.activity = activity;
        this.anchor = anchor;
    }

    public static ViewTooltip make(Activity activity, View view) {
        return new ViewTooltip(activity, view);
    }

    /** With autoHide true the tooltip closes after duration milliseconds. */
    public ViewTooltip setAutoHide(boolean autoHide, long duration) {
        this.autoHide = autoHide;
        this.duration = duration;
        return this;
    }

    /** The gap in pixels between the view and the tooltip. */
    public ViewTooltip setDistance(int distance) {
        this.distance = distance;
        return this;
    }

    public ViewTooltip setPosition(Position position) {
        this.position = position;
        return this;
    }

    public ViewTooltip setText(String text) {
        this.text = text;
        return this;
    }

    /** Shows the tooltip below the view; nothing happens when the activity is gone. */
    public void show() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        TextView label = new TextView(activity);
        label.setText(text);
        label.setTextColor(Color.WHITE);
        label.setPadding(16, 16, 16, 16);
        // The last argument makes the popup focusable, so it takes touches and an outside tap
        // closes it instead of reaching the screen beneath.
        final PopupWindow popup = new PopupWindow(label,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Dark background for the white text; the popup needs a background for an outside tap to
        // close it on some platform levels.
        popup.setBackgroundDrawable(new ColorDrawable(Color.DKGRAY));
        popup.setOutsideTouchable(true);
        label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        if (position == Position.BOTTOM) {
            // distance is a vertical offset from the bottom of the view, with the left edges
            // aligned.
            popup.showAsDropDown(anchor, 0, distance);
        }
        if (autoHide) {
            // The timer runs on the view's queue; if the user has already closed the popup,
            // dismiss finds nothing showing and does nothing.
            anchor.postDelayed(new Runnable() {
                @Override
                public void run() {
                    popup.dismiss();
                }
            }, duration);
        }
    }
}
