/*
 * Shows one drawable from a supplied list and swaps it when tapped, reporting each swap to an
 * optional listener. setToggleView must come first, because toggleTo reads the list and
 * setToggleView is where the click handler is installed. The listener is called before
 * currentIndex changes, so it receives both the old and the new index.
 */
package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.List;

public class AnanToggleView extends AppCompatImageView {
    public interface OnViewToggledListener {
        void onToggled(View toggledView, int lastIndex, int currentIndex);
    }


    public int currentIndex = 0;

    public List<Drawable> drawables;

    public OnViewToggledListener toggleListener;

    public AnanToggleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnanToggleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final void toggleTo(int definiteIndex) {
        setImageDrawable(drawables.get(definiteIndex));

        if(toggleListener != null) toggleListener.onToggled(this, currentIndex, definiteIndex);

        currentIndex = definiteIndex;
    }

    /**
     * Skips the redraw and the listener call when the index is unchanged, while toggleTo always
     * notifies.
     */
    public void setDrawableIndex(int index) {
        if (index != currentIndex) {
            toggleTo(index);
        }
    }

    public void setOnViewToggledListener(OnViewToggledListener listener) {
        this.toggleListener = listener;
    }

    public void setToggleView(List<Drawable> drawables) {
        this.drawables = drawables;

        toggleTo(currentIndex);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap only alternates between indices 0 and 1, e.g. 1 becomes (1 + 1) % 2 = 0.
                toggleTo((currentIndex + 1) % 2);  // Toggle.
            }

        });
    }

}
