/*
 * Looks up the attachments stored for a form's records and returns their names grouped by record
 * id and then by attachment panel key, with each panel's list ordered by that panel's own sort
 * settings. It first reads the form's runtime metadata to collect the attachment panel controls by
 * key. It then queries bos_attachment for the form id, the given ids and the requested panel keys,
 * and buckets the rows as interId to panel to rows. Finally it sorts each bucket using the panel's
 * drag flag, or its sort field and direction, and keeps only the attachment names.
 */
package kd.bos.print.service.dataprovider;

import java.math.BigDecimal;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.metadata.form.control.AttachmentPanelAp;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.print.core.data.datasource.FormDataSource;

/**
 * @description: 获取当前单据传递出来的attachmentpanel数据
 */
public class AttachDataProvider {
    /**
     * @param dataSource
     * @param ids
     * @param attachKeys
     * @description 根据单据编码和单据ID获取attachPanel附件
     * 将根据字段排序
     */
    public static Map<String, Map<String, List<String>>> getAttachPanelObjs(FormDataSource dataSource, List<String> ids, Set<String> attachKeys) {
        String formId = dataSource.getFormId();
        // The form number is turned into a metadata id before the runtime form is read; the
        // metadata serves only to find each panel's sort settings.
        FormMetadata formMetadata = MetadataDao.readRuntimeMeta(MetadataDao.getIdByNumber(formId, MetaCategory.Form), MetaCategory.Form);
        List<ControlAp<?>> items = formMetadata.getItems();
        Map<String, AttachmentPanelAp> attachmentPanelAps = new HashMap<>(16);
        for (ControlAp<?> item : items) {
            if (item instanceof AttachmentPanelAp) {
                // Keyed by control key, which is the value the query matches in fattachmentpanel;
                // the sorting step looks up the settings for every requested key that has rows.
                attachmentPanelAps.put(item.getKey(), (AttachmentPanelAp) item);
            }
        }

        //查询过滤条件
        QFilter[] attachFilters = new QFilter[]{
                new QFilter("FBillType", "=", formId),
                new QFilter("FInterID", "in", ids),
                new QFilter("fattachmentpanel", "in", attachKeys)
        };
        //存放查询到的信息
        Map<String, Map<String, List<DynamicObject>>> dataMap = new HashMap<>(16);

        //可以获取bos_attachment表内的信息
        ORM orm = ORM.create();
        // dragseq is fetched only for the manual drag order; the name, create time and size
        // columns back the other three sort options.
        DynamicObjectCollection datas = orm.query("bos_attachment", "id,finterid,fattachmentpanel," +
                "fattachmentname,fcreatetime,fattachmentsize,dragseq", attachFilters);
        for (DynamicObject data : datas) {
            String interId = data.getString("finterid");
            String attachPanel = data.getString("fattachmentpanel");
            // Builds a two-level bucket. For example, two rows for record 100 in panel "a" and one
            // in panel "b" give {100: {a: [r1, r2], b: [r3]}}.
            if (dataMap.containsKey(interId)) {
                Map<String, List<DynamicObject>> map = dataMap.get(interId);
                if (!map.containsKey(attachPanel)) {
                    map.put(attachPanel, new ArrayList<>());
                }
                map.get(attachPanel).add(data);
                dataMap.put(interId, map);
            } else {
                Map<String, List<DynamicObject>> map = new HashMap<>();
                map.put(attachPanel, new ArrayList<>());
                map.get(attachPanel).add(data);
                dataMap.put(interId, map);
            }
        }
        //进行排序并将采用的数据转换为附件名字集合
        Map<String, Map<String, List<String>>> dataMapAfterSort = new HashMap<>(16);
        Iterator<Map.Entry<String, Map<String, List<DynamicObject>>>> iterator = dataMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Map<String, List<DynamicObject>>> entry = iterator.next();
            String interId = entry.getKey();
            Map<String, List<DynamicObject>> map = entry.getValue();
            Map<String, List<String>> newMap = new HashMap<>(16);
            // The loop walks the requested keys rather than the bucket's keys. A panel with no
            // rows for this record therefore gets no entry in newMap at all, not an empty list.
            for (String attachKey : attachKeys) {
                if (map.containsKey(attachKey)) {
                    List<DynamicObject> attachments = map.get(attachKey);
                    AttachmentPanelAp attach = attachmentPanelAps.get(attachKey);
                    String sortField = attach.getSortField();
                    String sortType = attach.getSortType();
                    boolean dragAtm = attach.getDragAtm();
                    //对fileName,uploadTime,fileSize进行排序
                    Collections.sort(attachments, new Comparator<DynamicObject>() {
                        @Override
                        public int compare(DynamicObject o1, DynamicObject o2) {
                            if (o1 == null) {
                                return -1;
                            }
                            if (o2 == null) {
                                return 1;
                            }
                            // 比较排序字段
                            if (dragAtm) {
                                int sortField1 = o1.getInt("dragseq");
                                int sortField2 = o2.getInt("dragseq");
                                return Integer.compare(sortField1, sortField2);
                            }
                            // Names are compared with a Chinese-locale Collator. Any sortType
                            // other than exactly "ASC", null included, gives descending order.
                            if ("fileName".equals(sortField)) {
                                Collator collator = Collator.getInstance(Locale.CHINA);
                                String sortField1 = o1.getString("fattachmentname");
                                String sortField2 = o2.getString("fattachmentname");
                                if (sortField1 != null && sortField2 != null) {
                                    if ("ASC".equals(sortType)) {
                                        return collator.compare(sortField1, sortField2);
                                    } else {
                                        return collator.compare(sortField2, sortField1);
                                    }
                                }
                            }
                            // A null value on either side skips its branch, and the comparison
                            // falls through to the remaining checks.
                            if ("uploadTime".equals(sortField)) {
                                Date sortField1 = o1.getDate("fcreatetime");
                                Date sortField2 = o2.getDate("fcreatetime");
                                if (sortField1 != null && sortField2 != null) {
                                    if ("ASC".equals(sortType)) {
                                        return sortField1.compareTo(sortField2);
                                    } else {
                                        return sortField2.compareTo(sortField1);
                                    }
                                }
                            }

                            if ("fileSize".equals(sortField)) {
                                BigDecimal sortField1 = o1.getBigDecimal("fattachmentsize");
                                BigDecimal sortField2 = o2.getBigDecimal("fattachmentsize");
                                if (sortField1 != null && sortField2 != null) {
                                    if ("ASC".equals(sortType)) {
                                        return sortField1.compareTo(sortField2);
                                    } else {
                                        return sortField2.compareTo(sortField1);
                                    }
                                }
                            }
                            // An unrecognised sort field, or a null value in the chosen field,
                            // makes the two rows equal, which keeps their query order.
                            return 0;
                        }
                    });
                    // Only names are kept, in sorted order; a null attachment name is added as
                    // null.
                    for (DynamicObject dynamicObject : attachments) {
                        if (!newMap.containsKey(attachKey)) {
                            newMap.put(attachKey, new ArrayList<>());
                            newMap.get(attachKey).add(dynamicObject.getString("fattachmentname"));
                        } else {
                            newMap.get(attachKey).add(dynamicObject.getString("fattachmentname"));
                        }
                    }
                }
            }
            // Only records that had at least one matching attachment row appear in the result; ids
            // with none are absent rather than mapped to an empty map.
            dataMapAfterSort.put(interId, newMap);
        }
        return dataMapAfterSort;
    }
}
