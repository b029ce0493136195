/*
 * Turns a flex-field value stored on a document row into print text for one requested flex field.
 * getFlexPropertyObject parses the JSON held in the flex value's "value" property and finds the
 * basedata record that the row's base property points to, switching to its master data when
 * needed. It then asks FlexService which flex properties that record uses and builds a
 * FlexEntityType for them. getFlexValueMap makes one FlexField per property, loading basedata
 * references through createFlexField, and adds a combined summary field under the flex property's
 * own name. Five instance maps cache metadata, loaded records and view settings, so results are
 * reused for as long as one instance lives.
 */
package kd.bos.print.service.dataprovider.utils;

import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlParameter;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.FlexEntityType;
import kd.bos.entity.flex.FlexEntityMetaUtils;
import kd.bos.entity.flex.FlexProperty;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.FlexProp;
import kd.bos.entity.property.TextProp;
import kd.bos.flex.FlexService;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.print.core.data.field.FlexField;
import kd.bos.print.service.dataprovider.PropertyObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.svc.acl.AclAdapter;

/**
 * Holds per-instance caches, so repeated rows that share basedata, flex types or referenced
 * records skip the metadata, service and database lookups after the first call.
 */
public class FlexResolve {
    private static final Log logger = LogFactory.getLog(FlexResolve.class);

    /**
     * 弹性域中使用的所有的基础资料属性的缓存
     * key: entityId + entityNumber + flexPropertyKey
     */
    private Map<String,List<Long>> flexPropertyIdsMap = new HashMap<>(16);
    /**
     * 弹性域动态类型缓存
     * key: flexPropertyId + bdEntityName + propName + fieldTypeId
     */
    private Map<String,FlexEntityType> flexEntityTypeMap = new HashMap<>(16);
    /**
     * 弹性域基础资料参照动态类型缓存
     * key: bdEntityName + fields
     */
    private Map<String,BasedataEntityType> refBdTypeMap = new HashMap<>(16);
    /**
     * 弹性域基础资料值缓存
     * key: bdEntityName + fields + value
     */
    private Map<String,DynamicObject> refBdValues = new HashMap<>(16);
    /**
     * 弹性域基础资料视图值字段缓存
     * key: flexField
     */
    private Map<String,String> flexPropViewFieldMap = new HashMap<>(16);

