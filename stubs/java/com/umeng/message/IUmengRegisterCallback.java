/* Stand-in for Umeng push's IUmengRegisterCallback, which no registry here serves. */
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String s, String s1);
}
