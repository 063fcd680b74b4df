/*
 * Forwards expandability changes to the owning AppCardView so it refreshes its expand button. The
 * canExpand flag itself is not used.
 */
package app.card;

import com.prirarix.whistle.common.widget.CardView.BaseCardContentView;

public class ExpandChangeListener implements BaseCardContentView.OnExpandListener {
    public final AppCardView owner;

    public ExpandChangeListener(AppCardView owner) {
        this.owner = owner;
    }

    @Override
    public void onExpandChanged(boolean canExpand) {
        owner.updateExpandButton();
    }
}
