/*
 * Picks the ISV id for one generation run from the base parameter's type and stores it on the
 * current MetadataContext. MID_TABLE uses a fixed identifier, and every other type uses the
 * current ISV. The context must already exist when the object is constructed.
 */
package kd.swc.hsbp.business.metadata;

import kd.bos.servicehelper.ISVServiceHelper;
import kd.swc.hsbp.common.metadata.enums.MetadataGenTypeEnum;
import kd.swc.hsbp.common.metadata.vo.BaseParam;

public class IsvInfoHandle {

    private final BaseParam baseParam;

    private String isvId;

    public IsvInfoHandle() {
        // Reading the context here means the object has to be created after
        // MetadataContext.create.
        this.baseParam = MetadataContext.get().getMetadataGenParam().getBaseParam();
    }

    public void handle() {
        initIsvInfo();
    }

    private void initIsvInfo() {
        MetadataGenTypeEnum type = baseParam.getType();
        // The type must be non-null; switching on a null enum throws a NullPointerException.
        switch (type) {
            case NORMAL_METADATA:
                //使用当前ISV
                isvId = ISVServiceHelper.getISVInfo().getId();
                break;
            case MID_TABLE:
                //中间表使用固定的ISV标识
                isvId = "kingdee";
                break;
            default:
                //使用当前ISV
                isvId = ISVServiceHelper.getISVInfo().getId();
                break;
        }
        MetadataContext.get().setIsvId(isvId);
    }
}
