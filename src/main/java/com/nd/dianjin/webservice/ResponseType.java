/*
 * Names three shapes an answer can take: JSON object, JSON array or raw stream.
 */
package com.nd.dianjin.webservice;

public enum ResponseType
{
    JSONObject, JSONArray, Raw
}
