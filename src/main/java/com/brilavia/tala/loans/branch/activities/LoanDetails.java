/*
 * Shows the loan request stored in the "userInfo" and "purposeInfo" preferences, or a message view
 * when no request is stored. The same both-keys test as ApplyLoanActivity decides which of the two
 * is visible, so both screens agree on whether a request exists. The main menu button returns to
 * ApplyLoanActivity and finishes this screen, passing through an interstitial ad when one has
 * loaded. Rating and sharing go to RateAPP.
 */
package com.brilavia.tala.loans.branch.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.brilavia.tala.loans.branch.R;
import com.brilavia.tala.loans.branch.helpers.RateAPP;

public class LoanDetails extends AppCompatActivity implements View.OnClickListener{

    private TextView textViewLoanDetails;
    private AppCompatButton RateButton;
    private AppCompatButton MainMenubtn;
    private AppCompatTextView appCompatTextViewRepaymentDetails;
    private AppCompatTextView appCompatTextViewPurposeDetails;
    private AppCompatTextView appCompatTextViewInterestDetails;
    private AppCompatTextView appCompatTextViewAmountDetails;
    private RateAPP ratemApp;
    private InterstitialAd mInterstitialAd;
    private AdView mAdView;
    /**
     * Summary panel, shown only when a loan period and amount are both stored.
     */
    LinearLayout LoanBook;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_details);

        ratemApp = new RateAPP(this);

        textViewLoanDetails = findViewById(R.id.textViewLoanDetails);
        RateButton = findViewById(R.id.appCompatButtonRateus);
        MainMenubtn = findViewById(R.id.appCompatButtonMainMenu);
        LoanBook = findViewById(R.id.loanrecords);
        appCompatTextViewPurposeDetails = findViewById(R.id.appCompatTextViewPurposeDetails);
        appCompatTextViewInterestDetails = findViewById(R.id.appCompatTextViewInterestDetails);
        appCompatTextViewAmountDetails = findViewById(R.id.appCompatTextViewAmountDetails);
        appCompatTextViewRepaymentDetails = findViewById(R.id.appCompatTextViewRepaymentDetails);

        SharedPreferences pref = getSharedPreferences("userInfo", MODE_PRIVATE);
        String loanperiod = pref.getString("loanperiod", null);
        String loanamount = pref.getString("loanamount", null);
        // Hides the message view when a request exists and shows it otherwise, so exactly one of
        // the two is visible.
        if(loanperiod != null && loanamount != null){

            displayInfo();
            textViewLoanDetails.setVisibility(View.GONE);
            LoanBook.setVisibility(View.VISIBLE);
        }
        else{

            LoanBook.setVisibility(View.GONE);
            textViewLoanDetails.setVisibility(View.VISIBLE);

        }

        RateButton.setOnClickListener(this);
        MainMenubtn.setOnClickListener(this);

        // Both ads start loading only at creation; if the interstitial is not ready when the main
        // menu button is pressed, navigation happens without it.
        mAdView = findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().build());

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.set_interstitial));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

    }

    /**
     * Same labels as ApplyLoanActivity's summary; missing keys read as "" and leave the label text
     * bare.
     */
    private void displayInfo(){

        SharedPreferences pref = getSharedPreferences("userInfo", MODE_PRIVATE);
        String loanPeriod = pref.getString("loanperiod", "");
        String purpose = getSharedPreferences("purposeInfo", MODE_PRIVATE).getString("PURPOSE", "");
        String loanamount = pref.getString("loanamount", "");
        String interestrate = pref.getString("interestrate", "");

        appCompatTextViewRepaymentDetails.setText("Repayment Details:  " + loanPeriod);
        appCompatTextViewPurposeDetails.setText("Purpose:  " + purpose);
        appCompatTextViewAmountDetails.setText("Loan Amount:  " + loanamount);
        appCompatTextViewInterestDetails.setText("Interest Rate:  " + interestrate);


    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.appCompatButtonRateus:

                ratemApp.rateApp();

                break;

            case R.id.appCompatButtonMainMenu:

                // finish after starting ApplyLoanActivity removes this screen from the back stack,
                // so Back does not return to it.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    startActivity(new Intent(LoanDetails.this, ApplyLoanActivity.class));
                    finish();
                }

                // Installed on each click; closing the ad runs the same navigation as the direct
                // branch above.
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {

                        startActivity(new Intent(LoanDetails.this, ApplyLoanActivity.class));
                        finish();
                    }
                });

                break;

        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        switch (item.getItemId()) {

            case R.id.action_rate:

                ratemApp.rateApp();

                return true;

            // Shares directly, without the interstitial that ApplyLoanActivity shows first.
            case R.id.action_share:

                ratemApp.Share();

                return true;


            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
