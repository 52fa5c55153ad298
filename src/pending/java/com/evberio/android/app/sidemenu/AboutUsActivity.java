/*
 * Shows the about screen, whose rows open remote pages, a bundled acknowledgements page or the
 * tour. Restricted builds hide the about-us and LGBT rows together with their dividers. The
 * contact line shows the app name and version, and a long press on it opens a dialog of build,
 * account, config and server details. That dialog text is assembled anew each time it opens.
 */
package com.evberio.android.app.sidemenu;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.evberio.android.app.EvbeRioApplication;
import com.evberio.android.app.R;
import com.evberio.android.app.authentication.tour.TourActivity;
import com.evberio.android.app.utils.AppBuildConfig;

import account.AccountProvider;
import navigation.Navigator;
import base.BaseActivity;
import logging.Logger;

import dagger.android.AndroidInjection;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasAndroidInjector;

import javax.inject.Inject;

import databinding.ActivityAboutUsBinding;
import dialog.DialogBuilder;
import server.ServerSettings;

/**
 * Activity to show some details about the evbeRio application.
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener, HasAndroidInjector {
    /**
     * Tag used when logging a failed version lookup in onCreate.
     */
    private static final String TAG = AboutUsActivity.class.getSimpleName();

    @Inject
    DispatchingAndroidInjector<Object> androidInjector;

    @Inject
    AppBuildConfig configFlags;

    private ActivityAboutUsBinding binding;

    private void setupToolbar() {
        setSupportActionBar(binding.toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.title_about_us);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
        }
    }

    /**
     * Builds a newline-separated list of "Label: value" lines. The catch can only come from
     * getPackageInfo, which runs before anything is appended, so a failed lookup returns an empty
     * string.
     */
    private CharSequence buildAppInfo() {
        StringBuilder sb = new StringBuilder();
        try {
            PackageInfo packInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            sb.append("Version name: ").append(packInfo.versionName).append("\n");
            sb.append("Version code: ").append(packInfo.versionCode).append("\n");
            // Flavor and Debug are fixed literals here, not read from the build.
            sb.append("Flavor: ")
                    .append("playstore")
                    .append("\n");
            sb.append("Debug: ").append(false).append("\n");
            sb.append("User id: ")
                    .append(AccountProvider.getInstance()
                                    .getCurrentAccount()
                                    .getUserId())
                    .append("\n");
            sb.append("User name: ")
                    .append(AccountProvider.getInstance()
                                    .getCurrentAccount()
                                    .getUserName())
                    .append("\n");
            // These flags give a numeric date including the year, followed by an abbreviated time;
            // the same set is used for every timestamp below.
            sb.append("First install: ")
                    .append(DateUtils.formatDateTime(this, packInfo.firstInstallTime,
                            DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_ABBREV_TIME |
                                    DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE |
                                    DateUtils.FORMAT_SHOW_TIME))
                    .append("\n");
            sb.append("Last update: ")
                    .append(DateUtils.formatDateTime(this, packInfo.lastUpdateTime,
                            DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_ABBREV_TIME |
                                    DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE |
                                    DateUtils.FORMAT_SHOW_TIME))
                    .append("\n");
            // Timestamp of the build in milliseconds
            sb.append("Build time: ")
                    .append(DateUtils.formatDateTime(this, 1679501658183L,
                            DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_ABBREV_TIME |
                                    DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE |
                                    DateUtils.FORMAT_SHOW_TIME))
                    .append("\n");
            // The config's last update time is treated as epoch milliseconds, like the package
            // timestamps.
            sb.append("Config updated: ")
                    .append(DateUtils.formatDateTime(this,
                            EvbeRioApplication.getInstance().getConfig().getLastUpdateTime(),
                            DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_ABBREV_TIME |
                                    DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE |
                                    DateUtils.FORMAT_SHOW_TIME))
                    .append("\n");
            // A long server name moves the URL onto its own line; otherwise the URL follows
            // "Server:" after a single space.
            sb.append("Server:").append(ServerSettings.INSTANCE.hasLongServerName() ? "\n" : " ")
                    .append(ServerSettings.INSTANCE.getServerUrl())
                    .append("\n");
            // The last line has no trailing newline.
            sb.append("Server is ip: ").append(ServerSettings.INSTANCE.isIpAddress());
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(e);
        }
        return sb.toString();
    }

    /**
     * The message is built when the dialog opens, so it reflects the current account and server at
     * that moment.
     */
    private void showInfoDialog() {
        DialogBuilder dialogBuilder = new DialogBuilder(this);
        dialogBuilder.setIcon(android.R.drawable.ic_dialog_info);
        dialogBuilder.setTitle("Build Info");
        dialogBuilder.setPositiveButton(R.string.btn_ok,
                (dialog, which) -> dialog.dismiss());
        dialogBuilder.setMessage(buildAppInfo());
        dialogBuilder.create()
                .show();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the clicked row; views with other ids are ignored.
        switch (v.getId()) {
            case R.id.about_us_about_us:
                Navigator.openWebView(this, getString(R.string.url_about_us),
                        getString(R.string.menu_about_us));
                break;
            case R.id.about_us_terms_of_use:
                Navigator.openWebView(this, getString(R.string.url_terms_conditions),
                        getString(R.string.terms_of_use));
                break;
            case R.id.about_us_privacy_statement:
                Navigator.openWebView(this, getString(R.string.url_privacy_statement),
                        getString(R.string.privacy_statement));
                break;
            case R.id.about_us_acknowledgements:
                // The acknowledgements come from a page packaged in the app's assets, opened via
                // openLocalWebView instead of a URL from resources.
                Navigator.openLocalWebView(this, "file:///android_asset/acknowledgments.html",
                        getString(R.string.acknowledgements));
                break;
            case R.id.about_us_lgbt:
                Navigator.openWebView(this, getString(R.string.url_lgbt_care),
                        getString(R.string.menu_lgbt));
                break;
            case R.id.tour:
                startActivity(new Intent(this, TourActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate so that configFlags and androidInjector are set
        // before they are used below.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);

        binding = ActivityAboutUsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setupToolbar();

        // Hidden views take no taps, so attaching listeners to them at the next step has no
        // visible effect in restricted builds.
        if (configFlags.isRestrictedBuild()) {
            binding.aboutUsAboutUs.setVisibility(View.GONE);
            binding.aboutUsLgbt.setVisibility(View.GONE);
            binding.aboutUsDivider.getRoot()
                    .setVisibility(View.GONE);
            binding.lgbtDivider.getRoot()
                    .setVisibility(View.GONE);
        }

        binding.aboutUsAboutUs.setOnClickListener(this);
        binding.aboutUsLgbt.setOnClickListener(this);
        binding.aboutUsPrivacyStatement.setOnClickListener(this);
        binding.aboutUsAcknowledgements.setOnClickListener(this);

        binding.aboutUsTermsOfUse.setOnClickListener(this);
        binding.tour.setOnClickListener(this);

        // Kept as the shown version if the package lookup fails.
        String appVersion = "unknown";
        try {
            // The version is read through the application context; it names the same package as
            // this activity.
            Context context = EvbeRioApplication.getInstance();
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            appVersion = String.valueOf(packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.tag(TAG).error(e, "Could not get version name");
        }
        TextView tv = binding.contactDetails;
        // The contact_details string receives the app name and version joined by a space, e.g.
        // name "App" with version "2.1" gives "App 2.1".
        tv.setText(getString(R.string.contact_details,
                getString(R.string.app_name).concat(" ").concat(appVersion)));
        // A long press is the only way to reach the build info dialog.
        tv.setOnLongClickListener(v -> onContactDetailsLongClick(v));
    }

    private boolean onContactDetailsLongClick(View view) {
        showInfoDialog();
        // Returning true consumes the long press, so no ordinary click is delivered afterwards.
        return true;
    }

    /**
     * Exposes the activity's injector so that components injected against this host, such as its
     * fragments, can be injected from it.
     */
    @Override
    public AndroidInjector<Object> androidInjector() {
        return androidInjector;
    }
}
