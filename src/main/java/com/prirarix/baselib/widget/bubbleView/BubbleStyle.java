/*
 * Holds the two enums that describe a bubble's arrow: which side it leaves from and where along
 * that side it sits. The interface declares no methods.
 */
package com.prirarix.baselib.widget.bubbleView;

/**
 * A view drawn as a bubble with an arrow.
 */
public interface BubbleStyle {

    /** Side of the bubble the arrow comes out of; the order is relied on by BubbleDrawable. */
    enum ArrowDirection {
        None, Auto, Left, Up, Right, Down
    }

    /**
     * Where the arrow sits along its side: pointing at the target's centre, at the bubble's
     * centre, or a delta from the bubble's start or end. The order is relied on by BubbleDrawable.
     */
    enum ArrowPosPolicy {
        TargetCenter, SelfCenter, SelfBegin, SelfEnd
    }
}
