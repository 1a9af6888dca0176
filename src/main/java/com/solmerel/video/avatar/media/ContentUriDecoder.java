package com.solmerel.video.avatar.media;

import android.content.ContentResolver;

/**
 * The image decoder that App hands the image loader. It holds the content resolver and the
 * default decoder.
 */
public class ContentUriDecoder implements com.a.a.b.b.b {

    private final ContentResolver resolver;
    private final com.a.a.b.b.a defaultDecoder;

    public ContentUriDecoder(ContentResolver resolver, com.a.a.b.b.a defaultDecoder) {
        this.resolver = resolver;
        this.defaultDecoder = defaultDecoder;
    }
}
