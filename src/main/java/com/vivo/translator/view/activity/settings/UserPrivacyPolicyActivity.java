/*
 * Displays the privacy policy page and turns a fixed character range in each of two text views
 * into a link. setLinkSpan splits each text into three parts: [0,start) and [end,length) get the
 * plain text color, while [start,end) gets a link span for the given URL plus an underline in the
 * highlight color. Tapping the title layout closes the screen.
 */
package com.vivo.translator.view.activity.settings;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.translator.R;
import com.vivo.translator.utils.CommonUtils;

public class UserPrivacyPolicyActivity extends Activity{
    /**
     * The offsets are positions in the text these views get from the layout. A text shorter than
     * the end offset makes setSpan throw IndexOutOfBoundsException.
     */
    protected void initViews() {
        RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        titleLayout.setOnClickListener(v -> finish());

        TextView titleView = (TextView) findViewById(R.id.title);
        titleView.setText(R.string.privacy_policy_title);
        ImageView backTv = (ImageView) findViewById(R.id.back_button);
        if (CommonUtils.isNightMode()) {
            backTv.setImageResource(R.drawable.ic_jovi_btn_black_back_pressed_os);
        }
        backTv.setOnClickListener(new PrivacyBackListener(this));

        //隐私描述
        TextView priority_desc = (TextView) findViewById(R.id.privacy_priority_desc);
        // Start 45 and end 94 mark the 49 characters at indexes 45 through 93 as the link.
        setLinkSpan(priority_desc,45,94,getResources().getString(R.string.privacy_paragraph_fourteen_link));

        //联系我们描述
        TextView contact = (TextView) findViewById(R.id.privacy_contact);
        // Here the link covers indexes 78 through 97, which is 20 characters.
        setLinkSpan(contact,78,98,getResources().getString(R.string.privacy_paragraph_fifteen_link));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(Color.TRANSPARENT);
            window.setStatusBarColor(Color.WHITE);
        }
        setContentView(R.layout.activity_user_privacy_policy);

        // Runs after setContentView because it looks up views in that layout.
        initViews();
    }

    /**
     * Rebuilds the view's text as a new SpannableString from its plain string, so any earlier
     * styling is replaced. Exclusive-exclusive flags keep each span from growing when text is
     * inserted at its edges.
     */
    private void setLinkSpan(TextView mTextView,int mStart,int mEnd,String mUrl) {
        String privacyStr = mTextView.getText().toString();
        SpannableString privacySpan = new SpannableString(privacyStr);
        String priceStr_en = privacyStr;
        // Draws the link range in the highlight color with an underline.
        UnderlineSpan priceUnderlineSpan = new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.color_text_detail_example_high_light_color,null));
                ds.setUnderlineText(true);
            }
        };
        privacySpan.setSpan(new PolicyLinkSpan(this,mUrl), mStart, mEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacySpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_333333,null)), 0, mStart,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacySpan.setSpan(priceUnderlineSpan, mStart, mEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacySpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_333333,null)), mEnd, priceStr_en.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTextView.setText(privacySpan);
        // LinkMovementMethod is needed for taps on clickable spans to be dispatched to them.
        mTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
