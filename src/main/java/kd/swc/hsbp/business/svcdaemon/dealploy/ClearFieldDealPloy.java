/*
 * Clears the relProp reference on every record of the given entity whose reference id is set and
 * non-zero but whose referenced record has no modifytime, then saves those records back. Entities
 * listed in ENTITY_CLEAR_FIELD_MAP also have the extra fields in their entry loaded and nulled in
 * the same pass.
 */
package kd.swc.hsbp.business.svcdaemon.dealploy;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.swc.hsbp.common.api.ISvcDaemonDealPloy;

import org.apache.commons.lang3.StringUtils;

/**
 * 根据关联基础资料字段 清空对应字段值
 */
public class ClearFieldDealPloy implements ISvcDaemonDealPloy {

    /**
     * Maps an entity name to further fields cleared along with the reference; entities without an
     * entry only lose relProp.
     */
    static Map<String,Set<String>> ENTITY_CLEAR_FIELD_MAP = Maps.newHashMapWithExpectedSize(16);

    static{
        ENTITY_CLEAR_FIELD_MAP.put("hsas_paydetail", Sets.newHashSet("operate","lockuuid"));
    }

    @Override
    public void dealData(String bizEntity, String relProp) {
        HRBaseServiceHelper bizEntityService = new HRBaseServiceHelper(bizEntity);

        String queryFields = relProp;
        Set<String> fieldSet = ENTITY_CLEAR_FIELD_MAP.get(bizEntity);
        if(!CollectionUtils.isEmpty(fieldSet)){
            String join = StringUtils.join(fieldSet, ",");
            // Example: with relProp x on hsas_paydetail, the select list becomes x plus operate
            // and lockuuid, joined by commas in set order, so the later set calls touch loaded
            // fields.
            queryFields = queryFields+","+join;
        }

        DynamicObject[] query = bizEntityService.query(queryFields, new QFilter[]{
                new QFilter(relProp + ".modifytime", "is null", null),
                new QFilter(relProp + "_id", "!=", 0L),
                new QFilter(relProp + "_id", "is not null", null)});
        // A null result ends the method without saving anything.
        if(query == null){
            return;
        }
        for (DynamicObject dyn : query) {
            dyn.set(relProp, null);
            if(!CollectionUtils.isEmpty(fieldSet)){
                for(String field:fieldSet){
                    dyn.set(field,null);
                }
            }
        }
        bizEntityService.save(query);
    }

}