    /**
     * 取弹性域值
     * @param srcDynamicObject 源单对象
     * @param parentDynamicObject 条目行
     * @param flexProp 弹性域属性
     * @param flexFieldName 需获取的弹性域字段名称
     * @param flexValue 弹性域值
     * @return
     */
    public PropertyObject getFlexPropertyObject(DynamicObject srcDynamicObject,DynamicObject parentDynamicObject,
                                              FlexProp flexProp,String flexFieldName,DynamicObject flexValue){

        // Every early exit returns an empty text property rather than null, so callers always
        // receive a PropertyObject.
        if (flexValue == null || StringUtils.isBlank(flexFieldName)) {
            return new PropertyObject(new TextProp(), "");
        }

        // parentDynamicObject must not be null; its type supplies both the base property metadata
        // and the type name used for the flex entity type lookup.
        DynamicObjectType dynamicObjectType = parentDynamicObject.getDynamicObjectType();

        //  1.弹性域字段的值存放在单据映射字段到的value属性
        if (!flexValue.containsProperty("value") || StringUtils.isBlank(flexValue.getString("value"))) {
            // A missing or blank JSON string means nothing was stored, so there is nothing to
            // resolve.
            return new PropertyObject(new TextProp(), "");
        }

        // 2.取出弹性域的值
        // key:弹性域绑定的loadkey  value: 弹性域的值  key：flexField value：弹性域的值
        Map<String,Object> valueMap = SerializationUtils.fromJsonString(flexValue.getString("value"), Map.class);

        // 3.获取弹性域相关联的基础资料动态属性
        String basePropertyKey = flexProp.getBasePropertyKey();

        // 该字段bindField的应用值是所绑定字段的应用值
        BasedataProp refBaseDataProp = (BasedataProp) dynamicObjectType.getProperties().get(basePropertyKey);
        // The cast above assumes the property under the base key is a BasedataProp; a row with no
        // referenced basedata gives an empty result.
        DynamicObject refBaseData = parentDynamicObject.getDynamicObject(basePropertyKey);
        if (refBaseData == null) {
            return new PropertyObject(new TextProp(), "");
        }

        // 4. 获取关联的引用信息baseId,bdEntityName,flexPropIds
        Object baseId = refBaseData.getPkValue();
        BasedataEntityType baseEntityType = (BasedataEntityType) refBaseDataProp.getComplexType();
        String relateBDEntityNumber = baseEntityType.getName();
        String relateBDFlexPropertyKey = baseEntityType.getFlexProperty();

        // When the basedata type defines no flex property of its own and its master id type is 2,
        // the flex setup is read from the master data. The entity number and flex key then come
        // from the master property, and baseId becomes the referenced master object's "id"; if
        // that object is null, the row's own primary key is kept.
        if (StringUtils.isBlank(baseEntityType.getFlexProperty())&&baseEntityType.getMasteridType() == 2){
            // 取关联主数据的baseId
            BasedataProp masterProp = (BasedataProp) baseEntityType.getProperty(baseEntityType.getMasteridPropName());
            relateBDFlexPropertyKey = ((BasedataEntityType) masterProp.getComplexType()).getFlexProperty();
            relateBDEntityNumber = masterProp.getBaseEntityId();
            // 基础资料中取主数据的对象值
            DynamicObject refBDMasterVal = (DynamicObject)refBaseData.get(baseEntityType.getMasteridPropName());
            if (refBDMasterVal!=null){
                baseId = refBDMasterVal.get("id");
            }
        }
        // The key joins the three values with trailing underscores, e.g. baseId 1001, entity "e1"
        // and flex key "k" give "1001_e1_k_".
        String flexPropertyIdCacheKey = getCacheKey(baseId, relateBDEntityNumber, relateBDFlexPropertyKey);
        //  获取该对基础资料使用的所有弹性域属性 依赖缓存
        List<Long> flexPropertyIds = flexPropertyIdsMap.get(flexPropertyIdCacheKey);
        // An empty list is cached and reused, but a null result is stored as null and therefore
        // fetched again on the next call.
        if (flexPropertyIds == null){
            flexPropertyIds = FlexService.getBaseUseFlexProperties(relateBDEntityNumber, baseId, relateBDFlexPropertyKey);
            flexPropertyIdsMap.put(flexPropertyIdCacheKey,flexPropertyIds);
        }
        //  该基础资料没有启用弹性域 或者不使用该基础资料的弹性域属性
        if (CollectionUtils.isEmpty(flexPropertyIds)) {
            return new PropertyObject(new TextProp(), "");
        }

        //  获取弹性域动态对象 依赖缓存
        String dynamicObjectTypeName = dynamicObjectType.getName();
        String flexName = flexProp.getName();
        int flexTypeId = flexProp.getFlexTypeId();
        //  是否存在相同缓存
        String flexTypeCacheKey = getCacheKey(flexPropertyIdCacheKey, dynamicObjectTypeName, flexName, flexTypeId);
        FlexEntityType flexEntityType = this.flexEntityTypeMap.get(flexTypeCacheKey);
        if (flexEntityType==null){
            flexEntityType = FlexEntityMetaUtils.getBasedataPropFlexEntityType(dynamicObjectTypeName, flexName, flexTypeId,
                    flexPropertyIds);
            flexEntityTypeMap.put(flexTypeCacheKey,flexEntityType);
        }
        // A null type is cached as null, so it is rebuilt on every call and still ends in an empty
        // result.
        if (flexEntityType == null) {
            return new PropertyObject(new TextProp(), "");
        }

        //  获取弹性域的值,key为弹性域属性的fieldname
        Map<String, FlexField> flexValMap = getFlexValueMap(srcDynamicObject, valueMap,flexProp.getName(), flexEntityType);

        // flexFieldName may be a flex field id for a single entry or the flex property's name for
        // the combined summary; an unknown name leaves a null value inside the PropertyObject.
        return new PropertyObject(new TextProp(), flexValMap.get(flexFieldName));
    }

