/*
 * Shows the privacy consent dialog: a fixed-size, centred page with scrollable HTML terms, a
 * tappable link and agree/reject buttons, or, when opened from that link, a full-screen page that
 * loads the policy in a progress WebView. The int argument stored under DIALOG_TYPE chooses the
 * page, and both onCreateView and onStart read it. Agree and reject report ACTION_AGREED_AGREEMENT
 * or ACTION_REJECT_AGREEMENT to the callback and then dismiss. The detail page is shown with a
 * null callback and can only be closed. The dialog cannot be cancelled, so one of these buttons
 * must close it.
 */
package com.fenvabex.dialog;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.fenvabex.R;
import com.fenvabex.utils.ConvertUtils;
import com.fenvabex.utils.GameUtils;
import com.fenvabex.utils.MetaDataUtils;
import com.fenvabex.view.ProgressWebView;
import com.fenvabex.view.WebProgress;

/**
 *
 * 用户协议确认弹窗
 */
public class PrivacyDialogFragment extends DialogFragment {

    /**
     * Bundle key for the page type. A value of 1 selects the detail page, and any other value,
     * such as the 0 from the public show, selects the consent page.
     */
    private static final String DIALOG_TYPE = "dialog.type";

    private static final int DIALOG_AGREEMENT_DETAIL_PAGE = 1;
    private String channel = MetaDataUtils.getStringValue("FENVABEX_CHANNEL");

    /**
     * Public entry point, which always opens the consent page (type 0). The callback is held only
     * in a field, not in the arguments bundle.
     */
    public static void show(FragmentManager fragmentManager, IPrivacyAgreementCallback callback) {
        show(fragmentManager, 0, callback);
    }

    /**
     * Adds a new instance to the given manager under the tag privacy_detail. The detail page
     * opened from the link therefore sits on top of the consent dialog, which is still showing
     * under the same tag.
     */
    private static void show(FragmentManager fragmentManager, int type, IPrivacyAgreementCallback callback) {
        PrivacyDialogFragment dialogFragment = new PrivacyDialogFragment();
        dialogFragment.setPrivacyCallback(callback);
        Bundle bundle = new Bundle();
        bundle.putInt(DIALOG_TYPE, type);
        dialogFragment.setArguments(bundle);
        dialogFragment.show(fragmentManager, "privacy_detail");
    }

    private void setPrivacyCallback(IPrivacyAgreementCallback callback) {
        this.mPrivacyCallback = callback;
    }

    public interface IPrivacyAgreementCallback {
        void onAction(int action);
    }

