/*
 * Shows a modal number picker in a custom layout, with its own OK and Cancel buttons. The limits
 * set before show() are copied into the picker, and OK reports the chosen value to the listener
 * passed in at construction. Each show() call builds a new AlertDialog and stores it in the dialog
 * field, which the button handlers read.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.TextView;

public class NumberPickerDialog {

    private Activity activity;
    private AlertDialog dialog;
    private NumberPicker.OnValueChangeListener valueListener;

    /**
     * Defaults give a range of 0 to 10. The setters only take effect if called before show(),
     * which copies them into the picker.
     */
    private int minValue = 0;
    private int maxValue = 10;

    public NumberPickerDialog(Activity activity, NumberPicker.OnValueChangeListener listener) {
        this.activity = activity;
        this.valueListener = listener;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public void show() {

        ButtonStyler.hideKeyboard(activity);
        // Applies the primaryButton style to the dialog built from this context.
        ContextThemeWrapper ctw = new ContextThemeWrapper(activity, R.style.primaryButton);

        AlertDialog.Builder builder = new AlertDialog.Builder(ctw);

        View view = LayoutInflater.from(activity).inflate(R.layout.layout_number_picker, null, false);

        final NumberPicker numberPicker = (NumberPicker) view.findViewById(R.id.pickerMain);

        TextView buttonOk = (TextView) view.findViewById(R.id.button_okay);
        TextView buttonCancel = (TextView) view.findViewById(R.id.button_cancel);

        numberPicker.setMinValue(minValue);
        numberPicker.setMaxValue(maxValue);

        buttonOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The current value is passed as both the old and the new value, because no
                // earlier value is kept.
                valueListener.onValueChange(numberPicker, numberPicker.getValue(), numberPicker.getValue());
            }
        });

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        builder.setView(view);
        // Assigned before show(). The button handlers read the field at click time, so they close
        // this dialog.
        dialog = builder.create();
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background leaves only the inflated layout's own background
            // visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The status bar colour calls need API 21 or later, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(activity.getResources().getColor(R.color.primaryDark));
            }
        }
        dialog.show();
    }
}
