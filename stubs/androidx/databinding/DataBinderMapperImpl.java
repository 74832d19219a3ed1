/*
 * Stands for androidx.databinding.DataBinderMapperImpl, which the data-binding compiler generates
 * into every app that uses data binding (DataBindingUtil creates it; it is not in the databinding
 * runtime): the app's mapper, which brings in the mappers it depends on.
 */
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.galmebex.dp.books.android.DataBinderMapperImpl());
    }
}
