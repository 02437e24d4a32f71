package com.obvonix.aizaixian.util;

import com.obvonix.aizaixian.bean.UpdateData;

import org.json.JSONObject;

/**
 * Json util.
 */
public class JsonUtils
{
    /**
     * Generate the update data from the giving json string.
     *
     * @param m_jsondata    The json string.
     * @return update data.
     * @throws Exception
     */
    public static UpdateData  getUpdateData(String m_jsondata) throws Exception
    {
        // Invalid JSON or a missing key throws JSONException, so no partly filled object is
        // returned.
        JSONObject m_object = new JSONObject(m_jsondata);
        UpdateData m_data = new UpdateData();
        m_data.version = m_object.getString("verCode");
        m_data.versionName = m_object.getString("verName");
        // description is filled from the "url" field.
        m_data.description = m_object.getString("url");
        return m_data;
    }

    /**
     * Get the type data from the giving json string.
     *
     * @param m_jsondata    The json string.
     * @return type data.
     * @throws Exception
     */
    public static String getTypeData(String m_jsondata)  throws Exception
    {
        JSONObject m_object = new JSONObject(m_jsondata);
        return m_object.getString("type");
    }
}
