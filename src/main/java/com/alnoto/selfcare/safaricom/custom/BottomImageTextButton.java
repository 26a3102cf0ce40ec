package com.alnoto.selfcare.safaricom.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.R;

import app.ui.ResourceIds2;

/**
 * this custom class represents a button on the BottomTab.
 * it contains a Textview and an ImageView
 * when it is selected it also changes the background colour.
 */
public class BottomImageTextButton extends LinearLayout {
    private View background;
    private ImageView icon;
    private TextView label;
    private TypedArray attributes;
    private int selectedColor;
    private int unselectedColor;

    public BottomImageTextButton(Context context) {
        super(context);
        this.initViews();
    }

    public BottomImageTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initViews();
        this.loadAttributes(attrs);
    }

    public BottomImageTextButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initViews();
        this.loadAttributes(attrs);
    }

    /**
     * Overridden so that every selection change also repaints the background.
     */
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        this.updateBackground();
    }

    private void updateBackground() {
        background.setBackgroundColor(isSelected() ? selectedColor : unselectedColor);
    }

    /**
     * set the button image and the button label.
     *
     * @param imageResource the image while be loaded into ImageView as resource.
     * @param labelText     is the textview label to be loaded.
     */
    public void setButton(int imageResource, String labelText) {
        icon.setImageResource(imageResource);
        label.setText(labelText);
    }

    /**
     * Must run before loadAttributes and setButton, which use the views found here;
     * updateBackground starts in the unselected colour.
     */
    void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.bottom_image_text_button, this, true);

        background = findViewById(R.id.background);
        icon = (ImageView) findViewById(R.id.bottom_image_text_button_icon);
        label = (TextView) findViewById(R.id.text);

        unselectedColor = androidx.core.content.ContextCompat.getColor(getContext(), R.color.bottom_image_text_button_unselected);
        selectedColor = androidx.core.content.ContextCompat.getColor(getContext(), R.color.bottom_image_text_button_selected);
        updateBackground();
    }

    void loadAttributes(AttributeSet attrs) {
        attributes = getContext().obtainStyledAttributes(attrs, ResourceIds2.Styleable.attrsGroup23);
        // Attribute 0 must be set, since getText returns null when it is missing and toString
        // would then throw.
        label.setText(attributes.getText(0).toString());
        // Without attribute 2, a default image resource is used.
        icon.setImageResource(attributes.getResourceId(2, R.drawable.bottom_image_text_button_icon));
    }

}
