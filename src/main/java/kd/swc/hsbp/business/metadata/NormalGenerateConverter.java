/*
 * Runs every field parameter of the generation request through a fixed chain of three converters.
 * Top-level fields are processed first, then each entry's fields in order.
 */
package kd.swc.hsbp.business.metadata;

import com.google.common.collect.ImmutableList;

import java.util.List;

import kd.swc.hsbp.business.metadata.converter.AmountFieldConverter;
import kd.swc.hsbp.business.metadata.converter.FieldRuleConverter;
import kd.swc.hsbp.business.metadata.converter.IFieldConverter;
import kd.swc.hsbp.business.metadata.converter.IsvFieldConverter;
import kd.swc.hsbp.common.metadata.vo.EntryParam;
import kd.swc.hsbp.common.metadata.vo.FieldParam;

/**
 * description: 普通元数据处理
 * 
 */
public class NormalGenerateConverter extends MetadataHandle {

    /**
     * Converters run in this order, and all three finish on one field before the next field
     * starts.
     */
    private List<IFieldConverter> fieldConverterList =
            ImmutableList.of(new FieldRuleConverter(), new AmountFieldConverter(), new IsvFieldConverter());

    /**
     * These lists are read from the context when the handler is constructed, so generation
     * parameters must already be in place, and replacing the lists afterwards is not seen.
     */
    private List<FieldParam> fieldParamList = getMetadataContext().getMetadataGenParam()
            .getFieldParamList();

    private List<EntryParam> entryParamList = getMetadataContext().getMetadataGenParam().getEntryParamList();

    @Override
    public void handle() {

        for (FieldParam fieldParam : fieldParamList) {
            fieldConverterList.forEach(converter -> converter.convert(fieldParam));
        }

        for (EntryParam entryParam : entryParamList) {
            for (FieldParam fieldParam : entryParam.getFieldParamList()) {
                // Entry fields pass through the same chain as top-level fields.
                fieldConverterList.forEach(converter -> converter.convert(fieldParam));
            }
        }

    }
}
