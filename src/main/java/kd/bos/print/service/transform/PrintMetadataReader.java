/*
 * Turns PrintMetadata into a ReportModel. Page-level print info is read once from the paper, the
 * execution context and the extension parameters. Then, for each page, the reader normalizes date
 * and time formats, flags rich text, unfixes grid rows on dynamic paper and resolves the data
 * sources of group rows. It also caches styles and links the page's controls into a tree rooted at
 * the paper. Each tree is handed to the "Paper" reader. readFromMeta can write to the execution
 * context and clear the paper's dynamic flag, so it runs before the page loop reads that flag. One
 * print-info object is shared by every page.
 */
package kd.bos.print.service.transform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.print.api.metedata.PrintMetadata;
import kd.bos.print.api.metedata.control.Control;
import kd.bos.print.api.metedata.control.Paper;
import kd.bos.print.api.metedata.control.RichText;
import kd.bos.print.api.metedata.control.Text;
import kd.bos.print.api.metedata.control.grid.datagrid.DataGrid;
import kd.bos.print.api.metedata.control.grid.datagrid.SubDataGrid;
import kd.bos.print.api.metedata.control.grid.layoutgrid.LayoutGridCell;
import kd.bos.print.api.metedata.control.grid.layoutgrid.LayoutGridRow;
import kd.bos.print.api.metedata.control.grid.tabletail.TableTail;
import kd.bos.print.core.ExecuteContext;
import kd.bos.print.core.ctrl.reportone.r1.print.common.R1PrintInfo;
import kd.bos.print.core.data.datasource.DsType;
import kd.bos.print.core.model.designer.IR1Page;
import kd.bos.print.core.model.designer.R1PrintPage;
import kd.bos.print.core.model.designer.ReportModel;

public class PrintMetadataReader extends AbstractR1ControlReader {
    /**
     * Maps spreadsheet-style format codes, which use lowercase month or hour letters, to pattern
     * forms with uppercase M for month and H for 24-hour time. Formats that are not listed pass
     * through unchanged.
     */
    private final static Map<String, String> newFormatsMap = new HashMap<>(16);

    static {
        newFormatsMap.put("h:mm;@", "H:mm;@");
        newFormatsMap.put("h:mm:ss;@", "H:mm:ss;@");
        newFormatsMap.put("h\u65F6mm\u5206;@", "H\u65F6mm\u5206;@");
        newFormatsMap.put("h\u65F6mm\u5206ss\u79D2;@", "H\u65F6mm\u5206ss\u79D2;@");
        newFormatsMap.put("[DBNum1]h\u65F6mm\u5206;@", "[DBNum1]H\u65F6mm\u5206;@");
        newFormatsMap.put("yyyy-m-d", "yyyy-M-d");
        newFormatsMap.put("yyyy-mm-dd", "yyyy-MM-dd");
        newFormatsMap.put("yyyy\\/m\\/d", "yyyy\\/M\\/d");
        newFormatsMap.put("yyyy\\/mm\\/dd HH:mm:ss", "yyyy\\/MM\\/dd HH:mm:ss");
        newFormatsMap.put("[DBNum1]yyyy\u5E74m\u6708d\u65E5;@", "[DBNum1]yyyy\u5E74M\u6708d\u65E5;@");
        newFormatsMap.put("[DBNum1]yyyy\u5E74m\u6708;@", "[DBNum1]yyyy\u5E74M\u6708;@");
        newFormatsMap.put("[DBNum1]m\u6708d\u65E5;@", "[DBNum1]M\u6708d\u65E5;@");
        newFormatsMap.put("yyyy\u5E74m\u6708d\u65E5;@", "yyyy\u5E74M\u6708d\u65E5;@");
        newFormatsMap.put("yyyy\u5E74m\u6708;@", "yyyy\u5E74M\u6708;@");
        newFormatsMap.put("m\u6708d\u65E5;@", "M\u6708d\u65E5;@");
        newFormatsMap.put("yyyy-m-d h:mm AM/PM;@", "yyyy-M-d h:mm AM/PM;@");
        newFormatsMap.put("yyyy-m-d h:mm;@", "yyyy-M-d H:mm;@");
        newFormatsMap.put("yy-m-d;@", "yy-M-d;@");
        newFormatsMap.put("m-d;@", "M-d;@");
        newFormatsMap.put("m-d-yy;@", "M-d-yy;@");
        newFormatsMap.put("mm-dd-yy;@", "MM-dd-yy;@");
        newFormatsMap.put("d-mmm;@", "d-MMM;@");
        newFormatsMap.put("dd-mmm-yy;@", "dd-MMM-yy;@");
        newFormatsMap.put("mmm-yy;@", "MMM-yy;@");
        newFormatsMap.put("dd-mmm-yyyy;@", "dd-MMM-yyyy;@");
        newFormatsMap.put("mmmm-yy;@", "MMMM-yy;@");
        newFormatsMap.put("mmmmm;@", "MMMMM;@");
        newFormatsMap.put("mmmmm-yy;@", "MMMMM-yy;@");
        newFormatsMap.put("yyyymmdd", "yyyyMMdd");
    }

