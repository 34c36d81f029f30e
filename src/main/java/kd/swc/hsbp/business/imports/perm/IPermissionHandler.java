/*
 * Supplies query filters that limit which data records the current permissions allow.
 */
package kd.swc.hsbp.business.imports.perm;

import kd.bos.orm.query.QFilter;
import kd.sdk.annotation.SdkDeprecated;

@SdkDeprecated
public interface IPermissionHandler {

    /**
     * 获取数据权限的数据范围
     *
     * @return 数据范围
     */
    QFilter[] getPermissionFilter();
}
