/*
 * Only forwards constructors to its parent; the no-argument one is needed for Android to recreate
 * the fragment.
 */
package app.gift;

import app.main.core.module.gift.FavoriteAppsFragment;

/**
 * One page of MyScoreActivity: the score income (isIncome) or spending record. The page itself is
 * app.main.core.module.gift.FavoriteAppsFragment.
 */
public class ScoreRecordFragment extends FavoriteAppsFragment {

    public ScoreRecordFragment() {
    }

    public ScoreRecordFragment(boolean isIncome) {
        super(isIncome);
    }
}
