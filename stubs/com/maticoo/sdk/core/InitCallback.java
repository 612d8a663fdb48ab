// Stand-in for the Maticoo SDK: the init callback.
package com.maticoo.sdk.core;

import com.maticoo.sdk.utils.error.InternalError;

public interface InitCallback {
    void onError(InternalError internalError);

    void onSuccess();
}
