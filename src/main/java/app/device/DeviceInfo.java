/*
 * Gathers device and app facts for server requests. getLanguageCode maps the current locale to a
 * short language code. fillRequestParams writes that code into a JSON request body, together with
 * ids, versions, the build model, root state and feedback settings. Any exception while filling is
 * printed and stops the remaining fields, leaving the fields already put in place.
 */
package app.device;

import android.content.Context;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import com.common.common.AppActivities;
import com.common.common.AppType;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.common.utils.AppIdUtils;

import java.util.Locale;

import org.json.JSONObject;

public class DeviceInfo {

    public static String getLanguageCode() {
        Locale locale;
        // On API 24 and above the first entry of the user's locale list is used; older devices use
        // the default locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        // Starts as "zh", so a Chinese locale other than Taiwan or Hong Kong stays "zh": zh_CN
        // returns "zh" while zh_TW or zh_HK returns "zh-TW".
        String result = "zh";
        String language = locale.getLanguage();
        if (language.contains("zh")) {
            if (locale.toString().contains("zh_TW") || locale.toString().contains("zh_HK")) {
                result = "zh-TW";
            }
        } else if (Locale.ENGLISH.getLanguage().equals(language)
                || Locale.UK.getLanguage().equals(language)
                || Locale.US.getLanguage().equals(language)) {
            result = "en";
        } else if (Locale.FRANCE.getLanguage().equals(language)
                || Locale.FRENCH.getLanguage().equals(language)) {
            result = "fr";
        } else if (Locale.ITALIAN.getLanguage().equals(language)
                || Locale.ITALY.getLanguage().equals(language)) {
            result = "it";
        } else if (Locale.GERMAN.getLanguage().equals(language)
                || Locale.GERMANY.getLanguage().equals(language)
                || Locale.GERMAN.getLanguage().equals(language)) {
            result = "de";
        } else if (Locale.KOREAN.getLanguage().equals(language)
                || Locale.KOREA.getLanguage().equals(language)) {
            result = "ko";
        } else if (Locale.JAPAN.getLanguage().equals(language)
                || Locale.JAPANESE.getLanguage().equals(language)) {
            result = "ja";
        } else {
            // The remaining languages are matched by ISO code, ignoring case. For example es_MX
            // yields "es", and a language not listed here, such as nl, yields "other".
            if ("ru".equalsIgnoreCase(language)) {
                result = "ru";
            } else if ("es".equalsIgnoreCase(language)) {
                result = "es";
            } else if ("pt".equalsIgnoreCase(language)) {
                result = "pt";
            } else if ("ms".equalsIgnoreCase(language)) {
                result = "ms";
            } else if ("in".equalsIgnoreCase(language)) {
                result = "in";
            } else if ("el".equalsIgnoreCase(language)) {
                result = "el";
            } else if ("cs".equalsIgnoreCase(language)) {
                result = "cs";
            } else {
                result = "other";
            }
        }
        return result;
    }

    public static void fillRequestParams(JSONObject jsonObject, Context context) {
        try {
            jsonObject.put("deviceid", AppActivities.getDeviceId(false));
            // SDK-type apps mark the request with "proxy" set to "1" and take appid from
            // AppIdUtils with the context; other app types use AppActivities.getAppId().
            if (AppType.SDK.equals(AppActivities.getAppType())) {
                jsonObject.put("proxy", "1");
                jsonObject.put("appid", AppIdUtils.getAppId(context));
            } else {
                jsonObject.put("appid", AppActivities.getAppId());
            }

            jsonObject.put("pkgid", AppActivities.getPackageName(context));
            jsonObject.put("appver", AppActivities.getVersionName(context));
            jsonObject.put("devver", "1.1");
            // Joins manufacturer, product, brand and model with commas, formatted under an English
            // locale, for example "A,b,C,d".
            jsonObject.put("devicemodel", String.format(Locale.ENGLISH, "%s,%s,%s,%s",
                    Build.MANUFACTURER, Build.PRODUCT, Build.BRAND, Build.MODEL));
            jsonObject.put("os", "1");
            jsonObject.put("osver", AppActivities.getOsVersion());
            jsonObject.put("chnl", AppActivities.getAppChannel());
            jsonObject.put("lang", getLanguageCode());
            jsonObject.put("isroot", AppActivities.isRooted() ? "1" : "0");
            jsonObject.put("version", "1.0");

            // A stored flag, false when absent, selects feedsupport "1"; otherwise feedsupport is
            // "2" and an empty fileNames field is added.
            boolean isFeedbackSupportImage = SharedPreferencesUtil.getInstance().getBoolean("isFeedbackSupportImage", false);
            if (isFeedbackSupportImage) {
                jsonObject.put("feedsupport", "1");
            } else {
                jsonObject.put("feedsupport", "2");
                jsonObject.put("fileNames", "");
            }

            final String styleType = com.common.common.net.NetConfig.getInstance().getStyleType();
            // styletype is sent only when the configured style type is non-empty.
            if (!TextUtils.isEmpty(styleType)) {
                jsonObject.put("styletype", styleType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
