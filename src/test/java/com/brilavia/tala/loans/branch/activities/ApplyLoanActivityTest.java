/*
 * Drives the apply screen under Robolectric, seeding and reading the userInfo and purposeInfo
 * shared preferences to check how it books a loan request. The tests cover the first launch's jump
 * to the purpose screen, saving a picked amount and period, refusing an empty period, restoring a
 * booked request on reopen, the status buttons, and the rate button's fallback to the web page. A
 * step that goes through the interstitial starts nothing until the main looper is idled, because
 * the ad's close callback is posted there.
 */
package com.brilavia.tala.loans.branch.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brilavia.tala.loans.branch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ApplyLoanActivityTest {

    /**
     * Preferences written through this application are the ones the activity reads. The tests
     * expect them to start empty, as the empty-map check after a refused request shows.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private SharedPreferences userInfo() {
        return context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
    }

    private ApplyLoanActivity launch() {
        // Building with the launch intent gives the activity the same intent the launcher sends,
        // not a bare component intent.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(ApplyLoanActivity.class, launcher).setup().get();
    }

    /**
     * Writes a full booked request straight into both preference files, so a test can start in the
     * booked state without pressing the request button. commit writes synchronously, before the
     * activity is built.
     */
    private void book(String period, String amount) {
        userInfo().edit().putString("loanperiod", period).putString("loanamount", amount)
                .putString("interestrate", "4% p.m").commit();
        context.getSharedPreferences("purposeInfo", Context.MODE_PRIVATE).edit()
                .putString("PURPOSE", "School fees").commit();
    }

    /**
     * Shared by the test that books through the button and the test that books through
     * preferences, so both paths must end in this same state.
     */
    private void assertBooked(ApplyLoanActivity activity) {
        AppCompatButton status = activity.findViewById(R.id.appCompatButtonStatustop);
        AppCompatButton request = activity.findViewById(R.id.appCompatButtonRequest);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loanrecords).getVisibility());
        assertTrue(status.isEnabled());
        assertEquals("Check Loan Status", status.getText().toString());
        assertFalse(request.isEnabled());
        assertEquals("Loan Processing", request.getText().toString());
    }

    @Test
    public void firstLaunchOpensPurposeOnlyOnce() {
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The manifest's launcher must be the apply screen; launch() and LaunchApp depend on this.
        assertEquals(ApplyLoanActivity.class.getName(), launcher.getComponent().getClassName());

        ApplyLoanActivity first = launch();
        assertEquals("Select Amount To Apply", first.getSupportActionBar().getTitle());
        assertEquals(PurposeActivity.class.getName(),
                shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        AppCompatButton status = first.findViewById(R.id.appCompatButtonStatustop);
        assertFalse(status.isEnabled());
        assertEquals("Select Amount", status.getText().toString());
        assertEquals(View.GONE, first.findViewById(R.id.loanrecords).getVisibility());

        // A second launch in the same test starts nothing, so the once-only rule lives in state
        // that outlasts the first activity.
        assertNull(shadowOf(launch()).getNextStartedActivity());
    }

    @Test
    public void requestSavesTheOneAmountPickedInEitherGroup() {
        ApplyLoanActivity activity = launch();
        RadioGroup firstGroup = activity.findViewById(R.id.first_group);
        ((RadioButton) activity.findViewById(R.id.radioType1000)).performClick();
        ((RadioButton) activity.findViewById(R.id.radioType2000)).performClick();
        // Picking 2000 in the other group clears 1000 here, so one amount stays checked across
        // both groups and 2000 is the one saved.
        assertEquals(View.NO_ID, firstGroup.getCheckedRadioButtonId());
        ((EditText) activity.findViewById(R.id.textInputEditTextLoanRepayPeriod)).setText("3 months");

        activity.findViewById(R.id.appCompatButtonRequest).performClick();

        assertEquals("3 months", userInfo().getString("loanperiod", null));
        assertEquals("2000", userInfo().getString("loanamount", null));
        // The rate text is saved alongside the request, although the test never enters it.
        assertEquals("4% p.m", userInfo().getString("interestrate", null));
        assertBooked(activity);
        assertEquals("Loan Amount:  2000",
                ((TextView) activity.findViewById(R.id.appCompatTextViewAmountDetails)).getText().toString());
    }

    @Test
    public void requestNeedsAPeriodAndDefaultsTo500() {
        ApplyLoanActivity activity = launch();
        View request = activity.findViewById(R.id.appCompatButtonRequest);

        request.performClick();
        // With an empty period the click only toasts: nothing is written and the button stays
        // enabled.
        assertEquals("Please Enter Loan Repayment Period", ShadowToast.getTextOfLatestToast());
        assertTrue(userInfo().getAll().isEmpty());
        assertTrue(request.isEnabled());

        ((EditText) activity.findViewById(R.id.textInputEditTextLoanRepayPeriod)).setText("1 month");
        request.performClick();
        // No amount was picked, so the saved amount falls back to 500.
        assertEquals("500", userInfo().getString("loanamount", null));
    }

    @Test
    public void reopenedWithABookedRequestShowsIt() {
        book("6 months", "5000");
        ApplyLoanActivity activity = launch();

        assertBooked(activity);
        // The purpose comes from purposeInfo and the period from userInfo, each after its label
        // and two spaces.
        assertEquals("Purpose:  School fees",
                ((TextView) activity.findViewById(R.id.appCompatTextViewPurposeDetails)).getText().toString());
        assertEquals("Repayment Details:  6 months",
                ((TextView) activity.findViewById(R.id.appCompatTextViewRepaymentDetails)).getText().toString());
    }

    @Test
    public void statusButtonsOpenLoanDetailsAfterTheAdOrAtOnce() {
        book("6 months", "5000");
        ApplyLoanActivity activity = launch();
        // Discards whatever the launch itself started, so the checks below see only what the
        // clicks start.
        shadowOf(activity).getNextStartedActivity();

        activity.findViewById(R.id.appCompatButtonStatustop).performClick();
        // The click alone starts nothing. The interstitial's close is posted to the main looper,
        // and only idling it runs the callback that opens loan details.
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoanDetails.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Sharing shows the reloaded ad and shares once it closes; that ad is not reloaded.
        shadowOf(activity).clickMenuItem(R.id.action_share);
        // Sharing waits for the ad's close in the same way before the chooser starts.
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());

        // With no ad loaded, this button starts loan details on the click itself, with no idle.
        activity.findViewById(R.id.appCompatButtonLoanStatus).performClick();
        assertEquals(LoanDetails.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rateUsOpensTheWebPageWithoutAStoreApp() {
        String web = "https://play.google.com/store/apps/details?id=com.brilavia.tala.loans.branch";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(context.getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ApplyLoanActivity activity = launch();
        // Discards the launch's own start, so the next intent read is the rate action's.
        shadowOf(activity).getNextStartedActivity();

        activity.findViewById(R.id.appCompatButtonRateus).performClick();

        assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
