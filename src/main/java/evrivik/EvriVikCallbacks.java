package evrivik;

import androidx.annotation.NonNull;

import com.five_corp.ad.EvriVikCustomLayout;
import com.five_corp.ad.EvriVikCustomLayoutEventListener;
import com.five_corp.ad.EvriVikNative;
import com.five_corp.ad.EvriVikNativeEventListener;
import com.five_corp.ad.internal.q_2;

/**
 * Each factory captures listener and ad; onRemove runs only when the returned object is invoked,
 * not at creation.
 */
public final class EvriVikCallbacks {
    @NonNull
    public static q_2 customLayoutRemover(@NonNull final EvriVikCustomLayoutEventListener listener, @NonNull final EvriVikCustomLayout ad) {
        return () -> listener.onRemove(ad);
    }

    @NonNull
    public static q_2 nativeRemover(@NonNull EvriVikNativeEventListener listener, @NonNull EvriVikNative ad) {
        return () -> listener.onRemove(ad);
    }


}
