/*
 * Masks email local parts and phone numbers for display. The input comes back unchanged when it is
 * empty, is the wrong kind (no "@" for email, contains "@" for phone), or masking throws.
 */
package account;

import android.text.TextUtils;

/**
 * 账户信息处理工具类:脱敏等处理
 * Account info handle tool.
 */
public final class AccountMaskUtils {

    /**
     * 邮箱脱敏
     */
    public static String maskEmail(String email) {
        if (!TextUtils.isEmpty(email) && email.contains("@")) {
            try {
                String[] split = email.split("@");
                int length = split[0].length();
                if (length > 3) {
                    // 只展示首尾字符，其余用星号表示
                    int len = Math.min(length - 3, 4);
                    email = split[0].substring(0, len) + "**"
                        + split[0].substring(split[0].length() - 1) + "@" + split[1];
                }
            } catch (Exception e) {
                // For example, "abcd@" splits into one element, so split[1] throws and the
                // original string is returned.
                e.printStackTrace();
            }
        }

        return email;
    }

    /**
     * 手机号脱敏
     */
    public static String maskPhone(String phone) {
        if (!TextUtils.isEmpty(phone) && !phone.contains("@")) {
            try {
                int len = phone.length();
                // Up to four central characters are starred. Example: "12345678901" gives maskLen
                // 4 and from 3, so the result is "123****8901"; "123" gives "1*3".
                int maskLen = Math.min(len / 2, 4);
                int from = (len - maskLen) / 2;
                if (len >= maskLen + 1) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(phone.substring(0, from));
                    for (int i = 0; i < maskLen; i++) {
                        sb.append("*");
                    }
                    sb.append(phone.substring(from + maskLen));
                    phone = sb.toString();
                } else {
                    // 过短的手机号不展示
                    phone = "";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return phone;
    }
}
