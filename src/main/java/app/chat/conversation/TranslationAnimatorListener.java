package app.chat.conversation;

import android.animation.ValueAnimator;

public class TranslationAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final FavoriteAppsFragment owner;
    public final int distance;

    public TranslationAnimatorListener(FavoriteAppsFragment owner, int i) {
        this.owner = owner;
        this.distance = i;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public void onAnimationUpdate(ValueAnimator animation) {
        Float value = (Float) animation.getAnimatedValue();
        owner.morePanel.setTranslationY(this.distance * value);
    }
}
