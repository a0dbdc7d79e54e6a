/*
 * Plain holder that pairs a response id with its data string.
 */
package zw.jsbridge.core;

class JSResponse {
    public String responseId;
    public String responseData;
}
