/*
 * Subclasses Glide's AppGlideModule without overriding anything, so Glide's default options apply.
 */
package com.prirarix.baselib.glide;

import com.bumptech.glide.module.AppGlideModule;

public class WhistleGlideApp extends AppGlideModule {
}
