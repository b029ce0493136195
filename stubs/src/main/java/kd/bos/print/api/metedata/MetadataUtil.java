// Stand-in for the print API: reads print templates (JSON in t_svc_printmeta.fdata) into PrintMetadata.
package kd.bos.print.api.metedata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.print.api.metedata.control.Barcode;
import kd.bos.print.api.metedata.control.Control;
import kd.bos.print.api.metedata.control.Image;
import kd.bos.print.api.metedata.control.Paper;
import kd.bos.print.api.metedata.control.QRCode;
import kd.bos.print.api.metedata.control.RichText;
import kd.bos.print.api.metedata.control.Text;
import kd.bos.print.api.metedata.control.grid.cardgrid.CardGrid;
import kd.bos.print.api.metedata.control.grid.datagrid.DataGrid;
import kd.bos.print.api.metedata.control.grid.datagrid.SubDataGrid;
import kd.bos.print.api.metedata.control.grid.layoutgrid.LayoutGridCell;
import kd.bos.print.api.metedata.control.grid.layoutgrid.LayoutGridRow;
import kd.bos.print.api.metedata.control.grid.tabletail.TableTail;

/**
 * Reads templates. A template is a JSON object: id, key, name (lang -> text), formId, type,
 * bizType, version, fixedLang, plugins, refDs, paper (a "Paper" object) and pages (a list of pages,
 * each a list of control objects). The "type" of each control object picks its class.
 */
public class MetadataUtil {

    private static final Map<String, Function<JSONObject, Control>> CONTROL_TYPES = new HashMap<>();

    static {
        CONTROL_TYPES.put("Paper", Paper::new);
        CONTROL_TYPES.put("Text", Text::new);
        CONTROL_TYPES.put("Image", Image::new);
        CONTROL_TYPES.put("Barcode", Barcode::new);
        CONTROL_TYPES.put("QRCode", QRCode::new);
        CONTROL_TYPES.put("RichText", RichText::new);
        CONTROL_TYPES.put("DataGrid", DataGrid::new);
        CONTROL_TYPES.put("SubDataGrid", SubDataGrid::new);
        CONTROL_TYPES.put("LayoutGridRow", LayoutGridRow::new);
        CONTROL_TYPES.put("LayoutGridCell", LayoutGridCell::new);
        CONTROL_TYPES.put("CardGrid", CardGrid::new);
        CONTROL_TYPES.put("TableTail", TableTail::new);
    }

    private MetadataUtil() {
    }

    /**
     * Reads the template with this id from t_svc_printmeta; null when there is none. The template
     * holds the texts of every language, so it reads the same for any print language lang.
     */
    public static PrintMetadata getMetadata(String tplId, String lang) {
        String data = DB.query(DBRoute.basedata, "select fdata from t_svc_printmeta where fid=?", new Object[]{tplId},
                rs -> rs.next() ? rs.getString(1) : null);
        if (data == null || data.trim().isEmpty()) {
            return null;
        }
        JSONObject root = JSON.parseObject(data, Feature.OrderedField);
        // The row id is the template id (it is what an update of the row needs).
        root.put("id", tplId);
        return read(root);
    }

    private static PrintMetadata read(JSONObject root) {
        Control paper = createControl(root.getJSONObject("paper"));
        if (!(paper instanceof Paper)) {
            throw new IllegalArgumentException("template paper must be of type Paper: " + paper);
        }
        List<List<Control>> pages = new ArrayList<>();
        JSONArray pageArray = root.getJSONArray("pages");
        if (pageArray != null) {
            for (int i = 0; i < pageArray.size(); i++) {
                JSONArray controlArray = pageArray.getJSONArray(i);
                List<Control> page = new ArrayList<>(controlArray.size());
                for (int j = 0; j < controlArray.size(); j++) {
                    page.add(createControl(controlArray.getJSONObject(j)));
                }
                pages.add(page);
            }
        }
        return new PrintMetadata(root, (Paper) paper, pages);
    }

    private static Control createControl(JSONObject json) {
        if (json == null) {
            throw new IllegalArgumentException("template control missing");
        }
        Function<JSONObject, Control> factory = CONTROL_TYPES.get(json.getString("type"));
        if (factory == null) {
            throw new IllegalArgumentException("unknown control type " + json.getString("type") + " of control " + json.getString("id"));
        }
        return factory.apply(json);
    }
}
