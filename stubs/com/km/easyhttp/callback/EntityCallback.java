// Stand-in for the maker's HTTP library (com.km.easyhttp), which no registry serves: only the members the app calls.
package com.km.easyhttp.callback;

/**
 * Callback that receives the response parsed (Gson) into the entity class the request names.
 */
public abstract class EntityCallback<T> extends HttpCallback<T> {
}
