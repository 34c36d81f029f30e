/*
 * Serves as the entry point for building and deleting form metadata. generate first normalizes the
 * base-data parameters and then validates them. Only after that, and only for the normal metadata
 * type, does it hand work to the domain service. The domain service reports through the same
 * result object. deleteMetadata passes its arguments straight to the domain service.
 */
package kd.swc.hsbp.business.metadata;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.swc.hsbp.common.metadata.enums.MetadataGenTypeEnum;
import kd.swc.hsbp.common.metadata.vo.MetadataGenParam;
import kd.swc.hsbp.common.metadata.vo.MetadataGenResult;

/**
 * 元数据操作应用层
 */
public class DynamicMetadataApplicationServiceImpl {

    private static final Log LOG = LogFactory.getLog(DynamicMetadataApplicationServiceImpl.class);

    private static final String REFUSE_KD_GENERATE_METADATA = "refuse_kd_generate_metadata";

    private final DynamicMetadataDomainServiceImpl dynamicMetadataDomainService;

    public DynamicMetadataApplicationServiceImpl() {
        this.dynamicMetadataDomainService = new DynamicMetadataDomainServiceImpl();
    }

    /**
     * 单据列表聚合生成
     *
     * @param metadataGenParam 请求参数
     * @return 请求结果
     */
    public MetadataGenResult generate(MetadataGenParam metadataGenParam) {
        // The result starts out successful; the validator and the domain service mark it failed
        // and add messages, so callers must check isSuccess.
        final MetadataGenResult metadataGenResult = MetadataGenResult.success();

        //处理基础资料公共参数
        MetadataGenParamUtils.handleBaseDataPropParam(metadataGenParam);
        //参数校验
        new ParamValidator(metadataGenParam, metadataGenResult).validate();
        // A validation failure is logged with all messages joined by commas and returned before
        // any metadata is touched.
        if (!metadataGenResult.isSuccess()) {
            String msg = "param validate error :" + String.join(",", metadataGenResult.getMsgList());
            LOG.warn(msg);
            return metadataGenResult;
        }

        //根据元数据生成类型，创建单据
        if (MetadataGenTypeEnum.NORMAL_METADATA == metadataGenParam.getBaseParam().getType()) {
            dynamicMetadataDomainService.generateNormalMetadata(metadataGenParam, metadataGenResult);
        }

        return metadataGenResult;
    }

    /**
     * 删除单据元数据
     *
     * @param number    表单标识
     * @param dropTable 是否删除表数据
     */
    public void deleteMetadata(String number, boolean dropTable) {
        dynamicMetadataDomainService.deleteMetadata(number, dropTable);
    }
}
