// Stand-in for the maker's HTTP library (com.km.easyhttp), which no registry serves: only the members the app calls.
package com.km.easyhttp.callback;

/**
 * Callback that receives the response parsed into the class the request names
 * (onSuccess(Object) gets that object).
 */
public abstract class ResponseCallback extends HttpCallback<Object> {
}
