/*
 * Bottom navigation bar that inflates four BottomImageTextButton children and registers itself as
 * their click listener. onClick maps the tapped button to a Destination and tells the
 * BottomTabListener only when that button was not already selected. It then selects the tapped
 * button and clears the other three, so after a click exactly one is selected. Calling
 * setOnClickListener swaps BottomTab out as the buttons' listener, which stops both selection
 * tracking and listener notification.
 */
package com.alnoto.selfcare.safaricom.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import app.ui.BottomTabListener;
import app.ui.ResourceIds2;
import com.alnoto.selfcare.safaricom.R;

/**
 * this custom class represents the bottom tab of the application,
 * it is a Linear Layout containing four BottomImageTextButton as its children.
 * it basically acts as the bottom navigation in our application.
 */
public class BottomTab extends LinearLayout implements View.OnClickListener {
    private BottomImageTextButton clubButton;
    private BottomImageTextButton supportButton;
    private BottomImageTextButton faqButton;
    private BottomImageTextButton settingsButton;
    /**
     * Filled by loadAttributes and not read anywhere else in this class.
     */
    private TypedArray attributes;
    /**
     * Stays null until setBottomTabOnClickListener is called; while it is null, selections change
     * with no notification.
     */
    private BottomTabListener tabListener;

    public BottomTab(Context context) {
        super(context);
        this.initViews();
    }

    public BottomTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initViews();
        this.loadAttributes(attrs);
    }

    public BottomTab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initViews();
        this.loadAttributes(attrs);
    }

    /**
     * inflates the layout, finds the four buttons and listens to their clicks.
     */
    void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.bottom_tab, this, true);

        clubButton = (BottomImageTextButton) findViewById(R.id.club_button);
        supportButton = (BottomImageTextButton) findViewById(R.id.support_button);
        faqButton = (BottomImageTextButton) findViewById(R.id.faq_button);
        settingsButton = (BottomImageTextButton) findViewById(R.id.settings_button);

        // All four buttons route to onClick, which tells them apart by view id.
        clubButton.setOnClickListener(this);
        supportButton.setOnClickListener(this);
        faqButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
    }

    /**
     * sets the given listener on each of the four buttons.
     * @param l the listener for the buttons' clicks
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {

        // This replaces BottomTab as the listener on all four buttons, so onClick no longer runs
        // for them.
        clubButton.setOnClickListener(l);
        supportButton.setOnClickListener(l);
        faqButton.setOnClickListener(l);
        settingsButton.setOnClickListener(l);
    }

    void loadAttributes(AttributeSet attrs) {
        attributes = getContext().obtainStyledAttributes(attrs, ResourceIds2.Styleable.attrsGroup23);
    }

    /**
     * determines what happens when a button is clicked
     * @param view the button view that was clicked
     */
    public void onClick(View view) {
        // A view id other than the four buttons matches no case and changes nothing.
        switch (view.getId()) {
            case R.id.club_button:
                if (!clubButton.isSelected()) {
                    // The listener is notified before the selection changes, so during the
                    // callback the previously selected button still reports isSelected(). For
                    // example, with FAQ selected, tapping Club calls onItemSelected(CLUB), then
                    // selects Club and clears FAQ.
                    notifyListener(Destination.CLUB);
                }
                // Selection is reapplied even when no notification was sent, so a repeat tap on
                // Club keeps Club as the only selected button.
                clubButton.setSelected(true);
                supportButton.setSelected(false);
                faqButton.setSelected(false);
                settingsButton.setSelected(false);
                break;

            case R.id.faq_button:
                if (!faqButton.isSelected()) {
                    notifyListener(Destination.FAQ);
                }
                faqButton.setSelected(true);
                supportButton.setSelected(false);
                clubButton.setSelected(false);
                settingsButton.setSelected(false);
                break;

            case R.id.settings_button:
                if (!settingsButton.isSelected()) {
                    notifyListener(Destination.SETTINGS);
                }
                settingsButton.setSelected(true);
                supportButton.setSelected(false);
                faqButton.setSelected(false);
                clubButton.setSelected(false);
                break;

            case R.id.support_button:
                if (!supportButton.isSelected()) {
                    notifyListener(Destination.SUPPORT);
                }
                supportButton.setSelected(true);
                clubButton.setSelected(false);
                faqButton.setSelected(false);
                settingsButton.setSelected(false);
                break;
        }
    }

    private void notifyListener(Destination destination) {
        if (tabListener != null) {
            tabListener.onItemSelected(destination);
        }
    }

    /**
     * Passing null stops notifications without affecting the selection highlighting.
     */
    public void setBottomTabOnClickListener(BottomTabListener tabListener) {
        this.tabListener = tabListener;
    }

    /**
     * Each value matches one of the four buttons, and onClick sends one to the listener when a tap
     * changes the selection.
     */
    public enum Destination {
        CLUB,
        SUPPORT,
        FAQ,
        SETTINGS
    }
}