    /**
     * 取弹性域值信息
     * @param valueMap 弹性域的值
     * @param flexPropName 弹性域属性名称，作为汇总值的键
     * @param flexEntityType 弹性域动态类型
     * @return 弹性域值集合
     */
    private Map<String, FlexField> getFlexValueMap(DynamicObject srcObj,Map<String,Object> valueMap,String flexPropName,FlexEntityType flexEntityType){

        // Insertion order follows the entity type's properties, and the summary entry is added
        // last.
        Map<String,FlexField> flexValMap = new LinkedHashMap<>(16);

        // 获取使用的弹性域属性，开启了才有
        Map<String, String> propNameMap;
        List<FlexProperty> flexProperties = flexEntityType.getFlexProperties();
        Map<String, FlexProperty> flexPropertyMap;
        if (flexProperties!=null){
            // Both maps are keyed by flex field id, and duplicate ids keep the first property
            // seen.
            propNameMap = flexProperties.stream().collect(Collectors.toMap(FlexProperty::getFlexField,
                    item-> String.valueOf(item.getName()),(oldValue,newValue)-> oldValue));
            flexPropertyMap = flexProperties.stream().collect(Collectors.toMap(FlexProperty::getFlexField, item -> item,
                    (oldValue,newValue)-> oldValue));
        }else {
            // Without flex properties every display name falls back to "" and createFlexField
            // receives a null FlexProperty.
            propNameMap = new HashMap<>(0);
            flexPropertyMap = new HashMap<>(0);
        }

        for (IDataEntityProperty property : flexEntityType.getProperties()) {
            //  flexEntityType 的字段名称为 {flex_entityName}__{propertyId} 组成，如果解析不了就不解析了
            String name = property.getName();
            // For example "flex_x__f0001" splits into two parts and gives propertyId "f0001";
            // names without "__" are skipped, and with several separators only the second part is
            // used.
            String[] nameSplit = name.split("__");
            if (nameSplit.length <=1) {
                continue;
            }

            String propertyId = nameSplit[1];
            //  弹性域关联的属性没有对应的弹性域值，就不解析
            Object fieldValue = valueMap.get(propertyId);
            if (fieldValue == null) {
                continue;
            }

            // 如果是基础资料类型的弹性域字段
            if (property instanceof BasedataProp) {
                BasedataProp basedataProp = (BasedataProp) property;
                FlexProperty flexProperty = flexPropertyMap.get(propertyId);
                FlexField flexField = createFlexField(srcObj,propertyId,basedataProp, fieldValue,flexProperty);
                flexField.setPropNames(new String[]{propNameMap.getOrDefault(propertyId,"")});
                //  加入到弹性域的集合中
                flexValMap.put(propertyId, flexField);
            } else if (property instanceof TextProp) {
                // 其他类型
                String textValue = fieldValue.toString();
                FlexField flexField = new FlexField(textValue);
                flexField.setPropNames(new String[]{propNameMap.getOrDefault(propertyId,"")});
                flexField.setNameValues(new String[]{textValue});
                flexField.setNumberValues(new String[]{textValue});
                flexField.setLongNumberValues(new String[]{textValue});
                flexField.setFullNameValues(new String[]{textValue});
                flexField.setDisplayValues(new String[]{textValue});
                //  加入到弹性域的集合中
                flexValMap.put(propertyId,flexField);
            }
        }

        //  将所有的弹性域的值全部放到一起以 弹性域名称：弹性域值   的形式
        FlexField flexField = collectAllFlexField(flexEntityType, flexValMap);
        //  最后将所有的字段合并起来
        flexValMap.put(flexPropName, flexField);

        return flexValMap;
    }

