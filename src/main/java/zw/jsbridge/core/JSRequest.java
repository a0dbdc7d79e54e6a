/*
 * Plain holder for a page request: handler name, callback id and data.
 */
package zw.jsbridge.core;

class JSRequest {
    public String handlerName;
    public String callbackId;
    public String data;
}
