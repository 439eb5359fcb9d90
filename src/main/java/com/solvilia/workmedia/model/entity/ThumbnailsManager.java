package com.solvilia.workmedia.model.entity;

import android.content.Context;
import android.graphics.Bitmap;

import com.zomato.photofilters.utils.ThumbnailItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The queue of filter previews: items are added with their image and filter, then processed
 * together, each filter applied to its own copy of the image.
 */
public class ThumbnailsManager {

    private static final List<ThumbnailItem> thumbs = new ArrayList<>();

    public static synchronized void clearThumbs() {
        thumbs.clear();
    }

    public static synchronized void addThumb(ThumbnailItem thumbnailItem) {
        thumbs.add(thumbnailItem);
    }

    /**
     * Returns the queued items with their filters applied and empties the queue. An item without
     * a filter keeps its image.
     */
    public static synchronized List<ThumbnailItem> processThumbs(Context context) {
        List<ThumbnailItem> processados = new ArrayList<>();
        for (ThumbnailItem item : thumbs) {
            if (item.filter != null && item.image != null) {
                item.image = item.filter.processFilter(item.image.copy(Bitmap.Config.ARGB_8888, true));
            }
            processados.add(item);
        }
        thumbs.clear();
        return processados;
    }
}
