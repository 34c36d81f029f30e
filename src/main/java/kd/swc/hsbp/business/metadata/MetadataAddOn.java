/*
 * Adds the elements every generated metadata needs: the constructor copies the node objects,
 * parameter lists and design parser out of the shared metadata context, and handle() then runs
 * field insertion, form plugin registration, table naming and permission setup in that order. Each
 * field marked for adding is cloned from its template node, given its new id, number and
 * container, and inserted into the form, entity and entity-tree nodes, or flagged as ignored when
 * the clone does not match. A table is registered only when none of the static skip predicates
 * matches the base parameter. modifyFieldOther is an empty per-field hook for subclasses.
 */
package kd.swc.hsbp.business.metadata;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.swc.hsbp.common.metadata.enums.EntityModelTypeEum;
import kd.swc.hsbp.common.metadata.enums.MetadataGenTypeEnum;
import kd.swc.hsbp.common.metadata.vo.BaseParam;
import kd.swc.hsbp.common.metadata.vo.ButtonParam;
import kd.swc.hsbp.common.metadata.vo.ContainerParam;
import kd.swc.hsbp.common.metadata.vo.EntryParam;
import kd.swc.hsbp.common.metadata.vo.FieldParam;
import kd.swc.hsbp.common.metadata.vo.FormPluginParam;
import kd.swc.hsbp.common.metadata.vo.OperationParam;
import kd.swc.hsbp.common.util.SWCStringUtils;

/**
 * 所有的metadata都需要插入的元素
 */
public class MetadataAddOn extends MetadataHandle {
    private static final Log LOG = LogFactory.getLog(MetadataAddOn.class);

    final private FormMetadataNode formMetadataNode;
    final private EntityMetadataNode entityMetadataNode;
    final private EntityTreeMetadataNode entityTreeMetadataNode;
    final List<FieldParam> fieldParamList;

    final List<EntryParam> entryParamList;
    final private List<ContainerParam> containerParamList;
    final private List<ButtonParam> buttonParamList = new ArrayList<>();
    final private List<OperationParam> operationParamList = new ArrayList<>();
    final private List<FormPluginParam> formPluginParamList;
    final private DesignMetadataParser designMetadataParser;
    final private Map<String, Map<String, Object>> containerHandleMap;

    /**
     * Static and filled once by the static block below, so all instances share the same four skip
     * conditions.
     */
    private static PredicateContainer<BaseParam> tableNoGenPredicateContainer = PredicateContainer.getInstance();

    static {
        tableNoGenPredicateContainer.append(baseParam -> baseParam.getType() == MetadataGenTypeEnum.EXTEND_METADATA);
        // True for any model type other than BaseFormModel and BillFormModel, null included, since
        // equals on a constant with a null argument returns false; for example
        // "MobileBillFormModel" skips table generation.
        tableNoGenPredicateContainer.append(baseParam ->
                (!EntityModelTypeEum.BaseFormModel.name().equals(baseParam.getModelType()) &&
                        !EntityModelTypeEum.BillFormModel.name().equals(baseParam.getModelType())));
        tableNoGenPredicateContainer.append(baseParam -> baseParam.getType() == MetadataGenTypeEnum.EXTEND_ENTRY_METADATA);
        tableNoGenPredicateContainer.append(baseParam -> baseParam.isAutoGenTableName() == false);
    }

    /**
     * Field initializers run before the constructor body, so this map is fetched through
     * MetadataContext.get() as soon as the instance is created.
     */
    private Map<String, String> keyTableNameMap = MetadataContext.get().getKeyTableNameMap();

    public MetadataAddOn() {
        formMetadataNode = getMetadataContext().getFormMetadataNode();
        entityMetadataNode = getMetadataContext().getEntityMetadataNode();
        entityTreeMetadataNode = getMetadataContext().getEntityTreeMetadataNode();
        fieldParamList = getMetadataContext().getMetadataGenParam().getFieldParamList();
        entryParamList = getMetadataContext().getMetadataGenParam().getEntryParamList();
        containerParamList = getMetadataContext().getMetadataGenParam().getContainerParamList();
        formPluginParamList = getMetadataContext().getMetadataGenParam().getFormPluginParamList();
        designMetadataParser = getMetadataContext().getDesignMetadataParser();
        buttonParamList.addAll(getMetadataContext().getMetadataGenParam().getButtonParamList());
        initOperationParamList(operationParamList);
        operationParamList.addAll(getMetadataContext().getMetadataGenParam().getOperationParamList());
        containerHandleMap = getMetadataContext().getMetadataGenParam().getContainerHandleMap();
    }

