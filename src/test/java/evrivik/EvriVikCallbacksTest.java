package evrivik;

import static org.junit.Assert.assertEquals;

import com.five_corp.ad.EvriVikNative;
import com.five_corp.ad.internal.q_2;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class EvriVikCallbacksTest {

    @Test
    public void removerCallsOnRemoveWithTheAdOnlyWhenRun() {
        List<EvriVikNative> removed = new ArrayList<>();
        EvriVikNative ad = new EvriVikNative();
        q_2 remover = EvriVikCallbacks.nativeRemover(removed::add, ad);
        assertEquals(0, removed.size());
        remover.invoke();
        assertEquals(1, removed.size());
        assertEquals(ad, removed.get(0));
    }
}
