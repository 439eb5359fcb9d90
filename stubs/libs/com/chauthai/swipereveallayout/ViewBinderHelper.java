// Stand-in for SwipeRevealLayout's ViewBinderHelper: keeps each row's open or closed state by its id across recycled views.
package com.chauthai.swipereveallayout;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Offers only bind, setOpenOnlyOne and closeLayout. The library's helper also has openLayout,
 * lockSwipe, saveStates and restoreStates.
 */
public class ViewBinderHelper {

    private final Set<String> openIds = new HashSet<>();
    private final Map<String, SwipeRevealLayout> layoutById = new HashMap<>();
    private final Map<SwipeRevealLayout, String> idByLayout = new HashMap<>();
    private boolean openOnlyOne;

    /** Ties the layout to id and shows that id's state without animation. */
    public void bind(SwipeRevealLayout layout, String id) {
        String previousId = idByLayout.put(layout, id);
        if (previousId != null && layoutById.get(previousId) == layout) {
            layoutById.remove(previousId);
        }
        layoutById.put(id, layout);
        layout.setStateListener(null);
        if (openIds.contains(id)) {
            layout.open(false);
        } else {
            layout.close(false);
        }
        layout.setStateListener((l, opened) -> {
            String rowId = idByLayout.get(l);
            if (rowId == null) {
                return;
            }
            if (opened) {
                if (openOnlyOne) {
                    for (String other : new HashSet<>(openIds)) {
                        if (!other.equals(rowId)) {
                            closeLayout(other);
                        }
                    }
                }
                openIds.add(rowId);
            } else {
                openIds.remove(rowId);
            }
        });
    }

    public void setOpenOnlyOne(boolean openOnlyOne) {
        this.openOnlyOne = openOnlyOne;
    }

    public void closeLayout(String id) {
        openIds.remove(id);
        SwipeRevealLayout layout = layoutById.get(id);
        if (layout != null && id.equals(idByLayout.get(layout))) {
            layout.close(true);
        }
    }
}
