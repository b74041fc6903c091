package androidx.databinding;

/**
 * The binding component the data-binding compiler generates in a Gradle build (this build has no
 * such compiler); the app's binding adapters are all static, so it has no members.
 */
public interface DataBindingComponent {
}
