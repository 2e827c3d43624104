/*
 * Holds a report's five strings and turns them into a map keyed by field name, ready to be written
 * as one database node. The caller chooses the path, which the tests show as "Reports/<poetKey>".
 */
package sytaren.sindhishayari.Models;

import java.util.HashMap;
import java.util.Map;

/**
 * A reader's report on one poetry entry, stored under "Reports/<poetKey>".
 */
public class Report {
    private String poetName;
    private String poetText;
    private String poetKey;
    private String optionChoose;
    private String description;

    public Report(String poetName, String poetText, String poetKey, String optionChoose, String description) {
        this.poetName = poetName;
        this.poetText = poetText;
        this.poetKey = poetKey;
        this.optionChoose = optionChoose;
        this.description = description;
    }

    /**
     * Builds a new map on each call, so changing the returned map never touches the report; null
     * fields go in as null values.
     */
    public Map<String, Object> toReportMap() {
        Map<String, Object> reportMap = new HashMap<>();
        reportMap.put("poetName", poetName);
        reportMap.put("poetText", poetText);
        reportMap.put("poetKey", poetKey);
        reportMap.put("optionChoose", optionChoose);
        reportMap.put("description", description);
        return reportMap;
    }
}
