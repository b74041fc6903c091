package unnamed;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Glide target at the image's own size that hands the loaded resource to
 * {@link #onResourceReady(Object, ImageTransition)}; nothing is held, so clearing has nothing to drop.
 */
public abstract class ImageTarget<Z> extends CustomTarget<Z> {

    /**
     * Subclasses receive every load here, because the Glide overload is final.
     */
    public abstract void onResourceReady(@NonNull Z resource, @Nullable ImageTransition<? super Z> transition);

    @Override
    public final void onResourceReady(@NonNull Z resource, @Nullable Transition<? super Z> transition) {
        // Glide's transition is wrapped as an ImageTransition by method reference. A null
        // transition stays null.
        ImageTransition<Z> imageTransition = transition == null ? null : transition::transition;
        onResourceReady(resource, imageTransition);
    }

    /**
     * Left empty because nothing from the resource is kept. A subclass that keeps it must release
     * it here.
     */
    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }
}
