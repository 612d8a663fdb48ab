// Stand-in for the Five ad SDK: its internal no-argument action type.
package com.five_corp.ad.internal;

public interface q_2 {
    void invoke();
}
