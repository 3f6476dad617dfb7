package android.databinding;

/**
 * Stands in for the interface the data-binding compiler generates. The app's bindings call no
 * binding adapters through it, so it is empty.
 */
public interface DataBindingComponent {
}
