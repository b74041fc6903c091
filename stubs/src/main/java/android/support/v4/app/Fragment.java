package android.support.v4.app;

/**
 * Stand-in for the old support library's Fragment (not on Maven Central): ARouter's route
 * compiler looks this type up for every @Route class, and fails when it is missing. Nothing else
 * uses it.
 */
public class Fragment {
}
