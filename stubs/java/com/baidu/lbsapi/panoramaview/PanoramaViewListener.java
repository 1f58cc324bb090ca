/*
 * Stand-in for the Baidu street-view listener, which no registry serves.
 */
package com.baidu.lbsapi.panoramaview;

public interface PanoramaViewListener {

    void onDescriptionLoadEnd(String description);

    void onLoadPanoramaBegin();

    void onLoadPanoramaEnd(String description);

    void onLoadPanoramaError(String error);

    void onMessage(String message, int type);

    void onCustomMarkerClick(String key);

    void onMoveStart();

    void onMoveEnd();
}