    private IPrivacyAgreementCallback mPrivacyCallback;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Frameless and styled by the dialog theme; the window size is set later, in onStart.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.PrivacyDialog_Theme);
        // Back presses and outside taps do not close the dialog; only agree, reject or the detail
        // page's back button call dismiss.
        setCancelable(false);
        // Kept when the activity is recreated, so the restored dialog still has its callback.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view;
        // show always sets these arguments. Type 1 builds the detail page, and anything else
        // builds the consent page.
        int uiType = getArguments().getInt(DIALOG_TYPE, 0);
        if (uiType == DIALOG_AGREEMENT_DETAIL_PAGE) {
            view = inflater.inflate(R.layout.dialog_privacy_detail_page, container);
            view.findViewById(R.id.tv_back).setOnClickListener(v -> {
                dismiss();
            });
            WebProgress webProgress = view.findViewById(R.id.web_progress);
            webProgress.setColor("#FFA000");
            // Assigned only on the detail page, so onDestroy cleans up a WebView only there.
            webView = view.findViewById(R.id.web);
            webView.setProgressView(webProgress);
            final WebSettings settings = webView.getSettings();
            settings.setUseWideViewPort(true);
            settings.setJavaScriptEnabled(true);
            settings.setLoadWithOverviewMode(true);
            // Links clicked inside the page load into this same WebView, and returning true skips
            // the default handling, so navigation stays inside the dialog.
            webView.setWebViewClient(new SSLWarningWebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    view.loadUrl(request.getUrl().toString());
                    return true;
                }
            });
            webView.loadUrl("https://www.studio.example/showPrivacyPolicyZh");
        } else {
            view = inflater.inflate(R.layout.dialog_privacy, container);
            TextView tvContent = view.findViewById(R.id.tv_content);
            tvContent.setText(Html.fromHtml(getString(R.string.privacy_text_content), Html.FROM_HTML_MODE_COMPACT));
            // Lets the long terms text scroll inside its fixed-size view.
            tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());

            TextView tvUrl = view.findViewById(R.id.tv_url_content);
            ClickableSpan urlClickSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    toPrivacyAgreementDetailPage();
                }
            };
            SpannableString urlString = new SpannableString(getActivity().getString(R.string.privacy_text_url_content));
            // The link covers characters 6 to 13 of the string resource, because end is exclusive.
            // The resource text must be at least 14 characters long or setSpan throws
            // IndexOutOfBoundsException, and these indices must change whenever that text changes.
            int start = 6;
            int end = 14;
            // The inclusive and exclusive flags differ only if text is later inserted at the span
            // edges; this text is never edited.
            urlString.setSpan(urlClickSpan, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#0066cc"));
            urlString.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Without LinkMovementMethod, the ClickableSpan would never receive taps.
            tvUrl.setMovementMethod(LinkMovementMethod.getInstance());
            tvUrl.setText(urlString);
            // Hides the highlight drawn behind the span while it is pressed.
            tvUrl.setHighlightColor(Color.TRANSPARENT);

            view.findViewById(R.id.tv_ok).setOnClickListener(v -> {
                agreedAgreement();
            });

            view.findViewById(R.id.tv_no).setOnClickListener(v -> {
                rejectAgreement();
            });
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        // Hides the navigation bar on the dialog window before the window is sized.
        wrapperDialog(window);
        Bundle arguments = getArguments();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            int type = arguments.getInt(DIALOG_TYPE, 0);
            if (type == DIALOG_AGREEMENT_DETAIL_PAGE) {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                // The consent page is 342 by 297 dp, converted to pixels and centred; the detail
                // page fills the screen.
                params.width = ConvertUtils.dip2px(342);
                params.height = ConvertUtils.dip2px(297);
                params.gravity = Gravity.CENTER;
            }
            window.setAttributes(params);
        }
    }

    private ProgressWebView webView;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disables scripts, stops loading, clears history and destroys the WebView, so it does not
        // keep working or holding memory after the fragment is gone.
        if (webView != null) {
            webView.getSettings().setJavaScriptEnabled(false);
            webView.stopLoading();
            webView.clearHistory();
            webView.removeAllViews();
            webView.destroy();
        }
    }

    /**
     * Values passed to IPrivacyAgreementCallback.onAction.
     */
    public static final int ACTION_AGREED_AGREEMENT = 1;
    public static final int ACTION_REJECT_AGREEMENT = 2;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The callback, when one was given, runs before dismiss.
     */
    private void agreedAgreement() {
        if (mPrivacyCallback != null) {
            mPrivacyCallback.onAction(ACTION_AGREED_AGREEMENT);
        }
        dismiss();
    }

    private void rejectAgreement() {
        if (mPrivacyCallback != null) {
            mPrivacyCallback.onAction(ACTION_REJECT_AGREEMENT);
        }
        dismiss();
    }

    private void toPrivacyAgreementDetailPage() {
        // Opens the full-screen policy page with no callback; closing it reveals the consent
        // dialog underneath.
        PrivacyDialogFragment.show(getFragmentManager(), DIALOG_AGREEMENT_DETAIL_PAGE, null);
    }

    private static void wrapperDialog(Window window) {
        GameUtils.hideWindowNavigationBar(window);
    }
}
