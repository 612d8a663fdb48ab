/*
 * Checks that the native-ad remover built by FiveAdCallbacks defers its work: creating it calls
 * nothing, and invoking it passes the same ad exactly once to the given removal callback.
 */
package fivead;

import static org.junit.Assert.assertEquals;

import com.five_corp.ad.FiveAdNative;
import com.five_corp.ad.internal.q_2;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class FiveAdCallbacksTest {

    @Test
    public void removerCallsOnRemoveWithTheAdOnlyWhenRun() {
        List<FiveAdNative> removed = new ArrayList<>();
        FiveAdNative ad = new FiveAdNative();
        q_2 remover = FiveAdCallbacks.nativeRemover(removed::add, ad);
        assertEquals(0, removed.size());
        remover.invoke();
        assertEquals(1, removed.size());
        assertEquals(ad, removed.get(0));
    }
}
