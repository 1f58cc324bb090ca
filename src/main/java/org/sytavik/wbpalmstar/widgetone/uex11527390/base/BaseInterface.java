/*
 * Callback pair: onSuccess receives a JSON string, onFailure receives nothing.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.base;

public interface BaseInterface {
    void onSuccess(String json);
    void onFailure();
}
