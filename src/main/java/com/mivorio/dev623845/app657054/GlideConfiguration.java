package com.mivorio.dev623845.app657054;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule {

    @Override
    public final void a(GlideBuilder builder) {
        // Asks Glide to prefer ARGB_8888 decoding for this app.
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
