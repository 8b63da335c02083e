/*
 * Callback that receives a list of JSON score rows once a score load ends.
 */
package com.ralnovo.leadboardslib;

import java.util.ArrayList;

import org.json.JSONObject;

public interface GetDataResultListener {
    void finish(ArrayList<JSONObject> result);
}
