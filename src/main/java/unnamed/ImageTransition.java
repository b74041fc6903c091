package unnamed;

import com.bumptech.glide.request.transition.Transition;

/**
 * The transition Glide hands with a loaded image to an {@link ImageTarget}.
 */
public interface ImageTransition<R> extends Transition<R> {
}
