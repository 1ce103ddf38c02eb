/*
 * Checks the purpose screen under Robolectric, opened the way the apply screen's first launch
 * opens it. Proceeding waits for the interstitial to close. Only then does it check the purpose,
 * save it to purposeInfo, start the apply screen and finish. Once the ad is spent, later clicks
 * act on the click itself.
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
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.brilavia.tala.loans.branch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PurposeActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private SharedPreferences purposeInfo() {
        return context.getSharedPreferences("purposeInfo", Context.MODE_PRIVATE);
    }

    /** The purpose screen as the first launch of the apply screen opens it. */
    private PurposeActivity openFromFirstLaunch() {
        ApplyLoanActivity apply = Robolectric.buildActivity(ApplyLoanActivity.class).setup().get();
        // Reuses the intent the apply screen started, so the purpose screen gets exactly what it
        // would get in the app.
        Intent started = shadowOf(apply).getNextStartedActivity();
        return Robolectric.buildActivity(PurposeActivity.class, started).setup().get();
    }

    @Test
    public void proceedSavesThePurposeOnceTheAdCloses() {
        PurposeActivity activity = openFromFirstLaunch();
        assertEquals("Purpose", activity.getSupportActionBar().getTitle());
        ((EditText) activity.findViewById(R.id.textInputEditTextpurpose)).setText("School fees");

        activity.findViewById(R.id.appCompatButtonProceed).performClick();
        // The click alone saves nothing; the save runs in the ad's close callback, which is posted
        // to the main looper and run by the idle below.
        assertNull(purposeInfo().getString("PURPOSE", null));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("School fees", purposeInfo().getString("PURPOSE", null));
        assertEquals(ApplyLoanActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyPurposeIsRefusedOnBothPaths() {
        PurposeActivity activity = openFromFirstLaunch();
        View proceed = activity.findViewById(R.id.appCompatButtonProceed);
        String refusal = "Please tell us how you intend to use this loan.loans.branch";

        proceed.performClick();
        // Even on this first, ad-gated attempt, the empty purpose is refused only after the ad
        // closes.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(refusal, ShadowToast.getTextOfLatestToast());
        // Resetting means the next check can only pass on a fresh toast.
        ShadowToast.reset();

        // The ad is spent now, so the next click runs at once.
        proceed.performClick();
        assertEquals(refusal, ShadowToast.getTextOfLatestToast());
        // A refused purpose writes nothing, starts nothing and keeps the screen open.
        assertTrue(purposeInfo().getAll().isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.textInputEditTextpurpose)).setText("Stock");
        proceed.performClick();
        // After a refusal, the same screen still accepts a valid purpose, saves it and finishes.
        assertEquals("Stock", purposeInfo().getString("PURPOSE", null));
        assertTrue(activity.isFinishing());
    }
}
