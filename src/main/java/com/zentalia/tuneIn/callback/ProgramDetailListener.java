/*
 * Callback contract delivering a parsed program detail result, or an exception plus error code.
 */
package com.zentalia.tuneIn.callback;

import com.zentalia.tuneIn.bean.callback.ProgramDetailCallBack;

public interface ProgramDetailListener {

    void onSuccess(ProgramDetailCallBack programDetailCallBack);

    void onError(Exception e,int errorCode);

}