    @Override
    public IR1Page createObject() {
        // The fresh print info stored here is replaced by the shared one when parseModel builds
        // each page.
        IR1Page page = new R1PrintPage();
        page.setExtendProperty("pi", new R1PrintInfo());
        return page;
    }

    public ReportModel parseModel(PrintMetadata metadata) {
        ReportModel model = new ReportModel();
        R1PrintInfo info = readFromMeta(metadata);
        model.setR1PrintInfo(info);

        Paper paper = metadata.getPaper();
        // The paper id keys the tree root, so controls whose parent id equals it attach directly
        // to the paper.
        String pageId = paper.getId();

        List<List<Control>> pages = metadata.getPages();
        for (List<Control> page : pages) {

            /* 父id、分组key、row of cell等关系有点绕，需要整理 */
            ControlDto paperDto = new ControlDto(paper);
            // Insertion order puts the paper first and then the controls in page order, so
            // children lists follow page order. A repeated id overwrites the earlier entry.
            Map<String, ControlDto> controlMetaMap = new LinkedHashMap<>(16);
            controlMetaMap.put(pageId, paperDto);
            List<String> groupIds = new ArrayList<>();
            for (Control control : page) {
                if (control instanceof Text) {
                    Text textControl = (Text) control;
                    String textFormat = textControl.getTextFormat();
                    if ("Date".equals(textFormat)) {
                        String dateFormat = textControl.getDateFormat();
                        // "-" means no format was chosen and is left as it is. A listed code such
                        // as "yyyy-mm-dd" is rewritten to "yyyy-MM-dd" on the metadata control
                        // itself.
                        if (!"-".equals(dateFormat)) {
                            textControl.setDateFormat(newFormatsMap.getOrDefault(dateFormat, dateFormat));
                        }
                    }
                    if ("Time".equals(textFormat)) {
                        String timeFormat = textControl.getTimeFormat();
                        if (!"-".equals(timeFormat)) {
                            textControl.setTimeFormat(newFormatsMap.getOrDefault(timeFormat, timeFormat));
                        }
                    }
                }
                if (control instanceof RichText) {
                    model.setHasRichText(true);
                }
                // This reads the paper's dynamic flag after readFromMeta, which sets it to false
                // whenever paper economizing is on.
                if (control instanceof DataGrid && metadata.getPaper().isDynamicPaper()) {
                    DataGrid dataGrid = (DataGrid) control;
                    dataGrid.setFixedRowAtPage(false);
                }
                if (control instanceof LayoutGridRow && "Group".equals(((LayoutGridRow) control).getRowType())) {
                    // Group rows are resolved in a later pass, after every control is in the map,
                    // so their parent grid is found whatever its position in the page.
                    groupIds.add(control.getId());
                }
                controlMetaMap.put(control.getId(), new ControlDto(control));
            }

            for (String groupId : groupIds) {
                ControlDto groupDto = controlMetaMap.get(groupId);
                // The group row's parent id must name a DataGrid on the same page, or this lookup
                // and cast fail.
                LayoutGridRow groupRow = (LayoutGridRow) groupDto.getControl();
                String parentId = groupRow.getParentId();
                ControlDto parentCd = controlMetaMap.get(parentId);
                DataGrid dataGrid = (DataGrid) parentCd.getControl();
                String ds = dataGrid.getDataSource();
                // A grid with no data source leaves the group row's data source unchanged.
                if (ds == null) {
                    continue;
                }
                DsType dsType;
                int index;
                // A group row bound to a field with a MAIN or REF source type takes only the part
                // before the first dot. For example, "bill.entry" becomes "bill"; in any other
                // case the whole grid source is used.
                if ("Group".equals(groupRow.getRowType())
                        && (StringUtils.isNotBlank(groupRow.getBindField()))
                        && ((DsType.MAIN == (dsType = DsType.from(groupRow.getDsType()))) || DsType.REF == dsType)
                        && (index = ds.indexOf(".")) != -1) {
                    groupRow.setDataSource(ds.substring(0, index));
                } else {
                    groupRow.setDataSource(ds);
                }
            }

            // 对样式进行归档
            getStyleCache().cacheStyleFromPage(page);

            // Each control's parent is found by type: a sub-grid uses its parent grid id, a layout
            // cell its row id, a table tail its parent grid id, and others their parent id.
            // Controls whose parent is not in the map are not attached anywhere.
            for (Map.Entry<String, ControlDto> entry : controlMetaMap.entrySet()) {
                ControlDto controlDto = entry.getValue();
                Control control = controlDto.getControl();
                String parId = control.getParentId();
                if (control instanceof SubDataGrid) {
                    SubDataGrid subDataGrid = (SubDataGrid) control;
                    parId = subDataGrid.getParentGridId();
                } else if (control instanceof LayoutGridCell) {
                    LayoutGridCell cell = (LayoutGridCell) control;
                    parId = cell.getRowId();
                } else if (control instanceof TableTail) {
                    parId = ((TableTail) control).getParentGridId();
                }
                ControlDto parControl = controlMetaMap.get(parId);
                if (parControl != null) {
                    List<ControlDto> children = parControl.getChildren();
                    // The children list is created on first use and stored back on the parent.
                    if (children == null) {
                        children = new ArrayList<>();
                    }
                    children.add(controlDto);
                    parControl.setChildren(children);
                }
            }

            // The whole tree is reachable from the paper entry, so clearing the map afterwards
            // does not affect it.
            ControlDto controlMeta = controlMetaMap.get(pageId);
            controlMetaMap.clear();
            // The "Paper" reader must produce an IR1Page. The shared info then replaces the page's
            // own, so every page carries the same object.
            IR1Page r1Page = (IR1Page) getReader("Paper").parseObject(controlMeta);
            r1Page.setExtendProperty("pi", info);
            model.addPage(r1Page);
        }
        return model;
    }

