/*
 * A Velocity tool, exposed per request as $content, that looks up text by key in the map the
 * request carries under the attribute contentsMap. value returns "" when no map is set and null
 * when the map lacks the key. A key that is not a String throws ClassCastException.
 */
package jp.solnelio.web.base.velocity.tool;

import java.util.Map;

import org.apache.velocity.tools.config.DefaultKey;
import org.apache.velocity.tools.config.SkipSetters;
import org.apache.velocity.tools.config.ValidScope;
import org.apache.velocity.tools.view.ViewContextTool;

@ValidScope("request")
@DefaultKey("content")
@SkipSetters
public class JobFindContentsTool extends ViewContextTool {

    public static final String MODEL_CONTENTS_MAP = "contentsMap";

    public String value(Object key) {
        return value(key, findContentsMap());
    }

    @SuppressWarnings("unchecked")
    private Map<String, String> findContentsMap() {
        return (Map<String, String>) request.getAttribute(MODEL_CONTENTS_MAP);
    }

    private String value(Object key, Map<String, String> contentsMap) {
        String stringKey = (String) key;
        if (contentsMap != null) {
            return contentsMap.get(stringKey);
        } else {
            return "";
        }
    }
}
