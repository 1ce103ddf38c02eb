/*
 * Collects the purpose of the loan, saves it under "PURPOSE" in the "purposeInfo" preferences,
 * then opens ApplyLoanActivity and finishes. A click on proceed shows the interstitial first when
 * it is loaded, and the check and save then run when the ad closes; otherwise they run at once.
 * The ad is requested once, in initViews, so an early click usually takes the direct path.
 */
package com.brilavia.tala.loans.branch.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.brilavia.tala.loans.branch.R;

public class PurposeActivity extends AppCompatActivity implements View.OnClickListener {

    private AppCompatTextView textViewName;
    private TextInputEditText textInputEditText;
    private AppCompatButton appCompatButtonProceed;
    private InterstitialAd mInterstitialAd;
    private AdView mAdView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purpose_loan);
        getSupportActionBar().setTitle("Purpose");
        initViews();
        initObjects();
        initListeners();

    }

    private void initViews() {

        textViewName = findViewById(R.id.textViewName2);
        textInputEditText = findViewById(R.id.textInputEditTextpurpose);
        appCompatButtonProceed = findViewById(R.id.appCompatButtonProceed);
        mAdView = findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().build());
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.set_interstitial));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

    }

    private void initListeners() {

        appCompatButtonProceed.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.appCompatButtonProceed:

                // A loaded ad defers the check and save to onAdClosed; otherwise they run now
                // unless the screen is already finishing.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else if (!isFinishing()) {

                    // Only zero-length text is rejected; text of spaces passes and is saved.
                    if (textInputEditText.getText().toString().matches("")) {
                        Toast.makeText(PurposeActivity.this, "Please tell us how you intend to use this loan.loans.branch", Toast.LENGTH_SHORT).show();

                    } else

                        {

                            SharedPreferences.Editor editor = getSharedPreferences("purposeInfo", MODE_PRIVATE).edit();

                            editor.putString("PURPOSE", textInputEditText.getText().toString());

                            editor.apply();
                            startActivity(new Intent(PurposeActivity.this, ApplyLoanActivity.class));
                            // ApplyLoanActivity has already set its first-run flag to false, so
                            // the new instance does not reopen this screen; finish keeps Back from
                            // returning here.
                            finish();

                        }

                }
                // Set on every click; it repeats the check and save with the text as it stands
                // when the ad closes.
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {

                        super.onAdClosed();

                        // Skips the work once finish has been called, so the save and start run no
                        // more than once.
                        if(isFinishing())
                            return;

                        if (textInputEditText.getText().toString().matches("")) {
                            Toast.makeText(getApplicationContext(), "Please tell us how you intend to use this loan.loans.branch", Toast.LENGTH_SHORT).show();

                        } else{

                            SharedPreferences.Editor editor = getSharedPreferences("purposeInfo", MODE_PRIVATE).edit();

                            editor.putString("PURPOSE", textInputEditText.getText().toString());

                            editor.apply();

                            startActivity(new Intent(PurposeActivity.this, ApplyLoanActivity.class));
                            finish();

                        }

                    }
                });

                break;

        }

    }

    private void initObjects() {

    }
}