    private R1PrintInfo readFromMeta(PrintMetadata metadata) {
        R1PrintInfo info = new R1PrintInfo();
        Paper paper = metadata.getPaper();
        // Margins and paper size are parsed to integers from the paper's stored values.
        int topM = parseToInt(paper.getMarginTop());
        int leftM = parseToInt(paper.getMarginLeft());
        int bottomM = parseToInt(paper.getMarginBottom());
        int rightM = parseToInt(paper.getMarginRight());
        info.setMarginTop(topM);
        info.setMarginLeft(leftM);
        info.setMarginBottom(bottomM);
        info.setMarginRight(rightM);

        Map<String, Object> extParam = ExecuteContext.get().getExtParam();
        int pageWidth = parseToInt(paper.getWidth());
        int pageHeight = parseToInt(paper.getHeight());
        // When "removemargin" parses as true, the top and left margins are zeroed and the top
        // margin is added back to the height. For example, height 297 with a top margin of 10
        // becomes 307; the bottom and right margins are kept.
        if (extParam != null && extParam.get("removemargin") != null && Boolean.parseBoolean(extParam.get("removemargin").toString())) {
            info.setMarginTop(0);
            info.setMarginLeft(0);
            pageHeight += topM;
        }
        // Only "vertical" gives portrait; any other value, including null, gives landscape.
        if (Objects.equals("vertical", paper.getPaperDirection())) {
            info.setOrientation("PORTRAIT");
        } else {
            info.setOrientation("LANDSCAPE");
        }
        info.setPaperWidth(pageWidth);
        info.setPaperHeight(pageHeight);
        info.setPaperName(paper.getPaperType());
        // If either economize flag is set on the context, both context flags override the paper's
        // own settings.
        if (!ExecuteContext.get().isVerEconomizePaper() && !ExecuteContext.get().isHorEconomizePaper()) {
            info.setVerEconomizePaper(paper.isVerticalEconomize());
            info.setHorEconomizePaper(paper.isHorizonEconomize());
        } else {
            info.setVerEconomizePaper(ExecuteContext.get().isVerEconomizePaper());
            info.setHorEconomizePaper(ExecuteContext.get().isHorEconomizePaper());
        }
        // Economizing turns off dynamic paper on the metadata paper itself. Otherwise
        // "turnoffpaging" forces dynamic paper, or else dynamic paper needs Custom paper or
        // business type "1" together with the paper's dynamic flag.
        if (info.isHorEconomizePaper() || info.isVerEconomizePaper()) {
            metadata.getPaper().setDynamicPaper(false);
        } else if (isTurnoffPaging(extParam)) {
            info.setDynamicPaper(true);
        } else {
            info.setDynamicPaper(("Custom".equals(paper.getPaperType()) || "1".equals(metadata.getBizType())) && paper.isDynamicPaper());
        }

        // When sheets-by-bill is requested and economizing is active in the info or the context,
        // economize-by-bill is switched on. The check skips this when it is already on.
        if (isSheetsByBill(extParam) && !ExecuteContext.get().isEconomizeByBill() && (info.isHorEconomizePaper() || info.isVerEconomizePaper()
                || (ExecuteContext.get().isHorEconomizePaper() || ExecuteContext.get().isVerEconomizePaper()))) {
            ExecuteContext.get().setEconomizeByBill(true);
            // 选了按单据以分页模式替代分表模式
            ExecuteContext.get().setPageNumType("1");
        }
        // This reads the page-number type after the step above may have changed it.
        info.setPageNumType(ExecuteContext.get().getPageNumType());
        info.setShowBgImage(paper.isShowBgImage());
        info.setBgImageUrl(paper.getBgImgRcId());
        return info;
    }

    /**
     * 是否关闭分页，布尔类型
     */
    private boolean isTurnoffPaging(Map<String, Object> extParam) {
        // A missing key counts as false, and the value is parsed from its string form.
        return extParam != null && Boolean.parseBoolean(extParam.getOrDefault("turnoffpaging", "false").toString());
    }

    /**
     * 是否分表，布尔类型
     */
    private boolean isSheetsByBill(Map<String, Object> extParam) {
        if (extParam == null) {
            return false;
        }
        // "excelcreatetype" takes precedence over "sheets". For example, an Integer 2 becomes "2"
        // and means sheets by bill, while any other value means no.
        Object excelCreateType = extParam.get("excelcreatetype");
        if (excelCreateType != null) {
            return "2".equals(String.valueOf(excelCreateType));
        }
        return Boolean.parseBoolean(extParam.getOrDefault("sheets", "false").toString());
    }

}
