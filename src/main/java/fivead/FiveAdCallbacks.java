package fivead;

import androidx.annotation.NonNull;

import com.five_corp.ad.FiveAdCustomLayout;
import com.five_corp.ad.FiveAdCustomLayoutEventListener;
import com.five_corp.ad.FiveAdNative;
import com.five_corp.ad.FiveAdNativeEventListener;
import com.five_corp.ad.internal.q_2;

/**
 * Each factory captures listener and ad; onRemove runs only when the returned object is invoked,
 * not at creation.
 */
public final class FiveAdCallbacks {
    @NonNull
    public static q_2 customLayoutRemover(@NonNull final FiveAdCustomLayoutEventListener listener, @NonNull final FiveAdCustomLayout ad) {
        return () -> listener.onRemove(ad);
    }

    @NonNull
    public static q_2 nativeRemover(@NonNull FiveAdNativeEventListener listener, @NonNull FiveAdNative ad) {
        return () -> listener.onRemove(ad);
    }


}
