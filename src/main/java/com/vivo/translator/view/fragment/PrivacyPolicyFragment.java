/*
 * Builds a privacy-policy screen from string resources, turning one phrase in each of several text
 * blocks into a tappable link that opens it as a URI through an ACTION_VIEW intent. onCreateView
 * inflates the layout and then wires the title bar and the content texts. setupContentViews
 * prepares each block's prefix, link text and suffix and hands them to setupClickableText, which
 * builds the spans and enables link taps. The title bar's back button removes this screen from the
 * host activity, which must be a PadSettingActivity.
 */
package com.vivo.translator.view.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.vivo.translator.R;
import com.vivo.translator.common.utils.TalkBackUtils;
import com.vivo.translator.view.activity.PadSettingActivity;
import com.vivo.translator.view.custom.CommonTitleView;

public class PrivacyPolicyFragment extends Fragment {

    /**
     * Read from the fragment arguments in onCreate; both stay null when no arguments were
     * supplied.
     */
    private String param1;
    private String param2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            param1 = getArguments().getString("param1");
            param2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.privacy_policy_fragment, container, false);

        // Setup title bar
        setupTitleBar(v);

        setupContentViews(v);

        return v;
    }

    /**
     * Clears the centre title, makes the left button close this screen, and sets the hover effect
     * and TalkBack description.
     */
    private void setupTitleBar(View root) {
        CommonTitleView titleView = root.findViewById(R.id.privacy_policy_title);
        titleView.setCenterText("");

        titleView.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment is looked up by the fixed tag "FRAGMENT_TAG" in the activity's
                // manager, so removal only works if it was added under that tag.
                FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
                Fragment fragment = fragmentManager.findFragmentByTag("FRAGMENT_TAG");
                if (fragment != null) {
                    // Allowing state loss lets the removal go through even if the activity has
                    // already saved its state.
                    fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                }
            }
        });

        // Throws ClassCastException unless requireActivity() returns a PadSettingActivity.
        titleView.setHoverEffect(((PadSettingActivity) requireActivity()).getHoverEffect());
        // TalkBack reads the privacy title string for the title bar, since the visible centre text
        // is empty.
        TalkBackUtils.applyTalkBack(titleView, TalkBackUtils.TalkBackType.CONTENT,
                getString(R.string.key_about_privacy_title));
    }

    protected void setupContentViews(View view) {
        TextView privacyQuestions = view.findViewById(R.id.privacy_questions);
        String clickableText = getString(R.string.key_user_privacy_statement_title1);
        String allText = String.format(getString(R.string.f_user_privacy_statement_content), clickableText);

        // The formatted text must contain the clickable phrase, because indexOf returns -1
        // otherwise and the substring calls would throw; only the first occurrence is split out.
        int index = allText.indexOf(clickableText);
        String prefixText = allText.substring(0, index);
        String suffixText = allText.substring(index + clickableText.length());

        setupClickableText(privacyQuestions, prefixText, suffixText, clickableText);
        // Contact us
        TextView contactUs = view.findViewById(R.id.contact_us);
        String contactUsTitle = getString(R.string.key_user_privacy_statement_title9);
        String contactUsContent = getString(R.string.key_user_privacy_statement_content9);
        // The contact block has no formatted sentence: the title is the prefix, the content string
        // is the suffix, and this string becomes the link between them.
        String clickableEmail = getResources().getString(R.string.key_user_privacy_statement_content8);

        setupClickableText(contactUs, contactUsTitle,
                contactUsContent, clickableEmail);

        // Passing a null suffix is allowed because setupClickableText only appends a suffix when
        // it is non-empty.
        setupClickableText((TextView) view.findViewById(R.id.material_clock_period_am_button), getString(R.string.livetext_tran_text),
                null, getString(R.string.livetext_translat));

        TextView physicalContent = view.findViewById(R.id.physical_content);
        String physicalTitle = getString(R.string.key_user_privacy_statement_content10);
        // This text is rendered as HTML markup rather than as plain text and gets no clickable
        // span.
        physicalContent.setText(Html.fromHtml(physicalTitle));
    }

    /**
     * Lays out prefix, link and suffix in that order, so the link range is [prefix.length,
     * prefix.length + link.length); for example prefix "See " and link "policy" give the range 4
     * to 10. A null prefix would throw at the length calls.
     */
    private void setupClickableText(TextView textView, String prefix, String suffix, final String clickableText) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(prefix)) {
            sb.append(prefix);
        }
        if (!TextUtils.isEmpty(clickableText)) {
            sb.append(clickableText);

        }
        if (!TextUtils.isEmpty(suffix)) {
            sb.append(suffix);
        }

        int clickableStart = prefix.length();
        int clickableEnd = prefix.length() + clickableText.length();

        // Overrides the drawing of the link range to show it blue and underlined.
        UnderlineSpan underlineSpan = new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.common_blue, null));
                ds.setUnderlineText(true);
            }
        };

        sb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent();
                mIntent.setAction(Intent.ACTION_VIEW);
                // The displayed link text itself is used as the URI, so it must be a string that
                // some activity can open.
                mIntent.setData(Uri.parse(clickableText));
                startActivity(mIntent);
            }
        }, clickableStart, clickableEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The text before and after the link is drawn black, so only the link range shows the blue
        // colour.
        sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black, null)), 0, clickableStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(underlineSpan, clickableStart, clickableEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black, null)), clickableEnd, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(sb);
        // LinkMovementMethod is what delivers taps to the ClickableSpan; without it the link would
        // only be drawn.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
