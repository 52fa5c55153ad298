/*
 * Shows the purchasable products in a list below a self-paging slide show, and hands loading,
 * purchase results and back navigation to an injected PaymentProductPresenter. onCreate builds the
 * payment component from the intent's tracking source and subscription flag, injects the
 * presenter, binds views and requests products. The presenter then calls back through the
 * PaymentProductListView methods to set up and fill the list and to show notes, errors and
 * progress. A single Timer drives the slide show; touching the pager or destroying the activity
 * cancels it for good. Every close goes through finish, which plays a slide-out-to-bottom
 * transition.
 */
package com.evberio.android.app.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evberio.android.app.core.EvbeRioApplication;
import com.evberio.android.app.R;
import com.evberio.android.app.core.analytics.TrackingSource;
import com.evberio.android.app.content.model.SlideShowModel;
import com.evberio.android.app.core.activities.PRBaseActivity;
import com.evberio.android.app.ui.LoadingView;
import com.evberio.android.app.payment.di.PaymentComponent;
import com.evberio.android.app.payment.di.PaymentModule;
import com.evberio.android.app.payment.provider.ActivityProvider;
import com.evberio.android.app.payment.model.Product;
import com.evberio.android.app.utils.resources.ProductResourceHelper;
import com.evberio.android.app.core.utils.UiErrorHandler;
import com.evberio.android.app.widget.BulletsViewPager;
import com.evberio.android.app.widget.WhatIsNewBulletsContainer;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

/**
 * Activity for displaying available products
 */
public class PaymentProductListActivity extends PRBaseActivity implements PaymentProductListView, LoadingView, ActivityProvider {
    private static final String LOG_TAG = PaymentProductListActivity.class.getSimpleName();

    /**
     * One timer for the whole activity. Once cancelled it cannot schedule again, and
     * schedulePeriodicTask relies on that.
     */
    private final Timer timer = new Timer();

    @Inject
    PaymentProductPresenter presenter;

    RecyclerView recyclerView;
    View progressView;
    BulletsViewPager bulletsViewPager;
    WhatIsNewBulletsContainer bulletsContainer;
    TextView noteView;
    private ProductListAdapter adapter;

