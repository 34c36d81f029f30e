/*
 * Fills reference nodes for the generated fields from the design metadata of the base template
 * entity. The constructor creates one RefMetadataNode per top-level field parameter. It also
 * registers the node maps in the shared MetadataContext, so later handlers see the nodes that load
 * fills in. load fetches design metadata for every number in numberSet, keyed by that number. Each
 * node is then given the single node matching its lowercased field type, always parsed from the
 * base template's map.
 */
package kd.swc.hsbp.business.metadata;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kd.swc.hsbp.common.metadata.vo.EntryParam;
import kd.swc.hsbp.common.metadata.vo.FieldParam;
import kd.swc.hsbp.common.metadata.vo.MetadataGenParam;
import kd.swc.hsbp.common.util.SWCStringUtils;

/**
 * 从基础模型加载字段对应的元数据节点
 */
public class BaseTemplateMetadataNodeLoader extends MetadataHandle {

    /**
     * One service instance shared by all loaders of this class.
     */
    private static final MetadataEntityServiceImpl metadataEntityService = new MetadataEntityServiceImpl();
    private List<FieldParam> fieldParamList;
    private List<EntryParam> entryParamList;
    /**
     * Keyed by the FieldParam objects from the generation parameters; only this map gets nodes in
     * the constructor, and the two entry maps start empty.
     */
    private Map<FieldParam, RefMetadataNode> fieldNodeMap;
    private Map<FieldParam, RefMetadataNode> entryFieldNodeMap;
    private Map<EntryParam, RefMetadataNode> entryNodeMap;
    private Set<String> numberSet;
    /**
     * 基础模型的编码
     */
    private static final String BASE_TEMPLATE_NUMBER = "hrdbs_metabasetpl";
    private Map<String, Map<String, Object>> entityDesignMetadataMap;

    public BaseTemplateMetadataNodeLoader() {
        MetadataContext metadataContext = MetadataContext.get();
        MetadataGenParam metadataGenParam = this.getMetadataContext().getMetadataGenParam();
        this.fieldParamList = metadataContext.getMetadataGenParam().getFieldParamList();
        this.entryParamList = metadataContext.getMetadataGenParam().getEntryParamList();
        // Mutates the shared FieldParam objects, adding the reference entity number to each one's
        // basedata numbers.
        this.fieldParamList.forEach(it -> it.addBasedataNumber(metadataGenParam.getBaseParam().getRefEntityNumber()));
        this.fieldNodeMap = Maps.newHashMapWithExpectedSize(this.fieldParamList.size());
        this.entryFieldNodeMap = new HashMap<>(16);
        this.entryNodeMap = Maps.newHashMapWithExpectedSize(this.entryParamList.size());
        // The same map instances go into the context, so nodes filled later in fillCollectNode are
        // visible through it without copying.
        metadataContext.setEntityObjNodeMap(fieldNodeMap);
        metadataContext.setEntryObjNodeMap(entryNodeMap);
        metadataContext.setEntryEntityObjNodeMap(entryFieldNodeMap);
        numberSet = Sets.newHashSetWithExpectedSize(fieldParamList.size());
        for (FieldParam fieldParam : fieldParamList) {
            RefMetadataNode refMetadataNode = new RefMetadataNode();
            refMetadataNode.setFieldParam(fieldParam);
            this.fieldNodeMap.put(fieldParam, refMetadataNode);
        }
    }

    public void load() {
        // Must precede loadDesignMetadata: getDesignMedataMap reads exactly this key, and without
        // it that lookup would return null.
        this.numberSet.add(BASE_TEMPLATE_NUMBER);
        //加载当前字段所需要的数据
        loadDesignMetadata();

        fillCollectNode();
    }

    @Override
    protected void fillCollectNode() {

        for (Map.Entry<FieldParam, RefMetadataNode> entry : fieldNodeMap.entrySet()) {
            RefMetadataNode node = entry.getValue();
            Map<String, Object> designMetadataMap = getDesignMedataMap();
            // Types are lowercased with Locale.ROOT so a type such as "TextField" always becomes
            // "textfield", whatever the default locale.
            node.setMetadataSingleNode(new DesignMetadataParser(designMetadataMap)
                    .getSingleNode(node.getFieldParam().getType().toLowerCase(Locale.ROOT)));
        }

        for (Map.Entry<EntryParam, RefMetadataNode> entry : entryNodeMap.entrySet()) {
            RefMetadataNode node = entry.getValue();
            Map<String, Object> designMetadataMap = getDesignMedataMap();
            node.setMetadataSingleNode(new DesignMetadataParser(designMetadataMap)
                    .getSingleNode(node.getEntryParam().getType().toLowerCase(Locale.ROOT)));
        }
        for (Map.Entry<FieldParam, RefMetadataNode> entry : entryFieldNodeMap.entrySet()) {
            RefMetadataNode node = entry.getValue();
            Map<String, Object> designMetadataMap = getDesignMedataMap();
            node.setMetadataSingleNode(new DesignMetadataParser(designMetadataMap)
                    .getSingleNode(node.getFieldParam().getType().toLowerCase(Locale.ROOT)));
        }
    }

    private Map<String, Object> getDesignMedataMap() {
        // Returns null until loadDesignMetadata has run, so fillCollectNode depends on the order
        // in load.
        return entityDesignMetadataMap.get(BASE_TEMPLATE_NUMBER);
    }

    private void loadDesignMetadata() {
        entityDesignMetadataMap = Maps.newHashMapWithExpectedSize(numberSet.size());
        for (String number : numberSet) {
            // Each number is first mapped to its extension metadata object, but the result is
            // stored under the original number.
            String extMetadataNumber = metadataEntityService.getExtMetaObject(number);
            Map<String, Object> designMetadata = metadataEntityService.getDesignMetadata(extMetadataNumber);
            entityDesignMetadataMap.put(number, designMetadata);
        }
    }

    private void addNeedLoadNumberSet() {
        fieldParamList.stream().map(FieldParam::getBasedataNumber).forEach(it -> this.numberSet.add(it));
        fieldParamList.stream().map(it -> this.fieldNodeMap.get(it)).map(RefMetadataNode::getRefBasedataNumber)
                .filter(SWCStringUtils::isNotEmpty).forEach(it -> this.numberSet.add(it));
    }


    private void findRefMetadata() {
        for(FieldParam fieldParam: this.fieldParamList) {
            if (fieldParam.isBasedata()) {
                this.fieldNodeMap.get(fieldParam).setRefBasedataNumber(BASE_TEMPLATE_NUMBER);
            }
        }
    }


    @Override
    public void handle() {
        // Handler entry point; all work happens in load.
        this.load();
    }
}
