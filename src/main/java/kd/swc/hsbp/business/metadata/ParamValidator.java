/*
 * Detects numbers repeated across top-level fields, entry fields and containers. Problems are
 * recorded on the shared result rather than thrown. validate gathers every number into one list,
 * groups equal numbers and reports each one that occurs more than once, so callers check the
 * result afterwards.
 */
package kd.swc.hsbp.business.metadata;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.swc.hsbp.common.metadata.vo.ContainerParam;
import kd.swc.hsbp.common.metadata.vo.EntryParam;
import kd.swc.hsbp.common.metadata.vo.MetadataGenParam;
import kd.swc.hsbp.common.metadata.vo.MetadataGenResult;
import kd.swc.hsbp.common.metadata.vo.NodeParam;

/**
 * description:
 * 参数校验
 *
 */
public class ParamValidator {

    private static final Log LOG = LogFactory.getLog(ParamValidator.class);

    /**
     * 元数据生成参数信息
     */
    private MetadataGenParam metadataGenParam;

    /**
     * The result is only written to, never replaced, and its message list must be non-null.
     */
    private MetadataGenResult metadataGenResult;

    /**
     * 设置元数据
     * @param metadataGenParam 元数据
     */
    public ParamValidator(MetadataGenParam metadataGenParam, MetadataGenResult metadataGenResult) {
        this.metadataGenParam = metadataGenParam;
        this.metadataGenResult = metadataGenResult;
    }

    /**
     * 基础参数校验
     */
    public void validate(){
        validateFieldRepeat();
    }

    /**
     * 字段重复性校验
     */
    private void validateFieldRepeat(){

        List<String> allNumberList = Lists.newArrayListWithCapacity(10);

        // The top-level field list is read without a null guard, unlike the entry and container
        // lists.
        metadataGenParam.getFieldParamList().stream().map(NodeParam::getNumber).forEach(number -> allNumberList.add(number));
        this.appendEntryField(allNumberList);
        this.appendContainer(allNumberList);

        // Grouping by the number itself: [a, b, a, c, c] gives groups of size 2 for a and c, so
        // numberSet is {a, c}. A null number makes groupingBy throw.
        Map<String, List<String>> numberFieldListMap = allNumberList.stream().collect(Collectors.groupingBy(Function.identity()));

        Set<String> numberSet = numberFieldListMap.entrySet()
                .stream()
                .filter(entry -> entry.getValue().size() > 1)
                .map(Map.Entry::getKey).collect(Collectors.toSet());

        // Without duplicates the result is left as it was, including any earlier failure.
        if (numberSet.isEmpty()) {
            return ;
        }

        // Numbers appear in the set's iteration order, not in input order.
        String numberStr = String.join(",", numberSet);

        // Failure sets error code 1000 and appends a message, keeping earlier messages.
        metadataGenResult.setSuccess(false);
        metadataGenResult.setErrorCode(1000);
        metadataGenResult.getMsgList().add("field or container has repeat, number is " + numberStr);
    }

    private void appendContainer(List<String> allNumberList) {

        Optional.ofNullable(metadataGenParam.getContainerParamList())
                .ifPresent(containerParamList -> containerParamList.stream()
                        .map(ContainerParam::getNumber)
                        .forEach(number -> allNumberList.add(number)));

    }


    /**
     * 追加分录字段标识
     * @param allNumberList 所有字段标识
     */
    private void appendEntryField(List<String> allNumberList) {

        // A missing entry list, or a missing field list inside an entry, adds nothing.
        if (metadataGenParam.getEntryParamList() == null) {
            return ;
        }

        for (EntryParam entryParam : metadataGenParam.getEntryParamList()) {
            Optional.ofNullable(entryParam.getFieldParamList())
                    .ifPresent(fieldParamList -> fieldParamList.stream()
                                                            .map(NodeParam::getNumber)
                                                            .forEach(number -> allNumberList.add(number)));
        }

    }

}
