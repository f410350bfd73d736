/*
 * Tests PrivacyDialogFragment's consent dialog and its detail page inside GameActivity's fragment
 * manager: each test shows the consent dialog with a callback that records the int it is given,
 * then clicks views and checks which dialogs are left, their window size and the recorded answers.
 */
package com.fenvabex.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.fenvabex.GameActivity;
import com.fenvabex.R;
import com.fenvabex.utils.ConvertUtils;
import com.fenvabex.view.ProgressWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrivacyDialogFragmentTest {

    private FragmentManager fragments;
    /**
     * Every int the dialog passes to its callback, in order.
     */
    private final List<Integer> actions = new ArrayList<>();

    @Before
    public void show() {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        fragments = activity.getSupportFragmentManager();
        PrivacyDialogFragment.show(fragments, actions::add);
        idle();
    }

    private void idle() {
        // A show or dismiss is a pending fragment transaction; it is run first, then posted UI
        // work, so the dialogs list is current.
        fragments.executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<DialogFragment> dialogs() {
        List<DialogFragment> dialogs = new ArrayList<>();
        // Only PrivacyDialogFragment instances count, in the manager's order: index 0 is the
        // consent dialog and 1 the detail page once opened.
        fragments.getFragments().stream().filter(f -> f instanceof PrivacyDialogFragment)
                .forEach(f -> dialogs.add((DialogFragment) f));
        return dialogs;
    }

    private DialogFragment dialog(int index) {
        return dialogs().get(index);
    }

    @Test
    public void consentDialogIsACentredFixedBoxWithTheTextAndTheColouredLink() {
        DialogFragment consent = dialog(0);
        // The consent can't be dismissed by back or an outside touch, and its window is fixed at
        // 342 × 297 dp, centred.
        assertFalse(consent.isCancelable());
        WindowManager.LayoutParams params = consent.getDialog().getWindow().getAttributes();
        assertEquals(ConvertUtils.dip2px(342), params.width);
        assertEquals(ConvertUtils.dip2px(297), params.height);
        assertEquals(Gravity.CENTER, params.gravity);

        View view = consent.requireView();
        assertTrue(((TextView) view.findViewById(R.id.tv_content)).getText().toString().startsWith("Welcome to Cooking Town!"));
        Spanned url = (Spanned) ((TextView) view.findViewById(R.id.tv_url_content)).getText();
        // The first coloured span covers exactly the word "Policies" within the link text.
        ForegroundColorSpan colour = url.getSpans(0, url.length(), ForegroundColorSpan.class)[0];
        assertEquals("Policies", url.subSequence(url.getSpanStart(colour), url.getSpanEnd(colour)).toString());
    }

    @Test
    public void okAndNoAnswerTheCallbackAndCloseTheDialog() {
        // OK answers 1 and closes the dialog, so it is shown again before No, which answers 2.
        dialog(0).requireView().findViewById(R.id.tv_ok).performClick();
        idle();
        PrivacyDialogFragment.show(fragments, actions::add);
        idle();
        dialog(0).requireView().findViewById(R.id.tv_no).performClick();
        idle();

        assertEquals(List.of(1, 2), actions);
        assertTrue(dialogs().isEmpty());
    }

    @Test
    public void theLinkOpensTheDetailPageAndBackReturnsToTheConsent() {
        TextView url = dialog(0).requireView().findViewById(R.id.tv_url_content);
        Spanned text = (Spanned) url.getText();
        // The link is a ClickableSpan, so its onClick is called directly rather than through a
        // touch.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(url);
        idle();

        DialogFragment detail = dialog(1);
        WindowManager.LayoutParams params = detail.getDialog().getWindow().getAttributes();
        // The detail page fills the width, unlike the fixed consent box, and loads the policy page
        // in its web view.
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, params.width);
        ProgressWebView web = detail.requireView().findViewById(R.id.web);
        assertEquals("https://www.studio.example/showPrivacyPolicyZh", shadowOf(web).getLastLoadedUrl());
        View progress = detail.requireView().findViewById(R.id.web_progress);
        // The progress bar shows while loading, at 40, and hides at 100.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, progress.getVisibility());

        // Back closes only the detail page, leaving the consent dialog open with no answer sent.
        detail.requireView().findViewById(R.id.tv_back).performClick();
        idle();
        assertEquals(1, dialogs().size());
        assertTrue(actions.isEmpty());
    }
}
