/*
 * Builds a merged binder mapper seeded with one BillDataBinderMapper at construction.
 */
package app.ui;

public class AppScreen extends MergedDataBinderMapper {

    public AppScreen() {

        this.addMapper(new BillDataBinderMapper());
    }

}