    /** 将所有弹性域字段汇总为一个字段，值以 名称：值 的形式用[；]拼接；
     * @param flexEntityType
     * @param flexValMap 弹性域的所有属性
     * @return
     */
    private FlexField collectAllFlexField(FlexEntityType flexEntityType, Map<String, FlexField> flexValMap) {

        // Walks the properties in metadata order, not map order, and skips those without a value,
        // so each of the seven lists gains exactly one entry per contributing property and their
        // indexes stay aligned.
        List<FlexProperty> flexProperties = flexEntityType.getFlexProperties() == null ? new ArrayList<>(0) : flexEntityType.getFlexProperties();
        FlexField flexField = new FlexField();
        StringBuilder builder= new StringBuilder();
        List<String> propNames =new ArrayList<>(flexValMap.size());
        List<String> nameBuilder =new ArrayList<>(flexValMap.size());
        List<String> numberBuilder =new ArrayList<>(flexValMap.size());
        List<String> longNumberBuilder =new ArrayList<>(flexValMap.size());
        List<String> fullNameBuilder =new ArrayList<>(flexValMap.size());
        List<String> customAttrBuilder =new ArrayList<>(flexValMap.size());
        List<String> displayBuilder =new ArrayList<>(flexValMap.size());

        for (FlexProperty flexProperty : flexProperties) {
            String flexFieldKey = flexProperty.getFlexField();
            if (flexValMap.containsKey(flexFieldKey)) {
                String displayName = String.valueOf(flexProperty.getName());
                FlexField fieldValue = flexValMap.get(flexFieldKey);
                propNames.add(displayName);
                String[] nameValues = fieldValue.getNameValues();
                // Only the first element of each array is used; a null or empty array contributes
                // "".
                if(nameValues != null && nameValues.length > 0){
                    nameBuilder.add(nameValues[0]);
                }else {
                    nameBuilder.add("");
                }

                String[] numberValues = fieldValue.getNumberValues();
                if(numberValues != null && numberValues.length > 0){
                    numberBuilder.add(numberValues[0]);
                }else {
                    numberBuilder.add("");
                }
                String[] longNumberValues = fieldValue.getLongNumberValues();
                if(longNumberValues != null && longNumberValues.length > 0){
                    longNumberBuilder.add(longNumberValues[0]);
                }else {
                    longNumberBuilder.add("");
                }
                String[] fullNameValues = fieldValue.getFullNameValues();
                if(fullNameValues != null && fullNameValues.length > 0){
                    fullNameBuilder.add(fullNameValues[0]);
                }else {
                    fullNameBuilder.add("");
                }
                String[] cusAttrValues = fieldValue.getCustomAttributeValues();
                if(cusAttrValues != null && cusAttrValues.length > 0){
                    customAttrBuilder.add(cusAttrValues[0]);
                }else {
                    customAttrBuilder.add("");
                }
                String[] displayVals = fieldValue.getDisplayValues();
                if(displayVals != null && displayVals.length > 0){
                    displayBuilder.add(displayVals[0]);
                }else {
                    displayBuilder.add("");
                }

                // A full-width "；" goes before every entry except the first, which is detected by
                // the text built so far still being blank.
                if (StringUtils.isNotBlank(builder.toString())) {
                    builder.append("；");
                }
                // The FlexField object itself is appended, so its text comes from its toString; if
                // that yields the field value, entries "Color"/"Red" and "Size"/"L" give
                // "Color：Red；Size：L".
                builder.append(displayName).append("：").append(fieldValue);
            }
        }
        flexField.setValue(builder.toString());
        flexField.setPropNames(propNames.toArray(new String[0]));
        flexField.setNameValues(nameBuilder.toArray(new String[0]));
        flexField.setNumberValues(numberBuilder.toArray(new String[0]));
        flexField.setLongNumberValues(longNumberBuilder.toArray(new String[0]));
        flexField.setFullNameValues(fullNameBuilder.toArray(new String[0]));
        flexField.setCustomAttributeValues(customAttrBuilder.toArray(new String[0]));
        flexField.setDisplayValues(displayBuilder.toArray(new String[0]));

        return flexField;
    }


    /**
     * Appends each argument's string form plus "_", so ("b", 3) gives "b_3_" and a null argument
     * appears as "null".
     */
    private String getCacheKey(Object... params){
        StringBuilder builder= new StringBuilder();
        for (Object param : params) {
            builder.append(param).append("_");
        }
        return builder.toString();
    }

