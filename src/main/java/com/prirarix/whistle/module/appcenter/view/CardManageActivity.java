/*
 * Hosts the home-page card management screen: a CardManageFragment declared in the layout plus a
 * CardSearchFragment added into a search frame. The title bar's right button is created disabled
 * and is switched by setRightViewEnable; when tapped it opens CardSortActivity with the fragment's
 * added apps. Back press closes the search when isSearchOpen is set, otherwise leaves normally.
 */
package com.prirarix.whistle.module.appcenter.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.SwipeBackActivity;

import app.listener.ContinuousClickListener;
import app.notice.util.AnalyticsHelper;
import app.appcenter.comment.CardManageRetryListener;
import app.appcenter.comment.CardSearchCloseListener;
import app.appcenter.comment.CardSearchFragment;
import app.appcenter.comment.CardSearchOpenListener;

import java.io.Serializable;

public class CardManageActivity extends SwipeBackActivity {

    public CardManageFragment manageFragment;

    public CardSearchFragment mCardSearchFragment;
    public View             btnSave;
    public boolean          isSearchOpen = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_card_manage_layout);
            // Any exception while inflating or casting is ignored, leaving manageFragment null.
            manageFragment = (CardManageFragment) getSupportFragmentManager().findFragmentById(R.id.card_manage_container);
        } catch (Exception e) {
        }
        setIphoneTitle(R.string.homepage_card_management);
        hideTitleDivider();
        setLoadingViewListener(new CardManageRetryListener(this));
        setHideIMEWithoutEt(true);
        FrameLayout searchView = (FrameLayout) findViewById(R.id.app_center_fl_search);
        mCardSearchFragment = new CardSearchFragment();
        mCardSearchFragment.contentView = searchView;
        // Search open and exit listeners each receive this activity.
        mCardSearchFragment.searchStartListener = new CardSearchOpenListener(this);
        mCardSearchFragment.searchExitListener = new CardSearchCloseListener(this);
        // The search fragment is told to use the frame as its content view and is also added into
        // that same frame.
        getSupportFragmentManager().beginTransaction().add(R.id.app_center_fl_search, mCardSearchFragment).commit();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View createLeftView() {
        return generateDefaultLeftView();
    }

    @Override
    public View createRightView() {
        // Stays disabled until setRightViewEnable(true) is called.
        btnSave = generateTextRightView(R.string.sort);
        btnSave.setEnabled(false);
        btnSave.setOnClickListener(new ContinuousClickListener(500) {
            @Override
            public void onContinuousClick(View v) {
                Intent intent = new Intent(CardManageActivity.this, CardSortActivity.class);
                Bundle bundle = new Bundle();
                // Hands manageFragment's addedApps to the sort screen under "list" inside
                // "list_bundle".
                bundle.putSerializable("list", (Serializable) manageFragment.addedApps);
                intent.putExtra("list_bundle", bundle);
                startActivity(intent);
                AnalyticsHelper.onCountEventWithParams(CardManageActivity.this, "076", AnalyticsHelper.domainParams());
            }
        });

        return btnSave;
    }

    @Override
    public void onBackPressed() {
        // While searching, back only closes the search instead of leaving the screen.
        if (isSearchOpen) {
            mCardSearchFragment.searchView.toggleSearch(false, true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void setRightViewEnable(boolean canEnable){
        // btnSave is only assigned in createRightView, so this must not run before the title bar
        // is built.
        btnSave.setEnabled(canEnable);
    }
}
