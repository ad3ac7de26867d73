package com.obbetia.framework.skysdk.logger;

import android.content.Context;
import android.util.Log;

import com.obbetia.framework.skysdk.util.SkyJSONUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the TV platform's log service, which is not reachable here: each page-rate record
 * it gets is built from its arguments and written to the log under TAG.
 */
public class SkyServerLogger {
    public static final String TAG = "SkyServerLogger";

    private static Map<String, String> record(Context context, String caseId, String parent, String root,
                                              String detail, String parentExtra, String rootExtra, String startTime) {
        Map<String, String> record = new LinkedHashMap<>();
        record.put("package", context.getPackageName());
        record.put("page", caseId);
        record.put("parent", parent);
        record.put("root", root);
        record.put("detail", detail);
        record.put("parentExtra", parentExtra);
        record.put("rootExtra", rootExtra);
        record.put("startTime", startTime);
        return record;
    }

    public static void submitPageRateStart(Context context, String caseId, String parent, String root,
                                           String detail, String parentExtra, String rootExtra, String startTime) {
        Map<String, String> record = record(context, caseId, parent, root, detail, parentExtra, rootExtra, startTime);
        Log.i(TAG, "pageRateStart " + SkyJSONUtil.getInstance().compile(record));
    }

    public static void submitPageRateEnd(Context context, String caseId, String parent, String root,
                                         String detail, String parentExtra, String rootExtra, String startTime,
                                         String duration, String endTime) {
        Map<String, String> record = record(context, caseId, parent, root, detail, parentExtra, rootExtra, startTime);
        record.put("duration", duration);
        record.put("endTime", endTime);
        Log.i(TAG, "pageRateEnd " + SkyJSONUtil.getInstance().compile(record));
    }
}
