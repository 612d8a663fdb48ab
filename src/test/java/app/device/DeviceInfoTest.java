/*
 * Robolectric tests of DeviceInfo. They check the language code it derives from the configured
 * locale qualifier. They also check the fields fillRequestParams writes into a request JSON object
 * from shared preferences and the package's meta-data, for a plain build and an SDK build.
 */
package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import com.common.common.AppType;
import com.common.common.utils.SharedPreferencesUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    @Test
    @Config(qualifiers = "zh-rHK")
    public void languageCodeOfHongKongIsTraditionalChinese() {
        // A Hong Kong locale maps to the "zh-TW" code instead of a code of its own.
        assertEquals("zh-TW", DeviceInfo.getLanguageCode());
    }

    @Test
    @Config(qualifiers = "ru")
    public void languageCodeOfRussianIsMatchedIgnoringCase() {
        assertEquals("ru", DeviceInfo.getLanguageCode());
    }

    @Test
    @Config(qualifiers = "sv")
    public void languageCodeOfUnlistedLanguageIsOther() {
        // A language outside the recognised set falls back to "other".
        assertEquals("other", DeviceInfo.getLanguageCode());
    }

    @Test
    public void fillRequestParamsFillsAppAndDeviceFields() throws Exception {
        // The app_id and channel preferences come out under the keys appid and chnl.
        SharedPreferencesUtil.getInstance().putString("app_id", "a1");
        SharedPreferencesUtil.getInstance().putString("channel", "gp");
        JSONObject json = new JSONObject();
        DeviceInfo.fillRequestParams(json, RuntimeEnvironment.getApplication());
        assertEquals("a1", json.getString("appid"));
        assertEquals("gp", json.getString("chnl"));
        // With no qualifier set, the test locale yields "en".
        assertEquals("en", json.getString("lang"));
        // With no image-feedback flag and no SDK app type, feedsupport is "2", fileNames is an
        // empty string, and neither proxy nor styletype is written.
        assertEquals("2", json.getString("feedsupport"));
        assertEquals("", json.getString("fileNames"));
        assertFalse(json.has("proxy"));
        assertFalse(json.has("styletype"));
        assertFalse(json.getString("deviceid").isEmpty());
    }

    @Test
    public void fillRequestParamsForSdkBuildSendsProxyAndStyle() throws Exception {
        // The SDK app type is what adds proxy "1" and the styletype key taken from the style_type
        // preference.
        SharedPreferencesUtil.getInstance().putString("app_type", AppType.SDK);
        // With image feedback supported, feedsupport becomes "1" and fileNames is left out.
        SharedPreferencesUtil.getInstance().putBoolean("isFeedbackSupportImage", true);
        SharedPreferencesUtil.getInstance().putString("style_type", "s2");
        Bundle metaData = new Bundle();
        metaData.putString("other_key", "x"); // meta-data, but no app_id
        // The package gets meta-data that lacks app_id, and appid is then asserted to be an empty
        // string.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData = metaData;
        JSONObject json = new JSONObject();
        DeviceInfo.fillRequestParams(json, RuntimeEnvironment.getApplication());
        assertEquals("", json.getString("appid"));
        assertEquals("1", json.getString("proxy"));
        assertEquals("1", json.getString("feedsupport"));
        assertFalse(json.has("fileNames"));
        assertEquals("s2", json.getString("styletype"));
    }
}
