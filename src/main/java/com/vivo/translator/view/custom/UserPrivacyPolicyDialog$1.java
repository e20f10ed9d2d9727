/*
 * An underline span that draws its text underlined in the app's action blue colour, taken from the
 * resources of PrivacyPolicyDialog.getHost(null).
 */
package com.vivo.translator.view.custom;

import android.text.TextPaint;
import android.text.style.UnderlineSpan;

import com.vivo.translator.R;

class UserPrivacyPolicyDialog$1 extends UnderlineSpan {
    @Override
    public void updateDrawState(TextPaint textPaint) {
        textPaint.setColor(PrivacyPolicyDialog.getHost(null).getResources().getColor(R.color.text_action_blue, null));
        textPaint.setUnderlineText(true);
    }
}
