/*
 * Links each amount field in the generation parameters to the field parameter named as its
 * currency field. The link is resolved through a map from field number to parameter.
 */
package kd.swc.hsbp.business.metadata;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.swc.hsbp.common.metadata.vo.FieldParam;
import kd.swc.hsbp.common.metadata.vo.MetadataGenParam;
import kd.swc.hsbp.common.metadata.vo.NodeParam;
import kd.swc.hsbp.common.util.SWCListUtils;

public class MetadataGenParamUtils {

    /**
     * Preset rule values: not mandatory, visible, importable, empty texts and features. The map is
     * immutable, though the Features HashMap inside it is not.
     */
    private static final Map<String, Object> NORMAL_RULE = ImmutableMap.<String, Object> builder().put("MustInput", Boolean.FALSE)
            .put("Hidden", Boolean.FALSE).put("EmptyText", "").put("LockedEmptyTip", "").put("Suffix", "").put("Importable", Boolean.TRUE).put("Features", Maps.newHashMap()).build();

    public static void handleBaseDataPropParam(MetadataGenParam metadataGenParam) {
        if(metadataGenParam ==null){
            return;
        }
        List<FieldParam> fieldParamList = metadataGenParam.getFieldParamList();
        if (SWCListUtils.isEmpty(fieldParamList)) {
            return;
        }
        // When two fields share a number, the later one wins the lookup.
        Map<String, FieldParam> fieldParamMap = fieldParamList.stream()
                .collect(Collectors.toMap(NodeParam::getNumber, fieldParam1 -> fieldParam1, (v1, v2) -> v2));
        for (FieldParam fieldParam : metadataGenParam.getFieldParamList()) {
            if ("AmountField".equals(fieldParam.getType())) {
                // The currency key comes from the amount field's own rule map. A key that matches
                // no field number sets the currency parameter to null.
                String currencyFieldKey = (String) fieldParam.getFieldRuleMap().get("currencyFieldKey");
                // 根据基础字段生成规则里的标识字段找到标识字段是哪个，然后取参数信息set
                fieldParam.setCurrencyFieldParam(fieldParamMap.get(currencyFieldKey));
            }
        }
        

    }
}
