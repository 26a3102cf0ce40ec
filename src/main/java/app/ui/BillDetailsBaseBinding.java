/*
 * Keeps final references to the views of a dialog layout: an image, several texts, a container, an
 * input, four radio buttons and two radio groups. A subclass hands every view to the protected
 * constructor, which sets up ViewDataBinding first and then stores each one.
 */
package app.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Views of the own data bundle dialog layout (owndatabundle_dialog). Fields that no caller reads are named by view type and binding slot.
 */
public abstract class BillDetailsBaseBinding extends ViewDataBinding {
    public final ImageView imageView7;
    public final TextView textView12;
    public final RelativeLayout relativeLayout5;
    public final TextView textView13;
    public final EditText editText6;
    public final TextView textView8;
    /**
     * The four radio buttons and two groups are separate fields; which button sits in which group
     * is not recorded here, so callers must not infer it from the field names.
     */
    public final RadioButton radioButton10;
    public final RadioButton radioButton11;
    public final RadioButton radioButton4;
    public final RadioButton radioButton3;
    public final RadioGroup radioGroup2;
    public final RadioGroup radioGroup9;
    public final TextView textView1;

    /**
     * Thirteen views in field order. Many share a type (five TextViews, four RadioButtons, two
     * RadioGroups), so a wrong order still compiles.
     */
    protected BillDetailsBaseBinding(Object bindingComponent, View root, int localFieldCount,
            ImageView imageView7,
            TextView textView12,
            RelativeLayout relativeLayout5,
            TextView textView13,
            EditText editText6,
            TextView textView8,
            RadioButton radioButton10,
            RadioButton radioButton11,
            RadioButton radioButton4,
            RadioButton radioButton3,
            RadioGroup radioGroup2,
            RadioGroup radioGroup9,
            TextView textView1) {
        // The super call must come first; the fields are final, so every one is assigned once,
        // here.
        super(bindingComponent, root, localFieldCount);
        this.imageView7 = imageView7;
        this.textView12 = textView12;
        this.relativeLayout5 = relativeLayout5;
        this.textView13 = textView13;
        this.editText6 = editText6;
        this.textView8 = textView8;
        this.radioButton10 = radioButton10;
        this.radioButton11 = radioButton11;
        this.radioButton4 = radioButton4;
        this.radioButton3 = radioButton3;
        this.radioGroup2 = radioGroup2;
        this.radioGroup9 = radioGroup9;
        this.textView1 = textView1;
    }
}
