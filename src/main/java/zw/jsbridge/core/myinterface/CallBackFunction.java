/*
 * Single-method callback that receives a reply as one string.
 */
package zw.jsbridge.core.myinterface;

public interface CallBackFunction {

    void onCallBack(String data);

}