    public void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.payment_product_list);
        progressView = findViewById(R.id.api_progress);
        bulletsViewPager = (BulletsViewPager) findViewById(R.id.view_pager);
        bulletsContainer = (WhatIsNewBulletsContainer) findViewById(R.id.bullets_container);
        noteView = (TextView) findViewById(R.id.note);

        // Any touch on the pager stops auto-scroll for the rest of the activity's life. Returning
        // false lets the pager still handle the touch.
        bulletsViewPager.setOnTouchListener((v, event) -> {
            timer.cancel();
            return false;
        });
    }

    private void schedulePeriodicTask(final Runnable schedule) {
        // The Handler binds to the calling thread's looper, and the timer task posts to it, so
        // paging runs on that thread and not on the timer thread.
        final Handler handler = new Handler();
        // The catch below covers a touch on the pager or onDestroy that cancelled the timer before
        // the slides were ready. The first run comes after 5 seconds, then one every 3 seconds.
        try {
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.post(schedule);
                }
            }, 5000, 3000);
        } catch (IllegalStateException ignored) {
            // The timer was already cancelled, so auto-scroll stays off.
        }
    }

    private void setUpSlides(List<SlideShowModel> slideShowList, int startPosition) {
        SlideShowPagerAdapter mAdapter = new SlideShowPagerAdapter(this.getSupportFragmentManager(), slideShowList);
        bulletsViewPager.setAdapter(mAdapter);
        // One bullet per slide, so the bullets track the pages one to one.
        bulletsContainer.setBulletCount(slideShowList.size());
        bulletsViewPager.setBulletsContainer(bulletsContainer);
        bulletsViewPager.setCurrentItem(startPosition);
    }

    private void startAutoScroll(final int startPosition) {
        schedulePeriodicTask(new Runnable() {
            // Starts at the page setUpSlides already shows, so the first tick at 5 seconds
            // reselects it and paging moves on at 8 seconds. With startPosition 2, the ticks show
            // pages 2, 3, 4 and so on.
            int currentPosition = startPosition;

            @Override
            public void run() {
                // Stops paging once the activity is closing. The timer itself is cancelled in
                // onDestroy.
                if (isFinishing()) return;
                bulletsViewPager.setCurrentPage(currentPosition++, true);
            }
        });
    }

    @Override
    public void onSlideShowReady(List<SlideShowModel> slideShowList, int startPosition) {
        // Slides are set up before the timer starts, so the first tick finds an adapter in place.
        setUpSlides(slideShowList, startPosition);
        startAutoScroll(startPosition);
    }

    @Override
    public void setUpRecyclerView() {
        adapter = new ProductListAdapter(presenter, this, new ProductActionCallback(this));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void setUpToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayShowHomeEnabled(false);
            supportActionBar.setDisplayShowTitleEnabled(false);
            supportActionBar.setHomeAsUpIndicator(R.drawable.x_with_shadow);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result to the presenter after the superclass has seen it.
        presenter.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Does not call super.onBackPressed. The presenter is told first, then finish closes the
        // screen with the slide-out transition.
        presenter.onBackPressed();
        finish();
    }

    @Override
    public void onProductsLoaded(List<Product> products, Product currentSubscription) {
        // Ignores products that arrive while the activity is closing or while the application
        // reports itself restricted.
        if (!isFinishing() && !EvbeRioApplication.getInstance().isRestricted()) {
            adapter.updateProducts(products, currentSubscription);
        }
    }

    @Override
    public void hideProducts() {
        // Fades only the first child of the list. When that fade ends, the whole adapter is
        // cleared and the note fades in.
        ViewPropertyAnimatorCompat RecyclerViewAlpha = ViewCompat.animate(recyclerView.getChildAt(0));
        RecyclerViewAlpha.setDuration(200);
        RecyclerViewAlpha.alpha(0F);
        RecyclerViewAlpha.setListener(new ViewPropertyAnimatorListener() {
            @Override
            public void onAnimationStart(View view) {

            }

            @Override
            public void onAnimationEnd(View view) {
                // The fade can end after the activity has started finishing; in that case the list
                // and note are left as they are.
                if (isFinishing()) return;
                adapter.clear();
                showNote();
            }

            @Override
            public void onAnimationCancel(View view) {

            }
        });
    }

    @Override
    public void hideNote() {
        ViewPropertyAnimatorCompat noteViewAlpha = ViewCompat.animate(noteView);
        noteViewAlpha.alpha(0F);
        noteViewAlpha.setDuration(200);
        noteViewAlpha.setListener(new ViewPropertyAnimatorListener() {
            @Override
            public void onAnimationStart(View view) {
                // The note becomes invisible as soon as the fade starts, and again when it ends.
                noteView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(View view) {
                if (isFinishing()) return;
                noteView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(View view) {

            }
        });

    }

    private void showNote() {
        ViewPropertyAnimatorCompat noteViewAlpha = ViewCompat.animate(noteView);
        noteViewAlpha.alpha(1F);
        noteViewAlpha.setDuration(200);
        noteViewAlpha.setListener(new ViewPropertyAnimatorListener() {
            @Override
            public void onAnimationStart(View view) {
                noteView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(View view) {
                if (isFinishing()) return;
                noteView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(View view) {

            }
        });
    }

    @Override
    public void showIntroductoryPriceNote() {
        // Sets the text and shows the note at once, without the fade that showNote uses.
        noteView.setText(R.string.payment_product_list_introductory_price_note);
        noteView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showError(Throwable error, int resId) {
        UiErrorHandler.showErrorMessage(this, getString(resId), LOG_TAG, error, null);
    }

    @Override
    public void showErrorMessage(int resId) {
        UiErrorHandler.showErrorMessage(this, getString(resId), LOG_TAG, null, null);
    }


    @Override
    public void finish() {
        super.finish();
        // Runs on every close, including onBackPressed, so the screen always slides out to the
        // bottom.
        overridePendingTransition(R.anim.no_effect_animation, R.anim.slide_out_bottom);
    }

    @Override
    public void hideProgress() {
        if (isFinishing()) return;
        // runOnUiThread lets callers use this from any thread.
        runOnUiThread(() -> progressView.setVisibility(View.GONE));
    }

    public void showProgress() {
        if (isFinishing()) return;
        if (progressView != null) {
            runOnUiThread(() -> progressView.setVisibility(View.VISIBLE));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prepareWindow();
        setContentView(R.layout.payment_product_list_activity);
        PaymentComponent.PaymentComponentBuilder builder = PaymentComponent.builder();
        // The intent's source extra and its CAN_BUY_SUBSCRIPTIONS flag, which defaults to false,
        // go into the payment module before injection.
        builder.paymentModule(new PaymentModule(new ProductResourceHelper(),
                this,
                (TrackingSource) getIntent().getSerializableExtra("source"),
                getIntent().getBooleanExtra("CAN_BUY_SUBSCRIPTIONS", false)));
        // Injection must come before attachView and loadProducts, since both use presenter.
        builder.build().inject(this);

        initViews();
        presenter.attachView(this);
        bulletsViewPager.setOnTouchListener((v, event) -> {
            timer.cancel();
            return false;
        });

        presenter.loadProducts();
        // The progress view stays visible after the load request until hideProgress is called.
        showProgress();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so no paging task outlives the activity.
        timer.cancel();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The toolbar's up arrow only notifies the presenter here; the superclass then handles the
        // item.
        if (id == android.R.id.home) {
            presenter.onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public Object getActivity() {
        // Fulfils ActivityProvider, whose method returns Object, by returning this activity.
        return asActivity();
    }

    public Activity asActivity() {
        return this;
    }
}
