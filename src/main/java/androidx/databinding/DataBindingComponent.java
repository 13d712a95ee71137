package androidx.databinding;

/**
 * The binding component the data binding compiler generates for the app: every binding adapter
 * here is static, so it names no adapter instance.
 */
public interface DataBindingComponent {
}
