/*
 * Lets the user pick a loan amount and enter a repayment period, then saves them in the "userInfo"
 * preferences with a fixed interest rate and shows a summary panel. Two radio groups act as one
 * choice, and mCheckedId holds the last pick until loanApply reads it. On its first launch the
 * screen also opens PurposeActivity, whose "purposeInfo" preference displayInfo reads for the
 * summary. Once a request is stored, loanApply and later onCreate calls switch the buttons to the
 * same processing state. The status buttons open LoanDetails, through an interstitial ad when one
 * is loaded.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.brilavia.tala.loans.branch.R;
import com.brilavia.tala.loans.branch.helpers.RateAPP;

public class ApplyLoanActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Summary panel; onCreate or loanApply sets it visible once a loan period and amount are
     * stored.
     */
    LinearLayout LoanBook;
    private AppCompatTextView appCompatTextViewRepaymentDetails;
    private AppCompatTextView appCompatTextViewPurposeDetails;
    private AppCompatTextView appCompatTextViewInterestDetails;
    private AppCompatTextView appCompatTextViewAmountDetails;
    private AppCompatButton appCompatButtonStatustop;
    private AppCompatButton appCompatButtonRequest;
    private AppCompatButton appCompatButtonRateus;
    private AppCompatButton appCompatButtonLoanStatus;
    private TextInputEditText textInputEditTextLoanRepayPeriod;
    private RateAPP ratemApp;
    private RadioGroup mFirstGroup;
    private RadioGroup mSecondGroup;
    /**
     * Guard for the two radio group listeners, so clearing one group does not clear the other in
     * turn.
     */
    private boolean isChecking = true;
    /**
     * Starts as the 500 button, so loanApply stores "500" when the user never touches either
     * group.
     */
    private int mCheckedId = R.id.radioType500;
    /**
     * Loaded once in initViews; only requestNewInterstitial, called after an ad from a status
     * button closes, loads it again.
     */
    private InterstitialAd mInterstitialAd;
    private AdView mAdView;

    @Override


    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_loan);
        getSupportActionBar().setTitle("Select Amount To Apply");
        initViews();
        initObjects();
        initListeners();

        ratemApp = new RateAPP(this);

        // on the first launch, open the purpose screen

        boolean isFirstRun = getSharedPreferences("PREFERENCE", MODE_PRIVATE)
                .getBoolean("isFirstRun", true);

        // The flag is read before it is set to false, and a missing key reads as true, so
        // PurposeActivity opens only when the key has never been written. commit writes the flag
        // synchronously.
        if (isFirstRun) {
            startActivity(new Intent(ApplyLoanActivity.this, PurposeActivity.class));
        }

        getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit()
                .putBoolean("isFirstRun", false).commit();


        SharedPreferences pref = getSharedPreferences("userInfo", MODE_PRIVATE);
        String loanperiod = pref.getString("loanperiod", null);
        String loanamount = pref.getString("loanamount", null);

        // Both keys present means a request was saved earlier, so the screen returns to the state
        // loanApply leaves: summary shown, status button live, request button disabled and grey.
        if(loanperiod != null && loanamount != null){

            displayInfo();
            LoanBook.setVisibility(View.VISIBLE);
            appCompatButtonStatustop.setEnabled(true);
            appCompatButtonStatustop.setClickable(true);
            appCompatButtonStatustop.setText("Check Loan Status");
            appCompatButtonRequest.setEnabled(false);
            appCompatButtonRequest.setText("Loan Processing");
            appCompatButtonRequest.setBackgroundResource(R.drawable.gray_button_disabled);
        }
        else{
            // With no stored request, the status button stays disabled and the request button
            // keeps its layout state.
            appCompatButtonStatustop.setEnabled(false);
            appCompatButtonStatustop.setClickable(false);
            appCompatButtonStatustop.setText("Select Amount");

        }

    }

    /**
     * Also creates the interstitial and starts loading both ads; it must run before initListeners
     * and the onCreate branches, which use these fields.
     */
    private void initViews() {

        appCompatTextViewPurposeDetails = findViewById(R.id.appCompatTextViewPurposeDetails);
        appCompatTextViewInterestDetails = findViewById(R.id.appCompatTextViewInterestDetails);
        appCompatTextViewAmountDetails = findViewById(R.id.appCompatTextViewAmountDetails);
        appCompatTextViewRepaymentDetails = findViewById(R.id.appCompatTextViewRepaymentDetails);
        textInputEditTextLoanRepayPeriod = findViewById(R.id.textInputEditTextLoanRepayPeriod);
        appCompatButtonRequest = findViewById(R.id.appCompatButtonRequest);
        appCompatButtonLoanStatus = findViewById(R.id.appCompatButtonLoanStatus);
        appCompatButtonRateus = findViewById(R.id.appCompatButtonRateus);
        appCompatButtonStatustop =  findViewById(R.id.appCompatButtonStatustop);
        mFirstGroup =  findViewById(R.id.first_group);
        mSecondGroup =  findViewById(R.id.second_group);
        LoanBook =  findViewById(R.id.loanrecords);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.set_interstitial));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mAdView = findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().build());

    }

    private void initObjects() {

    }

    private void initListeners() {

        // The two groups act as one choice: checking a button in either group clears the other.
        // clearCheck fires the other listener with View.NO_ID, which the NO_ID test ignores.
        // isChecking is also false during that nested call, and every call resets it to true at
        // the end.
        mFirstGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId != View.NO_ID && isChecking) {
                    isChecking = false;
                    mSecondGroup.clearCheck();
                    mCheckedId = checkedId;
                }
                isChecking = true;
            }
        });

        mSecondGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId != View.NO_ID && isChecking) {
                    isChecking = false;
                    mFirstGroup.clearCheck();
                    mCheckedId = checkedId;
                }

                isChecking = true;
            }
        });

        // The request button is not registered here, so onClick only handles the status, rate and
        // loan status buttons.
        appCompatButtonStatustop.setOnClickListener(this);
        appCompatButtonRateus.setOnClickListener(this);
        appCompatButtonLoanStatus.setOnClickListener(this);

    }


    /**
     * Rejects an empty period; matches("") is true only for zero-length text, so a period of "  "
     * is accepted and stored as typed.
     */
    public void loanApply(View view) {

        if(textInputEditTextLoanRepayPeriod.getText().toString().matches(""))
            Toast.makeText(ApplyLoanActivity.this, "Please Enter Loan Repayment Period", Toast.LENGTH_SHORT).show();
        else {
            SharedPreferences.Editor editor = getSharedPreferences("userInfo", MODE_PRIVATE).edit();

            editor.putString("loanperiod", textInputEditTextLoanRepayPeriod.getText().toString());
            editor.putString("interestrate", "4% p.m");

            // Maps the checked button to an amount string, e.g. radioType2000 gives "2000". An id
            // outside these four writes no loanamount and leaves any earlier value in place.
            if(mCheckedId == R.id.radioType500){

                editor.putString("loanamount", "500");

            } else if (mCheckedId == R.id.radioType1000){
                editor.putString("loanamount", "1000");

            } else if (mCheckedId == R.id.radioType2000){
                editor.putString("loanamount", "2000");

            } else if (mCheckedId == R.id.radioType5000){
                editor.putString("loanamount", "5000");

            }

            // apply updates the in-memory preferences at once and writes to disk later, so
            // displayInfo right below already reads the new values.
            editor.apply();
            LoanBook.setVisibility(View.VISIBLE);

            displayInfo();
            appCompatButtonStatustop.setEnabled(true);
            appCompatButtonStatustop.setClickable(true);
            appCompatButtonStatustop.setText("Check Loan Status");
            appCompatButtonRequest.setEnabled(false);
            appCompatButtonRequest.setText("Loan Processing");
            appCompatButtonRequest.setBackgroundResource(R.drawable.gray_button_disabled);

        }
    }

    /**
     * Missing keys read as "", so a label shows with nothing after it, e.g. "Purpose:  " when no
     * purpose was saved.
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
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.appCompatButtonStatustop:

                // A loaded ad is shown and LoanDetails opens from onAdClosed; otherwise
                // LoanDetails opens straight away.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    startActivity(new Intent(ApplyLoanActivity.this, LoanDetails.class));

                }
                // Set on every click, replacing the previous listener; closing the ad opens
                // LoanDetails and starts loading the next ad.
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {


                        startActivity(new Intent(ApplyLoanActivity.this, LoanDetails.class));

                        requestNewInterstitial();
                    }
                });

                break;

            case R.id.appCompatButtonRateus:

                ratemApp.rateApp();

                break;

            // Same flow as the status button above.
            case R.id.appCompatButtonLoanStatus:

                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    startActivity(new Intent(ApplyLoanActivity.this, LoanDetails.class));

                }
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {


                        startActivity(new Intent(ApplyLoanActivity.this, LoanDetails.class));

                        requestNewInterstitial();
                    }
                });

                break;

        }

    }

    private void requestNewInterstitial(){

            mInterstitialAd.loadAd(new AdRequest.Builder().build());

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

            // Shows the ad when loaded, otherwise shares at once; the listener shares when the ad
            // closes and requests no new ad.
            case R.id.action_share:
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    ratemApp.Share();
                }
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();

                        ratemApp.Share();

                    }
                });
                return true;


            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Left empty, so pointer capture changes have no effect here.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
