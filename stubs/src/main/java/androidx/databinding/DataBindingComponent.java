package androidx.databinding;

/**
 * Stand-in for the data-binding compiler's generated DataBindingComponent (that compiler runs only
 * inside the Android Gradle plugin): the app's binding adapters are all static, so it has no members.
 */
public interface DataBindingComponent {
}
