/*
 * Gathers the input of one metadata generation into a single mutable holder: base parameters,
 * field, entry, container, button, operation and plugin lists, container handling settings, the
 * permission dimension and a free-form option map. Most lists start empty and are filled through
 * the list their getter returns. The entry, button, operation and plugin lists and the container
 * handling map have no setter, so that is the only way to fill them. The container list and the
 * permission dimension start null.
 */
package kd.swc.hsbp.common.metadata.vo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Everything one generation needs: the base parameters, fields, entries, containers, buttons,
 * operations, form plugins, permission settings (function control on unless turned off) and other
 * named options such as "skipMetadataSave".
 */
public class MetadataGenParam {
    private BaseParam baseParam;
    private List<FieldParam> fieldParamList = new ArrayList<>(16);
    private List<EntryParam> entryParamList = new ArrayList<>(16);
    /**
     * Unlike the other lists this one starts null, so getContainerParamList returns null until
     * setContainerParamList is called.
     */
    private List<ContainerParam> containerParamList;
    private List<ButtonParam> buttonParamList = new ArrayList<>(16);
    private List<OperationParam> operationParamList = new ArrayList<>(16);
    private List<FormPluginParam> formPluginParamList = new ArrayList<>(16);
    /**
     * Starts empty and has no setter, so callers change it only through the map the getter
     * returns.
     */
    private Map<String, Map<String, Object>> containerHandleMap = new HashMap<>(16);
    private Map<String, Object> permissionDimension;
    private boolean controlFunction = true;
    /**
     * Final and private: options are read and written only through getOtherInfo and putOtherInfo,
     * and an unknown key reads as null.
     */
    private final Map<String, Object> otherInfo = new HashMap<>(16);

    public BaseParam getBaseParam() {
        return baseParam;
    }

    public void setBaseParam(BaseParam baseParam) {
        this.baseParam = baseParam;
    }

    public List<FieldParam> getFieldParamList() {
        return fieldParamList;
    }

    /**
     * Replaces the whole list; a null argument is stored as is, unlike EntryParam's setter, which
     * swaps null for an empty list.
     */
    public void setFieldParamList(List<FieldParam> fieldParamList) {
        this.fieldParamList = fieldParamList;
    }

    public List<EntryParam> getEntryParamList() {
        return entryParamList;
    }

    public List<ContainerParam> getContainerParamList() {
        return containerParamList;
    }

    public void setContainerParamList(List<ContainerParam> containerParamList) {
        this.containerParamList = containerParamList;
    }

    public List<ButtonParam> getButtonParamList() {
        return buttonParamList;
    }

    public List<OperationParam> getOperationParamList() {
        return operationParamList;
    }

    public List<FormPluginParam> getFormPluginParamList() {
        return formPluginParamList;
    }

    public Map<String, Map<String, Object>> getContainerHandleMap() {
        return containerHandleMap;
    }

    public Map<String, Object> getPermissionDimension() {
        return permissionDimension;
    }

    public void setPermissionDimension(Map<String, Object> permissionDimension) {
        this.permissionDimension = permissionDimension;
    }

    public boolean getControlFunction() {
        return controlFunction;
    }

    public void setControlFunction(boolean controlFunction) {
        this.controlFunction = controlFunction;
    }

    public Object getOtherInfo(String key) {
        return otherInfo.get(key);
    }

    public void putOtherInfo(String key, Object value) {
        otherInfo.put(key, value);
    }
}
