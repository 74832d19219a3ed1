/*
 * Stands for androidx.databinding.DataBindingComponent, which the data-binding compiler generates
 * into every app that uses data binding (it is not in the databinding runtime). The app's layouts
 * use no instance binding adapters, so it has no getters.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
