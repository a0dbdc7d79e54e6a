/*
 * Receives the string data sent back after a callHandler call.
 */
package zw.jsbridge.core.myinterface;

public interface OnBridgeCallback {

    void onCallBack(String data);

}
