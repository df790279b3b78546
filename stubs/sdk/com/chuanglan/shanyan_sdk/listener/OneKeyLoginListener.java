// Stand-in for the Shanyan one-key login SDK (com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener): what the user
// did on the authorisation page (1000 = a token in the result, 1011 = went back).
package com.chuanglan.shanyan_sdk.listener;

public interface OneKeyLoginListener {
    void getOneKeyLoginStatus(int code, String result);
}