    /** 生成弹性域字段数据，主要是生成基础资料内容
     * @param srcObj 源单
     * @param propertyId 弹性域字段id
     * @param basedataProp 基础资料动态属性
     * @param fieldValue 弹性域字段值
     * @param flexProperty 弹性域属性
     * @return
     */
    private FlexField createFlexField(DynamicObject srcObj,String propertyId,BasedataProp basedataProp, Object fieldValue,FlexProperty flexProperty) {

        Set<String> selectFields =new HashSet<>(8);
        // The stored JSON id may be an Integer; widening it makes the load below receive a Long.
        if (fieldValue instanceof Integer) {
            fieldValue = ((Integer) fieldValue).longValue();
        }

        BasedataEntityType flexObjectBaseType = (BasedataEntityType) basedataProp.getComplexType();
        String nameProperty = flexObjectBaseType.getNameProperty();
        String numberProperty = flexObjectBaseType.getNumberProperty();
        String longNumberField = "longnumber";
        String fullNameField = "fullname";
        // Loads a narrow subtype holding only number, name, long number, full name and the
        // optional custom display field.
        selectFields.add(numberProperty);
        selectFields.add(nameProperty);
        selectFields.add(longNumberField);
        selectFields.add(fullNameField);
        // 有自定义字段取出自定义字段
        String cusDisplayField = getCusDisplayField(flexProperty);
        if (StringUtils.isNotBlank(cusDisplayField)) {
            selectFields.add(cusDisplayField);
        }

        String baseTypeName = flexObjectBaseType.getName();
        // 参照动态类型缓存
        String refBdTypeCacheKey = getCacheKey(baseTypeName, selectFields.toString());
        BasedataEntityType refBDType = refBdTypeMap.get(refBdTypeCacheKey);
        if (refBDType==null){
            refBDType = (BasedataEntityType) EntityMetadataCache.getSubDataEntityType(baseTypeName,selectFields);
            refBdTypeMap.put(refBdTypeCacheKey,refBDType);
        }
        // 弹性域的值缓存，对应参照类型中的数据值
        String refBdValueCacheKey = getCacheKey(refBdTypeCacheKey, fieldValue);
        DynamicObject dynamicObject = refBdValues.get(refBdValueCacheKey);
        if (dynamicObject==null){
            dynamicObject = BusinessDataServiceHelper.loadSingleFromCache(fieldValue, refBDType);
            refBdValues.put(refBdValueCacheKey,dynamicObject);
        }
        // 获取脏数据过滤
        DynamicObject dynamicObjectNameVersion = AclAdapter.getBasedataVersionService().getNameVersionData(dynamicObject,
                srcObj);
        if (dynamicObjectNameVersion == null) {
            logger.info("Dirty data " + refBdTypeCacheKey);
            return new FlexField("");
        }

        // 获取基础资料属性值视图字段，依赖实例缓存
        String viewFieldType = flexPropViewFieldMap.get(propertyId);
        // The view type is cached per flex field id; a blank cached value triggers the query
        // again.
        if (StringUtils.isBlank(viewFieldType)){
            viewFieldType = getBaseDataViewFieldType(propertyId);
            flexPropViewFieldMap.put(propertyId,viewFieldType);
        }

        // Fields absent from the loaded subtype resolve to "".
        String name = getOrDefault(nameProperty, dynamicObjectNameVersion);
        String number = getOrDefault(numberProperty, dynamicObjectNameVersion);
        String longNumber = getOrDefault(longNumberField, dynamicObjectNameVersion);
        String fullName = getOrDefault(fullNameField, dynamicObjectNameVersion);

        FlexField flexField = new FlexField();
        flexField.setNameValues(new String[]{name});
        flexField.setNumberValues(new String[]{number});
        flexField.setLongNumberValues(new String[]{longNumber});
        flexField.setFullNameValues(new String[]{fullName});

        String cusAttrValue = getCusDisplayValue(cusDisplayField, dynamicObjectNameVersion);
        flexField.setCustomAttributeValues(new String[]{cusAttrValue});
        String displayValue ;
        // View types: "1" number, "3" number and name, "4" long number, "5" full name, "6" number
        // plus "," plus full name, anything else name. For example "3" with number "A01" and name
        // "Steel" gives "A01，Steel".
        if ("1".equals(viewFieldType)) {
            // 编码
            displayValue = number;
            flexField.setValue(number);
        } else if ("3".equals(viewFieldType)) {
            // 编码，名称
            displayValue = getViewText(number, name);
            flexField.setValue(displayValue);
        } else if ("4".equals(viewFieldType)) {
            displayValue = longNumber;
            flexField.setValue(longNumber);
        } else if ("5".equals(viewFieldType)) {
            displayValue = fullName;
            flexField.setValue(fullName);
        } else if ("6".equals(viewFieldType)) {
            // 编码,全名
            displayValue = number + "," + fullName;
            flexField.setValue(displayValue);
        } else {
            // 2 和 默认
            displayValue = name;
            flexField.setValue(name);
        }
        flexField.setDisplayValues(new String[]{displayValue});
        // The custom attribute is appended only to the value, not to displayValues, e.g. "Steel"
        // and "Grade" give "Steel,Grade".
        if (StringUtils.isNotBlank(cusAttrValue)){
            flexField.setValue(displayValue+","+cusAttrValue);
        }

        return flexField;
    }


