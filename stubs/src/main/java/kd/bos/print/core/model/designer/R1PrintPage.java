// Stand-in for the print engine: the report page read from a template page (paper + its controls).
package kd.bos.print.core.model.designer;

import java.util.HashMap;
import java.util.Map;

/**
 * A report page with its objects and named extend properties.
 */
public class R1PrintPage extends AbstractReportObject implements IR1Page {

    private final Map<String, Object> extendProperties = new HashMap<>(4);

    @Override
    public void setExtendProperty(String name, Object value) {
        extendProperties.put(name, value);
    }
}
