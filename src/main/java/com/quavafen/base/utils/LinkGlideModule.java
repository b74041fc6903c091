package com.quavafen.base.utils;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module; Glide's annotation processor generates {@code GlideApp} from it.
 */
@GlideModule
public class LinkGlideModule extends AppGlideModule {

    @Override
    public boolean isManifestParsingEnabled() {
        // Glide reads no module entries from the manifest; only this module configures it.
        return false;
    }
}
