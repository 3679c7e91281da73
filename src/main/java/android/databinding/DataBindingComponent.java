package android.databinding;

/**
 * The component that supplies instance binding adapters. The app's adapters are all static
 * methods of Models, so no layout needs an instance and the interface stays empty.
 */
public interface DataBindingComponent {
}
