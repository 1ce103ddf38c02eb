/*
 * Checks the loan details screen under Robolectric. It should show either a no-details text or the
 * booked records, depending on what userInfo and purposeInfo hold; return to the apply screen
 * through the interstitial; and open the store page and the share sheet. open() builds the
 * activity with no intent, so each instance reads the preferences as they stand at that moment.
 */
package com.brilavia.tala.loans.branch.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brilavia.tala.loans.branch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoanDetailsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private LoanDetails open() {
        return Robolectric.buildActivity(LoanDetails.class).setup().get();
    }

    private String text(LoanDetails activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheRecordsOnlyForABookedRequest() {
        LoanDetails empty = open();
        // With empty preferences the no-details text shows and the records stay gone.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.textViewLoanDetails).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.loanrecords).getVisibility());

        // These four values reappear in the records, each after its label and two spaces, e.g.
        // "Loan Amount:  1000".
        context.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
                .putString("loanperiod", "2 months").putString("loanamount", "1000")
                .putString("interestrate", "4% p.m").commit();
        context.getSharedPreferences("purposeInfo", Context.MODE_PRIVATE).edit()
                .putString("PURPOSE", "Rent").commit();
        // A new instance is opened after the writes so that it is built from them.
        LoanDetails booked = open();
        assertEquals(View.GONE, booked.findViewById(R.id.textViewLoanDetails).getVisibility());
        assertEquals(View.VISIBLE, booked.findViewById(R.id.loanrecords).getVisibility());
        assertEquals("Purpose:  Rent", text(booked, R.id.appCompatTextViewPurposeDetails));
        assertEquals("Loan Amount:  1000", text(booked, R.id.appCompatTextViewAmountDetails));
        assertEquals("Interest Rate:  4% p.m", text(booked, R.id.appCompatTextViewInterestDetails));
        assertEquals("Repayment Details:  2 months", text(booked, R.id.appCompatTextViewRepaymentDetails));
    }

    @Test
    public void mainMenuReturnsToTheApplyScreenAfterTheAdOrAtOnce() {
        LoanDetails activity = open();
        View mainMenu = activity.findViewById(R.id.appCompatButtonMainMenu);

        mainMenu.performClick();
        // The click alone starts nothing; idling the main looper runs the ad's posted close
        // callback, which starts the apply screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ApplyLoanActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The screen finishes itself as it returns, so it leaves no copy on the back stack.
        assertTrue(activity.isFinishing());

        // The ad has been shown and is not loaded again, so this second click starts the apply
        // screen at once.
        mainMenu.performClick();
        assertEquals(ApplyLoanActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rateAndShareOpenTheStorePageAndTheShareSheet() {
        LoanDetails activity = open();
        String market = "market://details?id=com.brilavia.tala.loans.branch";

        activity.findViewById(R.id.appCompatButtonRateus).performClick();
        assertEquals(market, shadowOf(activity).getNextStartedActivity().getDataString());
        shadowOf(activity).clickMenuItem(R.id.action_rate);
        assertEquals(market, shadowOf(activity).getNextStartedActivity().getDataString());

        shadowOf(activity).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the send intent in EXTRA_INTENT. Its text joins the app's label with
        // the web store link.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Try Loans Branch: https://play.google.com/store/apps/details?id=com.brilavia.tala.loans.branch",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
