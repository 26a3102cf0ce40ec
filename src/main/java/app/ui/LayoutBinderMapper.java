/*
 * Abstract mapper that turns an inflated view, or an array of root views, plus a layout id into a
 * data binding.
 */
package app.ui;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.Collections;
import java.util.List;

public abstract class LayoutBinderMapper {


    /**
     * By default there are no child mappers; a subclass can override this to return some.
     */
    public List<LayoutBinderMapper> getChildMappers() {
        return Collections.emptyList();
    }

    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId);

}
