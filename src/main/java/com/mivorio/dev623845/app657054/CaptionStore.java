/*
 * Keeps the Spanned result of parsing each caption's HTML in one process-wide instance, keyed by
 * the HTML string, so a page built again reuses the earlier parse instead of calling Html.fromHtml
 * again.
 */
package com.mivorio.dev623845.app657054;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;

import java.util.HashMap;
import java.util.Map;

/**
 * Caption texts built from their HTML once, and handed back when a page is made again. One per
 * app.
 */
public final class CaptionStore {
    private static CaptionStore instance;

    private final Map<String, Spanned> captions = new HashMap<String, Spanned>();

    /**
     * The context argument is never read; creation is lazy and runs under the class lock, so two
     * first calls still share one instance.
     */
    public static synchronized CaptionStore getInstance(Context context) {
        if (instance == null) {
            instance = new CaptionStore();
        }
        return instance;
    }

    @SuppressWarnings("deprecation")
    public Spanned getCaption(String html) {
        Spanned caption = captions.get(html);
        // A miss parses and stores the result, and entries are kept for the life of the process.
        if (caption == null) {
            caption = Html.fromHtml(html);
            captions.put(html, caption);
        }
        return caption;
    }
}
