package androidx.databinding;

import app.ui.AppScreen;

/**
 * The mapper DataBindingUtil creates, which the data binding processor normally generates: the
 * app's merged mapper {@link AppScreen}, which registers the app's layouts.
 */
public class DataBinderMapperImpl extends AppScreen {

    /**
     * Kept package-private and without arguments, so DataBindingUtil in this package can create
     * it.
     */
    DataBinderMapperImpl() {
    }
}
