/*
 * Plugs the app's request manager into Glide: the factory lambda builds a GlideRequestManager for
 * every lifecycle Glide asks about, and no modules are excluded.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.RequestManagerRetriever;

import java.util.Collections;
import java.util.Set;

import app.glide.GlideRequestManager;

/**
 * The app's Glide module, which Glide loads by this name: request managers are the app's
 * GlideRequestManager, whose requests are GlideRequestBuilders.
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    GeneratedAppGlideModuleImpl(Context context) {
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Manifest scanning is off, so a Glide module declared only in the manifest is not loaded.
        return false;
    }

    @NonNull
    @Override
    public Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return (glide, lifecycle, treeNode, context) -> new GlideRequestManager(glide, lifecycle, treeNode, context);
    }
}
