/*
 * Carries one imported spreadsheet row through the conversion helpers. data maps column index to
 * raw cell text and is read during base-data loading and conversion; dataMap receives the
 * converted value for each field key. Only the two-argument constructor creates dataMap, so rows
 * built with the no-arg constructor need setDataMap before they are converted.
 */
package kd.swc.hsbp.business.imports;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sdk.annotation.SdkDeprecated;

/**
 * 导入缓存数据
 * @deprecated 建议使用kd.swc.hsbp.business.imports包下ImportRowEntity
 */
@SdkDeprecated
public class ImportEntRowEntity {
    private int rowIndex;
    /**
     * Keyed by the same column indexes that the helpers' column maps point to; an absent index
     * reads as an empty cell.
     */
    private Map<Integer, String> data;
    /**
     * Filled with putIfAbsent by convertToModelValue, so a value placed here beforehand is not
     * overwritten by conversion.
     */
    private Map<String, Object> dataMap;
    private DynamicObject dyObj;
    /**
     * These column maps and dyObj are only stored and returned here; nothing in this class keeps
     * them consistent with data.
     */
    private Map<Integer, String> colIdMap;
    private Map<Integer, String> colNameMap;
    private Map<String, Integer> colKeyIndexMap;

    public ImportEntRowEntity(){
    }

    @SdkDeprecated
    public ImportEntRowEntity(int rowIndex, Map<Integer, String> data) {
        this.rowIndex = rowIndex;
        this.data = data;
        // A fresh, mutable map for each row, so converted values never leak between rows.
        this.dataMap = new HashMap<>(16);
    }

    @SdkDeprecated
    public int getRowIndex() {
        return rowIndex;
    }

    public void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }

    @SdkDeprecated
    public Map<Integer, String> getData() {
        return data;
    }

    public void setData(Map<Integer, String> data) {
        this.data = data;
    }

    @SdkDeprecated
    public Map<String, Object> getDataMap() {
        return dataMap;
    }

    public void setDataMap(Map<String, Object> dataMap) {
        this.dataMap = dataMap;
    }

    @SdkDeprecated
    public DynamicObject getDyObj() {
        return dyObj;
    }

    @SdkDeprecated
    public void setDyObj(DynamicObject dyObj) {
        this.dyObj = dyObj;
    }

    @SdkDeprecated
    public Map<Integer, String> getColIdMap() {
        return colIdMap;
    }

    @SdkDeprecated
    public void setColIdMap(Map<Integer, String> colIdMap) {
        this.colIdMap = colIdMap;
    }

    public Map<String, Integer> getColKeyIndexMap() {
        return colKeyIndexMap;
    }

    @SdkDeprecated
    public void setColKeyIndexMap(Map<String, Integer> colKeyIndexMap) {
        this.colKeyIndexMap = colKeyIndexMap;
    }

    @SdkDeprecated
    public Map<Integer, String> getColNameMap() {
        return colNameMap;
    }

    @SdkDeprecated
    public void setColNameMap(Map<Integer, String> colNameMap) {
        this.colNameMap = colNameMap;
    }
}
