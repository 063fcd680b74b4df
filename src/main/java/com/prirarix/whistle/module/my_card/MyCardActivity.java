/*
 * Builds the card screen around SchoolCardViewModel. onCreate attaches three observers, for card
 * packages, QR code and scan result, each given this activity, and then asks for the package list
 * and for a QR code with result checking. The refresh button hides itself and shows the QR loading
 * view before asking for a new code. Pull to refresh goes through MyCardRefreshListener, and
 * coming back from any card page reloads the packages.
 */
package com.prirarix.whistle.module.my_card;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.IphoneTitleBarActivity;
import com.prirarix.whistle.common.entity.CardPackageBean;
import com.prirarix.whistle.module.browser.web.InnerBrowser;

import app.card.adapter.CardPackageAdapter;
import app.card.adapter.CardResultObserver;
import app.card.adapter.MyCardDataObserver;
import app.card.adapter.MyCardRefreshListener;
import app.card.adapter.QrCodeObserver;
import app.ui.binding.LottieListBinding;

/**
 * My school card: a time-limited QR code to be scanned (renewed every 15 s, the scan result polled
 * every 5 s by SchoolCardViewModel) above my card packages. A scan result replaces this screen by
 * CardResultActivity; a card package opens its card page in the browser.
 */
public class MyCardActivity extends IphoneTitleBarActivity {
    /**
     * Request code of the card pages opened from the list.
     */
    public static final int REQUEST_CODE = 256;

    public LottieListBinding binding;
    public CardPackageAdapter adapter;
    public boolean fromWeb;
    public SchoolCardViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = LottieListBinding.bind(LayoutInflater.from(this).inflate(R.layout.lottie_list, null));
        setContentView(binding.getRoot());
        setIphoneTitle(R.string.my_school_card);
        fromWeb = getIntent().getBooleanExtra("isFromWeb", false);

        // The adapter starts without data; MyCardDataObserver receives the activity for filling
        // it.
        adapter = new CardPackageAdapter(null);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> quickAdapter, @NonNull View view, int position) {
                // The position indexes the adapter's current data, so the item clicked is the one
                // now shown.
                CardPackageBean bean = adapter.getData().get(position);
                Intent intent = new Intent(MyCardActivity.this, InnerBrowser.class);
                intent.putExtra("url", bean.getCardUrl());
                intent.putExtra("card_id", bean.getAppId());
                intent.putExtra("isMyCard", true);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
        binding.recyclerViewCard.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerViewCard.setAdapter(adapter);
        binding.refreshLayout.setOnRefreshListener(new MyCardRefreshListener(this));
        binding.vActMyCardQrcodeRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays hidden until something shows it again, so a second tap cannot
                // request another code while one is loading.
                v.setVisibility(View.GONE);
                binding.qrLoadingView.setVisibility(View.VISIBLE);
                getViewModel().getQrDataAndStartCheckResult();
            }
        });

        // With this activity as lifecycle owner, updates arrive only while it is started, and the
        // observers end with it.
        getViewModel().getCardPackagesLiveData().observe(this, new MyCardDataObserver(this));
        getViewModel().getQrCodeResultLiveData().observe(this, new QrCodeObserver(this));
        getViewModel().getCardResultLiveData().observe(this, new CardResultObserver(this));
        getViewModel().getCardPackageList();
        getViewModel().getQrDataAndStartCheckResult();
    }

    /**
     * Created on first use; ViewModelProvider hands back the same instance for this activity,
     * including after a configuration change.
     */
    public SchoolCardViewModel getViewModel() {
        if (viewModel == null) {
            viewModel = new ViewModelProvider(this).get(SchoolCardViewModel.class);
        }
        return viewModel;
    }

    @Override
    public View createLeftView() {
        return generateDefaultLeftView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from a card page reloads the packages, whatever its result code.
        if (requestCode == REQUEST_CODE) {
            getViewModel().getCardPackageList();
        }
    }
}
