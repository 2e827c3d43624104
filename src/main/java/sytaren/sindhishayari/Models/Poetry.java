package sytaren.sindhishayari.Models;

import java.util.HashMap;
import java.util.Map;

/**
 * One poetry entry as stored under "Admin/<poet>" and "PendingPosts". The database fills it by
 * property name, so the map keys of toPoetryMap() are the field names.
 */
public class Poetry {
    private String poetName;
    private String poetPoetry;
    private String poetryKey;
    private String posterName;

    public Poetry() {
    }

    public Poetry(String poetName, String poetPoetry, String poetryKey, String posterName) {
        this.poetName = poetName;
        this.poetPoetry = poetPoetry;
        this.poetryKey = poetryKey;
        this.posterName = posterName;
    }

    public String getPoetName() {
        return poetName;
    }

    public String getPoetPoetry() {
        return poetPoetry;
    }

    public String getPoetryKey() {
        return poetryKey;
    }

    public String getPosterName() {
        return posterName;
    }

    public Map<String, Object> toPoetryMap() {
        Map<String, Object> poetryMap = new HashMap<>();
        poetryMap.put("poetName", poetName);
        poetryMap.put("poetPoetry", poetPoetry);
        poetryMap.put("poetryKey", poetryKey);
        poetryMap.put("posterName", posterName);
        return poetryMap;
    }
}
