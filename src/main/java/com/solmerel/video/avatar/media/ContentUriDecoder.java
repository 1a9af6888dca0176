package com.solmerel.video.avatar.media;

import android.content.ContentResolver;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;

import java.io.IOException;

/**
 * The image decoder that App hands the image loader. It holds the content resolver and the
 * default decoder, which decodes each image.
 */
public class ContentUriDecoder implements ImageDecoder {

    private final ContentResolver resolver;
    private final BaseImageDecoder defaultDecoder;

    public ContentUriDecoder(ContentResolver resolver, BaseImageDecoder defaultDecoder) {
        this.resolver = resolver;
        this.defaultDecoder = defaultDecoder;
    }

    @Override
    public Bitmap decode(ImageDecodingInfo decodingInfo) throws IOException {
        return defaultDecoder.decode(decodingInfo);
    }
}
