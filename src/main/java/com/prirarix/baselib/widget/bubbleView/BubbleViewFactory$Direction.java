package com.prirarix.baselib.widget.bubbleView;

/**
 * 箭头方向
 */
public enum BubbleViewFactory$Direction {
    // 箭头在右上角
    TOP_RIGHT,
    // 箭头在左上角
    TOP_LEFT,
    // 箭头在底部
    BOTTOM_CENTER
}
