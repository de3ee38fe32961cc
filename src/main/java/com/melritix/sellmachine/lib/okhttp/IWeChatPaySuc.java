/*
 * Declares one callback, paySucResult, which implementors receive with an Android Context.
 */
package com.melritix.sellmachine.lib.okhttp;

import android.content.Context;

public interface IWeChatPaySuc {
    void paySucResult(Context context);
}
