/*
 * Declares the app's Glide module; the empty body keeps Glide's default configuration.
 */
package com.garledor.taofu.imageloader;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public final class MyAppGlideModule extends AppGlideModule {

}
