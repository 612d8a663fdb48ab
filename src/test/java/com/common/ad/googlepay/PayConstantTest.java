/*
 * Checks the two static lookups on PayConstant.PayItem: a pay id maps to its item or to null, and
 * a SKU maps to its product id or to an empty string.
 */
package com.common.ad.googlepay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class PayConstantTest {

    @Test
    public void itemLookupsFindByPayIdAndSku() {
        assertEquals(PayConstant.PayItem.AdMove, PayConstant.PayItem.getItemByPayId("word.block.puzzles.search.words.removeads"));
        assertNull(PayConstant.PayItem.getItemByPayId("unknown"));
        assertEquals("word.block.puzzles.search.words.bank", PayConstant.PayItem.getProductIdBySku("word.block.puzzles.search.words.bank"));
        assertEquals("", PayConstant.PayItem.getProductIdBySku("unknown"));
    }
}