    /**
     * Returns null when there is no flex property or no display style, which leaves the custom
     * field out of the select list.
     */
    private String getCusDisplayField(FlexProperty flexProperty) {
        if (flexProperty != null && flexProperty.getDisplayStyle()!=null) {
            return flexProperty.getDisplayStyle().getCusDisplayProperty();
        }
        return null;
    }

    private String getCusDisplayValue(String cusDisplayField, DynamicObject dynamicObject) {
        // Returns "" for a blank field name or a missing object, so the custom attribute array
        // always holds a non-null first entry.
        if (StringUtils.isBlank(cusDisplayField) || dynamicObject==null) {
            return "";
        }
        return getOrDefault(cusDisplayField, dynamicObject);
    }

    private String getOrDefault(String fieldKey, DynamicObject dynamicObjectNameVersion) {
        // The containsProperty check avoids reading a field the loaded subtype does not carry.
        if (dynamicObjectNameVersion.containsProperty(fieldKey)) {
            return dynamicObjectNameVersion.getString(fieldKey);
        }
        return "";
    }

    /**
     * 获取弹性域中基础资料字段在视图中的显示类型
     * @param propertyId 弹性域字段id
     * @return
     */
    private String getBaseDataViewFieldType(String propertyId){

        // Reads the display settings stored for one flex field id, bound as a VARCHAR parameter.
        String sql = "select fdisprops from t_bas_flex_property where fflexfield = ?";

        SqlParameter parameter = new SqlParameter("fflexfield",Types.VARCHAR,propertyId);
        return DB.query(DBRoute.basedata, sql, new Object[]{parameter}, resultSet -> {
            // The first row with non-blank fdisprops decides. The JSON is read as
            // {"disp":{"dispprop":...}}, and a missing "disp" or "dispprop" gives "2"; no matching
            // row also gives "2", which createFlexField treats as the name.
            while (resultSet.next()){
                String dis = resultSet.getString(1);
                if (StringUtils.isNotBlank(dis)){

                    Map<String, Map<String,String>> dispMap = SerializationUtils.fromJsonString(dis, Map.class);
                    Map<String, String> map = dispMap.getOrDefault("disp", new HashMap<>(0));
                    return map.getOrDefault("dispprop", "2");
                }
            }
            return "2";
        });
    }

    /**
     * 拼接为 编码，名称
     * @param params
     * @return
     */
    private String getViewText(String... params) {
        // Joins the arguments with a full-width "，" between them and none after the last:
        // ("A01","Steel") gives "A01，Steel", and no arguments give "".
        StringBuilder builder = new StringBuilder();
        for (int index=0;index<params.length;index++) {
            String param = params[index];
            if (index == params.length -1) {
                builder.append(param);
                break;
            }
            builder.append(param).append("，");
        }
       return builder.toString();
    }


}