    /**
     * Turns each button into an operation entry: the button number becomes the operation key, the
     * type is fixed to OPERATION, and name and operation type are copied over.
     */
    private void initOperationParamList(List<OperationParam> operationParamList) {
        buttonParamList.forEach(button -> {
            OperationParam operationParam = new OperationParam();
            operationParam.setName(button.getName());
            operationParam.setKey(button.getNumber());
            operationParam.setType(MetaNodeConstants.OPERATION);
            operationParam.setOperationType(button.getOperationType());
            operationParamList.add(operationParam);
        });
    }

    @Override
    public void handle() {
        handleField();
        handleFormPlugin();
        handleTableName();
        handlePermission();
    }

    private void handlePermission() {
        // The control function is applied even when no dimension is given; only the dimension step
        // is skipped on a null or empty map.
        designMetadataParser.setPermissionControl(getMetadataContext().getMetadataGenParam().getControlFunction());
        Map<String, Object> permissionDimension = getMetadataContext().getMetadataGenParam().getPermissionDimension();
        if (permissionDimension == null || permissionDimension.isEmpty()) {
            return;
        }
        designMetadataParser.addPermissionDimension(permissionDimension);
    }

    private void handleTableName() {
        if (tableNoGenPredicateContainer.anyMatch(getMetadataContext().getMetadataGenParam().getBaseParam())) {
            return;
        }
        String tableName = getMetadataContext().getMetadataGenParam().getBaseParam().getTableName();
        String metadataNumber = getMetadataContext().getMetadataGenParam().getBaseParam().getMetadataNumber();
        // An explicit table name is used as given; a missing one is built from the metadata
        // number. Example: number "hsbp_payrollcalcresult_detail" with a non-matching ISV gives
        // "tk_hsbp_payrollcalcresult_detail", 32 characters, cut to "tk_hsbp_payrollcalcresult".
        if (SWCStringUtils.isEmpty(tableName)) {
            if (MetaNodeConstants.ISV_KINGDEE.equalsIgnoreCase(getMetadataContext().getIsvId())) {
                tableName = "t_" + metadataNumber;
            } else {
                tableName = "tk_" + metadataNumber;
            }
            tableName = tableName.length() > MetaNodeConstants.FIELD_NAME_MAX_LENGTH ? tableName.substring(0, MetaNodeConstants.FIELD_NAME_MAX_LENGTH) : tableName;
        }
        getMetadataContext().getRootNode().addTable(tableName);
    }

    private void handleField() {
        // Runs first so that fields without an index get one before their nodes are cloned.
        handleFieldSeq();

        fieldParamList.stream().filter(it -> it.isAdd())
                .forEach(fieldParam -> {
                    MetadataSingleNode singleNode = findEntityObjSingleNode(fieldParam);

                    // The current-node entry supplies the new id and the final number, and is then
                    // pointed at the clone so later steps see the inserted node.
                    RefMetadataNode currentNode = getMetadataContext().getCurrentNodeMap().get(fieldParam);

                    MetadataSingleNode newNode = singleNode.clone();

                    newNode.setId(currentNode.getNewId());
                    newNode.setNumber(currentNode.getFieldParam().getNumber());
                    newNode.setParentNumber(fieldParam.getContainerNumber());
                    currentNode.setMetadataSingleNode(newNode);

                    // Non-matching clones are inserted nowhere; setIgnore(true) marks the
                    // FieldParam so it can be recognized as skipped.
                    if (newNode.isMatch()) {
                        newNode.modifyBaseInfo();
                        //需要同时插入三份
                        formMetadataNode.add(newNode);
                        entityMetadataNode.add(newNode);
                        entityTreeMetadataNode.add(newNode);
                        // Called only for inserted fields, after all three insertions.
                        modifyFieldOther(newNode, fieldParam);
                    } else {
                        fieldParam.setIgnore(true);
                    }

                });
    }

    /**
     * Empty in this class; subclasses override it to adjust a field after it has been inserted.
     */
    protected void modifyFieldOther(MetadataSingleNode newNode, FieldParam fieldParam) {


    }

    private void handleFieldSeq() {
        // Numbering starts at 1001 and runs in list order over fields whose index is 0, while
        // nonzero indices are kept. Example: indices 0, 5, 0 become 1001, 5, 1002.
        int seq = 1001;
        for (FieldParam fieldParam : fieldParamList) {
            if (fieldParam.getIndex() == 0) {
                fieldParam.setIndex(seq++);
            }
        }
    }

    private void handleFormPlugin() {
        // Hands the whole plugin list to the root node in one call.
        getMetadataContext().getRootNode().addFormPlugin(formPluginParamList);
    }


    private MetadataSingleNode findEntityObjSingleNode(FieldParam fieldParam) {
        // A FieldParam with no entry in the map yields null here, and the chained
        // getMetadataSingleNode call then throws NullPointerException.
        return getMetadataContext().getEntityObjNodeMap().get(fieldParam).getMetadataSingleNode();
    }
}
