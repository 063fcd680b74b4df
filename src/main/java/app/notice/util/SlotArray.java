/*
 * Fixed-size array of mutable Slot holders, each created with value -1, which also carries the
 * ImagePreviewMarker type.
 */
package app.notice.util;

import app.notice.ui.ImagePreviewMarker;

public class SlotArray implements ImagePreviewMarker {
    public final Slot[] slots;
    
    public static class Slot {
        public int value;
        
        public Slot() {
            value = -1;
        }
    }
    
    public SlotArray(final int count) {
        slots = new Slot[count];
        for (int i = 0; i < slots.length; i++) {
            slots[i] = new Slot();
        }
    }
    
}
